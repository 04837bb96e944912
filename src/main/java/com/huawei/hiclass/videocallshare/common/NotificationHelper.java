/*
 * Keeps one static list of missed-call items, newest first, merged by uri and by the session-type
 * value. Each missed-call item is shown as its own notification. sendNoAnswerNotification merges a
 * batch into the list, reposts every item, then tells listeners the total count. init must run
 * first to supply the context, the target activity, the notification manager and the channel;
 * without it the missed-call path logs and posts nothing. Notification ids are hashes of the
 * package name plus item fields, so posting the same item again replaces its notification, and
 * cancelAllNoAnswerNotification rebuilds the same ids to remove them before clearing the list.
 */
package com.huawei.hiclass.videocallshare.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows and cancels missed call and phone binding notifications.
 */
public class NotificationHelper {
    private static volatile NotificationHelper instance;
    private static final Object NO_ANSWER_LOCK = new Object();
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Shared by all callers and guarded by NO_ANSWER_LOCK for every read and write.
     */
    private static List<NoAnswerItem> sNoAnswerItems = new ArrayList<>();
    private Context context = null;
    private Class<?> activityClass = null;
    private NotificationManager sNotificationManager = null;
    /**
     * A copy-on-write list lets notifyListeners iterate without a lock while listeners are added
     * or removed from other threads.
     */
    private List<MissedCountListener> listeners;

