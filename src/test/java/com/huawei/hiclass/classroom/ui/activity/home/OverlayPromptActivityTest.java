/*
 * Opens the overlay prompt under a plain Application and clicks the positive button of its dialog.
 * The next launch must target the overlay-permission settings action with this app's package URI,
 * and the prompt must be finishing.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayPromptActivityTest {
    @Test
    public void callWithoutOverlayPermissionLeadsToItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        OverlayPromptActivity activity = Robolectric.buildActivity(OverlayPromptActivity.class).setup().get();

        // getLatestDialog returns the most recently shown dialog. The cast needs the prompt to
        // have used the framework AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted before the launch is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data string must be package: followed by the application's own package name, as
        // built from getPackageName.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
