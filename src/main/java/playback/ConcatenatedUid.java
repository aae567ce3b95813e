package playback;

/**
 * UIDs of the periods of a list of sources.
 */
public final class ConcatenatedUid {
    public static int SEED;
}
