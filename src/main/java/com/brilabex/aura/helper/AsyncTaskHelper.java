package com.brilabex.aura.helper;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Starts tasks on a pool, so that they run in parallel, and starts each task only once: a task
 * that is already running or finished is left as it is.
 */
public final class AsyncTaskHelper {

    private AsyncTaskHelper() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    public static void execute(Executor executor, AsyncTask<Void, ?, ?> task) {
        execute(executor, task, new Void[0]);
    }

    @SafeVarargs
    private static <P> void execute(Executor executor, AsyncTask<P, ?, ?> task, P... params) {
        if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
            task.executeOnExecutor(executor, params);
        }
    }
}
