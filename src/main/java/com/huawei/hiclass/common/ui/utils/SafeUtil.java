package com.huawei.hiclass.common.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.huawei.hiclass.common.utils.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * Safe Modification
 *
 */
public class SafeUtil {
    /**
     * Get the specified value in the string from intent. If it is incorrect, return the specified value.
     *
     * @param intent intent
     * @param name   name
     * @param defaultValue defaultValue
     * @return parsed number
     */
    public static int getSafeIntExtra(Intent intent, String name, int defaultValue) {
        int intValue;
        // Returns defaultValue for a null intent, an empty name, a missing key or mismatched type,
        // or extras that fail to unparcel.
        if (intent == null || TextUtils.isEmpty(name)) {
            Logger.error("SafeUtil", "intent or name is null");
            return defaultValue;
        }
        // Reading an extra unparcels the extras bundle, which throws BadParcelableException if the
        // bundle cannot be read.
        try {
            intValue = intent.getIntExtra(name, defaultValue);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "get int extra error.");
            return defaultValue;
        }
        return intValue;
    }

    /**
     * Obtain safe data according to the key value
     *
     * @param intent intent
     * @param name   name
     * @return String
     */
    public static String getSafeStringExtra(Intent intent, String name) {
        String value;
        // The empty string marks bad input or a read failure. An absent key still returns null
        // from getStringExtra, so callers must handle both.
        if (intent == null || TextUtils.isEmpty(name)) {
            Logger.error("SafeUtil", "intent or name is null");
            return "";
        }
        try {
            value = intent.getStringExtra(name);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "get string extra error.");
            return "";
        }
        return value;
    }

    /**
     * Check whether the specified key value exists.
     *
     * @param intent intent
     * @param name   key of Intent
     * @return boolean
     */
    public static boolean hasSafeExtra(Intent intent, String name) {
        boolean value;
        // A read failure returns false, the same as an absent key.
        if (intent == null || TextUtils.isEmpty(name)) {
            Logger.error("SafeUtil", "intent or name is null");
            return false;
        }
        try {
            value = intent.hasExtra(name);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "has extra error.");
            return false;
        }
        return value;
    }

    /**
     * Obtain safe data according to the key value
     *
     * @param intent       intent
     * @param name         the attribute of Intent
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getSafeBooleanExtra(Intent intent, String name, boolean defaultValue) {
        boolean value;
        if (intent == null || TextUtils.isEmpty(name)) {
            Logger.error("SafeUtil", "intent or name is null");
            return defaultValue;
        }
        try {
            value = intent.getBooleanExtra(name, defaultValue);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "get boolean extra error.");
            return defaultValue;
        }
        return value;
    }

    /**
     * get Serializable
     *
     * @param intent intent
     * @param name   the attribute of Intent
     * @return Serializable
     */
    public static Serializable getSafeSerializableExtra(Intent intent, String name) {
        Serializable value;
        // Null covers bad input, a read failure and an absent key alike.
        if (intent == null || TextUtils.isEmpty(name)) {
            Logger.error("SafeUtil", "intent or name is null");
            return null;
        }
        try {
            value = intent.getSerializableExtra(name);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "get Serializable extra error.");
            return null;
        }
        return value;
    }

    /**
     * Close the current Activity.
     *
     * @param activity Activity
     */
    public static void finishSafely(Activity activity) {
        if (activity == null) {
            Logger.error("SafeUtil", "activity is null");
            return;
        }
        try {
            activity.finish();
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "activity finish Exception");
        }
    }

    /**
     * Close all tasks of the current application.
     *
     * @param context Activity or Service
     */
    public static void finishAllAppTasks(Context context) {
        if (context == null) {
            Logger.error("SafeUtil", "context is null");
            return;
        }
        Object activityManagers = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagers instanceof ActivityManager)) {
            Logger.error("SafeUtil", "activityManager check failed");
            return;
        }
        ActivityManager activityManager = (ActivityManager) activityManagers;
        // Finishes and removes every task of this app, including the caller's own. Null entries
        // are skipped.
        List<ActivityManager.AppTask> list = activityManager.getAppTasks();

        for (ActivityManager.AppTask appTask : list) {
            if (appTask == null) {
                continue;
            }
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * Start the page safely.
     *
     * @param intent  Jump Target
     * @param context Jump Source
     */
    public static void startActivitySafely(Intent intent, Context context) {
        Logger.debug("SafeUtil", "start activity safely");
        if (intent == null || context == null) {
            Logger.error("SafeUtil", "startActivitySafely failed");
            return;
        }
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws. The flag is added to the caller's intent.
        if (!(context instanceof Activity)) {
            Logger.debug("SafeUtil", "add new task");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Failures are logged and swallowed, so the caller cannot tell whether the start
        // succeeded.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ex) {
            Logger.error("SafeUtil", "startActivity Failed");
        }
    }

    /**
     * Prevent the current Activity from being cleared by pulling it to the top of the stack.
     *
     * @param context context
     * @param intent  intent
     */
    public static void moveActivityToFront(Context context, Intent intent) {
        if (intent == null || context == null) {
            Logger.error("SafeUtil", "moveActivityToFront failed");
            return;
        }
        Logger.debug("SafeUtil", "moveActivityToFront");
        // REORDER_TO_FRONT brings an existing instance of the target activity to the top instead
        // of creating a new one. The caller's intent is changed.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivitySafely(intent, context);
    }

    /**
     * Secure type conversion.
     *
     * @param number int
     * @return int
     */
    public static int parseSafeInt(String number) {
        int numberInt = 0;
        // Null, empty and unparsable input all return 0, e.g. "12a", " 5", or "2147483648", which
        // overflows int. So 0 cannot be told apart from a real zero.
        if (TextUtils.isEmpty(number)) {
            Logger.error("SafeUtil", "number is null");
            return 0;
        }
        try {
            numberInt = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            Logger.error("SafeUtil", "An error occurred when converting the string to the int type.");
        }
        return numberInt;
    }

    /**
     * Obtaining a single long integer
     *
     * @param intent intent
     * @param value  long
     * @param defaultValue defaultValue
     * @return long numbers
     */
    public static long getSafeLongExtra(Intent intent, String value, long defaultValue) {
        // Here value is the extra's key. The fallback rules match getSafeIntExtra.
        long longExtra;
        if (intent == null || TextUtils.isEmpty(value)) {
            Logger.error("SafeUtil", "intent or name is null");
            return defaultValue;
        }
        try {
            longExtra = intent.getLongExtra(value, defaultValue);
        } catch (BadParcelableException ex) {
            Logger.error("SafeUtil", "get long extra error.");
            return defaultValue;
        }
        return longExtra;
    }
}
