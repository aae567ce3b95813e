package subtitles;

import android.os.Looper;

import playback.OutputListener;

/**
 * Stand-in for the text renderer: it keeps what it is given and renders nothing.
 */
public final class TextRenderer implements playback.Renderer {
    public final OutputListener listener;
    public final Looper looper;

    public TextRenderer(OutputListener listener, Looper looper) {
        this.listener = listener;
        this.looper = looper;
    }
}
