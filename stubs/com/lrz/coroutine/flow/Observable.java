// Stand-in for the unpublished com.lrz.coroutine library: own code written from the app's calls.
package com.lrz.coroutine.flow;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.lrz.coroutine.handler.Job;

/**
 * A task with its observer: execute runs it once, executeTime runs it every interval until
 * cancel(). Each value goes to the observer, on the subscribed dispatcher or else on the thread
 * that ran the task.
 */
public class Observable<T> {
    private final Task<T> task;
    private volatile Observer<T> observer;
    private volatile Dispatcher observeOn;
    private volatile boolean cancelled;
    private volatile Job pending;

    public Observable(Task<T> task) {
        this.task = task;
    }

    public Observable<T> subscribe(Observer<T> observer) {
        return subscribe(null, observer);
    }

    public Observable<T> subscribe(Dispatcher dispatcher, Observer<T> observer) {
        this.observeOn = dispatcher;
        this.observer = observer;
        return this;
    }

    /** Runs the task once on the dispatcher. */
    public Observable<T> execute(Dispatcher dispatcher) {
        Coroutine.execute(dispatcher, this::runOnce);
        return this;
    }

    /** Runs the task every interval ms on the dispatcher, the first time one interval from now. */
    public Observable<T> executeTime(Dispatcher dispatcher, long interval) {
        schedule(dispatcher, interval);
        return this;
    }

    /** Stops further runs and deliveries. */
    public void cancel() {
        cancelled = true;
        Job job = pending;
        if (job != null) {
            job.cancel();
        }
    }

    private void schedule(Dispatcher dispatcher, long interval) {
        if (cancelled) return;
        pending = Coroutine.executeDelay(dispatcher, () -> {
            runOnce();
            schedule(dispatcher, interval);
        }, interval);
    }

    private void runOnce() {
        if (cancelled) return;
        T value = task.submit();
        Observer<T> o = observer;
        if (o == null || cancelled) return;
        Dispatcher d = observeOn;
        if (d == null) {
            o.onResult(value);
        } else {
            Coroutine.execute(d, () -> {
                if (!cancelled) o.onResult(value);
            });
        }
    }
}
