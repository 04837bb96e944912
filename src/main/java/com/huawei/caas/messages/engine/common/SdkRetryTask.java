package com.huawei.caas.messages.engine.common;

import android.os.SystemClock;

/**
 * A request that SdkRetryTaskController retries: each period of retryDuration that passes while it
 * is not paused is one timeout (doTimeout retries it) until retryTime timeouts are used up
 * (doRetryExhausted). Type 2 tasks also wait for login (doLoginSuccess).
 */
public abstract class SdkRetryTask {
    private long mRetryDuration;
    private final int mRetryTime;
    private final long mTaskId;
    private int mTaskType;
    private int mTimeoutCount;
    private long mStartTime;
    private boolean mIsPause;

    public SdkRetryTask(long retryDuration, int retryTime, long taskId, int taskType) {
        mRetryDuration = retryDuration;
        mRetryTime = retryTime;
        mTaskId = taskId;
        mTaskType = taskType;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public abstract void doLoginSuccess();

    public abstract void doRetryExhausted();

    public abstract void doTimeout();

    public long getTaskId() {
        return mTaskId;
    }

    public synchronized int getTaskType() {
        return mTaskType;
    }

    /**
     * Turns the task into another type with a new period, starting now.
     */
    public synchronized void changeTaskType(int taskType, long retryDuration) {
        mTaskType = taskType;
        mRetryDuration = retryDuration;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isPause() {
        return mIsPause;
    }

    public synchronized void pause() {
        mIsPause = true;
    }

    /**
     * Runs again: a new period starts now.
     */
    public synchronized void resume() {
        mIsPause = false;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isTimeout() {
        return SystemClock.elapsedRealtime() - mStartTime >= mRetryDuration;
    }

    public synchronized boolean isRetryExhausted() {
        return mTimeoutCount >= mRetryTime;
    }

    /**
     * Counts the timeout just handled and starts the next period.
     */
    public synchronized void resetTimeout() {
        mTimeoutCount++;
        mStartTime = SystemClock.elapsedRealtime();
    }
}
