/*
 * Plays one 300 ms vibration at default amplitude and can cancel it. startVibrator looks up the
 * Vibrator service on each call and keeps it in a field for stopVibrator, so stopping before any
 * start does nothing.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

public class VibratorHelper {
    private static final String TAG = "VibratorHelper";
    /**
     * Duration in milliseconds passed to createOneShot.
     */
    private static final long VIBRATOR_PERIOD = 300;
    private Vibrator vibrator;

    public void startVibrator() {
        Logger.debug(TAG, "startVibrator");
        Context appContext = BaseApplication.getAppContext();
        if (appContext == null) {
            Logger.error(TAG, "appContext is null");
            return;
        }
        vibrator = appContext.getSystemService(Vibrator.class);
        // If the device has no vibrator, the service is still stored but nothing vibrates, and
        // stopVibrator skips the cancel for the same reason.
        if (vibrator != null && vibrator.hasVibrator()) {
            VibrationEffect effect = VibrationEffect.createOneShot(VIBRATOR_PERIOD, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        } else {
            Logger.debug(TAG, "Device is not support vibrator");
        }
    }

    public void stopVibrator() {
        Logger.debug(TAG, "stopVibrator");
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }
}
