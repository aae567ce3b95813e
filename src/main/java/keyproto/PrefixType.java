/*
 * The output prefix types a key entry can carry; UNKNOWN_PREFIX is its default.
 */
package keyproto;

public enum PrefixType {
    UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY
}
