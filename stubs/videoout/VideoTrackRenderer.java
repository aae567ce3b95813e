package videoout;

import android.content.Context;
import android.os.Handler;

import playback.OutputListener;
import support.DefaultCodecFactory;

/**
 * Stand-in for the video renderer: it keeps what it is given and renders nothing.
 */
public final class VideoTrackRenderer implements playback.Renderer {
    public final Context context;
    public final DefaultCodecFactory codecFactory;
    public final Handler handler;
    public final OutputListener listener;

    public VideoTrackRenderer(Context context, DefaultCodecFactory codecFactory, Handler handler, OutputListener listener) {
        this.context = context;
        this.codecFactory = codecFactory;
        this.handler = handler;
        this.listener = listener;
    }
}
