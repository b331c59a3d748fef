package global.dc.screenrecorder.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs callables on a cached thread pool and delivers their results on the main thread.
 */
public class AsyncExecutor {

    /**
     * Callback for {@link #execute(Callable, ResultCallback)} functional. It receives {@link ResultCallback#onSuccess(Object)}
     * or {@link ResultCallback#onError(Exception)} that was caught.
     *
     * @param <R> expected result
     */
    public interface ResultCallback<R> {

        void onSuccess(R result);

        void onError(Exception e);
    }

    /**
     * Wrapper for {@link ResultCallback} for easier usage. This class has empty implementation for both methods.
     *
     * @param <R> expected result
     */
    public static abstract class SimpleResultCallback<R> implements ResultCallback<R> {

        @Override
        public void onSuccess(R result) {
            // empty impl
        }

        @Override
        public void onError(Exception e) {
            // empty impl
        }
    }

    private final Executor executor;
    private final Handler mainHandler;

    public AsyncExecutor() {
        // A cached pool reuses idle threads and creates new ones when all are busy, so tasks never
        // queue.
        this.executor = Executors.newCachedThreadPool();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Executes [callable] on background thread. Result will be provided in [callback] on [mainHandler] thread
     *
     * @param callable - call with actions
     * @param callback - notify result
     */
    public <R> void execute(final Callable<R> callable, final ResultCallback<R> callback) {
        // Returns at once. The callback fires later, never within this call.
        executor.execute(() -> runAndNotify(callable, callback));
    }

    /**
     * A null callback is allowed, and the result is then discarded.
     */
    private static <R> void notifySuccess(ResultCallback<R> callback, R result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private static void notifyError(ResultCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * An Exception from the callable is logged and posted to onError. Errors are not caught and
     * stay on the worker thread.
     */
    private <R> void runAndNotify(Callable<R> callable, ResultCallback<R> callback) {
        try {
            final R result = callable.call();

            mainHandler.post(() -> notifySuccess(callback, result));
        } catch (Exception e) {
            e.printStackTrace();

            mainHandler.post(() -> notifyError(callback, e));
        }
    }
}
