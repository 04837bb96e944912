package com.huawei.caas.calladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.huawei.caas.call.model.InviteCmd;
import com.huawei.hiclass.businessdelivery.login.HiCallLoginManager;
import com.huawei.hiclass.classroom.ui.activity.home.CommonCallActivityTest;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiRtx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call migration: another device of the account hands its call here; accepted, this device joins the call's room and,
 * once the peer is there, the call goes on here.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMigrateManagerTest {
    @Test
    public void callHandedOverFromAnotherDeviceGoesOnHere() {
        CommonCallActivityTest.signIn(RuntimeEnvironment.getApplication());
        UspHiCall.raiseTransfer(InviteCmd.ServiceType.CALL_TRANSFER_COMPLETELY_REQ.getValue(), "1001.dev2",
                "+8613900000009", "1001.dev1", 88, "room88", "8613800000001.1", "1001.dev2");
        CommonCallActivityTest.settle();
        HwCallSession call = CallManager.getInstance().getCallSessionById(88);
        assertNotNull(call);
        assertEquals(HwCallSession.STATUS_TRANSFERRING, call.getState());
        assertEquals(HwCallSession.STATE_TRANSFER_RINGING, call.getTransferState());
        assertEquals("1001.dev2", call.getTransferFromCommId());

        // as the app does before it accepts a call: the media token, which starts the media engine
        new HiCallLoginManager(new Handler(Looper.getMainLooper())).getRtnToken(
                SharedPreferencesUtil.getHmsInfo(RuntimeEnvironment.getApplication()), null);
        CommonCallActivityTest.settle();
        call.acceptMigrate();
        CommonCallActivityTest.settle();
        UspHiRtx.raiseUserJoined("room88", "8613800000001.1");
        CommonCallActivityTest.settle();
        assertEquals(HwCallSession.STATUS_ACTIVE, call.getState());
        assertEquals(HwCallSession.CallRole.CALLEE, call.getCallRole());
        assertEquals("8613800000001.1", call.getCommunicationId());
        assertNull(call.getTransferFromCommId());
    }
}
