package datasource;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream a parser reads.
 */
public class SourceInputStream extends FilterInputStream {
    public SourceInputStream(InputStream in) {
        super(in);
    }
}
