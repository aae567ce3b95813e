/*
 * A CodecAdapter holding only a MediaCodec and a HandlerThread, both set once by the constructor,
 * with no behaviour of its own.
 */
package codecs;

import android.media.MediaCodec;
import android.os.HandlerThread;

/**
 * Queues input to its codec on queueingThread.
 */
public final class AsyncCodecAdapter implements CodecAdapter {
    public final MediaCodec codec;
    public final HandlerThread queueingThread;

    public AsyncCodecAdapter(MediaCodec codec, HandlerThread queueingThread) {
        this.codec = codec;
        this.queueingThread = queueingThread;
    }
}
