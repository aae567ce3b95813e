package videoout;

import android.graphics.Typeface;

/**
 * Hears how a font request ended.
 */
public abstract class FontCallback {
    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRetrievalFailed(int status);
}
