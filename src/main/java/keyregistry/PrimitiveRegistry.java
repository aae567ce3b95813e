package keyregistry;

import java.util.HashMap;

/**
 * The primitive constructors by ConstructorIndex and the wrappers by primitive class.
 */
public final class PrimitiveRegistry {
    public final HashMap constructors = new HashMap<>();
    public final HashMap wrappers = new HashMap<>();
}
