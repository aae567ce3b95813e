/*
 * The three AES variants that an AesParameters can carry.
 */
package aesparams;

public enum AesVariant {
    TINK, CRUNCHY, NO_PREFIX
}
