package support;

import android.content.Context;

/**
 * The codecs that the video and audio renderers use.
 */
public final class DefaultCodecFactory {
    public final Context context;
    public final boolean flag;

    public DefaultCodecFactory(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
    }
}
