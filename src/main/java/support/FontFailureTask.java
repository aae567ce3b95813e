/*
 * Runnable that passes a failed font request's status to its FontCallback when run, so an executor
 * can choose the thread.
 */
package support;

import videoout.FontCallback;

public final class FontFailureTask implements Runnable {
    private final FontCallback callback;
    private final int status;

    public FontFailureTask(FontCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onFontRetrievalFailed(status);
    }
}
