/*
 * Keeps an ongoing call notification in the foreground while a call runs. Each start command reads
 * the shared ShareEventInfo from ForegroundNotificationManager, and the service stops itself when
 * there is none. A start carrying an update_call_time extra only rewrites the text of the existing
 * notification. Any other start builds the notification from the ShareEventInfo fields, with an
 * optional tap target and a hang-up action. Both paths post under the same notification ID, and
 * onDestroy removes it.
 */
package com.huawei.hiclass.classroom.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.ForegroundNotificationManager;
import com.huawei.hiclass.classroom.ui.activity.HandUpService;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.model.ShareEventInfo;

/**
 * 通话期间展示的前台通知服务，支持更新通话时长和挂断操作。
 *
 */
public class ForegroundNotificationService extends Service {
    private static final String TAG = "ForegroundNotificationService";

    private static final String UPDATE_CALL_TIME = "update_call_time";

    // 状态栏用户行为通知点击动作
    private static final String NOTIFICATION_CLICK = "notification_click";

    // 状态栏用户行为通知点击挂机动作。
    private static final String NOTIFICATION_CLICK_HANGUP = "notification_click_hang_up";


    /**
     * Refreshed on every onStartCommand. startNotification reads the title, text, icon,
     * auto-cancel flag and tap-target class name from it.
     */
    private ShareEventInfo remoteCallNotification;

    /**
     * Created by startNotification and reused by updateCallTime, so a time update keeps the title,
     * icon and hang-up action of the first build.
     */
    private NotificationCompat.Builder notificationBuilder;

    private void updateCallTime(String callTime) {
        // A time update that arrives before startNotification has built the notification is
        // dropped.
        if (notificationBuilder == null) {
            return;
        }
        Logger.debug(TAG, "updateForegroundNotificationCallTime callTime");
        notificationBuilder.setContentText(callTime);
        // The ID is the same one used in startNotification. The posted notification is replaced
        // with the new call time instead of a second one being added.
        startForeground(10002, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Passing true also removes the notification posted under ID 10002.
        stopForeground(true);
        Logger.debug(TAG, "exit stopForeground");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        remoteCallNotification = ForegroundNotificationManager.getInstance().getRemoteCallNotification();
        if (remoteCallNotification == null) {
            Logger.error(TAG, "mRemoteCallNotification is null.");
            stopSelf();
            return super.onStartCommand(null, flags, startId);
        }
        if (createNotificationChannel(intent)) {
            Logger.warn(TAG, "createNotificationChannel is null.");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // An empty or absent extra means a first start. A value such as '00:05' replaces only the
        // content text of the existing notification.
        String callTime = SafeUtil.getSafeStringExtra(intent, UPDATE_CALL_TIME);
        if (TextUtils.isEmpty(callTime)) {
            startNotification();
        } else {
            Logger.debug(TAG, "enter updateForegroundNotificationCallTime");
            updateCallTime(callTime);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotification() {
        Logger.debug(TAG, "startNotification()");

        Intent intent = new Intent();
        PendingIntent pendingIntent = null;
        // The extra value is used as an activity class name inside a fixed package. When it is
        // empty, the notification gets no content intent.
        String componentName = remoteCallNotification.getExtra();
        Logger.debug(TAG, "componentName is {0}", componentName);
        if (!TextUtils.isEmpty(componentName)) {
            intent.setComponent(new ComponentName("com.huawei.hiclass.student", componentName));
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra(NOTIFICATION_CLICK, NOTIFICATION_CLICK);
            // FLAG_IMMUTABLE gives the explicit mutability that recent Android versions require.
            // FLAG_UPDATE_CURRENT makes request code 0 reuse one PendingIntent and replace its
            // extras on each build.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // The channel ID must match the one registered in createNotificationChannel, or Android 8
        // and later will not post the notification.
        notificationBuilder = new NotificationCompat.Builder(this, "CALL_STATUS_CHANNEL_ID")
            .setContentTitle(remoteCallNotification.getContent())
            .setContentText(remoteCallNotification.getTag())
            .setSmallIcon(remoteCallNotification.getCode())
            .setAutoCancel(remoteCallNotification.isEnabled())
            .setOngoing(true);
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        addHangUpAction(notificationBuilder);

        Logger.debug(TAG, "enter startForeground");

        startForeground(10002, notificationBuilder.build());

        Logger.debug(TAG, "exit startForeground");
    }

    private void addHangUpAction(NotificationCompat.Builder notificationBuilder) {
        Intent hangUpIntent = new Intent();
        hangUpIntent.setClass(this, HandUpService.class);
        hangUpIntent.setAction(NOTIFICATION_CLICK_HANGUP);
        // The hang-up button starts HandUpService directly as a service, so pressing it opens no
        // screen.
        PendingIntent pendingHangUpIntent =
            PendingIntent.getService(this, 0, hangUpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (pendingHangUpIntent != null) {
            Logger.debug(TAG, "pendingHangUpIntent");
            notificationBuilder.addAction(R.drawable.common_hang_up, getResources().getString(R.string.hang_up),
                    pendingHangUpIntent);
        }
    }

    private boolean createNotificationChannel(Intent intent) {
        // Runs on every start; creating a channel again with an existing ID does not add a second
        // channel. The sound is set to null, so this channel's notifications make no sound.
        NotificationChannel channel = new NotificationChannel("CALL_STATUS_CHANNEL_ID",
            "REMOTE_CALL_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        NotificationManager notificationManager =
            ApplicationUtil.getApplication().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }
}
