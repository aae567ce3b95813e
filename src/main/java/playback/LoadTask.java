/*
 * A Runnable that reports one load event to the listener of the SourceList in holder.slotB,
 * unpacking pair into a window index and PeriodId and picking the callback by kind.
 */
package playback;

import android.util.Pair;

import app.holder.ServiceHolder;
import mediasource.LoadData;
import mediasource.LoadInfo;
import mediasource.MediaEventListener;
import mediasource.PeriodId;

/**
 * Hands a mapped load event to the source list's listener: kind 0 onLoadStarted, 1 onLoadCompleted,
 * 2 onLoadError.
 */
public final class LoadTask implements Runnable {
    private final ServiceHolder holder;
    private final Pair pair;
    private final LoadInfo info;
    private final LoadData data;
    private final int kind;

    public LoadTask(ServiceHolder holder, Pair pair, LoadInfo info, LoadData data, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.info = info;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Read when the task runs, not when it is built, so it uses whatever listener the
        // SourceList holds at that moment.
        MediaEventListener listener = ((SourceList) holder.slotB).eventListener;
        // Unboxing throws NullPointerException when pair.first is null, and ClassCastException
        // when it is not an Integer.
        int windowIndex = (Integer) pair.first;
        PeriodId periodId = (PeriodId) pair.second;
        switch (kind) {
            case 0:
                listener.onLoadStarted(windowIndex, periodId, info, data);
                return;
            case 1:
                listener.onLoadCompleted(windowIndex, periodId, info, data);
                return;
            // Any kind but 0 or 1, such as 2 or 7, goes to onLoadError.
            default:
                listener.onLoadError(windowIndex, periodId, info, data);
                return;
        }
    }
}
