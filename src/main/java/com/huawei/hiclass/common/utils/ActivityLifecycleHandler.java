/*
 * Tracks whether the app is in the foreground and which activity is resumed, using static fields
 * that the Application activity lifecycle callbacks update, and passes create and resume events on
 * to registered listeners. Resume and pause counters are compared to decide foreground state. The
 * simple class name of the resumed activity is kept for name checks. Create events reach listeners
 * on the calling thread; resume events are handed to the thread pool.
 */
package com.huawei.hiclass.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity life cycle handler
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * A copy-on-write list lets the lifecycle methods iterate over it while another thread adds a
     * listener.
     */
    private static List<ActivityCallback> resumeCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The two counters only ever grow; the app counts as foreground while resumes outnumber
     * pauses, e.g. 3 resumes and 2 pauses gives true.
     */
    private static int resumeCount;

    private static int pauseCount;

    /**
     * Holds the resumed Activity only until that same instance is paused; it is null between a
     * pause and the next resume.
     */
    private static Context currentActivity;

    private static String currentActivityName = " ";

    /**
     * Unlike currentActivityName, this name survives a pause and is reset to " " only when the
     * screen-permission activity is destroyed.
     */
    private static String resumedActivityName = " ";

    public static boolean isInForeground() {
        return resumeCount > pauseCount;
    }

    public static boolean isInScreenPermissionActivity() {
        // True when the last resumed simple name is a substring of the fixed qualified name, e.g.
        // "ScreenPermissionActivity"; the " " placeholder never matches because that name has no
        // space.
        return "com.huawei.hiclass.classroom.wbds.screen.ScreenPermissionActivity".contains(resumedActivityName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Listeners run synchronously on the lifecycle thread, in registration order.
        for (ActivityCallback callback : resumeCallbacks) {
            if (callback != null) {
                callback.onCreated(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            String activityName = activity.getClass().getSimpleName();
            // The name is cleared only if the destroyed activity is the screen-permission one and
            // it is still the recorded name, so destroying any other activity leaves it alone.
            if ("com.huawei.hiclass.classroom.wbds.screen.ScreenPermissionActivity".contains(activityName)
                && resumedActivityName.contains(activityName)) {
                resumedActivityName = " ";
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing the name makes isActivityResumed return false for every name until the next
        // resume.
        currentActivityName = null;
        pauseCount++;
        // This is an identity check, so a late pause of an older activity does not clear a newer
        // current one.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // All state is updated before any listener task is queued.
        currentActivity = activity;
        currentActivityName = activity.getClass().getSimpleName();
        resumedActivityName = currentActivityName;
        resumeCount++;
        for (ActivityCallback callback : resumeCallbacks) {
            // Each listener gets its own pool task, so slow listeners do not block the lifecycle
            // callback.
            ThreadPoolHelper.getInstance().execute(() -> {
                if (callback != null) {
                    callback.onActivityResumed(activity);
                }
            });
        }

    }

    /**
     * Judge whether the current activity has been resumed
     *
     * @param activityName activity name
     * @return true if it has been called onActivityResumed
     */
    public static boolean isActivityResumed(String activityName) {
        if (activityName == null || currentActivityName == null) {
            Logger.debug("LifecycleHandlerUtils", "mCurActivity or activity name is null");
            return false;
        }

        // Both the counter comparison and an exact name match with the last resumed activity are
        // required.
        return (resumeCount > pauseCount) && StringUtils.isEqual(activityName, currentActivityName);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public static Context getCurrentContext() {
        return currentActivity;
    }

    /**
     * Add activity lifecycle callback
     *
     * @param callback information callback
     */
    public static void addOnActivityResumedCallback(ActivityCallback callback) {
        Logger.debug("LifecycleHandlerUtils", "addOnActivityResumedCallback");
        if (!resumeCallbacks.contains(callback)) {
            resumeCallbacks.add(callback);
        }
    }

    /**
     * Activity life cycle callback
     */
    public interface ActivityCallback {
        /**
         * On activity created
         *
         * @param activity activity
         */
        void onCreated(Activity activity);

        /**
         * Callback for activity resume event
         *
         * @param activity activity
         */
        void onActivityResumed(Activity activity);
    }
}
