/*
 * Accepts a call invitation, finds the ForegroundNotificationService start among the recorded
 * service starts, and runs that service by hand. The first action of its foreground notification
 * must be titled hang_up and target HandUpService. Running HandUpService with that saved intent
 * must disconnect the call and finish the main screen.
 */
package com.huawei.hiclass.classroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.HandUpService;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Foreground call notification (J25): an active call shows the notification with a hang-up action, and firing that
 * action ends the call.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class ForegroundNotificationServiceTest {
    @Test
    public void hangUpActionOfTheCallNotificationEndsTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteAssistantMainActivity screen = RemoteAssistantMainActivityTest.acceptInvitation(app);
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        // Service starts are only recorded, so the loop pops them, skipping any queued ahead,
        // until it reaches the foreground service.
        Intent start = shadowOf(app).getNextStartedService();
        while (!ForegroundNotificationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        ForegroundNotificationService service =
            Robolectric.buildService(ForegroundNotificationService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Notification.Action hangUp = notification.actions[0];
        assertEquals(app.getString(R.string.hang_up), hangUp.title.toString());

        // getSavedIntent reads the intent held by the PendingIntent without sending it, so the
        // test can run the target service itself.
        Intent fired = shadowOf(hangUp.actionIntent).getSavedIntent();
        assertEquals(HandUpService.class.getName(), fired.getComponent().getClassName());
        Robolectric.buildIntentService(HandUpService.class, fired).create().startCommand(0, 1);
        // settle lets the hang-up reach the call session and the screen before the checks.
        RemoteAssistantMainActivityTest.settle();
        assertEquals(HwCallSession.STATUS_DISCONNECTED, call.getState());
        assertTrue(screen.isFinishing());
    }
}
