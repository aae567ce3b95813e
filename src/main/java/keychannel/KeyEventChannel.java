package keychannel;

/**
 * The channel that key events are sent to the framework on.
 */
public final class KeyEventChannel {
    public final mediasource.MessageChannel channel;

    public KeyEventChannel(mediasource.MessageChannel channel) {
        this.channel = channel;
    }
}
