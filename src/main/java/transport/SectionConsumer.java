package transport;

import extractor.OutputSink;
import mediacommon.ByteReader;
import mediacommon.TimeAdjuster;

/**
 * Reads the sections of one PID.
 */
public interface SectionConsumer {
    void consume(ByteReader sectionData);

    void init(TimeAdjuster adjuster, OutputSink output, TrackIds idGenerator);
}
