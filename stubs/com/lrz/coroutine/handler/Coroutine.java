// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine.handler;

import android.os.Handler;
import android.os.Looper;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.flow.Observable;
import com.lrz.coroutine.flow.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a Dispatcher: MAIN on the main Looper, IO on a background pool.
 */
public final class Coroutine {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool(threads("coroutine-io"));
    // only waits out delays; the task itself then runs on IO
    private static final ScheduledExecutorService TIMER =
            Executors.newSingleThreadScheduledExecutor(threads("coroutine-timer"));

    private Coroutine() {
    }

    /** Runs the task on the dispatcher; MAIN always posts, even from the main thread. */
    public static void execute(Dispatcher dispatcher, Runnable runnable) {
        if (dispatcher == Dispatcher.MAIN) {
            MAIN.post(runnable);
        } else {
            IO.execute(runnable);
        }
    }

    /** Runs the task on the dispatcher after delay ms; the Job cancels it. */
    public static Job executeDelay(Dispatcher dispatcher, Runnable runnable, long delay) {
        Job job = new Job(runnable);
        if (dispatcher == Dispatcher.MAIN) {
            MAIN.postDelayed(job, Math.max(0, delay));
        } else {
            job.timer = TIMER.schedule(() -> IO.execute(job), Math.max(0, delay), TimeUnit.MILLISECONDS);
        }
        return job;
    }

    /** Wraps a task that produces a value; nothing runs until execute/executeTime. */
    public static <T> Observable<T> create(Task<T> task) {
        return new Observable<>(task);
    }

    private static ThreadFactory threads(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
