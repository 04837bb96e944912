package com.huawei.featurelayer.sharedfeature.stylus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.penkit.impl.adapter.HwStylusInterfaceManager;

/**
 * The utils class is public tool class.
 *
 */
public class Utils {
    private static final String TAG = "Utils";

    private static final String EMUI_10_X_VERSION = "10";

    private Utils() {

    }

    /**
     * Check whether the function is available. The package name is the calling module,and function name is property func to detect.
     *
     * @param packName string
     * @param funcName string
     * @return true:supported ,false:not supported
     */
    public static boolean checkFuntionValid(String packName, String funcName) {
        // Returns false instead of throwing when either name or the manager instance is null; the
        // names are passed on unchanged.
        if (packName == null || funcName == null) {
            Log.e(TAG, "modName or funcName or HwStylusInterfaceManager getInstance() is null");
            return false;
        }

        try {
            // If the adapter class cannot be loaded, the ClassNotFoundException is logged and the
            // function is reported as not supported.
            Class.forName("com.huawei.penkit.impl.adapter.HwStylusInterfaceManager");
            if (HwStylusInterfaceManager.getInstance() == null) {
                Log.e(TAG, "modName or funcName or HwStylusInterfaceManager getInstance() is null");
                return false;
            }
            return HwStylusInterfaceManager.getInstance().checkFunctionValid(packName, funcName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "com.huawei.penkit.impl.adapter.HwStylusInterfaceManager not FOUND");
            return false;
        }
    }

    /**
     * Judge whether the installed stylus package version is 10.
     * @param context ContextWrapper
     * @return true:is 10 version;false: not is 10 version
     */
    public static boolean isTenVersion(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null and can not get versionName");
            return false;
        }

        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package is logged and leaves info null, which the next check turns into
            // false.
            info = pm.getPackageInfo("com.huawei.featurelayer.sharedfeature.stylus", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo Exception");
        }
        // The length check keeps substring(0, 2) below from throwing on a one-character
        // versionName.
        if (info == null || info.versionName == null || info.versionName.length() < EMUI_10_X_VERSION.length()) {
            Log.e(TAG, "version is null and can not get versionName");
            return false;
        }

        // Only the first two characters are compared, so "10.0.1" yields true and "9.1" yields
        // false.
        return EMUI_10_X_VERSION.equals(info.versionName.substring(0, 2));
    }
}