    private NotificationHelper() {
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * deleteAllNoAnswer
     */
    private void clearNoAnswerItems() {
        synchronized (NO_ANSWER_LOCK) {
            if (sNoAnswerItems == null) {
                Logger.error("NotificationHelper", "[deleteAllNoAnswer]sNoAnswerItems is null");
                return;
            }

            sNoAnswerItems.clear();
        }
    }

    /**
     * get instance for NotificationHelper
     *
     * @return NotificationHelper
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private void notifyListeners() {
        for (MissedCountListener listener : listeners) {
            // The total is recomputed for each listener, taking NO_ANSWER_LOCK each time.
            listener.onMissedCountChanged(getMissedCallCount());
        }
    }

    /**
     * init
     *
     * @param notificationContext Context
     * @param fromActivity        Class<?>
     */
    public void init(Context notificationContext, Class<?> fromActivity) {
        // A null argument leaves every field unchanged.
        if (notificationContext == null || fromActivity == null) {
            Logger.error("NotificationHelper", "init fail");
            return;
        }
        context = notificationContext;
        activityClass = fromActivity;
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is not a NotificationManager, the context and activity are already stored
        // but the manager stays null.
        if (!(object instanceof NotificationManager)) {
            Logger.info("NotificationHelper", "notificationManager check failed");
            return;
        }
        sNotificationManager = (NotificationManager) object;
        // This channel id must match the one given to every Notification.Builder below.
        NotificationChannel channel = new NotificationChannel("MESSAGE_BOARD_CHANNEL_ID",
                "MESSAGE_BOARD_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
        sNotificationManager.createNotificationChannel(channel);
        Logger.info("NotificationHelper", "init finished");
    }

    /**
     * removeListener
     *
     * @param listener MissedCountListener
     */
    public void removeListener(MissedCountListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void sendNoAnswerNotificationCore(NoAnswerItem noAnswerNotification) {
        if (noAnswerNotification == null) {
            Logger.error("NotificationHelper", "sendNoAnswerNotificationCore fail, noAnswerNotification is null");
            return;
        }

        if (sNotificationManager == null) {
            Logger.error("NotificationHelper", "sendNoAnswerNotificationCore fail, sNotificationManager is null");
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("Notification_sendNoanswer", "noAnswerCall");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The item's uri becomes the intent data. Because intent equality includes data, items
        // with different uris get separate PendingIntents despite the shared request code 0.
        intent.setData(Uri.parse(String.valueOf(noAnswerNotification.getUri())));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        int missedCull = noAnswerNotification.getMissedCount();
        // The plural form is chosen by the count and the count is also the format argument; for
        // example 3 selects the "other" form filled with 3.
        String content = context.getResources().getQuantityString(
                R.plurals.videocallshare_no_answer_video_suffix, missedCull, missedCull);
        Logger.debug("NotificationHelper", "sendNoAnswerNotificationCore, missedCallNumber = " + missedCull);
        Notification notification = new Notification.Builder(context, "MESSAGE_BOARD_CHANNEL_ID")
                .setContentTitle(noAnswerNotification.getTitle())
                .setContentText(content)
                .setWhen(noAnswerNotification.getTimestamp())
                .setSmallIcon(R.drawable.hiclassroom_app_icon_mini)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The id hashes package name plus uri plus session-type value, the same formula used when
        // cancelling, so both must stay in step.
        int notificationId = (ApplicationUtil.getApplication().getPackageName() + noAnswerNotification.getUri()
                + noAnswerNotification.getSessionType()).hashCode();
        sNotificationManager.notify(notificationId, notification);
    }

    /**
     * addListener
     *
     * @param listener MissedCountListener
     */
    public void addListener(MissedCountListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener is called once per notifyListeners.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * sendNoAnswerNotification
     *
     * @param notificationList List<NoAnswerItem>
     */
    public void sendNoAnswerNotification(List<NoAnswerItem> notificationList) {
        if (notificationList == null || notificationList.isEmpty()) {
            Logger.error("NotificationHelper", "[sendNoAnswerNotification]notificationList is invalid.");
            return;
        }

        // Null entries are skipped; the others are merged one by one through addNoAnswerItem.
        for (NoAnswerItem item : notificationList) {
            if (item == null) {
                Logger.error("NotificationHelper", "[sendNoAnswerNotification]invalid parameter.");
                continue;
            }

            addNoAnswerItem(item);
        }

        synchronized (NO_ANSWER_LOCK) {
            // Every stored item is reposted, not only the new ones, so all counts shown match the
            // list.
            for (NoAnswerItem noAnswerItem : sNoAnswerItems) {
                sendNoAnswerNotificationCore(noAnswerItem);
            }
        }

        notifyListeners();
    }

    /**
     * addNoAnswerItem
     *
     * @param item NoAnswerItem
     */
    public void addNoAnswerItem(NoAnswerItem item) {
        if (item == null) {
            Logger.error("NotificationHelper", "[sendNoAnswerNotification]invalid parameter");
            return;
        }

        synchronized (NO_ANSWER_LOCK) {
            NoAnswerItem correspondingItem = null;
            // At most one matching entry is removed, because the loop breaks on the first match.
            for (Iterator<NoAnswerItem> iterator = sNoAnswerItems.iterator(); iterator.hasNext(); ) {
                NoAnswerItem sNoAnswerItem = iterator.next();
                if (sNoAnswerItem == null) {
                    continue;
                }

                if (Objects.equals(item.getUri(), sNoAnswerItem.getUri()) && (item.getSessionType()
                        == sNoAnswerItem.getSessionType())) {
                    correspondingItem = sNoAnswerItem;
                    iterator.remove();
                    break;
                }
            }

            // A match has its count raised by one and moves to the front; for example a stored
            // count of 2 becomes 3. The incoming item's own count is not used. A new item is reset
            // to 1 and put first.
            if (correspondingItem != null) {
                correspondingItem.setMissedCount(correspondingItem.getMissedCount() + 1);
                sNoAnswerItems.add(0, correspondingItem);
            } else {
                item.setMissedCount(1);
                sNoAnswerItems.add(0, item);
            }
        }
    }

    /**
     * getMissedCallCount
     *
     * @return missed Call counts int
     */
    public int getMissedCallCount() {
        synchronized (NO_ANSWER_LOCK) {
            int count = 0;
            for (NoAnswerItem item : sNoAnswerItems) {
                count += item.getMissedCount();
            }
            return count;
        }
    }

    /**
     * Send notification that the phone number is already bound by another account
     *
     * @param shouldUnbindPhone shouldUnbindPhone
     */
    public void sendUnbindPhoneNotification(String shouldUnbindPhone) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("className", "com.huawei.homevision.notificationcentertv");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, "MESSAGE_BOARD_CHANNEL_ID")
                .setContentTitle(context.getString(R.string.videocallshare_notification_phone_number_change))
                .setContentText(MessageFormat.format(context.getString(R.string.videocallshare_phone_already_bind_by_other_account),
                        shouldUnbindPhone))
                .setWhen(new Date().getTime())
                .setSmallIcon(R.drawable.videocallshare_icon_video_call)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The suffix keeps this id apart from missed-call ids, and a repeat for the same phone
        // replaces the earlier notification.
        String builder = ApplicationUtil.getApplication().getPackageName() +
                shouldUnbindPhone + "sendUnbindPhoneNotification";
        int notificationId = builder.hashCode();
        sNotificationManager.notify(notificationId, notification);
    }

    public void cancelAllNoAnswerNotification() {
        synchronized (NO_ANSWER_LOCK) {
            Logger.debug("NotificationHelper", "cancelAllNoAnswerNotification, sNoAnswerItems.size()={0}",
                    sNoAnswerItems.size());
            for (NoAnswerItem item : sNoAnswerItems) {
                if (item == null) {
                    continue;
                }

                int notificationId = (ApplicationUtil.getApplication().getPackageName() + item.getUri()
                        + item.getSessionType()).hashCode();
                // Ids are rebuilt with the same formula as in sendNoAnswerNotificationCore, so
                // each posted missed-call notification is found.
                sNotificationManager.cancel(notificationId);
            }
        }

        // The list is cleared after the cancel loop, and listeners then receive a total of 0
        // unless items were added in between.
        clearNoAnswerItems();
        notifyListeners();
    }
}
