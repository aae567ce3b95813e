package imaging;

/**
 * Stand-in for the image renderer: it renders nothing.
 */
public final class ImageRenderer implements playback.Renderer {
}
