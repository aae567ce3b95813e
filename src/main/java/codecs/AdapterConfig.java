/*
 * Bundles what AdapterFactory.createAdapter is handed to make a codec: its CodecInfo, the track
 * format, the platform MediaFormat, the output Surface and the MediaCrypto, each a final field set
 * once by the constructor.
 */
package codecs;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import formats.TrackFormat;

public final class AdapterConfig {
    public final CodecInfo codecInfo;
    public final TrackFormat format;
    public final MediaFormat mediaFormat;
    public final Surface surface;
    public final MediaCrypto crypto;

    public AdapterConfig(CodecInfo codecInfo, TrackFormat format, MediaFormat mediaFormat, Surface surface,
            MediaCrypto crypto) {
        this.codecInfo = codecInfo;
        this.format = format;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
    }
}
