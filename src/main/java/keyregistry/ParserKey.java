/*
 * A map key for ParserIndex.parsers pairing a serialization class, compared by identity, with a
 * lookup key, compared by Objects.equals, so null lookup keys match each other.
 */
package keyregistry;

import java.util.Objects;

/**
 * Finds a parser by the class it reads and its lookup key.
 */
public final class ParserKey {
    private final Class serializationClass;
    private final Object lookupKey;

    public ParserKey(Class serializationClass, Object lookupKey) {
        this.serializationClass = serializationClass;
        this.lookupKey = lookupKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParserKey && ((ParserKey) other).serializationClass == serializationClass
                && Objects.equals(((ParserKey) other).lookupKey, lookupKey);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and agrees with equals on both fields.
        return Objects.hash(serializationClass, lookupKey);
    }
}
