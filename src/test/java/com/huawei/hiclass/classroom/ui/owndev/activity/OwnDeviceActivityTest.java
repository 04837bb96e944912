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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OwnDeviceActivityTest {
    @Test
    public void deviceLimitListUnbindsAnotherDeviceAndReturnsToSignIn() {
        VideoCallEnvManager.getInstance().init();
        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(id -> { }, e -> { });
        settle();
        SharedPreferencesUtil.setBindPhoneNumber(RuntimeEnvironment.getApplication(), "+8613800000000");
        // this device and a second one register under the account
        String ownId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        register("second");
        register(ownId);
        RemoteAssistantCallHelper.getInstance().runAccountTask(null);
        settle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnDeviceActivity.class)
                .putExtra("request_code", 10001).putExtra("first_login", true);
        OwnDeviceActivity activity = Robolectric.buildActivity(OwnDeviceActivity.class, intent).setup().get();
        activity.findViewById(R.id.add_devices_layout).performClick();
        settle();
        RecyclerView list = activity.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // the second row is the other device: unbind it and confirm
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.select_device_item_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void register(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        new VoipRegisterRequest("").refresh();
        settle();
    }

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
