/*
 * Runs DeviceKickedOutProcessor.notifyKickedOut on a bare activity and checks its effects. These
 * are a launch of StartServiceActivity with the kicked-out extra set, the processor's notification
 * flag set, the calling activity finishing, and the bound phone number cleared.
 */
package com.huawei.hiclass.classroom.kickout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceKickedOutProcessorTest {
    @Test
    public void kickOutReturnsToConsentScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DeviceKickedOutProcessor(activity).notifyKickedOut();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartServiceActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to false in this read, so only an explicit true set by the processor
        // passes.
        assertTrue(next.getBooleanExtra("kickedOutDevice_intent_flag", false));
        assertTrue(DeviceKickedOutProcessor.isNotificationShown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kickOutForgetsBoundNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A number is stored first, so the check below shows that notifyKickedOut removed it
        // rather than it never having been set.
        SharedPreferencesUtil.setBindPhoneNumber(activity, "13800000000");
        new DeviceKickedOutProcessor(activity).notifyKickedOut();
        // A kept number sends the next start straight to Home (BaseMainActivity.startLoginFlow).
        assertEquals("", SharedPreferencesUtil.getBindPhoneNumber(activity));
    }
}
