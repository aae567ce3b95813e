package motion;

/**
 * Stand-in for the camera-motion renderer: it keeps its defaults and renders nothing.
 */
public final class MotionRenderer implements playback.Renderer {
    public final MotionDefaults defaults;

    public MotionRenderer(MotionDefaults defaults) {
        this.defaults = defaults;
    }
}
