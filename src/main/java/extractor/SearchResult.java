package extractor;

/**
 * Type 0 found the target at position; -1 the target is before, -2 after, what was searched.
 */
public final class SearchResult {
    public static final SearchResult NO_RESULT = new SearchResult(-3, -9223372036854775807L, -1);
    public final int type;
    public final long timestamp;
    public final long position;

    public SearchResult(int type, long timestamp, long position) {
        this.type = type;
        this.timestamp = timestamp;
        this.position = position;
    }
}
