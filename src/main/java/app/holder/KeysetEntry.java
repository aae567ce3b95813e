/*
 * Pairs a Tink Key with its proto status, key ID, primary flag and whether parsing failed, and
 * maps the proto status to a KeyStatus once, in the constructor.
 */
package app.holder;

import com.google.crypto.tink.Key;

import keyproto.StatusProto;

/**
 * One key of a keyset handle. keyStatus is null for a status other than ENABLED, DISABLED or DESTROYED.
 */
public final class KeysetEntry {
    private final Key key;
    public final StatusProto status;
    public final KeyStatus keyStatus;
    public final int id;
    public final boolean primary;
    public final boolean parseFailed;

    public KeysetEntry(Key key, StatusProto status, int id, boolean primary, boolean parseFailed) {
        this.key = key;
        this.status = status;
        this.id = id;
        this.primary = primary;
        this.parseFailed = parseFailed;
        // keyStatus is final, so each branch assigns it exactly once and returns; UNKNOWN_STATUS
        // reaches default and gives null, and a null status throws NullPointerException at the
        // switch.
        switch (status) {
            case ENABLED:
                this.keyStatus = KeyStatus.ENABLED;
                return;
            case DISABLED:
                this.keyStatus = KeyStatus.DISABLED;
                return;
            case DESTROYED:
                this.keyStatus = KeyStatus.DESTROYED;
                return;
            default:
                this.keyStatus = null;
                return;
        }
    }

    public Key getKey() {
        return key;
    }
}
