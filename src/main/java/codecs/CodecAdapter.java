package codecs;

/**
 * Passes buffers to and from a MediaCodec.
 */
public interface CodecAdapter {
}
