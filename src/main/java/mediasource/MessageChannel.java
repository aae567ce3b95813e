package mediasource;

/**
 * Sends messages to the framework, which runs in the engine, and hands its answer to reply.
 */
public interface MessageChannel {
    void send(Object message, ReplyAdapter reply);
}
