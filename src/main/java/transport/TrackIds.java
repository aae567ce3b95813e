package transport;

/**
 * The track IDs of a transport stream.
 */
public class TrackIds {
}
