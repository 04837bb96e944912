/*
 * Signs a student in with the shared helpers from CommonCallActivityTest and raises an incoming
 * invitation. It checks that the answer screen is launched and that the current session's first
 * remote party has the inviting device id. Building that screen and clicking reject must then move
 * the session to disconnected and finish the screen.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.usp.UspHiCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Incoming call (J14): a teacher's invitation opens the answer screen; reject ends the call through HwCallSession.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAssistantAnswerActivityTest {
    @Test
    public void invitationOpensTheAnswerScreenAndRejectEndsTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        CommonCallActivityTest.signIn(app);
        // The first argument is the caller device id checked below. The fourth equals the device
        // id that signIn saved.
        UspHiCall.raiseInvite("8613800000001.1", "8613800000001", "+8613800000001", "1001.dev1", 77);
        CommonCallActivityTest.settle();
        Intent answerScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteAssistantAnswerPhoneActivity.class.getName(), answerScreen.getComponent().getClassName());
        // The session is read before the answer screen is built, so the same HwCallSession object
        // shows the state change after reject.
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        assertEquals("8613800000001.1", call.getRemoteCallInfos().get(0).getDeviceComId());

        RemoteAssistantAnswerPhoneActivity screen =
            Robolectric.buildActivity(RemoteAssistantAnswerPhoneActivity.class, answerScreen).setup().get();
        // Reject is followed by a settle so the session's state change and the finish have run
        // before the assertions.
        screen.findViewById(R.id.button_reject).performClick();
        CommonCallActivityTest.settle();
        assertEquals(HwCallSession.STATUS_DISCONNECTED, call.getState());
        assertTrue(screen.isFinishing());
    }
}
