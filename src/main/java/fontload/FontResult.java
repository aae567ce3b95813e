package fontload;

import android.graphics.Typeface;

/**
 * Status 0 carries the typeface; any other status is a failure.
 */
public final class FontResult {
    public final int status;
    public final Typeface typeface;

    public FontResult(int status, Typeface typeface) {
        this.status = status;
        this.typeface = typeface;
    }
}
