package mediacommon;

import android.os.Build;

public final class Platform {
    /**
     * The SDK level the code runs on; a plain static, so it can be set to try another level.
     */
    public static int SDK_INT = Build.VERSION.SDK_INT;
    public static final byte[] EMPTY_BYTES = new byte[0];
}
