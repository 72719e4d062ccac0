/*
 * Every task shares one static cached thread pool, so tasks run in parallel on pooled threads. The
 * handler is bound explicitly to the main looper, so a task can be created on any thread. call's
 * outcome reaches the subclass only through posts to that handler, in order: the success or
 * failure callback first, then onFinally.
 */
package com.obroro.android.vidit.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs call() on a background thread. onPreExecute runs on the caller's thread; onSuccess or
 * onException, then onFinally, run on the main thread.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Future<?> future;

    /**
     * If onPreExecute throws, onException and onFinally run at once on the caller's thread and
     * nothing is submitted, so future stays null.
     */
    public void execute() {
        try {
            onPreExecute();
        } catch (Exception e) {
            onException(e);
            onFinally();
            return;
        }
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultT result = call();
                    // An exception thrown by onSuccess itself is routed to onException on the main
                    // thread, so a subclass sees success-handling failures in the same place.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                } finally {
                    // Posted from finally after the success or failure message, to the same
                    // handler, so onFinally runs after it. An Error from call skips onException,
                    // but onFinally still runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onFinally();
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Returns false before execute. A task cancelled before its pooled thread starts posts no
     * callbacks at all, not even onFinally.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }
}
