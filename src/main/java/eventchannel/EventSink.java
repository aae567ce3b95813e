package eventchannel;

/**
 * Where stream events go.
 */
public interface EventSink {
}
