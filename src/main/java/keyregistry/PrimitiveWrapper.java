package keyregistry;

import java.security.GeneralSecurityException;

import app.holder.ServiceHolder;

/**
 * Makes one primitive of a keyset handle.
 */
public interface PrimitiveWrapper {
    Object wrap(ServiceHolder keyset, binding.Binding binding) throws GeneralSecurityException;
}
