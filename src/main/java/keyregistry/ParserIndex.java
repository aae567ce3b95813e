package keyregistry;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import android.support.v4.media.session.b_2;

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
        b_2 parse(SerializedKey serialized) throws GeneralSecurityException;

        SerializedKey serialize(b_2 key) throws GeneralSecurityException;
    }
}
