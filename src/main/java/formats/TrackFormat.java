/*
 * Holds a track's MIME type, which MimeUtil.isVideo can test.
 */
package formats;

public final class TrackFormat {
    public final String mimeType;

    public TrackFormat(String mimeType) {
        this.mimeType = mimeType;
    }
}
