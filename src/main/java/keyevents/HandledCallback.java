/*
 * Gets whether an event was handled; ReplyAdapter calls it for any kind but 3.
 */
package keyevents;

public interface HandledCallback {
    void onHandled(boolean handled);
}
