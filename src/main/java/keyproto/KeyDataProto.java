package keyproto;

import com.google.crypto.tink.shaded.protobuf.j_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

public final class KeyDataProto {
    private String typeUrl = "";
    private j_2 value;
    private MaterialType materialType = MaterialType.UNKNOWN_KEYMATERIAL;

    public String getTypeUrl() {
        return typeUrl;
    }

    public j_2 getValue() {
        return value;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }

    public static y_2 newBuilder() {
        return new y_2(new KeyDataProto());
    }

    public static void setTypeUrl(KeyDataProto message, String typeUrl) {
        message.typeUrl = typeUrl;
    }

    public static void setValue(KeyDataProto message, j_2 value) {
        message.value = value;
    }

    public static void setMaterialType(KeyDataProto message, MaterialType materialType) {
        message.materialType = materialType;
    }
}
