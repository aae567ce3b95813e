package pmt;

import extractor.OutputSink;
import mediacommon.ByteReader;
import mediacommon.TimeAdjuster;
import transport.SectionConsumer;
import transport.TrackIds;
import transport.TransportExtractor;

/**
 * Reads the program map table of one program, whose PID the program table gave.
 */
public final class PmtReader implements SectionConsumer {
    private final TransportExtractor owner;
    public final int pid;
    private boolean read;

    public PmtReader(TransportExtractor owner, int pid) {
        this.owner = owner;
        this.pid = pid;
    }

    /**
     * The first section with table id 2, a program map table, counts down the tables still to come.
     */
    @Override
    public void consume(ByteReader sectionData) {
        if (!read && sectionData.readUnsignedByte() == 2) {
            read = true;
            owner.remainingPmtCount--;
        }
    }

    @Override
    public void init(TimeAdjuster adjuster, OutputSink output, TrackIds idGenerator) {}
}
