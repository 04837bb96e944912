package com.huawei.caas.messages.engine.common;

/**
 * A task for the priority executors: a larger priority runs first. A task that stops early asks
 * shouldBeInterrupt(); the thread running it is interrupted to cancel it.
 */
public abstract class RunnableWithPriority implements Runnable {
    private final int mPriority;

    public RunnableWithPriority(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    protected boolean shouldBeInterrupt() {
        return Thread.currentThread().isInterrupted();
    }
}
