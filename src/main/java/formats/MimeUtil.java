/*
 * Tells video MIME types by their "video/" prefix; null gives false.
 */
package formats;

public final class MimeUtil {
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
