package extractor;

/**
 * Finds where in a stream a timestamp lies.
 */
public interface TimestampSeeker {
    SearchResult searchForTimestamp(InputSource input, long targetTimestamp);

    void flushBuffer();
}
