/*
 * Runnable that carries an already-mapped (window index, period id) pair and its load data to the
 * listener of the SourceList found in the holder's slotB, calling one of two methods when it runs;
 * kind picks which.
 */
package playback;

import android.util.Pair;

import app.holder.ServiceHolder;
import mediasource.LoadData;
import mediasource.MediaEventListener;
import mediasource.PeriodId;

/**
 * Hands a mapped event to the source list's listener: kind 0 onDownstreamFormatChanged, 1 onUpstreamDiscarded.
 */
public final class MediaDataTask implements Runnable {
    private final ServiceHolder holder;
    private final Pair pair;
    private final LoadData data;
    private final int kind;

    public MediaDataTask(ServiceHolder holder, Pair pair, LoadData data, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        // slotB must hold a SourceList when the task runs, or this cast throws ClassCastException.
        MediaEventListener listener = ((SourceList) holder.slotB).eventListener;
        if (kind == 0) {
            // pair.first must be an Integer window index and pair.second a PeriodId, which may be
            // null.
            listener.onDownstreamFormatChanged((Integer) pair.first, (PeriodId) pair.second, data);
        } else {
            // Any kind other than 0, not only 1, ends up here.
            listener.onUpstreamDiscarded((Integer) pair.first, (PeriodId) pair.second, data);
        }
    }
}
