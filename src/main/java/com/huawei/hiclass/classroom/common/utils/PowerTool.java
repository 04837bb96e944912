/*
 * Wraps PowerManager to ask whether the device is interactive and to turn the screen on, either by
 * reporting user activity or by briefly taking a waking wake lock. Each method fetches the power
 * service from the given context and backs out, with a log, if the service isn't a PowerManager.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.hiclass.common.utils.Logger;

import java.security.InvalidParameterException;

/**
 * Power tool
 **/
public class PowerTool {
    private static final String TAG = "PowerTool";

    /**
     * Throws on a null context, but if the service isn't a PowerManager it returns true, treating
     * the screen as on.
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            throw new InvalidParameterException("Context is null");
        }
        Object manager = context.getSystemService(Context.POWER_SERVICE);
        if (!(manager instanceof PowerManager)) {
            Logger.error(TAG, "powerManager check failed");
            return true;
        }
        PowerManager powerManager = (PowerManager) manager;
        boolean isScreenOn = powerManager.isInteractive();
        if (isScreenOn) {
            Logger.debug(TAG, "screen is on");
        } else {
            Logger.debug(TAG, "screen is off");
        }
        return isScreenOn;
    }

    public static void wakeUpScreen(Context context) {
        if (context == null) {
            return;
        }
        Object manager = context.getSystemService(Context.POWER_SERVICE);
        if (!(manager instanceof PowerManager)) {
            Logger.error(TAG, "powerManager check failed");
            return;
        }
        // Reports user activity stamped with the current uptime through PowerManagerEx, passing
        // fixed values for the remaining arguments.
        PowerManagerEx.userActivity((PowerManager) manager, SystemClock.uptimeMillis(), 1, 0);
    }

    public static void holdWakeLockBriefly(Context context, String tag) {
        if (context == null || tag == null) {
            return;
        }
        Object manager = context.getSystemService(Context.POWER_SERVICE);
        if (!(manager instanceof PowerManager)) {
            Logger.error(TAG, "powerManager check failed");
            return;
        }
        PowerManager powerManager = (PowerManager) manager;
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired and ON_AFTER_RELEASE
        // keeps it on a little after release, so acquiring and releasing at once wakes the display
        // without holding the lock.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tag);
        wakeLock.acquire();
        wakeLock.release();
    }
}
