package audiosink;

import app.holder.ServiceHolder;
import mediasource.ProcessorChain;
import videoout.SinkBuilder;

/**
 * Stand-in for the audio output device: it keeps the builder's settings and plays nothing.
 */
public final class DefaultSink {
    public final ProcessorChain processorChain;
    public final ServiceHolder capabilities;

    public DefaultSink(SinkBuilder builder) {
        this.processorChain = builder.processorChain;
        this.capabilities = builder.capabilities;
    }
}
