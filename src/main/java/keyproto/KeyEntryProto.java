/*
 * A mutable message for one keyset entry: key data, status, key ID and output prefix type. Getters
 * read it, static setters write a given message, and newBuilder wraps a fresh one in a
 * MessageBuilder.
 */
package keyproto;

import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

public final class KeyEntryProto {
    /**
     * Null until setKeyData runs, which hasKeyData tests; status and prefix type start at their
     * UNKNOWN constants and keyId at 0.
     */
    private KeyDataProto keyData;
    private StatusProto status = StatusProto.UNKNOWN_STATUS;
    private int keyId;
    private PrefixType prefixType = PrefixType.UNKNOWN_PREFIX;

    public KeyDataProto getKeyData() {
        return keyData;
    }

    public boolean hasKeyData() {
        return keyData != null;
    }

    public StatusProto getStatus() {
        return status;
    }

    public int getKeyId() {
        return keyId;
    }

    public PrefixType getPrefixType() {
        return prefixType;
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KeyEntryProto());
    }

    public static void setKeyData(KeyEntryProto message, KeyDataProto keyData) {
        message.keyData = keyData;
    }

    public static void setStatus(KeyEntryProto message, StatusProto status) {
        message.status = status;
    }

    public static void setKeyId(KeyEntryProto message, int keyId) {
        message.keyId = keyId;
    }

    public static void setPrefixType(KeyEntryProto message, PrefixType prefixType) {
        message.prefixType = prefixType;
    }
}
