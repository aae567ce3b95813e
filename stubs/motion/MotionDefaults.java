package motion;

/**
 * Stand-in for the camera-motion renderer's settings.
 */
public final class MotionDefaults {
    public static final MotionDefaults DEFAULT = new MotionDefaults();
}
