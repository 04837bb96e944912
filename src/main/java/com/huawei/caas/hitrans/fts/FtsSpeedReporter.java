/*
 * Reports a smoothed transfer speed once per second: add accumulates bytes from the transfer
 * thread under a lock, and a single-thread scheduler started by start samples and resets that
 * count each second. The sample is folded into an exponential moving average with bias correction,
 * and the result goes to the listener. While the channel is disconnected or the task is paused, 0
 * is reported and the average starts over; finish cancels the schedule and shuts the scheduler
 * down.
 */
package com.huawei.caas.hitrans.fts;

import com.huawei.usp.UspLog;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FtsSpeedReporter {
    private static final String TAG = "FtsSpeedReporter";
    private static final int PERIOD = 1; // period 1s
    private static final double BETA = 0.8; // smoothing factor of the speed average

    // This period is 1 second, so below parameters is [bytes/s]
    private int mCurrentDataLen = 0;
    private int mLastSpeed = 0;
    /**
     * Number of samples since the last reset; it is the exponent used for bias correction.
     */
    private int mTimes = 0;
    private String mRemoteComId;
    private int mFileId;
    private ScheduledFuture mScheduledFuture;
    /**
     * Volatile because these flags are set from the task thread and read by the scheduler thread.
     */
    private volatile boolean mIsChannelConnected = true;
    private volatile boolean mIsPaused = false;
    private FileTransStateListener mFileTransSpeedListener;
    private final Object mLock = new Object();
    private ScheduledExecutorService mScheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * speed is smoothed with a moving average
     * like s1[i] = a*s1[i-1] + (1-a)*sample[i]
     * and bias corrected, hope the result more fluently
     */
    public FtsSpeedReporter() {
    }

    public void setChannelState(boolean isConnected) {
        UspLog.i(TAG, "channel connectivity changed: " + isConnected);
        mIsChannelConnected = isConnected;
    }

    void setPauseState(boolean isPause) {
        UspLog.i(TAG, "task pause state changed, " + isPause);
        mIsPaused = isPause;
    }

    public void setSpeedListener(FileTransStateListener listener) {
        mFileTransSpeedListener = listener;
    }

    public void setData(int fileId, final String remoteComId) {
        mFileId = fileId;
        mRemoteComId = remoteComId;
    }

    /**
     * With an initial delay of 0 the first sample is taken at once; if the scheduler has already
     * been shut down the task is rejected and no reports are made.
     */
    public void start() {
        try {
            mScheduledFuture = mScheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    if (Thread.interrupted()) {
                        UspLog.w(TAG, "this timer task is canceled");
                        return;
                    }
                    int speed;
                    // Disconnect or pause resets the average, so the next sample is treated as the
                    // first again.
                    if (!mIsChannelConnected || mIsPaused) {
                        mTimes = 0;
                        mLastSpeed = 0;
                        speed = 0;
                    } else {
                        int currentBytesCount;
                        synchronized (mLock) {
                            currentBytesCount = mCurrentDataLen / PERIOD;
                            mCurrentDataLen = 0;
                        }
                        ++mTimes;
                        // Example with BETA 0.8 and 1000 bytes each second: the first tick gives
                        // mLastSpeed 200 and speed 200 / 0.2 = 1000; the second gives 160 + 200 =
                        // 360 and 360 / 0.36 = 1000. Both steps truncate to int.
                        int lastSpeed = (int) (mLastSpeed * BETA + (1 - BETA) * currentBytesCount);
                        mLastSpeed = lastSpeed;
                        speed = (int) (lastSpeed / (1 - Math.pow(BETA, mTimes)));
                    }
                    UspLog.i(TAG, "update speed: " + speed);
                    if (mFileTransSpeedListener != null) {
                        mFileTransSpeedListener.onSpeedUpdated(mRemoteComId, mFileId, speed);
                    }
                }

            }, 0, PERIOD, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            UspLog.e(TAG, "can't schedule task");
        }
    }

    public void add(int len) {
        synchronized (mLock) {
            mCurrentDataLen += len;
        }
    }

    public void finish() {
        if (mScheduledFuture != null) {
            // Cancels with interruption, which the Thread.interrupted check in the task observes.
            mScheduledFuture.cancel(true);
        }
        mScheduler.shutdown();
    }
}
