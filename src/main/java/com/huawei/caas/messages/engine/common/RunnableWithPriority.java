package com.huawei.caas.messages.engine.common;

import com.huawei.caas.messages.aidl.common.AppStateManager;

/**
 * A task for the priority executors: a larger priority runs first. It does its work in
 * runInBackground(), or processBlock() when file work is blocked because the user has not agreed
 * to the privacy statement. A task that stops early asks shouldBeInterrupt(); the thread running
 * it is interrupted to cancel it.
 */
public abstract class RunnableWithPriority implements Runnable {
    private final int mPriority;

    public RunnableWithPriority(int priority) {
        mPriority = priority;
    }

    public abstract void runInBackground();

    public abstract void processBlock();

    @Override
    public void run() {
        if (AppStateManager.isAgreePrivacy()) {
            runInBackground();
        } else {
            processBlock();
        }
    }

    public int getPriority() {
        return mPriority;
    }

    protected boolean shouldBeInterrupt() {
        return Thread.currentThread().isInterrupted();
    }
}
