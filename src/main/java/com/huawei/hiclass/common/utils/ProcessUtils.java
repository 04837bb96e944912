/*
 * Decides whether the app counts as in the background by finding this package's process among the
 * running processes and reading its importance level.
 */
package com.huawei.hiclass.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process management utils
 */
public class ProcessUtils {
    public static boolean isAppInBackground(Context context) {
        // A missing context, manager or process list is reported as background.
        if (context == null) {
            Logger.error("ProcessUtils", "context is null");
            return true;
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            Logger.error("ProcessUtils", "activityManager is null");
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            Logger.error("ProcessUtils", "appProcesses is null");
            return true;
        }

        String packageName = context.getPackageName();
        String processName = "";
        boolean isBackground = true;
        // The last process of this package decides the result
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // If no process name equals the package name, the result stays true and the logged
            // name stays "".
            if (appProcess.processName.equals(packageName)) {
                processName = appProcess.processName;
                int importance = appProcess.importance;
                // A cached process counts as background.
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                    isBackground = true;
                    continue;
                }
                // Only foreground or visible importance counts as foreground; any other level,
                // such as a service, counts as background.
                isBackground = importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        Logger.debug("ProcessUtils", "processName: {0} , isBackground: {1}", processName, isBackground);
        return isBackground;
    }
}
