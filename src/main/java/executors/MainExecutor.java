package executors;

import java.util.concurrent.Executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs each task on the main thread.
 */
public final class MainExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
