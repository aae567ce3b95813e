/*
 * An immutable ID of a period: its UID and window sequence number.
 */
package mediasource;

public final class PeriodId {
    public final Object periodUid;
    public final long windowSequenceNumber;

    public PeriodId(Object periodUid, long windowSequenceNumber) {
        this.periodUid = periodUid;
        this.windowSequenceNumber = windowSequenceNumber;
    }

    /**
     * Returns a new ID with another UID and the same sequence number, leaving this one unchanged.
     */
    public PeriodId withPeriodUid(Object periodUid) {
        return new PeriodId(periodUid, windowSequenceNumber);
    }
}
