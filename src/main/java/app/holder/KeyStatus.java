/*
 * The three statuses that KeysetEntry maps from StatusProto; other statuses map to none.
 */
package app.holder;

public enum KeyStatus {
    ENABLED, DISABLED, DESTROYED
}
