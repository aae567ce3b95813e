/*
 * Callbacks for a media source's periods, each given a window index and PeriodId; format and
 * discard events carry load data, load events add load info, and onLoadFailed also gets the
 * IOException and whether the load was canceled.
 */
package mediasource;

import java.io.IOException;

/**
 * Hears the load and format events of a media source's periods.
 */
public interface MediaEventListener {
    void onDownstreamFormatChanged(int windowIndex, PeriodId mediaPeriodId, LoadData mediaLoadData);

    void onUpstreamDiscarded(int windowIndex, PeriodId mediaPeriodId, LoadData mediaLoadData);

    void onLoadStarted(int windowIndex, PeriodId mediaPeriodId, LoadInfo loadEventInfo, LoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, PeriodId mediaPeriodId, LoadInfo loadEventInfo, LoadData mediaLoadData);

    /**
     * LoadTask calls this for any kind other than 0 and 1.
     */
    void onLoadError(int windowIndex, PeriodId mediaPeriodId, LoadInfo loadEventInfo, LoadData mediaLoadData);

    void onLoadFailed(int windowIndex, PeriodId mediaPeriodId, LoadInfo loadEventInfo, LoadData mediaLoadData,
            IOException error, boolean wasCanceled);
}
