/*
 * Runnable whose kind decides what it does with target and value; posting it to an executor moves
 * the callback to that executor's thread.
 */
package tasks;

import android.graphics.Typeface;

/**
 * Kind 1 gives value, a typeface, to target, a FontCallback.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public CallbackTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                ((videoout.FontCallback) this.target).onFontRetrieved((Typeface) this.value);
                return;
            // Every kind other than 1 does nothing when run.
            default:
                return;
        }
    }
}
