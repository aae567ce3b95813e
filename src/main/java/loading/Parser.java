package loading;

import java.io.IOException;

import android.net.Uri;

/**
 * Reads what a stream from uri holds.
 */
public interface Parser {
    Object fetchMedia(Uri uri, datasource.SourceInputStream metadata) throws IOException;
}
