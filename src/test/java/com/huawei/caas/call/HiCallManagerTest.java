/*
 * Drives HiCallManager through a recording event handler. An invite to a device must report
 * alerting with the same device and session and a FREE subscriber. A bye must report termination
 * and clear the call's object id. A bye for a device with no call is refused with 1.
 */
package com.huawei.caas.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.InviteCmd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * One-to-one call signalling: an invitation rings the callee, a bye ends the call object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiCallManagerTest {
    /**
     * Holds the last arguments of each handler callback, keyed by method name, and a repeated
     * callback overwrites them. JUnit builds a new instance per test, so each test starts with an
     * empty map.
     */
    private final Map<String, Object[]> mEvents = new HashMap<>();

    @Before
    public void setUp() {
        // A dynamic proxy implements every method of the handler interface without a hand-written
        // stub.
        IHiCallMgrEventHandler handler = (IHiCallMgrEventHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IHiCallMgrEventHandler.class},
                (proxy, method, args) -> mEvents.put(method.getName(), args));
        HiCallManager.init(RuntimeEnvironment.getApplication(), handler);
    }

    @Test
    public void inviteRingsCalleeAndByeTerminatesCall() {
        InviteCmd invite = new InviteCmd();
        invite.setRemoteDeviceComId("acc.dev-b");
        invite.setSessionId(7);
        // Zero means accepted; the first argument is passed as null.
        assertEquals(0, HiCallManager.invite(null, invite));

        AlertingCmd alerting = (AlertingCmd) mEvents.get("onAlerting")[0];
        assertEquals("acc.dev-b", alerting.getRemoteDeviceComId());
        assertEquals(7, alerting.getSessionId());
        assertEquals(AlertingCmd.SubState.FREE, alerting.getSubscriberState());

        ByeCmd bye = new ByeCmd();
        bye.setRemoteDeviceComId("acc.dev-b");
        bye.setSessionId(7);
        assertEquals(0, HiCallManager.bye(bye));
        assertEquals("acc.dev-b", ((BaseCmd) mEvents.get("onTerminated")[0]).getRemoteDeviceComId());
        // After the bye, the device maps to object id 0.
        assertEquals(0, HiCallManager.getInstance().getObjId("acc.dev-b"));
    }

    @Test
    public void commandWithoutCallIsRefused() {
        ByeCmd bye = new ByeCmd();
        bye.setRemoteDeviceComId("acc.unknown");
        assertEquals(1, HiCallManager.bye(bye));
        assertNull(mEvents.get("onTerminated"));
    }
}
