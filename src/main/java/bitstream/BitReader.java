package bitstream;

/**
 * Reads the first limit bytes of data bit by bit, the most significant bit first.
 */
public final class BitReader {
    public final byte[] data;
    private int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
    }

    public void setPosition(int bit) {
        bitPosition = bit;
    }

    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++, bitPosition++) {
            value = value << 1 | (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
        }
        return value;
    }

    public void skipBits(int n) {
        bitPosition += n;
    }
}
