/*
 * Holds one event message: its scheme URI and value, duration in milliseconds, event ID and
 * payload bytes. Each field is final, and the payload array is stored as given, not copied.
 */
package emsg;

public final class EventMessage {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long eventId;
    public final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long eventId, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.eventId = eventId;
        this.messageData = messageData;
    }
}
