/*
 * Provides small helpers: creating a directory path with one repair attempt, reading a fragment
 * marker from a Bundle, classifying device types, and holding a process-wide offline flag.
 * safeCreateFileDir first calls createRootDir. If that fails, deleteErrorRootDir removes a plain
 * file standing in the path, and createRootDir is tried once more.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;

import java.io.File;

public class CommonUtils {
    private static final Object LOCK = new Object();
    private static final String TAG = "CommonUtils";
    private static volatile boolean sIsInOfflineMode = false;

    private static boolean createRootDir(String fileDir) {
        // LOCK serializes the exists check and mkdirs across threads. The result is true when the
        // path already is a directory or mkdirs creates it.
        synchronized (LOCK) {
            File dir = new File(fileDir);
            if (dir.exists() && dir.isDirectory()) {
                return true;
            }
            return dir.mkdirs();
        }
    }

    // Walks up the path and deletes the first existing entry that is a plain file blocking the directory.
    private static void deleteErrorRootDir(String fileDir) {
        if (TextUtils.isEmpty(fileDir)) {
            Log.e(TAG, "cannot create dir");
            return;
        }
        File dir = new File(fileDir);
        if (dir.exists() && !dir.isDirectory()) {
            if (!dir.delete()) {
                Log.e(TAG, "file cannot be delted");
            }
            Log.i(TAG, "wrong file delete");
        } else if (!dir.exists()) {
            deleteErrorRootDir(dir.getParent());
        }
    }

    public static boolean isFragment(Bundle bundle) {
        boolean isFragment = false;
        // A missing key reads as -1, so only a positive size counts; a size of 0 also yields
        // false.
        if (bundle != null && bundle.getInt("fragment_file_size", -1) > 0) {
            isFragment = true;
        }
        return isFragment;
    }

    public static synchronized boolean isInOfflineMode() {
        boolean isOffline;
        synchronized (CommonUtils.class) {
            // Reads under the class lock even though the field is volatile; setInOfflineMode takes
            // the same lock when writing.
            isOffline = sIsInOfflineMode;
        }
        return isOffline;
    }

    public static boolean isMessageMultiSyncDevice(int deviceType) {
        // True only for the UNKNOWN, HANDSET and PAD values of DeviceTypeEnum.
        return deviceType == DeviceTypeEnum.UNKNOWN.value() || deviceType == DeviceTypeEnum.HANDSET.value() || deviceType == DeviceTypeEnum.PAD.value();
    }

    public static boolean safeCreateFileDir(String fileDir) {
        if (TextUtils.isEmpty(fileDir)) {
            Log.e(TAG, "the fileDir is empty");
            return false;
        } else if (createRootDir(fileDir)) {
            return true;
        } else {
            // Example: for "/d/a/b" where "/d/a" is a plain file, mkdirs fails. deleteErrorRootDir
            // then walks up from the missing "/d/a/b" and deletes "/d/a", so the retry can create
            // both levels.
            deleteErrorRootDir(fileDir);
            return createRootDir(fileDir);
        }
    }

    public static synchronized void setInOfflineMode(boolean isInOfflineMode) {
        synchronized (CommonUtils.class) {
            sIsInOfflineMode = isInOfflineMode;
            Log.i(TAG, "setInOfflineMode sIsInOfflineMode:" + sIsInOfflineMode);
        }
    }
}
