/*
 * A Runnable that reports one failed load to the listener of the SourceList held in holder.slotB,
 * passing the window index and PeriodId unpacked from pair along with the load info, data, error
 * and cancel flag.
 */
package mediasource;

import android.util.Pair;

import app.holder.ServiceHolder;

/**
 * Hands a mapped failed load to the source list's listener (kind 1, its one task).
 */
public final class LoadErrorTask implements Runnable {
    private final ServiceHolder holder;
    private final Pair pair;
    private final LoadInfo info;
    private final LoadData data;
    private final java.io.IOException error;
    private final boolean wasCanceled;

    public LoadErrorTask(ServiceHolder holder, Pair pair, LoadInfo info, LoadData data, java.io.IOException error,
            boolean wasCanceled, int kind) {
        this.holder = holder;
        this.pair = pair;
        this.info = info;
        this.data = data;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    /**
     * pair.first must be an Integer window index and pair.second a PeriodId, and holder.slotB a
     * SourceList, or the casts throw ClassCastException.
     */
    @Override
    public void run() {
        ((playback.SourceList) holder.slotB).eventListener.onLoadFailed((Integer) pair.first, (PeriodId) pair.second,
                info, data, error, wasCanceled);
    }
}
