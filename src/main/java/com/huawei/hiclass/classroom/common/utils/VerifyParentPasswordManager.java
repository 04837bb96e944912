package com.huawei.hiclass.classroom.common.utils;

import android.app.Activity;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Date;

/**
 * check parent password
 */

public class VerifyParentPasswordManager {
    private static final String TAG = "VerifyParentPasswordManager";
    /**
     * Starts at 0, so the first check after start is always treated as expired.
     */
    private static volatile long lastVerifiedTime;

    /**
     * check parent password
     *
     * @param activity    activity
     * @param requestCode request code
     * @return Check to start verify activity or not
     */
    public static boolean checkParentPassword(Activity activity, int requestCode) {
        if (activity == null) {
            Logger.warn(TAG, "the activity is null, do nothing.");
            return false;
        }
        // The verify screen is only started when 15 minutes have passed. Returns true only if it
        // was actually started.
        if (isVerificationExpired() && ParentPasswordUtils.startVerifyIfAvailable(activity, requestCode)) {
            return true;
        }
        return false;
    }

    /**
     * record verification time
     */
    public static void recordVerificationTime() {
        lastVerifiedTime = new Date().getTime();
    }

    private static boolean isVerificationExpired() {
        // fifteen minutes
        return new Date().getTime() - lastVerifiedTime > 900000L;
    }
}
