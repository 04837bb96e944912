/*
 * Finishes a kick-out while an Activity is on screen and holds two process-wide flags that other
 * code reads and writes through static accessors. notifyKickedOut marks the notification as shown,
 * posts it and clears stored account data. Only if StartServiceActivity is not already resumed and
 * the app is not in the background does it restart the task at StartServiceActivity and finish the
 * given activity.
 */
package com.huawei.hiclass.classroom.kickout;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;

/**
 * show kicked out notification and start StartServiceActivity
 *
 */
public class DeviceKickedOutProcessor {
    private static final String TAG = "DeviceKickedOutProcessor";

    /**
     * Static and unsynchronized, so all instances and callers share one value; only
     * notifyKickedOut sets it here.
     */
    private static boolean notificationShown;

    /**
     * DeviceKickedOutCallback sets this to true on each of its teardown paths; nothing in this
     * class sets it back to false.
     */
    private static boolean kickedOut;

    /**
     * Can be null; it is passed to ProcessUtils.isAppInBackground before the null check below.
     */
    private Activity activity;

    public DeviceKickedOutProcessor(Activity activity) {
        this.activity = activity;
    }

    public static void setKickedOut(boolean kickedOut) {
        DeviceKickedOutProcessor.kickedOut = kickedOut;
    }

    public static boolean isKickedOut() {
        return kickedOut;
    }

    public static boolean isNotificationShown() {
        return notificationShown;
    }

    public static void setNotificationShown(boolean notificationShown) {
        DeviceKickedOutProcessor.notificationShown = notificationShown;
    }

    /**
     * notify logout message
     */
    public void notifyKickedOut() {
        Logger.debug(TAG, "show kicked out device notification");
        // The flag, the notification and the account clearing happen before the redirect decision,
        // so they take effect even when no activity is started.
        setNotificationShown(true);
        NotificationUtils.showKickedOutNotification(ApplicationUtil.getApplication());
        SharedPreferencesUtil.clearAccountData();
        // This skips a restart when StartServiceActivity is already the resumed screen or the app
        // is in the background, and logs instead.
        if (!ActivityLifecycleHandler.isActivityResumed(StartServiceActivity.class.getSimpleName())
            && !ProcessUtils.isAppInBackground(activity)) {
            if (activity == null) {
                Logger.error(TAG, "DeviceKickedOutProcessor activity is null");
                return;
            }
            Intent startServiceIntent = new Intent();
            startServiceIntent.setClass(activity, StartServiceActivity.class);
            // CLEAR_TASK is combined with NEW_TASK so the existing task is wiped and the user
            // cannot navigate back to logged-in screens.
            startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Boolean extra set to true so the started activity can tell that it was opened by a
            // kick-out.
            startServiceIntent.putExtra("kickedOutDevice_intent_flag", true);
            SafeUtil.startActivitySafely(startServiceIntent, activity);
            // The current activity is finished after the start request, leaving
            // StartServiceActivity as the only screen in the new task.
            SafeUtil.finishSafely(activity);
        }
        else {
            Logger.debug(TAG, "StartServiceActivity is in foreground, or application is in background");
        }
    }
}
