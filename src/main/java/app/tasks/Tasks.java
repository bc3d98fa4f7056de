/*
 * Creates Task instances backed by TaskCompletionSource: forResult and forException return sources
 * already completed with a value or an error, while callAsync completes one later through a
 * CallableRunnable on the given executor.
 */
package app.tasks;

import app.service.parcel.Checks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    /**
     * The source is returned as a Task, so callers get a task that already holds the result.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<TResult>();
        tcs.setResult(result);
        return tcs;
    }

    public static <TResult> Task<TResult> forException(Exception exception) {

        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<TResult>();
        tcs.setException(exception);
        return tcs;

    }

    @Deprecated
    public static <TResult> Task<TResult> callAsync(Executor executor, Callable<TResult> callable) {

        Checks.checkNotNull(executor, "Executor must not be null");
        Checks.checkNotNull(callable, "Callback must not be null");

        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<TResult>();
        // Returns at once; the source completes only when the executor runs the callable.
        executor.execute(new CallableRunnable(tcs, callable));
        return tcs;

    }
}
