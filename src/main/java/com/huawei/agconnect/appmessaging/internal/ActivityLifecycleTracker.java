package com.huawei.agconnect.appmessaging.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * ActivityLifecycleTracker
 * Tracks activity lifecycle and reports when the app comes to foreground
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Foreground event listener
     */
    public interface ForegroundListener {
        /**
         * Listener on foreground callback
         */
        void onForeground();
    }

    /**
     * Activity event listener
     */
    public interface ActivityListener {
        /**
         * Listener activity paused
         *
         * @param activity {@link Activity}
         */
        void onActivityPaused(Activity activity);

        /**
         * Listener on activity resumed
         *
         * @param activity {@link Activity}
         */
        void onActivityResumed(Activity activity);
    }

    private static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    /**
     * Checks are posted to the main looper, the thread lifecycle callbacks run on, so the flags
     * are only touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inForeground = false;
    /**
     * Starts paused and in background, so the first resume after registration counts as coming to
     * the foreground.
     */
    private boolean paused = true;
    private Runnable pendingCheck;

    private ForegroundListener foregroundListener;
    private ActivityListener activityListener;

    private ActivityLifecycleTracker() {

    }

    /**
     * Getter of instance of ActivityLifecycleTracker
     *
     * @return {@link ActivityLifecycleTracker}
     */
    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    /**
     * Setter of foreground listener
     *
     * @param foregroundListener {@link ForegroundListener}
     */
    public void setForegroundListener(final ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    /**
     * Setter of activity listener
     *
     * @param activityListener {@link ActivityListener}
     */
    public void setActivityListener(final ActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activityListener != null) {
            activityListener.onActivityResumed(activity);
        }

        paused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;
        // Cancels a pending background check, so switching between activities never looks like
        // leaving the app.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // Fires only on a change from background to foreground, not on every resume.
        if (wasBackground && foregroundListener != null) {
            foregroundListener.onForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityListener != null) {
            activityListener.onActivityPaused(activity);
        }

        paused = true;

        // The app is marked as background only if no activity resumes within 1000 ms of this
        // pause. A new pause restarts the wait.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // leave foreground only if no activity resumes within the delay
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                // Leaves inForeground unchanged unless an activity is still paused when the delay
                // ends.
                inForeground = inForeground && paused ? false : inForeground;
            }
        }, 1000L);
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        // do nothing
    }
}
