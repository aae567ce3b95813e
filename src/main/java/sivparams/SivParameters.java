/*
 * Immutable holder of a key size and a SivVariant, both set at construction.
 */
package sivparams;

public final class SivParameters {
    public final int keySize;
    public final SivVariant variant;

    public SivParameters(int keySize, SivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
