package keyregistry;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import com.google.crypto.tink.Key;

/**
 * The parsers by ParserKey and the serializers by key class. A key type registers its KeySerialization
 * in both maps.
 */
public final class ParserIndex {
    public final HashMap<ParserKey, KeySerialization> parsers = new HashMap<>();
    public final HashMap<Class, KeySerialization> serializers = new HashMap<>();

    /**
     * Reads and writes the keys of one type.
     */
    public interface KeySerialization {
        Key parse(SerializedKey serialized) throws GeneralSecurityException;

        SerializedKey serialize(Key key) throws GeneralSecurityException;
    }
}
