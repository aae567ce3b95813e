package playback;

import java.util.ArrayList;
import java.util.List;

/**
 * One media source in a list: its uid, the index of its first window in the list and its active periods.
 */
public final class SourceHolder {
    public final Object uid;
    public int firstWindowIndex;
    public final List<mediasource.PeriodId> activePeriodIds = new ArrayList<>();

    public SourceHolder(Object uid) {
        this.uid = uid;
    }
}
