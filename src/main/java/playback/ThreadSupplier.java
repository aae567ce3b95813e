package playback;

import android.os.HandlerThread;

/**
 * Gives the codec threads of one track type: role 2 the callback thread, 3 the queueing thread.
 */
public final class ThreadSupplier {
    private final int trackType;
    private final int role;

    public ThreadSupplier(int trackType, int role) {
        this.trackType = trackType;
        this.role = role;
    }

    /**
     * A new thread, not started.
     */
    public HandlerThread get() {
        return new HandlerThread((role == 2 ? "CodecCallback:" : "CodecQueueing:") + trackType);
    }
}
