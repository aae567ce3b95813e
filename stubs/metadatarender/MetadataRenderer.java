package metadatarender;

import android.os.Looper;

import playback.OutputListener;

/**
 * Stand-in for the metadata renderer: it keeps what it is given and renders nothing.
 */
public final class MetadataRenderer implements playback.Renderer {
    public final OutputListener listener;
    public final Looper looper;

    public MetadataRenderer(OutputListener listener, Looper looper) {
        this.listener = listener;
        this.looper = looper;
    }
}
