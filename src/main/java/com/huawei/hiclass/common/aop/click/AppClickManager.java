/*
 * Debounces taps by keeping, in one process-wide singleton, the elapsed-realtime timestamp of the
 * last tap for three separate streams: general app taps, double-tap detection and call taps. Each
 * check method reads SystemClock.elapsedRealtime, compares the gap since its own stored timestamp
 * with a threshold, and may update that timestamp. The first check in a stream compares against a
 * stored 0, so it counts as a new tap. The update methods change the thresholds used by later app
 * and call checks, and they ignore values of 0 or less.
 */
package com.huawei.hiclass.common.aop.click;

import android.os.SystemClock;

import com.huawei.hiclass.common.utils.Logger;

/**
 * point cut AppClickManager
 *
 */
public final class AppClickManager {
    private static final String TAG = "AppClickManager";

    private static final Object instanceLock = new Object();
    /**
     * Must stay volatile for the double-checked locking in getInstance, so that other threads see
     * a fully built instance.
     */
    private static volatile AppClickManager instance;

    private long lastAppClickTime;
    private long lastDoubleClickTime;
    private long lastCallClickTime;

    /**
     * Threshold that the next isAppRepeatClick call compares against; appRepeatLimit is the
     * fallback used when a caller passes 0 or less.
     */
    private int appRepeatInterval = 200;
    private int appRepeatLimit = 200;
    private int callRepeatLimit = 800;

    private AppClickManager() {
    }

    /**
     * different click
     *
     * @return app click manager
     */
    public static AppClickManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AppClickManager();
                }
            }
        }
        return instance;
    }

    /**
     * is repeat click
     *
     * @param timeInterval time Interval
     * @return isRepeat repeat click
     */
    public boolean isAppRepeatClick(int timeInterval) {
        long nowTime = SystemClock.elapsedRealtime();
        long timeDiff = nowTime - lastAppClickTime;
        // The gap is tested against the threshold stored by the previous call, and the argument
        // only sets the threshold for the next call. Example: a call passing 500 that follows one
        // passing 200 still judges this tap against 200.
        boolean isRepeat = timeDiff < appRepeatInterval;
        appRepeatInterval = timeInterval <= 0 ? appRepeatLimit : timeInterval;
        // Only an accepted tap moves the timestamp. With a 200 ms threshold and taps at 0, 150 and
        // 300 ms, the 150 ms tap is a repeat and the 300 ms tap is accepted, because both are
        // measured from 0.
        if (!isRepeat) {
            lastAppClickTime = nowTime;
        }
        return isRepeat;
    }

    /**
     * is double click, two clicks within 1600 ms
     *
     * @return isRepeat double click
     */
    public boolean isDoubleClick() {
        long nowTime = SystemClock.elapsedRealtime();
        long timeDiff = nowTime - lastDoubleClickTime;
        boolean isRepeat = timeDiff < 1600;
        // Unlike the app check, the timestamp moves on every call, so three taps 1000 ms apart
        // report false, true, true.
        lastDoubleClickTime = nowTime;
        return isRepeat;
    }

    /**
     * update appRepeatLimit
     *
     * @param timeLimit timeLimit
     */
    public void updateAppClickRepeatLimit(int timeLimit) {
        Logger.debug(TAG, "updateAppClickRepeatLimit:{0}", timeLimit);
        if (timeLimit <= 0) {
            return;
        }
        appRepeatLimit = timeLimit;
    }

    /**
     * is repeat click
     *
     * @return isRepeat repeat click
     */
    public boolean isCallRepeatClick() {
        long nowTime = SystemClock.elapsedRealtime();
        long timeDiff = nowTime - lastCallClickTime;
        boolean isRepeat = timeDiff < callRepeatLimit;
        // The timestamp moves on every call, so with the 800 ms limit, taps kept up every 500 ms
        // stay repeats for as long as they continue.
        lastCallClickTime = nowTime;
        return isRepeat;
    }

    /**
     * update callRepeatLimit
     *
     * @param timeLimit timeLimit
     */
    public void updateCallClickRepeatLimit(int timeLimit) {
        Logger.debug(TAG, "updateCallClickRepeatLimit:{0}", timeLimit);
        if (timeLimit <= 0) {
            return;
        }
        callRepeatLimit = timeLimit;
    }
}
