package playback;

import android.os.Handler;

/**
 * Makes the renderers of a player, whose events reach the listeners on handler.
 */
public interface RendererFactory {
    Renderer[] createRenderers(Handler handler, OutputListener videoCallback, OutputListener audioCallback,
            OutputListener textCallback, OutputListener metadataCallback);
}
