/*
 * Screen with two cards: the device in use (the manager's current device) and the default device
 * (its previous device). Each card has an empty layout with an add button.
 * updateViewByExtDeviceStatus rebuilds both cards on every resume and whenever a device callback
 * posts a status update to the main-looper handler, so callback results reach the views on the
 * main thread. Tapping the connect tips on the current card either disconnects, or requests
 * permissions, marks the device CONNECTING and arms a 10 s timeout. That timeout is cancelled by
 * an enable or state callback; otherwise it releases the device and marks it CONNECT_ERROR.
 * mExtDevConnectErrorCode is shared between the error callback and the card's error tips.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;
import com.huawei.hiclass.extdevice.view.ExtDeviceCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * Shows and manages the current and the default external device.
 */
@NotObfuscationPointCut
public class ExtDeviceManagerActivity extends BaseActivity {
    /**
     * 0xa was the msg number indicate connect ext device time over
     */
    private static final int MSG_CONNECT_EXT_DEVICE_TIMEOUT = 0xa;

    /**
     * 0xb was the msg number indicate update ext device status
     */
    private static final int MSG_EXT_DEVICE_STATUS_UPDATE = 0xb;

    /**
     * The Application Ext Device TAG
     */
    private static final String TAG = "ExtDeviceManagerActivity";

    /**
     * connect ext device max time (10s)
     */
    private static final long CONNECT_EXT_DEVICE_TIME = 10 * 1000L;

    /**
     * current ext device card view
     */
    ExtDeviceCardView mCurrentExtDeviceLinearLayout;

    /**
     * handler for activity
     */
    Handler mHandler;

    /**
     * default ext device card view
     */
    private ExtDeviceCardView mDefaultExtDeviceLinearLayout;

    /**
     * no default ext device card view
     */
    private LinearLayout mNoDefaultExtDeviceLinearLayout;

    /**
     * add default ext device button
     */
    private HwButton mAddDefaultExtDevButton;

    /**
     * no current ext device card view
     */
    private LinearLayout mNoCurrentExtDeviceLinearLayout;

    /**
     * add current ext device button
     */
    private HwButton mAddCurrentExtDevButton;

    /**
     * ext device connect status error code
     */
    private int mExtDevConnectErrorCode;

