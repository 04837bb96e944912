package com.huawei.caas.messages.engine.mts.task;

import android.util.Log;

import com.huawei.caas.messages.engine.common.RunnableWithPriority;

/**
 * A file transfer task of the MTS worker pool, with its priority (0 by default). A task that has
 * nothing to undo when it is blocked keeps this processBlock, which only logs.
 */
public abstract class MtsBaseTask extends RunnableWithPriority {
    private static final String TAG = "MtsBaseTask";

    public MtsBaseTask(int priority) {
        super(priority);
    }

    public MtsBaseTask() {
        this(0);
    }

    @Override
    public void processBlock() {
        Log.w(TAG, getClass().getSimpleName() + " blocked");
    }

    @Override
    public boolean shouldBeInterrupt() {
        return super.shouldBeInterrupt();
    }
}
