/*
 * Shown while there is no network. While resumed it listens for connectivity changes through
 * NetworkObserver, and it offers a back button and a button that opens the system wireless
 * settings. When the network connects, the back button is tapped, or the user returns from
 * settings, it starts the application's main activity in a fresh task and closes itself.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.observer.NetworkObserver;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class NoNetWorkActivity extends BaseActivity {
    private static final String TAG = "NoNetWorkActivity";

    private HwButton openWifiButton;

    /**
     * Set when the wireless settings are opened and consumed on the next onResume, which then
     * leaves this screen whether or not the network came up.
     */
    private boolean returnFromSettings = false;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.error(TAG, "parameter is null ");
                return;
            }
            // Every connectivity change is checked, but only a connected state leads away; a
            // disconnect broadcast does nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger.debug(TAG, "NetworkReceiver action: CONNECTIVITY_ACTION");
                if (NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.debug(TAG, "network connect");
                    returnToAppActivity();
                }
            }
        }
    };

    private void openWirelessSettings() {
        Intent intent = new Intent();
        // Setting the package sends the intent only to the system settings app.
        intent.setPackage("com.android.settings");
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        SafeUtil.startActivitySafely(intent, this);
        returnFromSettings = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_no_network);
        HwImageView back = findViewById(R.id.back_home);
        CommonUtils.updateNoDataImage(this, back);
        back.setOnClickListener(view -> returnToAppActivity());
        openWifiButton = findViewById(R.id.open_wifi);
        openWifiButton.setOnClickListener(view -> openWirelessSettings());
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "Enter onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "Enter onPause");
        super.onPause();
        // Removed here and added back in onResume, so connectivity broadcasts are handled only
        // while this screen is in the foreground.
        NetworkObserver.getInstance().removeListener(networkReceiver);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "Enter onResume");
        super.onResume();
        NetworkObserver.getInstance().addListener(networkReceiver);
        if (returnFromSettings) {
            returnFromSettings = false;
            returnToAppActivity();
        }
    }

    private void returnToAppActivity() {
        Intent intent = new Intent(this, EduVoipApplication.getInstance().getMainActivityClass());
        // NEW_TASK with CLEAR_TASK drops the existing task, so this screen and everything below it
        // are gone. The no-network-activity extra marks where the launch came from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("no-network-activity", true);
        SafeUtil.startActivitySafely(intent, this);

        /* Fade into the next activity. */
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The fade is set right after the start call because the transition override applies to
        // the pending start; finish() then removes this screen.
        finish();
    }
}
