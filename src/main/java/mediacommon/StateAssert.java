package mediacommon;

public final class StateAssert {
    /**
     * A false expression is an IllegalStateException.
     */
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
