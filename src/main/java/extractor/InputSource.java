package extractor;

/**
 * A stream's bytes and the position it is read from.
 */
public final class InputSource {
    private final byte[] data;
    private final long position;

    public InputSource(byte[] data, long position) {
        this.data = data;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public long getLength() {
        return data.length;
    }

    /**
     * Copies length bytes from the position without moving it.
     */
    public void peekFully(byte[] target, int offset, int length) {
        System.arraycopy(data, (int) position, target, offset, length);
    }
}
