/*
 * Exercises ShareApi's open and cancel on call sessions built by callInState. callInState first
 * sends an invite to the peer device through the call manager, then makes a session carrying that
 * device's communication id in the given state. Each test initialises ShareApi with the
 * application before opening. A successful open leaves a share id on the session, which isPresent
 * and cancelShare then take; a refused open returns FAIL.
 */
package com.huawei.caas.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.share.model.RemoteAction;
import com.huawei.caas.share.model.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Screen share signalling on a connected call: open, then cancel; refused on a call that is not
 * connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareApiTest {
    /**
     * The invite names the same device as the session's communication id; a session for a device
     * that was never invited, like acc.dev-gone below, fails to open.
     */
    private static HwCallSession callInState(int state) {
        InviteCmd invite = new InviteCmd();
        invite.setRemoteDeviceComId("acc.dev-b");
        HiCallManager.invite(null, invite);
        HwCallSession session = new HwCallSession(1, new ArrayList<>(), null);
        session.setCommunicationId("acc.dev-b");
        session.setState(state);
        return session;
    }

    @Test
    public void openShareOnActiveCallThenCancel() {
        ShareApi.init(RuntimeEnvironment.getApplication());
        HwCallSession session = callInState(HwCallSession.STATUS_ACTIVE);
        ShareParams params = new ShareParams();
        // DRAW_LINE has to be among the supported actions: the last test shows that CUSTOM alone
        // is refused even on an active call.
        params.setSupportActions(RemoteAction.DRAW_LINE.getValue());

        assertEquals(ShareApi.SUCCESS, ShareApi.openShare(params, session));
        // The share id is read from the session after opening, since openShare returns only a
        // status.
        int shareId = session.getShareSessionId();
        assertTrue(ShareApi.isPresent(shareId));

        assertEquals(ShareApi.SUCCESS, ShareApi.cancelShare(shareId));
        assertFalse(ShareApi.isPresent(shareId));
    }

    @Test
    public void failedOpenSendDoesNotBlockTheNextShare() {
        ShareApi.init(RuntimeEnvironment.getApplication());
        HwCallSession lost = new HwCallSession(1, new ArrayList<>(), null);
        lost.setCommunicationId("acc.dev-gone");
        lost.setState(HwCallSession.STATUS_ACTIVE);
        ShareParams params = new ShareParams();
        params.setSupportActions(RemoteAction.DRAW_LINE.getValue());
        // acc.dev-gone was never invited, so the open fails; the next open on an invited session
        // must still succeed, so the failed attempt leaves no share in its way.
        assertEquals(ShareApi.FAIL, ShareApi.openShare(params, lost));

        HwCallSession session = callInState(HwCallSession.STATUS_ACTIVE);
        assertEquals(ShareApi.SUCCESS, ShareApi.openShare(params, session));
        assertEquals(ShareApi.SUCCESS, ShareApi.cancelShare(session.getShareSessionId()));
    }

    @Test
    public void openShareRefusedWhenCallNotConnected() {
        ShareApi.init(RuntimeEnvironment.getApplication());
        // A call that is still alerting is refused, here with params that set no actions at all.
        assertEquals(ShareApi.FAIL, ShareApi.openShare(new ShareParams(), callInState(HwCallSession.STATUS_ALERTING)));
        ShareParams noDrawLine = new ShareParams();
        noDrawLine.setSupportActions(RemoteAction.CUSTOM.getValue());
        assertEquals(ShareApi.FAIL, ShareApi.openShare(noDrawLine, callInState(HwCallSession.STATUS_ACTIVE)));
    }
}
