/*
 * A map key pairing a key class with a primitive class; two indexes are equal only when both
 * classes are the same objects, and the hash combines both.
 */
package keyregistry;

/**
 * Finds a primitive constructor by its key class and primitive class.
 */
public final class ConstructorIndex {
    private final Class keyClass;
    private final Class primitiveClass;

    public ConstructorIndex(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConstructorIndex && ((ConstructorIndex) other).keyClass == keyClass
                && ((ConstructorIndex) other).primitiveClass == primitiveClass;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal indexes hold the same two classes; a null class throws
        // NullPointerException here.
        return keyClass.hashCode() * 31 + primitiveClass.hashCode();
    }

    @Override
    public String toString() {
        // For key class a.K and primitive b.P this gives "a.K with primitive type b.P".
        return keyClass.getName() + " with primitive type " + primitiveClass.getName();
    }
}
