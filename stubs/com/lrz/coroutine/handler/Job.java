// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine.handler;

import java.util.concurrent.Future;

/**
 * A task scheduled by Coroutine.executeDelay. cancel() before it runs keeps it from running.
 */
public class Job implements Runnable {
    private final Runnable task;
    private volatile boolean cancelled;
    // the pending timer of an IO job, null for MAIN
    volatile Future<?> timer;

    Job(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!cancelled) {
            task.run();
        }
    }

    public void cancel() {
        cancelled = true;
        Future<?> f = timer;
        if (f != null) {
            f.cancel(false);
        }
        Coroutine.MAIN.removeCallbacks(this);
    }
}
