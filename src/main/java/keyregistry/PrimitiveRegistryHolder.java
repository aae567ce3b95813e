/*
 * One shared GLOBAL holder whose atomic reference starts at an empty PrimitiveRegistry and can be
 * swapped for another registry whole.
 */
package keyregistry;

import java.util.concurrent.atomic.AtomicReference;

public final class PrimitiveRegistryHolder {
    public static final PrimitiveRegistryHolder GLOBAL = new PrimitiveRegistryHolder();
    public final AtomicReference<PrimitiveRegistry> current = new AtomicReference<>(new PrimitiveRegistry());
}
