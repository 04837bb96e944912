/*
 * Static helpers for app-wide tasks: wiping local data, reading settings from a bundled properties
 * asset, checking a phone number list, the device name and the package, and logging out or killing
 * the process. cleanAllData clears the app preferences and then delegates to cleanDatabaseAndCaas
 * for everything else. The three config getters each reload the "appConfig" asset through
 * loadAppConfig on every call. exitApp runs logout before killing the process. Most helpers take
 * their context from BaseApplication.getAppContext().
 */
package com.huawei.hiclass.videocallshare.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.dao.CallDeviceDbManager;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.dao.DbManagerOfLocalDeviceNote;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.secure.android.common.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * cleanAllData
     */
    public static void cleanAllData() {
        Logger.debug(TAG, "cleanAllData");
        // Clears the app's own preferences first, then hands over to cleanDatabaseAndCaas; calling
        // that method alone leaves these preferences in place.
        SharedPreferencesUtil.clearPreferences(BaseApplication.getAppContext());
        cleanDatabaseAndCaas();
    }

    /**
     * cleanDatabaseAndCaas
     */
    public static void cleanDatabaseAndCaas() {
        Logger.debug(TAG, "cleanDataBaseAndCaas");
        // Clears the SharedPreferencesUtils store, a different class from the
        // SharedPreferencesUtil used in cleanAllData. The lines below then empty call logs,
        // contacts, call devices, video devices and local device notes, each through its singleton
        // manager.
        SharedPreferencesUtils.clear(BaseApplication.getAppContext());
        DbManagerOfCallLog.getInstance().clearCallLogs();
        DbManagerOfPhoneBook.getInstance().deleteAllContacts();
        CallDeviceDbManager.getInstance().clearAll();
        VideoDeviceDbManager.getInstance().clearCallDevices();
        DbManagerOfLocalDeviceNote.getInstance().clearLocalDeviceNotes();
    }

    /**
     * Reads the "appConfig" asset as Java properties and reopens it on each call. A null context
     * or a read failure gives an empty or partly loaded Properties instead of an exception, so
     * callers get null for any missing key.
     */
    private static Properties loadAppConfig(Context context) {
        InputStream assetFileInputStream = null;
        Properties appConfig = new Properties();
        if (context == null) {
            Logger.error(TAG, "context is null");
            return appConfig;
        }
        try {
            AssetManager assetManager = context.getAssets();
            assetFileInputStream = assetManager.open("appConfig");
            appConfig.load(assetFileInputStream);
        } catch (IOException e) {
            Logger.error(TAG, "get app config fail");
        } finally {
            // Runs whether or not load succeeded; the stream is still null here if open failed.
            IOUtil.closeSecure(assetFileInputStream);
        }
        return appConfig;
    }

    public static String getHiCloudAddress(Context context) {
        // Returns "" for a null context, but null if the key is absent from the config.
        return context != null ? loadAppConfig(context).getProperty("hiCloudAddress") : "";
    }

    public static String getShortRestfulAddress(Context context) {
        return context != null ? loadAppConfig(context).getProperty("hicallShortRestfulAddress") : "";
    }

    /**
     * Gives -1 for a null context. Integer.parseInt throws NumberFormatException on a null string,
     * so an absent or non-numeric "hicallshortrestfulport" also gives -1. For example "8443" gives
     * 8443 and "abc" gives -1.
     */
    public static int getBetaShortRestfulPort(Context context) {
        int port = -1;
        try {
            if (context != null) {
                Properties properties = loadAppConfig(context);
                String propertyPort = properties.getProperty("hicallshortrestfulport");
                port = Integer.parseInt(propertyPort);
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "get beta short restful port error");
        }
        return port;
    }

    /**
     * isListed
     *
     * @param phoneNumber phoneNumber
     * @return boolean
     */
    public static boolean isListed(String phoneNumber) {
        // Null or empty numbers count as not listed, and the stored list is not read for them.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        List<String> phoneNumberList =
            SharedPreferencesUtil.getPhoneNumberList(BaseApplication.getAppContext());
        // Exact string match with no normalisation, so the same number stored with different
        // spacing or prefix does not match.
        return phoneNumberList.contains(phoneNumber);
    }

    /**
     * Reads the global setting "unified_device_name"; both a null and an empty value come back as
     * "".
     */
    public static String getUnifiedDeviceName() {
        String name = Settings.Global.getString(BaseApplication.getAppContext().getContentResolver(),
            "unified_device_name");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void exitApp() {
        Logger.debug(TAG, "exitApp");
        // Logout runs before the kill, so an active call is hung up and the app's tasks are
        // finished while the process is still alive.
        logout();
        Logger.debug(TAG, "killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * isStudent
     *
     * @return true if the application is student
     */
    public static boolean isStudentApp() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            Logger.error(TAG, "context is null");
            return false;
        }
        // Decides the role from the package name alone; any other package, or a missing context,
        // counts as not the student app.
        String packageName = context.getPackageName();
        Logger.debug(TAG, "packageName: {0}", packageName);
        return TextUtils.equals(packageName, "com.huawei.hiclass.student");
    }

    /**
     * logout
     */
    public static void logout() {
        final Context context = BaseApplication.getAppContext();
        // Hangs up an ongoing call with the logout reason string before ending the login session.
        if (UserRoleManager.getInstance().isCalling()) {
            CallHelper.getInstance()
                .hangUp(context.getString(R.string.logout_hang_up), 0, 0);
        }

        LoginCommIdManager loginCommIdManager = LoginCommIdManager.getInstance();
        // The login manager instance is null-checked before its logout is called.
        if (loginCommIdManager != null) {
            loginCommIdManager.logout();
        }
        // Finishes all app tasks last, after the call and the login session have been closed.
        SafeUtil.finishAllAppTasks(context);
    }
}
