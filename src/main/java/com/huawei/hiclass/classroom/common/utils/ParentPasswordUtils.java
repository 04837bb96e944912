/*
 * Launches the HMS password screen through an ACTION_VIEW intent aimed at the HMS package, in
 * either a change mode or a verify mode. startVerifyIfAvailable first checks
 * isParentPasswordSupported, which requires a stored account age range of "2" and a minimum HMS
 * Core version, and reports whether it tried to launch. startParentPasswordVerify launches without
 * that check. Both intents carry a client id read from the app's manifest metadata, and launch
 * failures are logged rather than thrown.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * set or change password tool
 *
 */
public class ParentPasswordUtils {
    private static final String TAG = "ParentPasswordUtils";

    private static final String PASSWORD_VERIFY_URL = "hwid://com.huawei.hwid/VerifyPasswordV2";

    private static final String VERIFY_PASSWORD_TYPE = "VERIFY_PWD_TYPE";

    private static final String CLIENT_ID = "clientID";

    /**
     * Values sent in the VERIFY_PWD_TYPE extra: 3 by the change-intent builder and 0 by the
     * verify-intent builder.
     */
    private static final int VERIFY_PASSWORD_TYPE_CHANGEPWD = 3;

    private static final int VERIFY_PASSWORD_TYPE_SETTINGS = 0;

    /**
     * Compared against getHmsVersionCode, and an equal version counts as supported.
     */
    private static final int WISE_MIN_HMS_CORE_VERSION = 50200000;

    /**
     * start verify password activity if available
     *
     * @param activity activity
     * @param requestCode request code
     * @return boolean
     */
    public static boolean startVerifyIfAvailable(Activity activity, int requestCode) {
        // Returns true once a launch was attempted, even if startActivitySafely then caught an
        // exception. It returns false only when the account-type or HMS-version check fails.
        if (isParentPasswordSupported()) {
            Intent intent = buildPasswordChangeIntent(activity);
            startActivitySafely(activity, intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * start verify password activity
     *
     * @param activity activity
     * @param requestCode request code
     */
    public static void startParentPasswordVerify(Activity activity, int requestCode) {
        Intent intent = buildPasswordVerifyIntent(activity);
        if (activity == null) {
            Logger.error(TAG, "activity is null");
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "ActivityNotFoundException startParentPasswordActivity");
        }
    }

    private static boolean isSupportedAccountType() {
        // Calling equals on the literal makes a null stored range yield false.
        return "2".equals(SharedPreferencesUtil.getAccountAgeRange());
    }

    private static boolean isHmsVersionSupported() {
        HMSPackageManager hmsPackageManager = HMSPackageManager.getInstance(ApplicationUtil.getApplication());
        int hmsVersion = hmsPackageManager.getHmsVersionCode();
        Logger.debug(TAG, "hmsVersion: {0}", hmsVersion);
        return hmsVersion >= WISE_MIN_HMS_CORE_VERSION;
    }

    /**
     * start on Activity for result safely
     *
     * @param activity activity
     * @param intent intent
     * @param requestCode request code
     */
    private static void startActivitySafely(Activity activity, Intent intent, int requestCode) {
        Logger.debug(TAG, "startParentPasswordActivity");
        if (activity == null || intent == null) {
            Logger.error(TAG, "activity or intent is null");
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "ActivityNotFoundException startParentPasswordActivity");
        }
    }

    private static Intent buildPasswordChangeIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PASSWORD_VERIFY_URL));
        intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
        intent.putExtra(VERIFY_PASSWORD_TYPE, VERIFY_PASSWORD_TYPE_CHANGEPWD);
        intent.putExtra(CLIENT_ID, getClientId());
        return intent;
    }

    private static Intent buildPasswordVerifyIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PASSWORD_VERIFY_URL));
        intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
        intent.putExtra(VERIFY_PASSWORD_TYPE, VERIFY_PASSWORD_TYPE_SETTINGS);
        intent.putExtra(CLIENT_ID, getClientId());
        return intent;
    }

    /**
     * check whether parent password is supported
     *
     * @return boolean
     */
    public static boolean isParentPasswordSupported() {
        // The account check runs first, so the HMS version is queried only for a supported account
        // type.
        return isSupportedAccountType() && isHmsVersionSupported();
    }

    private static String getClientId() {
        try {
            if (ApplicationUtil.getApplication().getPackageManager() == null) {
                Logger.error(TAG, "ApplicationUtil.getApp().getPackageManager() is null");
                return "";
            }
            ApplicationInfo appInfo = ApplicationUtil.getApplication().getPackageManager().getApplicationInfo(
                ApplicationUtil.getApplication().getPackageName(),
                PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                Logger.error(TAG, "appInfo.metaData is null");
                return "";
            }
            String clientIdValue = appInfo.metaData.getString("com.huawei.hms.client.appid");
            if (clientIdValue == null) {
                Logger.error(TAG, "clientIdValue is null");
                return "";
            }
            // Everything after the first '=' is returned. For example, "abc=xyz" gives "xyz" and
            // "a=b=c" gives "b=c". A value with no '=', missing metadata or an unknown package
            // yields an empty string.
            int index = clientIdValue.indexOf("=");
            if (index < 0) {
                Logger.error(TAG, "clientIdValue format is error");
                return "";
            }
            return clientIdValue.substring(index + 1);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getClientId: not find package");
        }
        return "";
    }
}
