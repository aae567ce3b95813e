package transport;

/**
 * Reads the sections of one PID for its consumer.
 */
public final class SectionReader {
    public final SectionConsumer consumer;

    public SectionReader(SectionConsumer consumer) {
        this.consumer = consumer;
    }
}
