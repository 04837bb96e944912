/*
 * Static helpers: they resolve and cache the app's data path, build an OS version string, look up
 * the package name, and make 64-bit trace ids from the current time and a random value.
 */
package com.huawei.caas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * HwCaasUtil
 */
public final class HwCaasUtil {
    private static final String TAG = "HwCaasUtil";

    /**
     * getAppPath, the parent directory of the files dir
     *
     * @param context sdk context
     * @return application path
     */
    public static String getAppPath(Context context) {
        // After the first successful lookup the cached path is returned and the context is
        // ignored; failures are not cached, so they are retried on the next call.
        if (!TextUtils.isEmpty(sAppPath)) {
            return sAppPath;
        }
        if (context == null) {
            Log.e(TAG, "context is null.");
            return null;
        }

        if (context.getFilesDir() == null) {
            Log.e(TAG, "contex file dir is null.");
            return null;
        }
        String absPath = null;
        try {
            absPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "IOException error");
        }
        if (absPath == null) {
            Log.e(TAG, "get app absolute path is null.");
            return null;
        }
        // Get content of parent path
        if (absPath.lastIndexOf("/") > 0) {
            sAppPath = absPath.substring(0, absPath.lastIndexOf("/"));
        } else {
            sAppPath = absPath;
        }
        return sAppPath;
    }

    /**
     * getOsVersion emui version, or manufacturer and incremental build
     *
     * @return os version
     */
    public static String getOsVersion() {
        String emui = CompatibleUtil.getSystemProperty("ro.build.version.emui", "");
        String osVersion = "";
        if (TextUtils.isEmpty(emui)) {
            osVersion = Build.MANUFACTURER + "-" + Build.VERSION.INCREMENTAL;
        } else {
            // Keeps the text after the first underscore, e.g. "X_10.0.0" gives "10.0.0". With no
            // underscore, or one at the end as in "abc_", the whole value is used.
            int index = emui.indexOf("_");
            if (index != -1 && (index < emui.length() - 1)) {
                osVersion = emui.substring(index + 1);
            } else {
                osVersion = emui;
            }
        }
        return osVersion;
    }

    /**
     * getPackageName
     *
     * @param context sdk context
     * @return package name
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                try {
                    PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                    // Returns "" when the context or manager is null or the package is not found.
                    packageName = packageInfo != null ? packageInfo.packageName : "";
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "getPackageName NameNotFoundException");
                }
            }
        }
        return packageName;
    }

    /**
     * Shared cache for getAppPath; volatile so a path set on one thread is visible to others.
     */
    private static volatile String sAppPath;

    public static long nextTraceIdHigh() {
        final long traceIdTemplate = 0xFFFFFFFFl;
        long seconds = System.currentTimeMillis() / 1000;
        long randomValue = ThreadLocalRandom.current().nextInt();
        // The high 32 bits are the epoch seconds and the low 32 are random. Masking keeps a
        // negative int from sign-extending into the high half: seconds 0x5F000000 with random -1
        // gives 0x5F000000FFFFFFFF.
        long traceId = (seconds & traceIdTemplate) << 32 | (randomValue & traceIdTemplate);
        Log.d(TAG,"generate traceId: " + Long.toHexString(traceId));
        return traceId;
    }

    /**
     * Same layout as the public variant, but takes the Random source as an argument.
     */
    static long nextTraceIdHigh(Random random) {
        final long traceIdTemplate = 0xFFFFFFFFl;
        long seconds = System.currentTimeMillis() / 1000;
        long traceId = (seconds & traceIdTemplate) << 32 | ((long) random.nextInt() & traceIdTemplate);
        Log.d(TAG,"generate traceId: " + Long.toHexString(traceId));
        return traceId;
    }
}
