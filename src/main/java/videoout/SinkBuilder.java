package videoout;

import android.content.Context;

import app.holder.ServiceHolder;

/**
 * Settings of an audio output, built once. Null settings are filled in with defaults when it is built.
 */
public final class SinkBuilder {
    public final Context context;
    public boolean built;
    public mediasource.ProcessorChain processorChain;
    public ServiceHolder capabilities;

    public SinkBuilder(Context context) {
        this.context = context;
    }
}
