package helpers;

public final class Bytes {
    /**
     * The big-endian int of the 4 bytes at offset.
     */
    public static int peekInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }
}
