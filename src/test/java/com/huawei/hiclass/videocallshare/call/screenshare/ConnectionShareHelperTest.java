package com.huawei.hiclass.videocallshare.call.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.share.ShareApi;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.usp.UspHiShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen share signalling on a call (J34): the teacher's device offers share in its invitation, so the student's
 * screen share opens a share session through ShareApi, and the teacher's accept brings it to its started state.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class ConnectionShareHelperTest {
    @Test
    public void screenShareOpensAndTheTeachersAcceptStartsIt() {
        RemoteAssistantMainActivityTest.acceptInvitation(RuntimeEnvironment.getApplication());
        HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();

        assertEquals(0, VoipCallManager.getInstance().getConnectionShareHelper().openShare("screenShareStream"));
        assertEquals(ShareApi.IShareListener.SHARE_STATE_INVITING, ShareApi.getShareState(call.getShareSessionId()));
        assertTrue(UspHiShare.raiseAnswer(call.getCommunicationId(), true));
        RemoteAssistantMainActivityTest.settle();
        assertEquals(ShareApi.IShareListener.SHARE_STATE_IN_SHARE, ShareApi.getShareState(call.getShareSessionId()));
    }
}
