/*
 * Drives the capability manager through its lifecycle: after destroy, getInstance must throw, and
 * after init the manager reads the CALL_TRANSFER status from the UspCfg value set for the engine's
 * initial instance. A later change to that value shows up on the next read with no new init. An
 * active session's migrateCall must throw the capability exception while the switch is off, and
 * must leave the transfer state idle.
 */
package com.huawei.caas.capability;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.usp.UspCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Call features switched by the cloud: read after init, and a switched-off transfer refuses to
 * migrate a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiCallCapabilityManagerTest {
    @Test(expected = HiCallCapabilityException.class)
    public void getInstanceBeforeInitThrows() {
        // Destroying first keeps a manager left by an earlier test from answering getInstance.
        HiCallCapabilityManager.destroy();
        HiCallCapabilityManager.getInstance();
    }

    @Test
    public void statusFollowsCloudSwitchAndGatesTransfer() {
        // The switch is set before init, so the first read already sees it off.
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 16, 66, 0);
        HiCallCapabilityManager manager = HiCallCapabilityManager.init("/data/app");
        assertEquals(0, manager.getHiCallCapabilityStatus(HiCallCapabilityEnum.CALL_TRANSFER));

        // The session is made active before the migrate attempt, so the expected refusal comes
        // from the capability check.
        HwCallSession session = new HwCallSession(1, new ArrayList<>(), null);
        session.setState(HwCallSession.STATUS_ACTIVE);
        try {
            session.migrateCall(Collections.singletonList("acc.dev-c"));
            // Reached only if migrateCall returns normally; an AssertionError is not caught below,
            // so it fails the test.
            throw new AssertionError("transfer must be refused while its switch is off");
        } catch (HiCallCapabilityException e) {
            assertEquals(HwCallSession.STATE_TRANSFER_IDLE, session.getTransferState());
        }
        // The same manager is read again with no second init, so it must pick up the new value.
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 16, 66, 1);
        assertEquals(1, manager.getHiCallCapabilityStatus(HiCallCapabilityEnum.CALL_TRANSFER));
    }
}
