package keyinput;

import android.view.KeyEvent;

/**
 * Sends key events on and tells the callback whether they were handled.
 */
public interface KeyResponder {
    void onKeyEvent(KeyEvent event, keyevents.HandledCallback callback);
}
