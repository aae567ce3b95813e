/*
 * A cursor over a byte array: each read advances position, limit marks the end of valid data, and
 * bytesLeft gives limit minus position.
 */
package mediacommon;

/**
 * Reads bytes of data from position up to limit.
 */
public final class ByteReader {
    public byte[] data = Platform.EMPTY_BYTES;
    public int position;
    public int limit;

    /**
     * Room for n bytes, read from position 0.
     */
    public void resize(int n) {
        // Only a smaller array is replaced; a large enough one is kept, so bytes from index n up
        // may still hold earlier data.
        if (data.length < n) {
            data = new byte[n];
        }
        wrap(data, n);
    }

    public void wrap(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skip(int n) {
        position += n;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        // The mask yields 0 to 255, so byte -1 reads as 255.
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Big-endian: the first byte is high, so 0x12 then 0x34 gives 0x1234, which is 4660.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void readInto(byte[] target, int offset, int length) {
        System.arraycopy(data, position, target, offset, length);
        position += length;
    }
}
