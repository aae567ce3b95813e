package playback;

/**
 * Hears what a renderer puts out.
 */
public interface OutputListener {
}
