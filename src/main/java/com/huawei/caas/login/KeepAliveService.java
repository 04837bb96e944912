/*
 * Runs a periodic heartbeat through static methods that are all guarded by the class lock. While
 * logged in, a start registers a receiver for a package-specific action that needs a permission,
 * and sets an exact wake-up alarm. Each time the alarm fires, a heartbeat is sent and the next
 * alarm is set. A stop requested by the app is saved in SharedPreferences, and SDK-initiated
 * starts are refused until the app starts the heartbeat itself.
 */
package com.huawei.caas.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

public class KeepAliveService {
    private static final String TAG = KeepAliveService.class.getSimpleName();

    /**
     * Added to the package name to form the action; the PendingIntent and the receiver's filter
     * use the same string, so the alarm reaches the receiver.
     */
    private static final String BROADCAST_KEEPALIVE = ".KEEPALIVE";

    private static final int MILI_IN_ONE_SECOND = 1000;

    /**
     * Added to the package name to form the permission a broadcaster must hold for the receiver to
     * get its broadcast.
     */
    private static final String CAASKIT_PERMISION = ".permission.caaskit";

    private static final String SP_KEY_HEARTBEAT_FLAG = "stop_heartbeat_flag";

    /**
     * Non-null exactly while the receiver is registered and the alarm chain is running; start
     * checks it to avoid registering twice.
     */
    private static KeepAliveReceiver sKeepAliveReceiver;

    /**
     * A Boolean so that null means not yet loaded; startKeepAlive reads it from preferences on
     * first use.
     */
    private static Boolean sIsStoppedByApp;

    /**
     * Default 240 s, stored as 240000 ms.
     */
    private static long keepAliveInterval = 240 * MILI_IN_ONE_SECOND;

    private static PendingIntent pendingIntent = null;

    private KeepAliveService() {
    }

    /**
     * Example: 180 becomes 180000 ms. An alarm that is already set keeps its old time, and the new
     * interval applies from the next scheduling.
     */
    public static void setKeepAlive(long seconds) {
        UspLog.i(TAG, "setKeepAlive interval(s):" + seconds);
        // 触发时间 ms
        keepAliveInterval = seconds * MILI_IN_ONE_SECOND;
    }

    /**
     * Counts as an SDK request, so it is refused while the app-stopped flag is set.
     */
    public synchronized static void startKeepAlive(Context context) {
        startKeepAlive(context, false);
    }

    public synchronized static void stopKeepAlive(Context context) {
        stopKeepAlive(context, false);
    }

    private static boolean getAppHeartbeatFlag(Context context) {
        return SharedPreferencesUtils.getBoolean(context, SP_KEY_HEARTBEAT_FLAG);
    }

    /**
     * Built once and cached with request code 0 and no flags; the Intent is limited to this
     * package.
     */
    private synchronized static PendingIntent getPendingIntent(Context context) {
        if (pendingIntent == null) {
            String action = context.getPackageName() + BROADCAST_KEEPALIVE;
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            UspLog.i(TAG, "PendingIntent action: " + action);

            pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        }
        return pendingIntent;
    }

    private static void resetAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If no PendingIntent was ever built, there is no alarm to cancel.
        if (null != pendingIntent) {
            alarmMgr.cancel(pendingIntent);
        }
    }

    /**
     * Updates the in-memory flag and the stored copy together, so the choice survives a process
     * restart.
     */
    private static void saveAppHeartbeatFlag(Context context, boolean stoppedByApp) {
        sIsStoppedByApp = stoppedByApp;
        SharedPreferencesUtils.put(context, SP_KEY_HEARTBEAT_FLAG, stoppedByApp);
    }

    /**
     * alarmtime is an absolute elapsed-realtime value in ms. From API 23 setExactAndAllowWhileIdle
     * still fires in Doze; from API 19 set() is inexact, so setExact is used; on older releases
     * set() is exact.
     */
    private static void setAlarm(Context context, long alarmtime, boolean needReset) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = getPendingIntent(context);
        UspLog.d(TAG, "setAlarm alarmtime:"
            + alarmtime + ", Build.VERSION:" + Build.VERSION.SDK_INT);

        // ELAPSED_REALTIME_WAKEUP是基于系统启动时的相对时钟
        if (needReset) {
            alarmMgr.cancel(pendingIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, pendingIntent);
        }
    }

    public synchronized static void startKeepAlive(Context context, boolean stoppedByApp) {
        HwLogUtil.i(TAG, "startKeepAlive by " + (stoppedByApp ? "app" : "sdk"), true);
        if (sIsStoppedByApp == null) {
            sIsStoppedByApp = getAppHeartbeatFlag(context);
        }
        // A set flag blocks SDK starts; an app start clears the flag and goes on.
        if (sIsStoppedByApp) {
            if (!stoppedByApp) {
                UspLog.w(TAG, "need start keep-alive by manual when stopped by manual");
                return;
            }
            saveAppHeartbeatFlag(context, false);
        }
        if (context == null) {
            UspLog.e(TAG, "startKeepAlive context is null.");
            return;
        }
        // Without a login no receiver or alarm is set up and no heartbeat is sent.
        if (!HwLoginApi.isLogin()) {
            return;
        }

        UspLog.i(TAG, "startKeepAlive is Login");

        // Only the first start sets up the receiver and alarm. Example: with 240 s at elapsed
        // 1000000 ms, the alarm fires at 1240000 ms.
        if (sKeepAliveReceiver == null) {
            UspLog.i(TAG, "startKeepAlive interval(ms):" + keepAliveInterval);
            sKeepAliveReceiver = new KeepAliveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + BROADCAST_KEEPALIVE);
            // 给广播添加权限,防止第三方应用发同名广播提前消费掉
            String permision = context.getPackageName() + CAASKIT_PERMISION;
            context.registerReceiver(sKeepAliveReceiver, filter, permision, null);

            setAlarm(context,
                SystemClock.elapsedRealtime() + keepAliveInterval, true);
        }
        // 立即发动一个心跳
        UspSys.keepAlive();
    }

    public synchronized static void stopKeepAlive(Context context, boolean stoppedByApp) {
        HwLogUtil.i(TAG, "stopKeepAlive by " + (stoppedByApp ? "app" : "sdk"), true);
        // SDK stops leave the flag alone, so a later SDK start can resume the heartbeat.
        if (stoppedByApp) {
            saveAppHeartbeatFlag(context, true);
        }
        if (context == null) {
            UspLog.e(TAG, "stopKeepAlive context is null.");
            return;
        }
        if (sKeepAliveReceiver != null) {
            UspLog.d(TAG, "stopKeepAlive");
            resetAlarm(context);
            context.unregisterReceiver(sKeepAliveReceiver);
            // Cleared so that the next start registers the receiver and sets the alarm again.
            sKeepAliveReceiver = null;
        }
    }

    /**
     * Each delivery sends one heartbeat and sets the next alarm one interval later, which keeps
     * the chain going. It reads keepAliveInterval each time, so setKeepAlive changes apply here.
     */
    private static class KeepAliveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UspLog.i(TAG, "KeepAliveReceiver onReceive intent.");
            UspSys.keepAlive();

            // 重新设置一个闹钟
            setAlarm(context, SystemClock.elapsedRealtime() + keepAliveInterval, true);
        }
    }
}
