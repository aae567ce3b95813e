package helpers;

import java.security.GeneralSecurityException;

import app.holder.ServiceHolder;

/**
 * Failures of the keyset code, each a GeneralSecurityException.
 */
public final class Checks {
    /**
     * Throws GeneralSecurityException(message) without declaring it, through ServiceHolder's rethrow.
     */
    public static void fail(String message) {
        throw ServiceHolder.rethrow(new GeneralSecurityException(message));
    }

    public static void failWith(Object value, String prefix) throws GeneralSecurityException {
        throw new GeneralSecurityException(prefix + value);
    }
}
