/*
 * Key entry statuses; UNKNOWN_STATUS is the entry default and maps to no KeyStatus.
 */
package keyproto;

public enum StatusProto {
    UNKNOWN_STATUS, ENABLED, DISABLED, DESTROYED
}
