/*
 * Holds an AES key size and an AesVariant as two final public fields, set once by the constructor.
 */
package aesparams;

public final class AesParameters {
    public final int keySize;
    public final AesVariant variant;

    public AesParameters(int keySize, AesVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
