/*
 * Saves three partial TRS policies (meetime, route and RCS) and reads them back through the
 * per-field getters. A listener flag records whether the RTX policy announcement fires. A second
 * test checks how RegexUtils handles null and malformed values under both settings of its required
 * flag.
 */
package com.huawei.caas.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.common.model.TrsPolicyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The TRS policy arrives in parts that add up; unset values never wipe saved ones, and only a
 * changed RTX policy is announced. RegexUtils' flag makes a value required or optional.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilsTest {
    @Test
    public void policyPartsMergeAndRtxChangeIsAnnounced() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array, because the lambda can only capture effectively final locals but still
        // has to record the call.
        boolean[] notified = {false};
        SharedPreferencesUtils.setRtxPolicyListener(() -> notified[0] = true);

        TrsPolicyModel meetime = new TrsPolicyModel();
        meetime.setMaxParticipantsNum(8);
        meetime.setCallOptCapability("on");
        SharedPreferencesUtils.saveTrsMeetimePolicy(context, meetime);
        TrsPolicyModel route = new TrsPolicyModel();
        route.setConnectorPort("443");
        // The route part leaves max participants and the call option unset; the reads below show
        // it does not clear them.
        SharedPreferencesUtils.saveTrsRoutePolicy(context, route);

        assertEquals(8, SharedPreferencesUtils.getMaxParticipantsNum(context));
        assertEquals("on", SharedPreferencesUtils.getCallOptCapability(context));
        assertEquals("443", SharedPreferencesUtils.getTrsPolicy(context).getConnectorPort());
        // Neither of the first two saves carries an RTX policy, so the listener stays silent.
        assertFalse(notified[0]);

        TrsPolicyModel rtx = new TrsPolicyModel();
        rtx.setRtxPolicy("[{\"rtxType\":16}]");
        SharedPreferencesUtils.saveTrsRcsPolicy(context, rtx);
        assertTrue(notified[0]);
        // The RCS part also leaves max participants unset, and the 8 saved earlier survives.
        assertEquals(8, SharedPreferencesUtils.getMaxParticipantsNum(context));
    }

    @Test
    public void requiredFlagOfChecks() {
        // With the flag false a null passes, with true it fails; a value that is present must
        // still be well formed, as the space in "bad id" and the device type -1 show.
        assertTrue(RegexUtils.isAccountId(null, false));
        assertFalse(RegexUtils.isAccountId(null, true));
        assertFalse(RegexUtils.isAccountId("bad id", false));
        assertTrue(RegexUtils.isDeviceType(null, false));
        assertFalse(RegexUtils.isDeviceType(-1, false));
        assertTrue(RegexUtils.isPhoneNumberValid("+8613800000000", true));
    }
}
