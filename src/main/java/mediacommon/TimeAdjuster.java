package mediacommon;

public class TimeAdjuster {
    /**
     * 90 kHz clock ticks in microseconds.
     */
    public long adjust(long ticks) {
        return ticks * 100 / 9;
    }
}
