package playback;

/**
 * Renders one kind of track.
 */
public interface Renderer {
}
