package eventchannel;

/**
 * Takes the sink that stream events go to.
 */
public interface SinkHandler {
    void setListener(EventSink listener);
}
