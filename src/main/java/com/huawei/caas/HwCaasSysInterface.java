/*
 * Supplies the native system module with platform services: the directory holding native
 * libraries, and a way to post messages. sendMessage queues each message on a main-looper Handler.
 * Its handleMessage passes what and obj back to UspSys.driveMsg, so native messages are delivered
 * on the main thread whichever thread sent them.
 */
package com.huawei.caas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

/**
 * HwCaasSysInterface
 */
public class HwCaasSysInterface implements UspSysInterface {
    private static final String LOG_TAG = "HwCaasSysInterface";

    /**
     * A single static handler is shared by every instance and bound to the main looper, so
     * driveMsg always runs on the main thread.
     */
    private static final Handler JNI_MSG_HANDLER =
            new android.os.Handler(Looper.getMainLooper()) {
        /**
         * Passes the message on to the native layer.
         *
         * @param msg msg
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                return;
            }
            UspSys.driveMsg(msg.what, msg.obj);
        }
    };

    private Context context = null;

    /**
     * HwCaasSysInterface
     *
     * @param context sdk context
     */
    public HwCaasSysInterface(Context context) {
        this.context = context;
    }

    @Override
    public String getLibPath() {
        if (context == null) {
            Log.e(LOG_TAG, "get path, context is null");
            return null;
        }
        String path = null;
        // Newer API levels report the native library dir directly. Older ones fall back to the lib
        // folder under the package's data directory.
        if (Build.VERSION.SDK_INT > 9) {
            ApplicationInfo appInfo = this.context.getApplicationInfo();
            path = appInfo.nativeLibraryDir;
        } else {
            path = "/data/data/" + this.context.getPackageName() + "/lib";
        }
        printLibPath(path);
        return path;
    }

    private void printLibPath(String path) {
        // Each character is shifted by one so the path is not logged in plain text
        char[] pathchars = path.toCharArray();
        for (int index = 0; index < pathchars.length; index++) {
            pathchars[index] = (char) (pathchars[index] + 1);
        }
        Log.d(LOG_TAG, "get path, version:" + Build.VERSION.SDK_INT + " path:" + String.valueOf(pathchars));
    }

    @Override
    public int sendMessage(int type, Object obj) {
        // Returns 0 when the message is queued and 1 when Handler.sendMessage reports failure.
        Message msg = JNI_MSG_HANDLER.obtainMessage(type, obj);
        if (!JNI_MSG_HANDLER.sendMessage(msg)) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getLibIgnore() {
        // no plugin library
        return null;
    }

    @Override
    public void loadThirdLibrary() {
    }
}
