package codecs;

import java.io.IOException;

/**
 * Makes and configures the codec of a configuration.
 */
public interface AdapterFactory {
    CodecAdapter createAdapter(AdapterConfig configuration) throws IOException;
}
