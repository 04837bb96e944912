package com.huawei.hiclass.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any of the app's activities is started, that is whether the app is in the
 * foreground.
 */
public final class ForegroundTracker {
    private static int startedCount;

    private static boolean registered;

    private ForegroundTracker() {
    }

    /**
     * Starts counting the application's started activities.
     *
     * @param application the application
     */
    public static synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether one of the app's activities is started.
     *
     * @return true in the foreground
     */
    public static boolean isInForeground() {
        return startedCount > 0;
    }
}
