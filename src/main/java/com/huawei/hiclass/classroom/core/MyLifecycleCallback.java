/*
 * Writes one info log line for each activity lifecycle event it receives once it is registered as
 * an Application's activity lifecycle callbacks. Every override goes through one helper, so all
 * events share one log format and differ only in the event name.
 */
package com.huawei.hiclass.classroom.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 记录APP内所有Activity的生命周期方法调用
 *
 */
public class MyLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MyLifecycleCallback";

    /**
     * Logs as class name, identity hash and event name joined by colons. The identity hash tells
     * apart two live instances of the same activity class, such as the old and new instance when
     * an activity is recreated.
     */
    private void logLifecycle(@NonNull Activity activity, String method) {
        Logger.info(TAG, "{0}:{1}:{2}",
                activity.getLocalClassName(),
                System.identityHashCode(activity),
                method);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        logLifecycle(activity, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        logLifecycle(activity, "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        logLifecycle(activity, "onActivityPaused");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        logLifecycle(activity, "onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        logLifecycle(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        logLifecycle(activity, "onActivityStarted");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        logLifecycle(activity, "onActivityStopped");
    }
}
