/*
 * Main home screen that hosts the HomeFragment instance and passes its lifecycle events, activity
 * results, back presses and new intents on to it. onCreate sets the orientation and places the
 * fragment. It starts the lamp image download when a virtual device is supported. It also drives
 * an overlay permission reminder whose state lives in three shared-preference flags. Secondary
 * touch pointers are swallowed before dispatch.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.huawei.hiclass.businessdelivery.login.PressBackExitManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.OverlayPermissionUtils;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevTrustManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.ExtDeviceManager;

public class HomeActivity extends TransactionSafeActivity {

    private static final String TAG = "HomeActivity";

    private static final String FIRST_TIME_POP = "is_it_the_first_time_pops_up_floating_window_reminder";

    private static final String IGNORE_FLOATING = "ignore_floating_window_permission";

    private static final String IS_SET_FLOATING = "is_set_floating_window_reminder";

    /**
     * Assigned in onCreate. onActivityResult, onBackPressed, onDestroy, onPause, onResume and
     * onStop call it without a null check, so they assume onCreate has already run.
     */
    private HomeFragment homeFragment;

    public void showHomeFragment() {
        // Fetched here if still unset, so this method works even when called before onCreate
        // assigns the field.
        if (homeFragment == null) {
            homeFragment = HomeFragment.getInstance();
        }
        homeFragment.showPortalFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A second finger touching down is consumed and not dispatched, so views never see
        // multi-touch starts. All other actions pass through.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            Logger.debug(TAG, "ACTION_POINTER_DOWN, no dispatch");
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (PressBackExitManager.getInstance().handleBackPress()) {
            // The default back handling runs first and the fragment is told afterwards, and both
            // happen only when handleBackPress returns true.
            super.onBackPressed();
            homeFragment.onHostBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_home);
        homeFragment = HomeFragment.getInstance();
        // replace rather than add, so the container holds only this fragment even if it already
        // had one.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container, homeFragment).commit();
        if (ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            ExtDevTrustManager.getInstance().downloadLampImage(HomeActivity.this);
        }

        // The two checks below exclude each other by permission. Without the permission and with
        // FIRST_TIME_POP unset, the dialog shows on each create. With the permission granted and
        // the flag unset, FIRST_TIME_POP and IGNORE_FLOATING are both set, so later creates skip
        // both branches while the flag stays set.
        if (!Settings.canDrawOverlays(this)
                && !SharedPreferencesUtil.getBooleanOrFalse(this, FIRST_TIME_POP)) {
            OverlayPermissionUtils.getInstance().showPermissionDialog(this);
        }

        if (Settings.canDrawOverlays(this)
                && !SharedPreferencesUtil.getBooleanOrFalse(this, FIRST_TIME_POP)) {
            SharedPreferencesUtil.putBoolean(this, FIRST_TIME_POP, true);
            SharedPreferencesUtil.putBoolean(this, IGNORE_FLOATING, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeFragment.onHostDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (homeFragment != null) {
            homeFragment.handleNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeFragment.onHostPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeFragment.onHostResume();

        // Once the permission is granted after the reminder was set, stop asking about it
        if (Settings.canDrawOverlays(this)
                && SharedPreferencesUtil.getBooleanOrFalse(this, IS_SET_FLOATING)
                && !SharedPreferencesUtil.getBooleanOrFalse(this, IGNORE_FLOATING)) {
            SharedPreferencesUtil.putBoolean(this, IGNORE_FLOATING, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        homeFragment.onStop();
    }
}
