package com.evveza.common.executor;

/**
 * A background task with its Priority, for DefaultExecutorSupplier.
 */
public abstract class PriorityRunnable implements Runnable {
    final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }
}
