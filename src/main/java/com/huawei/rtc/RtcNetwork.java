/*
 * Keeps the room configuration's network fields current. Building an instance registers it for
 * connectivity broadcasts, and each broadcast writes the network type, mobile type and Wi-Fi level
 * through RtcRoom.setCfgStr. startTimer repeats the same write on a daemon timer until stopTimer
 * is called. The context and the timer are static, so every instance and every timer call share
 * them, and the most recently constructed instance decides which context the timer uses.
 */
package com.huawei.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.huawei.usp.UspLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the network: a connectivity change and, while in a room, every timer period write the network type,
 * mobile type and Wi-Fi level into the room configuration.
 */
public class RtcNetwork extends BroadcastReceiver {
    private static final String LOG_TAG = "RtcNetwork";

    /**
     * Keys in the room module's configuration, passed to RtcRoom.setCfgStr.
     */
    private static final int CFG_NETWORK_TYPE = 12;
    private static final int CFG_MOBILE_TYPE = 13;
    private static final int CFG_SIGNAL_LEVEL = 17;

    /**
     * With 5 levels, calculateSignalLevel returns a level from 0 to 4.
     */
    private static final int WIFI_LEVELS = 5;

    /**
     * Overwritten by each constructor call, even with null; startTimer refuses to schedule while
     * it is null.
     */
    private static Context appContext;

    private static Timer timer;

    /**
     * The default of 5 gives a period of 5000 ms.
     */
    private static int timerLenSeconds = 5;

    public RtcNetwork(Context context) {
        appContext = context;
        if (context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver is only registered for this action, but the check also protects a direct
        // call with another intent.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            report(context);
        }
    }

    private static void report(Context context) {
        String networkType = GetNetworkType(context);
        UspLog.i(LOG_TAG, "network type:" + networkType);
        RtcRoom.setCfgStr(CFG_NETWORK_TYPE, networkType);
        // Only one of the two detail fields is filled: on Wi-Fi at level 3 the mobile type is ""
        // and the level is "3"; on mobile the level is "0".
        RtcRoom.setCfgStr(CFG_MOBILE_TYPE, "MOBILE".equals(networkType) ? getMobileType(context) : "");
        RtcRoom.setCfgStr(CFG_SIGNAL_LEVEL,
                Integer.toString("WIFI".equals(networkType) ? getWifiRssi(context) : 0));
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network gives "NONE", and the other two fields are then
        // "" and "0".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network other than Wi-Fi is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** Wi-Fi signal level from 0 to 4. */
    public static int getWifiRssi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || manager.getConnectionInfo() == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), WIFI_LEVELS);
    }

    /** "2G", "3G", "4G", "5G" or "UNKNOWN". */
    public static String getMobileType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network falls through to the default case and gives "UNKNOWN".
        int subtype = info == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : info.getSubtype();
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Only read by the next startTimer; a timer that is already running keeps its old period.
     */
    public static synchronized void setTimerLen(int seconds) {
        timerLenSeconds = seconds;
    }

    public static synchronized void startTimer() {
        // Cancelling first keeps at most one timer alive, so calling this again restarts the
        // schedule instead of adding a second one.
        stopTimer();
        // A zero or negative length means no periodic reports.
        if (appContext == null || timerLenSeconds <= 0) {
            return;
        }
        // The task keeps this copy, so a later constructor call does not change the context of a
        // timer that is already running.
        final Context context = appContext;
        // The long multiply keeps large second counts from overflowing int.
        long period = timerLenSeconds * 1000L;
        // A daemon timer thread does not keep the process alive.
        timer = new Timer("RtcNetwork", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                report(context);
            }
        }, period, period);
    }

    public static synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
