/*
 * Sends two batches of missed-call items through the notification helper. It checks that calls
 * from the same number fold into one notification whose text counts them, while the helper's
 * missed-call total counts every call. Cancelling clears both the shown notifications and that
 * total.
 */
package com.huawei.hiclass.videocallshare.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHelperTest {
    @Test
    public void missedCallsFromOneCallerShareOneCountingNotification() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        Application app = ApplicationUtil.getApplication();
        NotificationHelper helper = NotificationHelper.getInstance();
        // The singleton is initialised with the app and an activity class before anything is sent.
        helper.init(app, Activity.class);
        // Clears the notifications and the count left by any earlier use of the singleton.
        helper.cancelAllNoAnswerNotification();

        helper.sendNoAnswerNotification(List.of(new NoAnswerItem("13800000001", "Teacher Li", 1, 1000L)));
        // 13800000001 appears again with a later time, so it folds into the first caller's
        // notification; the total becomes 1 + 2 = 3.
        helper.sendNoAnswerNotification(List.of(new NoAnswerItem("13800000001", "Teacher Li", 1, 2000L),
            new NoAnswerItem("13800000002", "Teacher Wang", 1, 3000L)));
        assertEquals(3, helper.getMissedCallCount());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        // Two callers give two notifications, not one per call.
        assertEquals(2, shown.size());
        // Joins each notification as "title: text;" so that the checks below do not depend on
        // notification order.
        String texts = "";
        for (Notification notification : shown) {
            texts += notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ";";
        }
        // A count of 2 gives the plural wording, and a count of 1 gives the singular.
        assertEquals(true, texts.contains("Teacher Li: 2 missed video calls;"));
        assertEquals(true, texts.contains("Teacher Wang: 1 missed video call;"));

        helper.cancelAllNoAnswerNotification();
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());
        // Cancelling also resets the helper's total to zero.
        assertEquals(0, helper.getMissedCallCount());
    }
}
