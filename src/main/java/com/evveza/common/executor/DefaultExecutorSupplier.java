/*
 * A single process-wide thread pool whose waiting tasks are ordered by Priority, then by
 * submission. Every task is wrapped in a PriorityFuture holding a Priority and a sequence number
 * from one shared counter, so the PriorityBlockingQueue can compare any two queued items. This
 * holds whether the task arrives through execute, submit with a Runnable, or submit with a
 * Callable. Threads are daemons named yy-background-N and end after being idle.
 */
package com.evveza.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's background pool. Queued tasks start by Priority (IMMEDIATE first), then in the
 * order submitted; a plain Runnable counts as HIGH.
 */
public class DefaultExecutorSupplier {
    /**
     * Pool size is the processor count clamped to 2..4: for example, 8 cores give 4 threads and 1
     * core gives 2.
     */
    private static final int THREADS = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    private static final DefaultExecutorSupplier INSTANCE = new DefaultExecutorSupplier();

    private final ThreadPoolExecutor backgroundTasks;

    private DefaultExecutorSupplier() {
        AtomicInteger count = new AtomicInteger();
        backgroundTasks = new PriorityExecutor(THREADS, r -> {
            Thread t = new Thread(r, "yy-background-" + count.incrementAndGet());
            t.setDaemon(true);
            // Runs one step below Thread.NORM_PRIORITY.
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });
    }

    public static DefaultExecutorSupplier getInstance() {
        return INSTANCE;
    }

    public ExecutorService forBackgroundTasks() {
        return backgroundTasks;
    }

    private static final class PriorityExecutor extends ThreadPoolExecutor {
        /**
         * Shared by all three wrapping paths, so seq follows submission order across the whole
         * pool.
         */
        private final AtomicLong sequence = new AtomicLong();

        PriorityExecutor(int threads, java.util.concurrent.ThreadFactory factory) {
            // Core size equals max size and the unbounded queue never refuses a task, so the pool
            // never exceeds THREADS; extra tasks wait in priority order.
            super(threads, threads, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), factory);
            // Lets even core threads die after 60 idle seconds, so an idle pool holds no threads.
            allowCoreThreadTimeOut(true);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new PriorityFuture<>(runnable, value, priorityOf(runnable), sequence.getAndIncrement());
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(java.util.concurrent.Callable<T> callable) {
            // A Callable cannot carry a Priority, so it always gets HIGH.
            return new PriorityFuture<>(callable, Priority.HIGH, sequence.getAndIncrement());
        }

        /**
         * submit() already wraps the task through newTaskFor and then calls execute, so an item
         * that is already a PriorityFuture passes through without a second wrapper.
         */
        @Override
        public void execute(Runnable command) {
            // execute() skips newTaskFor: wrap here so every queued item is comparable
            super.execute(command instanceof PriorityFuture
                    ? command : new PriorityFuture<>(command, null, priorityOf(command), sequence.getAndIncrement()));
        }

        private static Priority priorityOf(Runnable runnable) {
            return runnable instanceof PriorityRunnable ? ((PriorityRunnable) runnable).priority : Priority.HIGH;
        }
    }

    private static final class PriorityFuture<T> extends FutureTask<T> implements Comparable<PriorityFuture<?>> {
        private final Priority priority;
        private final long seq;

        PriorityFuture(Runnable runnable, T value, Priority priority, long seq) {
            super(runnable, value);
            this.priority = priority;
            this.seq = seq;
        }

        PriorityFuture(java.util.concurrent.Callable<T> callable, Priority priority, long seq) {
            super(callable);
            this.priority = priority;
            this.seq = seq;
        }

        @Override
        public int compareTo(PriorityFuture<?> o) {
            // A negative result means this task is taken first. For example, this IMMEDIATE
            // (ordinal 1) against HIGH (0) gives 0 - 1 = -1. Equal priorities fall back to the
            // smaller seq, which is the earlier submission.
            int byPriority = o.priority.ordinal() - priority.ordinal(); // higher ordinal first
            return byPriority != 0 ? byPriority : Long.compare(seq, o.seq);
        }
    }
}
