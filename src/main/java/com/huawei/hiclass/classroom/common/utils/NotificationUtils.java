/*
 * Posts and clears the app's notifications and builds the intent used to return to the home
 * screen. The shared channel and the cached NotificationManager are static state.
 * initNotificationChannel is expected to run before showAutoHangUpNotification, because that
 * method registers the channel field, which otherwise stays null. ensureNotificationManager fills
 * the manager lazily from the first context it sees, and cancelAllNotifications reuses it. The
 * kicked-out notification instead uses its own channel and a manager fetched per call.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;

import java.util.Date;

/**
 * Notification util
 *
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    private static final String REMOTE_CALL_NOTIFY_ID = "REMOTE_CALL_NOTIFY_ID";

    private static final String REMOTE_CALL_CHANNEL_NAME = "REMOTE_CALL_CHANNEL_NAME";

    /**
     * Holds the last builder used for the auto hang-up notification; it is replaced on every call.
     */
    private static NotificationCompat.Builder notificationBuilder = null;

    private static NotificationChannel notificationChannel = null;

    /**
     * Cached after the first successful lookup and shared by the hang-up and cancel paths.
     */
    private static NotificationManager notificationManager = null;

    /**
     * Initiate Notification Channel
     */
    public static void initNotificationChannel() {
        Logger.info(TAG, "init");
        notificationChannel = new NotificationChannel(REMOTE_CALL_NOTIFY_ID, REMOTE_CALL_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT);
        // Sound is cleared on the shared channel, so notifications posted on it make no sound.
        notificationChannel.setSound(null, null);
    }

    private static void ensureNotificationManager(Context context) {
        Logger.debug(TAG, "getNotificationManager");
        // The lookup runs only while the cache is empty. If the service is not a
        // NotificationManager, the field stays null and callers must check it.
        if (notificationManager == null) {
            Logger.debug(TAG, "sNotificationManager is null");
            Object notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyManager instanceof NotificationManager) {
                notificationManager = (NotificationManager) notifyManager;
            }
        }
    }

    /**
     * create home intent
     *
     * @param context context
     * @return intent
     */
    public static Intent createHomeIntent(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return null;
        }
        Intent homeIntent;
        // Share role 1 while the extended camera is not capturing reopens HomeActivity as
        // single-top; any other combination opens RemoteAssistantMainActivity in a new task.
        if (UserRoleManager.getInstance().getShareRole() == 1
            && !ExtendCameraManager.getInstance().isCapturing()) {
            homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            homeIntent = new Intent(context, RemoteAssistantMainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return homeIntent;
    }

    /**
     * show kicked out notification
     *
     * @param context context
     */
    public static void showKickedOutNotification(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        final int requestCode = 0;
        final int flag = PendingIntent.FLAG_IMMUTABLE;
        final int notificationId = 101;
        Intent intent = new Intent(context, StartServiceActivity.class);
        // StartServiceActivity opens with its task cleared, wrapped in an immutable pending intent
        // with request code 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);

        String channelId = "kickedOutDeviceChannel";

        // A dedicated channel object is built on every call; the platform accepts re-creating a
        // channel with an existing id.
        NotificationChannel channel = new NotificationChannel(channelId, "kickedOutDeviceChannel",
            NotificationManager.IMPORTANCE_DEFAULT);

        Notification notification = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(2131230854)
            .setContentTitle(context.getString(2131820893))
            .setContentText(context.getString(2131820892))
            .setContentIntent(resultPendingIntent)
            .setWhen(new Date().getTime())
            .setAutoCancel(true)
            .build();

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            Logger.warn(TAG, "showTextRectifyTipNotification: notification manager is null.");
            return;
        }
        // The channel is registered right before notify so it exists when id 101 is posted.
        // Posting again with id 101 replaces the earlier notification.
        notificationManager.createNotificationChannel(channel);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * start auto handUp notification
     *
     * @param context context
     * @param intent notification intent
     * @param notificationId notification id
     */
    public static void showAutoHangUpNotification(Context context, Intent intent, int notificationId) {
        Logger.debug(TAG, "enter startAutoHangUpNotification");
        if (context == null || intent == null) {
            Logger.error(TAG, "context or intent is null");
            return;
        }
        ensureNotificationManager(context);

        if (notificationManager == null) {
            Logger.error(TAG, "notifyManager is null");
            return;
        }
        final int requestCode = 0;
        // FLAG_UPDATE_CURRENT lets a later call refresh the extras of the existing pending intent
        // for request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Ongoing plus auto-cancel means the user cannot swipe the notification away, but tapping
        // it dismisses it.
        notificationBuilder = new NotificationCompat.Builder(context, REMOTE_CALL_NOTIFY_ID)
            .setContentTitle(context.getString(2131820726))
            .setContentText(context.getString(2131820725))
            .setSmallIcon(2131230854)
            .setAutoCancel(true)
            .setOngoing(true)
            .setContentIntent(pendingIntent);

        notificationManager.createNotificationChannel(notificationChannel);
        // The caller's notificationId decides whether this posts a new notification or replaces an
        // earlier one with the same id.
        notificationManager.notify(notificationId, notificationBuilder.build());
        Logger.debug(TAG, "exit startAutoHangUpNotification");
    }

    /**
     *  cancel all notifications
     *
     * @param context context
     */
    public static void cancelAllNotifications(Context context) {
        Logger.debug(TAG, "enter cancelAllNotification");
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        if (notificationManager == null) {
            ensureNotificationManager(context);
        }
        notificationManager.cancelAll();
        Logger.debug(TAG, "exit cancelAllNotification");
    }
}
