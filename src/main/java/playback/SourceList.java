package playback;

import android.os.Handler;

import mediasource.MediaEventListener;

/**
 * A list of media sources, whose events reach eventListener on eventHandler.
 */
public final class SourceList {
    public final Handler eventHandler;
    public final MediaEventListener eventListener;

    public SourceList(Handler eventHandler, MediaEventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
