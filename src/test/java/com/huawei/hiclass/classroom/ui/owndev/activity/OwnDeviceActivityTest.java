/*
 * Tests the device-limit page of the own-device screen, where this device and a second one are
 * registered under one account. openDeviceLimitList signs in, registers two Android ids in turn by
 * rewriting ANDROID_ID before each register request, runs the account task and opens the list.
 * confirmUnbindOfSecondRow unbinds the second row through its confirmation dialog. One test
 * expects the page to finish with RESULT_OK after the unbind. The other destroys the page before
 * the answer is settled and expects only that it ends up destroyed. A local settle alternates
 * looper time and real sleeps.
 */
package com.huawei.hiclass.classroom.ui.owndev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.VoipRegisterRequest;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OwnDeviceActivityTest {
    @Test
    public void deviceLimitListUnbindsAnotherDeviceAndReturnsToSignIn() {
        ActivityController<OwnDeviceActivity> page = openDeviceLimitList();
        OwnDeviceActivity activity = page.get();
        RecyclerView list = activity.findViewById(R.id.device_list);
        // Two rows, one for each device registered in openDeviceLimitList.
        assertEquals(2, list.getAdapter().getItemCount());

        // the second row is the other device: unbind it and confirm
        confirmUnbindOfSecondRow(list);
        settle();
        assertTrue(activity.isFinishing());
        // The result code is read from the activity's shadow and must be RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void closingThePageBeforeTheUnbindIsAnsweredDoesNotCrash() {
        ActivityController<OwnDeviceActivity> page = openDeviceLimitList();
        confirmUnbindOfSecondRow(page.get().findViewById(R.id.device_list));
        // the user leaves the page before the cloud answers the unbind
        page.pause().stop().destroy();
        settle();
        // The test asserts only that the page is destroyed, reached without an exception during
        // settle.
        assertTrue(page.get().isDestroyed());
    }

    /** Signs in with this device and a second one under the account, and opens the device-limit list. */
    private static ActivityController<OwnDeviceActivity> openDeviceLimitList() {
        VideoCallEnvManager.getInstance().init();
        // Both sign-in callbacks are empty; the settle that follows lets the request run.
        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(id -> { }, e -> { });
        settle();
        SharedPreferencesUtil.setBindPhoneNumber(RuntimeEnvironment.getApplication(), "+8613800000000");
        // this device and a second one register under the account
        String ownId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The second device registers first and this device last, so ANDROID_ID ends on this
        // device's own id when the page reads it.
        register("second");
        register(ownId);
        // runAccountTask is called with null, and the settle lets the account task finish before
        // the page is built.
        RemoteAssistantCallHelper.getInstance().runAccountTask(null);
        settle();

        // The request code 10001 and the first_login flag are the extras the page is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnDeviceActivity.class)
                .putExtra("request_code", 10001).putExtra("first_login", true);
        ActivityController<OwnDeviceActivity> page = Robolectric.buildActivity(OwnDeviceActivity.class, intent).setup();
        // Clicking the add-devices entry opens the list that both tests then read.
        page.get().findViewById(R.id.add_devices_layout).performClick();
        settle();
        return page;
    }

    private static void confirmUnbindOfSecondRow(RecyclerView list) {
        // The holder is created and bound by hand, so position 1 can be bound no matter which rows
        // the list has laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.select_device_item_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void register(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        // Each register request is refreshed and settled before ANDROID_ID is rewritten for the
        // next device.
        new VoipRegisterRequest("").refresh();
        settle();
    }

    /**
     * Five rounds of one simulated looper second followed by 100 ms of real sleep, about 5 s of
     * looper time and 0.5 s real. Unlike CommonCallActivityTest.settle, the looper runs before the
     * first sleep.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
