package android.support.v4.media.session;

/**
 * A key.
 */
public abstract class b_2 {
    /**
     * The ID the key requires, or null when it requires none.
     */
    public abstract Integer M();
}
