package keyregistry;

/**
 * Makes primitives of primitiveClass from keys of keyClass.
 */
public class PrimitiveConstructor {
    public final Class keyClass;
    public final Class primitiveClass;

    public PrimitiveConstructor(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }
}
