package keyproto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.crypto.tink.shaded.protobuf.y_2;

public final class KeysetProto {
    private int primaryKeyId;
    private final ArrayList<KeyEntryProto> keys = new ArrayList<>();

    public int getPrimaryKeyId() {
        return primaryKeyId;
    }

    public int getKeyCount() {
        return keys.size();
    }

    public List<KeyEntryProto> getKeyList() {
        return Collections.unmodifiableList(keys);
    }

    public KeyEntryProto getKey(int index) {
        return keys.get(index);
    }

    public static y_2 newBuilder() {
        return new y_2(new KeysetProto());
    }

    public static void addKey(KeysetProto message, KeyEntryProto key) {
        message.keys.add(key);
    }

    public static void setPrimaryKeyId(KeysetProto message, int primaryKeyId) {
        message.primaryKeyId = primaryKeyId;
    }
}
