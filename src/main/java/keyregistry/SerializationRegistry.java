package keyregistry;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;

import com.google.crypto.tink.Key;

/**
 * Parses and serializes keys through the index in current. No registered parser or serializer is a
 * GeneralSecurityException.
 */
public final class SerializationRegistry {
    public static final SerializationRegistry GLOBAL = new SerializationRegistry();
    public final AtomicReference<ParserIndex> current = new AtomicReference<>(new ParserIndex());

    public Key parseKey(SerializedKey serialized) throws GeneralSecurityException {
        ParserIndex.KeySerialization parser =
                current.get().parsers.get(new ParserKey(SerializedKey.class, serialized.lookupKey));
        if (parser == null) {
            throw new GeneralSecurityException("No parser for " + serialized.lookupKey);
        }
        return parser.parse(serialized);
    }

    /**
     * A LegacyKey gives back its serialized form; any other key goes through its class's serializer.
     */
    public SerializedKey serializeKey(Key key) throws GeneralSecurityException {
        if (key instanceof LegacyKey) {
            return ((LegacyKey) key).serialization;
        }
        ParserIndex.KeySerialization serializer = current.get().serializers.get(key.getClass());
        if (serializer == null) {
            throw new GeneralSecurityException("No serializer for " + key.getClass());
        }
        return serializer.serialize(key);
    }
}
