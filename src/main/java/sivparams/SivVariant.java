/*
 * Three named variants that SivParameters carries alongside its key size.
 */
package sivparams;

public enum SivVariant {
    TINK, CRUNCHY, NO_PREFIX
}
