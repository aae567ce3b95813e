package wrapping;

import java.security.GeneralSecurityException;

/**
 * Carries a GeneralSecurityException through code that declares none.
 */
public final class KeysetException extends RuntimeException {
    public KeysetException(GeneralSecurityException cause) {
        super(cause);
    }
}
