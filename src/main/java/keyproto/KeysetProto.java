/*
 * A mutable keyset message: the primary key ID and an ordered list of key entries, appended with
 * the static addKey and read by index, as a count or as a list.
 */
package keyproto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

public final class KeysetProto {
    private int primaryKeyId;
    private final ArrayList<KeyEntryProto> keys = new ArrayList<>();

    public int getPrimaryKeyId() {
        return primaryKeyId;
    }

    public int getKeyCount() {
        return keys.size();
    }

    /**
     * Callers get a read-only view of the live list, so later addKey calls show through it while
     * writes through the view throw.
     */
    public List<KeyEntryProto> getKeyList() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * An index outside 0 to getKeyCount() - 1 throws IndexOutOfBoundsException.
     */
    public KeyEntryProto getKey(int index) {
        return keys.get(index);
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KeysetProto());
    }

    public static void addKey(KeysetProto message, KeyEntryProto key) {
        message.keys.add(key);
    }

    public static void setPrimaryKeyId(KeysetProto message, int primaryKeyId) {
        message.primaryKeyId = primaryKeyId;
    }
}