    /**
     * Views are bound and device callbacks registered in initView before initHandle creates the
     * handler. A callback arriving in between finds mHandler null and is dropped. The screen is
     * locked to landscape before the layout is set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ext_device_manager_activity);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.magic_color_bg_window, R.color.magic_color_bg_window);
        setActionBar();
        initView();
        initHandle();
    }

    /**
     * The help menu is only inflated when a menu is supplied; the superclass result is returned
     * either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            getMenuInflater().inflate(R.menu.menu_ext_device_manager, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * unregisterCallback uses the same TAG key the callbacks were registered under in
     * initListeners. Clearing the handler drops any pending timeout or status message. Nulling it
     * makes later device callbacks return early instead of posting to a dead screen.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "Enter onDestroy");
        super.onDestroy();
        ExtDeviceManager.getInstance().setCameraId(TAG);
        ExtDeviceManager.getInstance().unregisterCallback(TAG);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Replacing the intent makes getIntent return the newest one for this instance.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // 更新Intent
        setIntent(intent);
    }

    /**
     * Every item is reported as handled, including unknown ids. Home closes the screen, which
     * works because setActionBar enabled home-as-up. Help opens the FAQ with SINGLE_TOP, so an
     * instance already on top is reused.
     */
    @RepeatClickEvent
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.ext_device_manager_help) {
            Logger.debug(TAG, "ext_device_manager_help");
            Intent intent = new Intent(this, ExtDevFaqActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, this);
        } else {
            Logger.warn(TAG, "onOptionsItemSelected -> invalid item id.");
        }
        return true;
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "Enter onPause");
        super.onPause();
    }

    /**
     * The one-shot preview dialog is considered before the cards are rebuilt. Each resume re-reads
     * the current and previous device from the manager.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "Enter onResume");
        super.onResume();
        showExtDevPreviewDialog();
        updateViewByExtDeviceStatus();
    }

    /**
     * Toggles the current device from its connect tips. The stored error code is reset first, so a
     * stale code from an earlier failure is not shown again. A null device or one already
     * CONNECTING does nothing. A CONNECTED device is disconnected. Any other status starts a
     * permission request followed by a connection attempt.
     */
    @RepeatClickEvent
    private void changeCurrentExtDeviceStatus(ExtDeviceInfo extDeviceInfo) {
        mExtDevConnectErrorCode = 0;
        if (extDeviceInfo == null) {
            return;
        }

        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTING) {
            Logger.warn(TAG, "ext device is connecting");
        } else if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTED) {
            // The state is set to DISCONNECTED before release, so the next card refresh shows the
            // device as disconnected.
            ExtDeviceManager.getInstance().getCurrentDevice().setConnectState(ExtDeviceConnectionStatus.DISCONNECTED);
            ExtDeviceManager.getInstance().release();
            mCurrentExtDeviceLinearLayout.hideErrorTips();
        } else {
            // The connection is only attempted after distributed permissions are granted. A
            // refused request only logs, and the card keeps its old status.
            PermissionManager.getInstance().requestDistributedPermissions(
                    new ResultCallback() {
                        @Override
                        public void onFailure() {
                            Logger.info(TAG, "requestExtDevicePermission fail");
                        }

                        @Override
                        public void onSuccess() {
                            ExtDeviceManager.getInstance().getCurrentDevice().setConnectState(ExtDeviceConnectionStatus.CONNECTING);
                            mCurrentExtDeviceLinearLayout.setDevConnectTips(true, ExtDeviceConnectionStatus.CONNECTING, null);
                            ExtendCameraShareManager.getInstance().connectTrustDevice(null, extDeviceInfo.getDeviceName());
                            // The flag lets a later CONNECT_ERROR refresh show error tips (see
                            // showCurrentExtDeviceCardView). It stays set until the user confirms
                            // the tips.
                            ExtDevManageUtils.setFlag(true);
                            // If neither onEnabled nor state 107 removes this message within 10
                            // 000 ms, processExtDeviceConnectTimeout marks the device
                            // CONNECT_ERROR.
                            mHandler.sendEmptyMessageDelayed(MSG_CONNECT_EXT_DEVICE_TIMEOUT, CONNECT_EXT_DEVICE_TIME);
                            mCurrentExtDeviceLinearLayout.hideErrorTips();
                        }
                    }
            );
        }
    }

    /**
     * Hides the error tips and clears the flag. Later refreshes then keep the tips hidden until
     * the next connection attempt sets the flag again.
     */
    private void confirmConnectErrorTips() {
        mCurrentExtDeviceLinearLayout.hideErrorTips();
        ExtDevManageUtils.setFlag(false);
    }

    /**
     * Clears the stored trust flag and camera name, and sets the manager's connected device to
     * null. The default card is then switched straight to its empty layout without re-reading the
     * previous device.
     */
    private void deleteDefaultExtDevice() {
        SharedPreferencesUtil.setExtendCameraTrust(this, false);
        SharedPreferencesUtil.setExtendCameraName(this, "");
        ExtDeviceManager.getInstance().setConnectedDevice(null);
        showDefaultExtDeviceCardView(null);
    }

    /**
     * Opens the scan screen once distributed permissions are granted. The purpose extra is only
     * added when non-blank. For example, the add-current button passes null and gets no extra,
     * while the change-default button passes "change_default_use_ext_device".
     */
    @RepeatClickEvent
    private void goToExtDevScanActivity(String purpose) {
        PermissionManager.getInstance().requestDistributedPermissions(
            new ResultCallback() {
                @Override
                public void onFailure() {
                    Logger.warn(TAG, "request Ext Device Permission failed");
                }
            
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(ExtDeviceManagerActivity.this, ScanExtDeviceActivity.class);
                    if (!StringUtils.isBlankString(purpose)) {
                        intent.putExtra("scan_ext_device_purpose", purpose);
                    }
                    SafeUtil.startActivitySafely(intent, ExtDeviceManagerActivity.this);
                }
            }
        );
    }

    /**
     * The handler is created only once and runs on the main looper. Both message kinds therefore
     * touch the views on the main thread.
     */
    private void initHandle() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    Logger.debug(TAG, "handleMessage msg : {0}", msg.what);
                    switch (msg.what) {
                        case MSG_CONNECT_EXT_DEVICE_TIMEOUT:
                            processExtDeviceConnectTimeout();
                            break;
                        case MSG_EXT_DEVICE_STATUS_UPDATE:
                            updateViewByExtDeviceStatus();
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * The add-current button scans with no purpose, and the add-default button scans with
     * "add_default_use_ext_device". Both device callbacks are registered under TAG, which
     * onDestroy unregisters.
     */
    private void initListeners() {
        View.OnClickListener addCurrentExtDevButtonListener = view -> goToExtDevScanActivity(null);
        mAddCurrentExtDevButton.setOnClickListener(addCurrentExtDevButtonListener);

        View.OnClickListener addDefaultExtDevButtonListener = view -> goToExtDevScanActivity("add_default_use_ext_device");
        mAddDefaultExtDevButton.setOnClickListener(addDefaultExtDevButtonListener);

        ExtDeviceManager.getInstance().registerOffLineCallback(TAG, new ExtDeviceCallbacks.OffLineCallback() {
            @Override
            public void onOffLine() {
                // Going offline only triggers a full card refresh.
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(MSG_EXT_DEVICE_STATUS_UPDATE);
            }
        });

        ExtDeviceManager.getInstance().registerEnableCallback(TAG, new ExtDeviceCallbacks.ExtDeviceStateCallback() {
            @Override
            public void onEnabled(ExtDeviceInfo localExtDevice) {
                if (mHandler == null) {
                    return;
                }
                // A successful enable clears the error code and cancels the pending connect
                // timeout before refreshing. This stops the timeout from later overwriting the
                // state with CONNECT_ERROR.
                mExtDevConnectErrorCode = 0;
                removeHandlerMsg(MSG_CONNECT_EXT_DEVICE_TIMEOUT);
                mHandler.sendEmptyMessage(MSG_EXT_DEVICE_STATUS_UPDATE);
            }
            
            @Override
            public void onError(int extDevErrorCode) {
                if (mHandler == null) {
                    return;
                }
                // The code is stored for ExtDevManageUtils.getStatusMessageRes when the error tips
                // are built. The pending connect timeout is left in place here.
                mExtDevConnectErrorCode = extDevErrorCode;
                mHandler.sendEmptyMessage(MSG_EXT_DEVICE_STATUS_UPDATE);
            }
            
            @Override
            public void onStateChange(int state) {
                Logger.info(TAG, "onStateChange, state:{0}", state);
                // For state 107 the connect timeout is cancelled, but no refresh is posted.
                if (state == 107) {
                    removeHandlerMsg(MSG_CONNECT_EXT_DEVICE_TIMEOUT);
                }
            }
        });
    }

    /**
     * The views must be bound before initListeners, which sets click listeners on the add buttons.
     */
    private void initView() {
        Logger.debug(TAG, "initView");
        mCurrentExtDeviceLinearLayout = findViewById(R.id.current_ext_device_view);
        mDefaultExtDeviceLinearLayout = findViewById(R.id.default_ext_device_view);
        mNoDefaultExtDeviceLinearLayout = findViewById(R.id.lay_no_default_use_ext_device);
        mAddDefaultExtDevButton = findViewById(R.id.btn_add_default_use_ext_device);
        mNoCurrentExtDeviceLinearLayout = findViewById(R.id.lay_no_current_use_ext_device);
        mAddCurrentExtDevButton = findViewById(R.id.btn_add_current_use_ext_device);
        initListeners();
    }

    @RepeatClickEvent
    private void onDefaultDeviceDeleteBtnClick() {
        // The dialog theme is looked up by name at runtime. If it is not found, getIdentifier
        // returns 0, and the builder falls back to the activity's default alert dialog theme.
        int dialogStyle = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        new AlertDialog.Builder(this, dialogStyle)
            .setMessage(R.string.ext_device_delete_default_dialog)
            .setNegativeButton(getString(R.string.hiclass_cancel), (dialog, t) -> dialog.dismiss()
            )
            .setPositiveButton(getString(R.string.hiclass_confirm), (dialog, t) -> {
                    // The default device is only deleted on confirm; cancel just dismisses the
                    // dialog.
                    deleteDefaultExtDevice();
                    dialog.dismiss();
                }
            ).create().show();
    }

    @RepeatClickEvent
    private void onExtDevImageViewClick(ExtDeviceInfo extDeviceInfo) {
        Logger.info(TAG, "need show ext dev preview");
        ExtDevicePreviewRectifyDialog extDevicePrevRectifyDialog = new ExtDevicePreviewRectifyDialog(
            this, extDeviceInfo.getDeviceName(), ExtDeviceManager.getInstance().getCameraId());
        extDevicePrevRectifyDialog.showDialog();
    }

    /**
     * The refresh runs even when there is no current device, in which case the empty layout is
     * shown. If a connection attempt set the flag, the CONNECT_ERROR state now shows error tips
     * for mExtDevConnectErrorCode. That code is still 0 unless onError arrived after the attempt
     * reset it.
     */
    private void processExtDeviceConnectTimeout() {
        ExtDeviceManager.getInstance().release();
        if (ExtDeviceManager.getInstance().getCurrentDevice() != null) {
            ExtDeviceManager.getInstance().getCurrentDevice().setConnectState(ExtDeviceConnectionStatus.CONNECT_ERROR);
        }

        updateViewByExtDeviceStatus();
    }
    
    /**
     * Removes pending messages with the given what value, if any. It does nothing when the handler
     * is gone.
     */
    private void removeHandlerMsg(int extDeviceStatusUpdate) {
        if (mHandler != null && mHandler.hasMessages(extDeviceStatusUpdate)) {
            mHandler.removeMessages(extDeviceStatusUpdate);
        }
    }

    /**
     * The toolbar becomes the action bar. If none results, no title or up arrow is set and home
     * navigation is unavailable.
     */
    private void setActionBar() {
        Toolbar toolbar = findViewById(R.id.ext_device_manager_activity_toolbar);
        setActionBar(toolbar);

        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            Logger.debug(TAG, "actionBar is null");
            return;
        }
        actionBar.setTitle(R.string.ext_device_manager_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fills the in-use card. The change button scans with "change_current_use_ext_device". The
     * connect tips call changeCurrentExtDeviceStatus with this same captured device. The delete
     * button is hidden, since only the default card can be deleted.
     */
    private void showCurrentExtDeviceCardView(ExtDeviceInfo extDeviceInfo) {
        if (extDeviceInfo == null) {
            showNoCurrentExtDeviceCardView();
            return;
        }
        mNoCurrentExtDeviceLinearLayout.setVisibility(View.GONE);
        mCurrentExtDeviceLinearLayout.setVisibility(View.VISIBLE);
        mCurrentExtDeviceLinearLayout.setDevNameTextView(extDeviceInfo.getDeviceName());
        mCurrentExtDeviceLinearLayout.setDevImageView(R.drawable.device_manage_default_device, null);
        mCurrentExtDeviceLinearLayout.setDevUsedTimeTextView(extDeviceInfo.getLastUseTime());
        mCurrentExtDeviceLinearLayout.setDevChangeButton(true, view -> goToExtDevScanActivity("change_current_use_ext_device"));
        mCurrentExtDeviceLinearLayout.setDevConnectTips(true, extDeviceInfo.getConnectStatus(), view -> changeCurrentExtDeviceStatus(extDeviceInfo));
        mCurrentExtDeviceLinearLayout.setTitleText(getResources().getString(R.string.ext_device_title_in_use));
        mCurrentExtDeviceLinearLayout.setDevDeleteButton(false, null);
        // Error tips need both CONNECT_ERROR and the flag. For example, a timed-out attempt (flag
        // true, status CONNECT_ERROR) shows them. After the user confirms, the flag is false and
        // the next refresh hides them.
        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECT_ERROR && ExtDevManageUtils.getFlag()) {
            mCurrentExtDeviceLinearLayout.showErrorTips(ExtDevManageUtils.getStatusMessageRes(mExtDevConnectErrorCode), view -> confirmConnectErrorTips());
        } else {
            mCurrentExtDeviceLinearLayout.hideErrorTips();
        }

        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTED) {
            mCurrentExtDeviceLinearLayout.setDevImageViewClickListener(view -> onExtDevImageViewClick(extDeviceInfo));
        } else {
            mCurrentExtDeviceLinearLayout.setDevImageViewClickListener(null);
        }

        // The preview tip is shown only for a CONNECTED device when the tip preference is on and
        // the one-shot dialog preference is already off. Showing the tip writes the tip preference
        // as true.
        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTED
            && SharedPreferencesUtil.isShowExtDevicePreviewTip(ApplicationUtil.getApplication())
            && !SharedPreferencesUtil.isShowExtDevicePreviewDialog(ApplicationUtil.getApplication())) {
            mCurrentExtDeviceLinearLayout.setExtDevPhotoPreViewTips(true);
            SharedPreferencesUtil.setShowExtDevicePreviewTip(this, true);
        } else {
            mCurrentExtDeviceLinearLayout.setExtDevPhotoPreViewTips(false);
        }
    }

    /**
     * The default card shows status without a connect action. It offers change (purpose
     * "change_default_use_ext_device") and delete, which asks for confirmation first.
     */
    private void showDefaultExtDeviceCardView(ExtDeviceInfo extDeviceInfo) {
        if (extDeviceInfo == null) {
            showNoDefaultExtDeviceCardView();
            return;
        }

        mNoDefaultExtDeviceLinearLayout.setVisibility(View.GONE);
        mDefaultExtDeviceLinearLayout.setVisibility(View.VISIBLE);
        mDefaultExtDeviceLinearLayout.setDevNameTextView(extDeviceInfo.getDeviceName());
        mDefaultExtDeviceLinearLayout.setDevImageView(R.drawable.device_manage_default_device, null);
        mDefaultExtDeviceLinearLayout.setDevUsedTimeTextView(extDeviceInfo.getLastUseTime());
        mDefaultExtDeviceLinearLayout.setDevChangeButton(true, view -> goToExtDevScanActivity("change_default_use_ext_device"));
        mDefaultExtDeviceLinearLayout.setDevConnectTips(false, extDeviceInfo.getConnectStatus(), null);
        mDefaultExtDeviceLinearLayout.setTitleText(getResources().getString(R.string.ext_device_title_default));
        mDefaultExtDeviceLinearLayout.setDevDeleteButton(true, view -> onDefaultDeviceDeleteBtnClick());
    }

    /**
     * Shows the rectify preview dialog at most once. It only runs while the dialog preference is
     * on and the manager has a non-blank camera id. If the id is blank the preference stays on, so
     * the next resume tries again.
     */
    private void showExtDevPreviewDialog() {
        Logger.debug(TAG, "showExtDevPreviewDialog");
        if (!SharedPreferencesUtil.isShowExtDevicePreviewDialog(ApplicationUtil.getApplication())) {
            return;
        }

        Logger.debug(TAG, "is first connect ext devices success");
        if (StringUtils.isBlankString(ExtDeviceManager.getInstance().getCameraId())) {
            return;
        }

        // The photo preview tip is hidden while the dialog is open. On dismiss it is shown again
        // if the tip preference is on.
        mCurrentExtDeviceLinearLayout.setExtDevPhotoPreViewTips(false);
        ExtDevicePreviewRectifyDialog extDevicePreviewRectifyDialog = new ExtDevicePreviewRectifyDialog(
            this, ExtDeviceManager.getInstance().getEnabledDeviceName(),
            ExtDeviceManager.getInstance().getCameraId()
        );

        extDevicePreviewRectifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug(TAG, "extDevicePreviewRectifyDialog is onDismiss");
                if (SharedPreferencesUtil.isShowExtDevicePreviewTip(ApplicationUtil.getApplication())) {
                    mCurrentExtDeviceLinearLayout.setExtDevPhotoPreViewTips(true);
                }
            }
        });

        extDevicePreviewRectifyDialog.showDialog();

        // The preference is cleared right after showing, so later resumes skip the dialog.
        SharedPreferencesUtil.setShowExtDevicePreviewDialog(ApplicationUtil.getApplication(), false);
    }

    private void showNoCurrentExtDeviceCardView() {
        mNoCurrentExtDeviceLinearLayout.setVisibility(View.VISIBLE);
        mCurrentExtDeviceLinearLayout.setVisibility(View.GONE);
    }

    private void showNoDefaultExtDeviceCardView() {
        mNoDefaultExtDeviceLinearLayout.setVisibility(View.VISIBLE);
        mDefaultExtDeviceLinearLayout.setVisibility(View.GONE);
    }

    /**
     * The current device drives the in-use card and the previous device drives the default card. A
     * null value for either shows that card's empty layout with its add button.
     */
    private void updateViewByExtDeviceStatus() {
        ExtDeviceInfo currentExtDeviceInfo = ExtDeviceManager.getInstance().getCurrentDevice();
        if (currentExtDeviceInfo == null) {
            showNoCurrentExtDeviceCardView();
        } else {
            showCurrentExtDeviceCardView(currentExtDeviceInfo);
        }

        ExtDeviceInfo previousExtDeviceInfo = ExtDeviceManager.getInstance().getPreviousDevice();
        if (previousExtDeviceInfo == null) {
            showNoDefaultExtDeviceCardView();
        } else {
            showDefaultExtDeviceCardView(previousExtDeviceInfo);
        }
    }
}
