/*
 * Builds the settings screen and checks that the nickname view exists. It then clicks the
 * own-devices entry and the about entry in turn and checks each launch: OwnDeviceActivity with
 * request_code 10002, then AboutActivity.
 */
package com.huawei.hiclass.classroom.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.SettingsActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.AboutActivity;
import com.huawei.hiclass.classroom.ui.owndev.activity.OwnDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void entriesOpenOwnDevicesAndAbout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.nickname));

        activity.findViewById(R.id.owndevice).performClick();
        // Each getNextStartedActivity pops one launch, so reads must follow the same order as the
        // clicks.
        Intent ownDevices = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnDeviceActivity.class.getName(), ownDevices.getComponent().getClassName());
        // getIntExtra falls back to 0, so only an extra actually put as 10002 passes.
        assertEquals(10002, ownDevices.getIntExtra("request_code", 0));

        activity.findViewById(R.id.about_layout).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }
}
