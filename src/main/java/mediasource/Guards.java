/*
 * Throws IllegalArgumentException with the given message on every call, never returning normally.
 */
package mediasource;

public final class Guards {
    public static void rejectNull(String message) {
        throw new IllegalArgumentException(message);
    }
}
