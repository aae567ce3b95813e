/*
 * A mutable message holding a key's type URL, value bytes and material type. Reads go through
 * instance getters; writes go through static setters that take the message, and newBuilder wraps a
 * fresh instance in a MessageBuilder for them to fill.
 */
package keyproto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

public final class KeyDataProto {
    private String typeUrl = "";
    /**
     * Has no default, so getValue returns null until setValue runs, unlike typeUrl, which starts
     * empty.
     */
    private ByteString value;
    private MaterialType materialType = MaterialType.UNKNOWN_KEYMATERIAL;

    public String getTypeUrl() {
        return typeUrl;
    }

    public ByteString getValue() {
        return value;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KeyDataProto());
    }

    public static void setTypeUrl(KeyDataProto message, String typeUrl) {
        message.typeUrl = typeUrl;
    }

    public static void setValue(KeyDataProto message, ByteString value) {
        message.value = value;
    }

    public static void setMaterialType(KeyDataProto message, MaterialType materialType) {
        message.materialType = materialType;
    }
}
