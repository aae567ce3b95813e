package keyinput;

import android.media.MediaCodec;

/**
 * Queues input to its codec on the caller's thread.
 */
public final class SyncCodecAdapter implements codecs.CodecAdapter {
    public final MediaCodec codec;

    public SyncCodecAdapter(MediaCodec codec) {
        this.codec = codec;
    }
}
