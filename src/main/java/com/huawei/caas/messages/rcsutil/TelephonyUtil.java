package com.huawei.caas.messages.rcsutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.usp.UspLog;

import java.util.UUID;

/**
 * Obtains telephony parameters.
 */
public class TelephonyUtil {
    private static final String TAG = "TelephonyUtil";

    /**
     * the function is to get sn code.
     *
     * @return return sn udid code or generate udid code.
     */
    public static String getSn() {
        // Returns null without a context, because the fallback id is read from and stored in
        // shared preferences through that context.
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            return null;
        }
        // Lookup order is device UDID, then a previously stored generated id, then a new one. The
        // new id is an encrypted random UUID and is persisted, so later calls return the same
        // value.
        String sn = CompatibleUtil.getUDID();
        if (TextUtils.isEmpty(sn)) {
            Log.i(TAG, "sn is empty");
            sn = SharedPreferencesUtils.getLocalGenerateDeviceId(context);
            if (TextUtils.isEmpty(sn)) {
                sn = EncryptUtil.encrypt(UUID.randomUUID().toString());
                SharedPreferencesUtils.setGenerateDeviceId(context, sn);
            }
        }
        return sn;
    }

    /**
     * Obtains the device model.
     *
     * @return the device model
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * check whether is wifi connected or not
     *
     * @param context the application context
     * @return wifi connected or not
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager connectivityManager;
        Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or one of another type means not on Wi-Fi.
        if (obj instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) obj;
        } else {
            UspLog.e(TAG, "isWifiConnected error in downcasting to ConnectivityManager ");
            return false;
        }
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // True only for an active, connected network of Wi-Fi type, so a connected mobile network
        // returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
