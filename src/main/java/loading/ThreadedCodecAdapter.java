package loading;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.view.Surface;

import codecs.CodecAdapter;

/**
 * A codec with its callback thread and the adapter that queues its input.
 */
public final class ThreadedCodecAdapter implements CodecAdapter {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final CodecAdapter codecAdapter;

    public ThreadedCodecAdapter(MediaCodec codec, HandlerThread callbackThread, CodecAdapter codecAdapter) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.codecAdapter = codecAdapter;
    }

    /**
     * Starts the callback thread, then configures and starts the codec.
     */
    public static void configure(ThreadedCodecAdapter adapter, MediaFormat format, Surface surface, MediaCrypto crypto,
            int flags) {
        adapter.callbackThread.start();
        adapter.codec.configure(format, surface, crypto, flags);
        adapter.codec.start();
    }

    public void release() {
        codec.release();
        callbackThread.quit();
    }
}
