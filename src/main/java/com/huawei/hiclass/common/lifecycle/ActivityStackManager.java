package com.huawei.hiclass.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities in creation order and starts, finishes or reorders them by
 * class name for code that holds no activity.
 */
public final class ActivityStackManager {
    private static final String TAG = "ActivityStackManager";

    private static final List<Activity> ACTIVITIES = new CopyOnWriteArrayList<>();

    private static Application application;

    private static Activity resumedActivity;

    private ActivityStackManager() {
    }

    /**
     * Starts tracking the application's activities. Called once from the Application's onCreate.
     *
     * @param app the application
     */
    public static synchronized void initialize(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    /**
     * The activity in front, or null when none is resumed.
     *
     * @return resumed activity
     */
    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    /**
     * Whether an activity with the given simple class name is alive.
     *
     * @param simpleName simple class name
     * @return true when one is in the stack
     */
    public static boolean isActivityExist(String simpleName) {
        for (Activity activity : ACTIVITIES) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every live activity of the given class.
     *
     * @param className fully qualified activity class name
     */
    public static void finishActivitiesByName(String className) {
        for (Activity activity : ACTIVITIES) {
            if (activity.getClass().getName().equals(className)) {
                SafeUtil.finishSafely(activity);
            }
        }
    }

    /**
     * Starts the activity of the given class in the app's task.
     *
     * @param className fully qualified activity class name
     */
    public static void startActivityByName(String className) {
        startActivityFromIntent(intentFor(className));
    }

    /**
     * Starts the activity of the given class as the only one of a new task.
     *
     * @param className fully qualified activity class name
     */
    public static void startClearTaskByName(String className) {
        Intent intent = intentFor(className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityFromIntent(intent);
    }

    /**
     * Starts the intent from the resumed activity, or from the application with a new task.
     *
     * @param intent intent to start
     */
    public static void startActivityFromIntent(Intent intent) {
        Context context = resumedActivity;
        if (context == null) {
            context = application;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context == null) {
            Logger.error(TAG, "not initialized");
            return;
        }
        SafeUtil.startActivitySafely(intent, context);
    }

    /**
     * Brings the intent's activity to the front of the task, starting it if it is not alive.
     *
     * @param intent intent of the activity
     * @param context context to start from
     */
    public static void moveActivityToFront(Intent intent, Context context) {
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeUtil.startActivitySafely(intent, context);
    }

    /**
     * Moves the app's task behind the others, as the home key would.
     */
    public static void moveAppToBack() {
        Activity activity = resumedActivity != null ? resumedActivity
                : (ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1));
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    private static Intent intentFor(String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(application.getPackageName(), className));
        return intent;
    }
}
