/*
 * Builds ExtDeviceManagerActivity with the distributed permissions granted and nothing else set
 * up. It checks that the empty-state layout is visible and that tapping the add button launches
 * ScanExtDeviceActivity.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtDeviceManagerActivityTest {
    @Test
    public void withoutCameraTheAddButtonOpensTheScanScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so its setup runs with them
        // already held.
        shadowOf(app).grantPermissions(PermissionManager.getInstance().getDistributedPermissions());
        ExtDeviceManagerActivity activity = Robolectric.buildActivity(ExtDeviceManagerActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_no_current_use_ext_device).getVisibility());
        activity.findViewById(R.id.btn_add_current_use_ext_device).performClick();

        // Robolectric records the launch instead of performing it, so the target class is read
        // from the recorded intent's component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanExtDeviceActivity.class.getName(), next.getComponent().getClassName());
    }
}
