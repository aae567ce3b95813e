/*
 * Stores its five constructor arguments unchanged in public final fields and has no methods
 * besides its constructor.
 */
package audiosink;

import android.content.Context;
import android.os.Handler;

import playback.OutputListener;
import support.DefaultCodecFactory;

/**
 * Stand-in for the audio renderer: it keeps what it is given and renders nothing.
 */
public final class AudioTrackRenderer implements playback.Renderer {
    public final Context context;
    public final DefaultCodecFactory codecFactory;
    public final Handler handler;
    public final OutputListener listener;
    public final DefaultSink sink;

    public AudioTrackRenderer(Context context, DefaultCodecFactory codecFactory, Handler handler, OutputListener listener,
            DefaultSink sink) {
        this.context = context;
        this.codecFactory = codecFactory;
        this.handler = handler;
        this.listener = listener;
        this.sink = sink;
    }
}
