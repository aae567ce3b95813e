package extractor;

/**
 * Where a stream's tracks are written.
 */
public interface OutputSink {
}
