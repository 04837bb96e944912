/*
 * Keeps a foreground notification service running during a call and shares its state through one
 * lazily created instance. Starting stores the event info, cancels any pending stop, starts the
 * service and sets the showing flag. Stopping is normally deferred by 500 ms through a main-looper
 * Handler, so a start in that window cancels the stop and the service keeps running. Call-time
 * updates re-send a start intent carrying the time, but only while the flag is set and a call is
 * active.
 */
package com.huawei.hiclass.classroom.common.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiclass.classroom.service.ForegroundNotificationService;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.model.ShareEventInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Foreground Notification Manager Util
 *
 */
public class ForegroundNotificationManager {
    private static final String TAG = "ForegroundNotificationManager";

    private static final String INTENT_KEY_UPDATE_CALL_TIME = "update_call_time";

    private static final int MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE = 1;

    private static final int DELAY_STOP_SERVICE_TIME = 500;

    /**
     * Set by every successful start and cleared by both stop paths; it gates scheduled stops,
     * immediate stops and call-time updates.
     */
    private AtomicBoolean notificationShowing = new AtomicBoolean(false);

    /**
     * Stored by each start before the service is launched, so getRemoteCallNotification returns
     * the latest event info once the service is running.
     */
    private ShareEventInfo remoteCallNotification;

    private Handler handler;

    private ForegroundNotificationManager() {
        // Bound to the main looper, so the delayed stop runs on the main thread whichever thread
        // scheduled it.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    Logger.error(TAG, "msg is null");
                    return;
                }

                if (msg.what == MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE) {
                    stopService();
                }
            }
        };
    }

    /**
     * Removes a pending delayed stop so that a start arriving inside the 500 ms window is not
     * followed by the service being stopped.
     */
    private void cancelStopMessage() {
        if (handler == null) {
            return;
        }

        if (handler.hasMessages(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE)) {
            handler.removeMessages(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE);
        }
    }

    public static ForegroundNotificationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, on the first getInstance
     * call, with thread safety from class initialisation.
     */
    private static class SingletonHolder {
        private static final ForegroundNotificationManager INSTANCE = new ForegroundNotificationManager();
    }

    public ShareEventInfo getRemoteCallNotification() {
        return remoteCallNotification;
    }

    public void setRemoteCallNotification(ShareEventInfo remoteCallNotification) {
        this.remoteCallNotification = remoteCallNotification;
    }

    /**
     * Start ForegroundNotificationService
     *
     * @param context context
     * @param remoteCallNotification remoteCallNotification
     */
    public void startForegroundNotificationService(Context context, ShareEventInfo remoteCallNotification) {
        Logger.debug(TAG, "enter startForegroundNotificationService");
        // Null input leaves the flag, the stored event info and any pending stop untouched.
        if (context == null || remoteCallNotification == null) {
            Logger.error(TAG, "context or remoteCallNotification or intent is null");
            return;
        }

        // Must run before the service is started; otherwise an already scheduled stop could end
        // the freshly started service.
        cancelStopMessage();

        Intent intent = new Intent(context, ForegroundNotificationService.class);
        setRemoteCallNotification(remoteCallNotification);
        context.startForegroundService(intent);
        notificationShowing.set(true);
        Logger.debug(TAG, "exit startForegroundNotificationService");
    }

    /**
     * stop ForegroundNotificationService
     */
    private void stopService() {
        Logger.debug(TAG, "stopService");
        Intent intent = new Intent(ApplicationUtil.getApplication(), ForegroundNotificationService.class);
        ApplicationUtil.getApplication().stopService(intent);
    }

    /**
     * stop ForegroundNotificationService
     */
    public void scheduleStopService() {
        Logger.debug(TAG, "sendStopForegroundNotificationServiceMsg, mIsNotificationShow is {0}",
                notificationShowing);

        // Sends at most one delayed stop: nothing is sent if the flag is clear or a stop is
        // already queued. Because the flag is cleared right after, a second call sends nothing.
        if (notificationShowing.get() && handler != null
                && !handler.hasMessages(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE)) {
            Logger.debug(TAG, "send MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE");
            handler.sendEmptyMessageDelayed(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE, DELAY_STOP_SERVICE_TIME);
        }

        // Cleared whether or not a message was sent, so later updates and immediate stops are
        // ignored until the next start.
        notificationShowing.set(false);
    }

    /**
     * stop ForegroundNotificationService when catch any Exception
     */
    public void stopServiceOnUncaughtException() {
        Logger.debug(TAG, "stopServiceOnUncaughtException, mIsNotificationShow is {0}", notificationShowing);
        // Stops at once with no delay, and only when the flag says the notification is showing;
        // the flag is cleared first.
        if (notificationShowing.get()) {
            notificationShowing.set(false);
            stopService();
        }
    }

    /**
     * update remote assistance notification call time
     *
     * @param time call time
     */
    public void updateNotificationCallTime(String time) {
        // Both conditions must hold. For example, once scheduleStopService has cleared the flag,
        // updates are dropped even while a call is still active.
        if (!notificationShowing.get() || !CallHelper.getInstance().isInCall()) {
            Logger.debug(TAG, "notification is not showing or not in call ");
            return;
        }

        Intent intent = new Intent(ApplicationUtil.getApplication(), ForegroundNotificationService.class);
        intent.putExtra(INTENT_KEY_UPDATE_CALL_TIME, time);
        // Re-delivers a start intent carrying only the time extra; the stored event info is not
        // changed here.
        ApplicationUtil.getApplication().startForegroundService(intent);
        Logger.debug(TAG, "exit updateNotificationCallTime");
    }
}
