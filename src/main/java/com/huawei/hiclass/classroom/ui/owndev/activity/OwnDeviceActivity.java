/*
 * Shows the account's bound devices and lets the user unbind one, in a mode picked by the
 * "request_code" intent extra: desktop mode (10001) with user info and a loading or placeholder
 * view, or unbind mode (10002) with only the list. On create the shared deviceEntities list is
 * first filled from the local database, then replaced by an account query whose callbacks in
 * devicesListener move the local device, if found, to index 0. Unbinding goes from a row click
 * through a confirmation dialog and a password check, directly on first login or via
 * onActivityResult, to startUnbindDevice. That method starts a 30 second timer and a delete
 * request whose result arrives in UnbindHandler. Success reaches handleDisassociation through
 * uiHandler, which either leaves for the start page or drops the entry and queries again.
 */
package com.huawei.hiclass.classroom.ui.owndev.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.android.app.HiView;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hiclass.businessdelivery.login.HiCallDeviceInfoManager;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ParentPasswordUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.meeting.device.adapter.OwnDeviceAdapter;
import com.huawei.hiclass.classroom.meeting.device.adapter.SpacesItemDecoration;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.OwnDevicesManager;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Own device activity
 */
public class OwnDeviceActivity extends BaseActivity
    implements OwnDeviceAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Delay in ms before uiHandler runs the success path, so in unbind mode the dialog shows its
     * "deleted" text for 250 ms before it is dismissed.
     */
    private static final int DELAY_TIME = 250;
    private static final int HANDLE_CANCEL_DELETE_SUC = 0;
    private static final int HANDLE_DELETE_UNBIND_DEVICE_TIMEOUT = 1;

    /**
     * Values of the "request_code" extra that select the mode; several checks compare against the
     * literals 10001 and 10002 instead of these constants, so they must stay in step.
     */
    private static final int DESKTOP_REQUEST_CODE = 10001;
    private static final int UNBIND_REQUEST_CODE = 10002;
    /**
     * Request code for the parent password verification screen; onActivityResult starts the unbind
     * only for this code together with RESULT_OK.
     */
    private static final int UNBIND_DEV_REQUEST_CODE = 6666;

    /**
     * message.what values that UnbindHandler handles as the outcome of the delete request.
     */
    private static final int HANDLE_UNBIND_SUCCESS = 772;
    private static final int HANDLE_UNBIND_FAIL = 773;

    /**
     * Delay before the first run of the unbind timeout task in startTimeoutTimer, 30 seconds.
     */
    private static final long RESPONSE_TIMEOUT_MS = 30000L;

    /**
     * Nicknames longer than this many characters are drawn at 15sp in showUserInfo.
     */
    private static final int NICKNAME_LENGTH = 14;

    /**
     * Event ids for the device-count report and the unbind-result report.
     */
    private static final int EVENT_ID_DEVICE_QUERY = 992205004;
    private static final int EVENT_ID_DEVICE_UNBIND = 992205005;

    private static final String INTENT_REQUEST_CODE = "request_code";
    private static final String FIRST_LOGIN = "first_login";
    /**
     * Event bus key that makes handleMessage redraw row 0, the slot of the local device after
     * every load.
     */
    private static final String REFRESH_FIRST_ITEM_MESSAGE = "0x907";
    /**
     * Device-count report body with ret 0 on success and 1 on failure; for example 3 devices after
     * a good query gives {"DCNT":3,"ret":0}.
     */
    private static final String QUERY_HIVIEW_CONTENT_FORMAT = "{\"DCNT\":%d,\"ret\":%d}";
    /**
     * Unbind report body; DTYPE is 0, 1 or 2 as chosen in reportUnbindResult, so a phone whose
     * unbind failed gives {"DTYPE":1,"ret":1}.
     */
    private static final String DISCONNECT_HIVIEW_CONTENT_FORMAT = "{\"DTYPE\":%d,\"ret\":%d}";

    private static final String TAG = "OwnDeviceActivity";

    /**
     * Progress dialog shown while an unbind is in flight; dismissUnbindDialog sets it back to
     * null.
     */
    private AlertDialog unbindDialog;

    /**
     * Content view of unbindDialog; updateUnbindDialog looks up the tip text and loading spinner
     * inside it.
     */
    private View dialogView;

    private HwRecyclerView devicesRecyclerView;

    private RelativeLayout addDeviceLayout;

    private LinearLayout deviceListLayout;

    private LinearLayout unbindLayout;

    private LinearLayout loadingLayout;

    private HwImageView avatarImage;

    private HwTextView nicknameView;

    private HwTextView phoneNumberView;

    private OwnDeviceAdapter devicesAdapter;

    private HwToolbar toolbar;

    /**
     * Shared device list; replaced by each query result, reordered so the local device comes
     * first, and indexed by selectedPosition.
     */
    private List<DeviceEntity> deviceEntities;

    /**
     * Key under which the device query is recorded in RepeatReqManager, set once per instance from
     * the local device id.
     */
    private String requestTag = EnContactInfoUtil.getLocalDeviceId();

    /**
     * Set in startUnbindDevice; in unbind mode it decides between leaving for the start page and
     * refreshing the list.
     */
    private boolean isCurrentDevice;

    /**
     * Cleared in onDestroy; showUserInfo skips the phone line while it is null.
     */
    private Context context;

    /**
     * Set when a "20001" failure occurs in desktop mode; read once in onDevicesReceived.
     */
    private AtomicBoolean needRebind = new AtomicBoolean(false);

    /**
     * Set by onTimeout; the next onDevicesReceived or onFailure clears it with getAndSet and
     * returns early, so exactly one late result is dropped.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Timer for the unbind timeout; cancelled when UnbindHandler gets any message and in
     * onDestroy.
     */
    private Timer timeoutTimer;

    /**
     * -1 when the extra is missing, in which case neither mode's layout is chosen in initView.
     */
    private int requestCode;

    /**
     * Row being unbound; set in onClickUnbind, reset to -1 once a flow ends, and checked with
     * isValidIndex before each use.
     */
    private int selectedPosition;

    /**
     * From the "first_login" extra; lets the first desktop-mode unbind skip password verification
     * once.
     */
    private boolean firstLogin;

    // 0: unbind succeeded, 1: unbind request timed out
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                Logger.error(TAG, "message is null");
                return;
            }
            Logger.debug(TAG, "msg.what = {0}", msg.what);
            // Success reports first, closes the progress dialog and then lets handleDisassociation
            // refresh or leave; timeout reports failure and shows a toast that depends on network
            // state.
            switch (msg.what) {
                case HANDLE_CANCEL_DELETE_SUC:
                    reportUnbindResult(true);
                    dismissUnbindDialog();
                    handleDisassociation();
                    break;
                case HANDLE_DELETE_UNBIND_DEVICE_TIMEOUT:
                    // unbind request out of time, cancel flow
                    Logger.debug(TAG, "unbind request timeout.");
                    reportUnbindResult(false);
                    dismissUnbindDialog();
                    showUnbindFailedToast();
                    break;
                default:
                    Logger.debug(TAG, "handle default.");
                    break;
            }
        }
    };

    /**
     * Callbacks of the account task started in isCurrentDeviceRequest; each one returns early once
     * the activity is destroyed.
     */
    private OwnDevicesListener devicesListener = new OwnDevicesListener() {
        @Override
        public void onDevicesReceived(DevInfoEntity devInfoEntity) {
            // getAndSet clears the timeout flag while reading it, so only the first result after a
            // timeout is ignored and later queries are handled again.
            if (timedOut.getAndSet(false) || isDestroyed()) {
                Logger.debug(TAG, "no need to response result");
                return;
            }

            // Releases the entry recorded under requestTag by isCurrentDeviceRequest.
            RepeatReqManager.getInstance()
                .removeRequestEntry(RequestModule.DEVICE_MANAGER, requestTag);

            // Server result replaces the list that was preloaded from the database.
            deviceEntities = OwnDevicesManager.getInstance().getOwnDeviceEntities(devInfoEntity);
            // In desktop mode, fewer than two devices left (only this one, or none) ends the
            // activity with RESULT_OK and the starting intent; for example after unbinding the
            // last other device the size is 1 and it finishes.
            if (requestCode == 10001) {
                dismissUnbindDialog();
                if (CollectionUtils.isEmpty(deviceEntities) || deviceEntities.size() < 2) {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                    return;
                }
                if (needRebind.getAndSet(false)) {
                    ToastUtils.showLongToast(R.string.tip_delete_unbind_successful);
                }
            }
            if (!CollectionUtils.isEmpty(deviceEntities)) {
                // Puts the local device first; for [A, B(local), C] this gives [B, A, C], and with
                // no local match it swaps index 0 with itself.
                Collections.swap(deviceEntities, findCurrentDeviceIndex(), 0);
                Logger.debug(TAG, "entity size is {0}", deviceEntities.size());
                // Reached only for a non-empty list, so an empty result in unbind mode neither
                // reports nor updates the views.
                onDeviceQueryDone(true);
            }
        }

        @Override
        public void onTimeout() {
            if (isDestroyed()) {
                Logger.debug(TAG, "no need to handle timeout");
                return;
            }

            // Marks the in-flight query as expired so a late onDevicesReceived or onFailure is ignored.
            timedOut.set(true);

            // Drops the request recorded under requestTag so a new query can start.
            RepeatReqManager.getInstance().removeRequest(RequestModule.DEVICE_MANAGER, requestTag);

            // In desktop mode a failed query falls back to the add-device placeholder.
            onDeviceQueryDone(false);
        }

        @Override
        public void onFailure() {
            Logger.error(TAG, "device association failed");

            if (timedOut.getAndSet(false) || isDestroyed()) {
                Logger.debug(TAG, "no need to response result");
                return;
            }

            RepeatReqManager.getInstance()
                .removeRequestEntry(RequestModule.DEVICE_MANAGER, requestTag);

            onDeviceQueryDone(false);
        }
    };

    /**
     * Runs after a successful unbind. Desktop mode just queries again, and onDevicesReceived
     * finishes if fewer than two devices remain. Unbind mode exits to the start page when the
     * local device was removed, otherwise removes the entry locally and queries again.
     */
    private void handleDisassociation() {
        Logger.debug(TAG, "respond Disassociation.");
        if (requestCode == 10001) {
            isCurrentDeviceRequest();
        } else if (requestCode == 10002) {
            dismissUnbindDialog();
            if (isCurrentDevice) {
                Logger.debug(TAG, "unbind local device");
                exitToStartPage();
                finish();
            } else {
                if (CollectionUtils.isEmpty(deviceEntities)) {
                    Logger.error(TAG, "DeviceEntities is null");
                    return;
                }

                if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
                    Logger.error(TAG, "position is an illegal parameter");
                    return;
                }
                // Both calls read selectedPosition, so they must run before it is reset to -1.
                deleteUnboundDevFromDb();
                removeSelectedDevice();
                selectedPosition = -1;
                isCurrentDeviceRequest();
            }
        }
    }

    /**
     * Hands the current list to the adapter on the UI thread; nothing happens if the views or
     * adapter are not set up.
     */
    private void updateDevicesRecyclerView() {
        Logger.debug(TAG, "updateDevicesRecyclerView");
        UiThreadUtils.runOnUiThread(
            () -> {
                if (devicesRecyclerView == null || devicesAdapter == null) {
                    Logger.error(TAG, "updateDevicesRecyclerView params is null");
                    return;
                }
                devicesAdapter.setDevices(deviceEntities);
                devicesAdapter.notifyDataSetChanged();
            });
    }

    /**
     * Switches the progress dialog to its "deleted" state by hiding the spinner and changing the
     * text; called only in unbind mode before the delayed dismiss.
     */
    private void updateUnbindDialog() {
        Logger.debug(TAG, "updateUnbindDialog");
        if (unbindDialog == null) {
            Logger.error(TAG, "OwnDeviceAlertDialog is null");
            return;
        }

        HwTextView titleView = dialogView.findViewById(R.id.disassociation_tip_text);
        View loadView = dialogView.findViewById(R.id.app_download_page_loading);
        loadView.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.device_deleted_status);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(bundle);
        context = this;

        // Mode and first-login flag are read before initView because initView picks views by
        // requestCode.
        requestCode = SafeUtil.getSafeIntExtra(getIntent(), INTENT_REQUEST_CODE, -1);
        firstLogin = SafeUtil.getSafeBooleanExtra(getIntent(), FIRST_LOGIN, false);

        // initView creates the adapter, which loadDevicesFromDb needs to show the cached list.
        initView();

        // Registration for the handleMessage(KeyValue) subscriber, guarded against registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadDevicesFromDb();

        // Unbind mode queries the server at once; desktop mode queries only when the placeholder
        // is clicked or after an unbind.
        if (isUnbindRequest()) {
            isCurrentDeviceRequest();
        }

        // Desktop mode shows user info straight away, using the database-preloaded list for the
        // phone line.
        if (requestCode == 10001) {
            showUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        // Pending success and timeout messages are removed and uiHandler is nulled, so nothing
        // queued runs after destroy; UnbindHandler checks it for null before posting.
        dismissUnbindDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        context = null;

        // Clears every recorded DEVICE_MANAGER request so a later instance can query again.
        RepeatReqManager.getInstance().clearModule(RequestModule.DEVICE_MANAGER);
        cancelTimeoutTimer();
    }

    /**
     * Picks the tablet or phone layout, then per mode binds the RecyclerView and shows its
     * container. Only desktop mode binds the avatar, nickname and phone views, so showUserInfo
     * skips them in unbind mode.
     */
    private void initView() {
        if (CommonUtils.isTablet()) {
            setContentView(R.layout.activity_own_device_tablet);
        } else {
            setContentView(R.layout.activity_own_device);
        }
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.page_background, R.color.page_background);
        loadingLayout = findViewById(R.id.loading_layout);
        deviceListLayout = findViewById(R.id.device_list_layout);
        addDeviceLayout = findViewById(R.id.add_devices_layout);
        unbindLayout = findViewById(R.id.unbind_devices_layout);
        addDeviceLayout.setOnClickListener(this);

        toolbar = findViewById(R.id.own_device_toolbar);
        toolbar.setBackground(null);

        setupActionBar();
        Logger.debug(TAG, "requestCode={0}", requestCode);
        switch (requestCode) {
            case UNBIND_REQUEST_CODE:
                devicesRecyclerView = findViewById(R.id.unbind_devices_list);
                ViewUiHelperUtils.setVisibilityOnUi(unbindLayout, View.VISIBLE);
                break;
            case DESKTOP_REQUEST_CODE:
                avatarImage = findViewById(R.id.img_avatar);
                nicknameView = findViewById(R.id.txt_user_name);
                phoneNumberView = findViewById(R.id.txt_phone_number);
                devicesRecyclerView = findViewById(R.id.device_list);
                ViewUiHelperUtils.setVisibilityOnUi(deviceListLayout, View.VISIBLE);
                break;
            default:
                Logger.debug(TAG, "Transfer from other pages is not processed.");
                break;
        }
        // With no matching mode devicesRecyclerView is still null here, and setupRecyclerView
        // falls back to unbind_devices_list.
        setupRecyclerView();
    }

    /**
     * In desktop mode, unbinding starts without verification while firstLogin is set. firstLogin
     * is cleared after first use. Every other path ends in onActivityResult with
     * UNBIND_DEV_REQUEST_CODE.
     */
    final void ensureCallPermission() {
        if (requestCode == 10001) {
            if (firstLogin) {
                startUnbindDevice();
                firstLogin = false;
            } else {
                ParentPasswordUtils.startParentPasswordVerify(this, UNBIND_DEV_REQUEST_CODE);
            }
        } else {
            // Outside desktop mode startVerifyIfAvailable is tried first, and
            // startParentPasswordVerify is used when it returns false.
            if (!ParentPasswordUtils.startVerifyIfAvailable(this, UNBIND_DEV_REQUEST_CODE)) {
                ParentPasswordUtils.startParentPasswordVerify(this, UNBIND_DEV_REQUEST_CODE);
            }
        }
    }

    /**
     * Rejects the current call if a room was joined, clears account data, opens
     * StartServiceActivity with FLAG_ACTIVITY_CLEAR_TASK so the task is reset, then finishes.
     */
    private void exitToStartPage() {
        if (UserRoleManager.getInstance().isJoinedRoom()) {
            Logger.debug(TAG, "kicking out device, received an incoming call");
            CallHelper.getInstance().rejectCall(VoipCallManager.getInstance().getCallModel().getSessionId(), true);
        }
        SharedPreferencesUtil.clearAccountData();
        Intent intent = new Intent(ApplicationUtil.getApplication(), StartServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), intent);
        SafeUtil.finishSafely(this);
    }

    /**
     * Validates the selected row, records whether it is this device, starts the timeout before
     * sending the delete so a missing response still ends the flow, then shows the progress
     * dialog; the outcome arrives in UnbindHandler.
     */
    private void startUnbindDevice() {
        // Buttons are re-enabled before the checks, so an early return does not leave the list
        // disabled.
        setListEnabled(true);
        if (CollectionUtils.isEmpty(deviceEntities)) {
            Logger.error(TAG, "deviceEntities is null");
            return;
        }
        if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
            Logger.error(TAG, "position is an illegal parameter");
            return;
        }
        isCurrentDevice = OwnDevicesManager.getInstance().isLocalDevice(deviceEntities.get(selectedPosition));
        startTimeoutTimer();
        // A new manager per request; its result is posted to an UnbindHandler bound to this
        // activity.
        HiCallDeviceInfoManager hiCallDeviceInfoManager = new HiCallDeviceInfoManager(new UnbindHandler(this));
        hiCallDeviceInfoManager.deleteDeviceEntity(deviceEntities.get(selectedPosition));
        // Does nothing if the progress dialog is already showing, so repeated starts do not stack
        // dialogs.
        showLoginLoadingDialog();
    }

    /**
     * Handles messages posted on the event bus.
     *
     * @param kv the message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue kv) {
        if (kv == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }
        String key = kv.getKey();
        Logger.debug(TAG, "handleMessage {0}", key);
        switch (key) {
            case REFRESH_FIRST_ITEM_MESSAGE:
                if (devicesAdapter != null) {
                    // Row 0 holds the local device after each load.
                    devicesAdapter.notifyItemChanged(0);
                }
                break;
            default:
                Logger.debug(TAG, "no need to response this msg, msg is {0}", key);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult requestCode = {0}  resultCode = {1}", requestCode, resultCode);
        // Only a successful verification starts the unbind; after a cancel the list buttons stay
        // disabled until onResume re-enables them.
        if (requestCode == UNBIND_DEV_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            startUnbindDevice();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick view is null");
            return;
        }
        // Placeholder click queries the server and swaps the placeholder for the loading view;
        // onDeviceQueryDone replaces it later.
        if (view.getId() == R.id.add_devices_layout) {
            isCurrentDeviceRequest();
            showDeviceList();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        // Only the row's action button starts an unbind; all buttons are disabled first so a
        // second row cannot be picked while the dialog is open.
        if (view.getId() == R.id.select_device_item_action) {
            setListEnabled(false);
            onClickUnbind(position);
        } else {
            Logger.debug(TAG, "invalid id = {0}", view.getId());
        }
    }

    @RepeatClickEvent
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "Options Item Selected null");
            return false;
        }
        // Up navigation finishes without setting a result, unlike the desktop path in
        // onDevicesReceived that sets RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the list when returning, for example from the password verification screen.
        setListEnabled(true);
        Logger.debug(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    /**
     * Device type is 2 when isSupportedStudyVision accepts the model, 1 when isSupportedPhone
     * does, else 0 (also for a blank model); nothing is reported if the list is empty or the
     * position is invalid.
     */
    private void reportUnbindResult(boolean result) {
        int deviceType = 0;
        if (CollectionUtils.isEmpty(deviceEntities)) {
            Logger.error(TAG, "DeviceEntities is null");
            return;
        }

        if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
            Logger.error(TAG, "position is an illegal parameter");
            return;
        }
        String deviceModel = deviceEntities.get(selectedPosition).getDeviceModel();
        if (!StringUtils.isBlankString(deviceModel)) {
            if (ProductCfgManager.isSupportedStudyVision(deviceModel)) {
                deviceType = 2;
            } else if (ProductCfgManager.isSupportedPhone(deviceModel)) {
                deviceType = 1;
            }
        }
        String content = String.format(
            Locale.ROOT,
            DISCONNECT_HIVIEW_CONTENT_FORMAT,
            deviceType,
            result ? 0 : 1);
        HiView.report(HiView.byContent(
            EVENT_ID_DEVICE_UNBIND,
            ApplicationUtil.getApplication().getApplicationContext(),
            content));
    }

    private void setListEnabled(boolean isEnabled) {
        if (devicesAdapter != null) {
            devicesAdapter.setButtonEnabled(isEnabled);
        }
    }

    /**
     * Reports the count first, then updates views per mode; for any other request code only the
     * report is made.
     */
    private void onDeviceQueryDone(boolean isRequestSuccess) {
        reportDeviceCount(isRequestSuccess);
        switch (requestCode) {
            case DESKTOP_REQUEST_CODE:
                showViewAfterQuery(isRequestSuccess);
                break;
            case UNBIND_REQUEST_CODE:
                updateDevicesRecyclerView();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the index of the first local device in a linear scan, or 0 when none matches, which
     * makes the callers' swap a no-op.
     */
    private int findCurrentDeviceIndex() {
        int currentIndex = 0;
        for (int index = 0; index < deviceEntities.size(); ++index) {
            if (OwnDevicesManager.getInstance().isLocalDevice(deviceEntities.get(index))) {
                currentIndex = index;
                break;
            }
        }
        return currentIndex;
    }

    /**
     * Removes the selected device's database row, keyed by its device comm id.
     */
    private void deleteUnboundDevFromDb() {
        if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
            Logger.warn(TAG, "deleteUnboundDevFromDb-->invalid index!");
            return;
        }
        DeviceEntity info = deviceEntities.get(selectedPosition);
        if (info != null) {
            Logger.debug(TAG, "deleteUnboundDevFromDb");
            VideoDeviceDbManager.getInstance().deleteByDeviceComId(info.getDeviceComId());
        }
    }

    @RepeatClickEvent
    private void onClickUnbind(int position) {
        // Stored before the dialog opens; the dialog, startUnbindDevice and the reports all read
        // it.
        selectedPosition = position;
        showUnbindConfirmationDialog();
    }

    /**
     * Created once; items are spaced 12 dp apart, and canScrollVertically returns false so the
     * list itself never scrolls vertically.
     */
    private void setupRecyclerView() {
        if (devicesAdapter == null) {
            devicesAdapter = new OwnDeviceAdapter(this);
            if (devicesRecyclerView == null) {
                devicesRecyclerView = findViewById(R.id.unbind_devices_list);
            }
            devicesRecyclerView.setAdapter(devicesAdapter);
            devicesRecyclerView.addItemDecoration(
                new SpacesItemDecoration((int) DensityUtils.dpToPx(12)));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            devicesRecyclerView.setLayoutManager(layoutManager);
            devicesAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * Starts the account query unless checkAndRecordRequest reports one already recorded for
     * requestTag; results come back through devicesListener.
     */
    private void isCurrentDeviceRequest() {
        if (RepeatReqManager.getInstance().checkAndRecordRequest(
            RequestModule.DEVICE_MANAGER, requestTag)) {
            return;
        }
        RemoteAssistantCallHelper.getInstance().runAccountTask(devicesListener);
    }

    private void setupActionBar() {
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Shows the loading view in place of the placeholder until the query result picks the next
     * view.
     */
    private void showDeviceList() {
        ViewUiHelperUtils.setVisibilityOnUi(loadingLayout, View.VISIBLE);
        ViewUiHelperUtils.setVisibilityOnUi(addDeviceLayout, View.GONE);
    }

    /**
     * Cancels any earlier timer so only one timeout is pending. The task posts the timeout message
     * after 30 s and then cancels itself, so the periodic schedule fires only once. UnbindHandler
     * cancels the timer on any result, so the timeout fires only when no result came in time.
     */
    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(HANDLE_DELETE_UNBIND_DEVICE_TIMEOUT);
                cancel();
            }
        };
        timeoutTimer.schedule(
            task, RESPONSE_TIMEOUT_MS, RESPONSE_TIMEOUT_MS);
    }

    /**
     * Clears needRebind so a deferred success toast is not shown after a failed query.
     */
    private void resetToPlaceholder() {
        needRebind.set(false);
        dismissUnbindDialog();
        showPlaceholderView();
    }

    /**
     * Desktop success view: hides loading and placeholder, shows both list containers, then
     * refreshes user info and the list.
     */
    private void showLoadedProxyView() {
        UiThreadUtils.runOnUiThread(
            () -> {
                ViewUiHelperUtils.setVisibilityOnUi(loadingLayout, View.GONE);
                ViewUiHelperUtils.setVisibilityOnUi(deviceListLayout, View.VISIBLE);
                ViewUiHelperUtils.setVisibilityOnUi(addDeviceLayout, View.GONE);
                ViewUiHelperUtils.setVisibilityOnUi(unbindLayout, View.VISIBLE);
                showUserInfo();
                updateDevicesRecyclerView();
            });
    }

    private boolean isUnbindRequest() {
        return requestCode == UNBIND_REQUEST_CODE;
    }

    /**
     * Builds entities from local rows for this device id, copying five fields, and reuses the
     * existing list object; an empty table leaves the list empty and the adapter untouched.
     */
    private void loadDevicesFromDb() {
        List<CallDevice> devices = VideoDeviceDbManager.getInstance()
            .queryByPhoneNumber(EnContactInfoUtil.getLocalDeviceId());
        if (deviceEntities == null) {
            deviceEntities = new ArrayList<>();
        } else {
            deviceEntities.clear();
        }
        for (CallDevice device : devices) {
            DeviceEntity entity = new DeviceEntity();
            entity.setDeviceId(device.getDeviceId());
            entity.setNickName(device.getNickName());
            entity.setLatestLoginTime(device.getLatestLoginTime());
            entity.setDeviceModel(device.getDeviceModel());
            entity.setPhoneNumber(device.getPhoneNumber());
            deviceEntities.add(entity);
        }
        if (!CollectionUtils.isEmpty(deviceEntities)) {
            Collections.swap(deviceEntities, findCurrentDeviceIndex(), 0);
            Logger.debug(TAG, "preload from db, devices size={0}", deviceEntities.size());
            updateDevicesRecyclerView();
        }
    }

    /**
     * Nulled after dismiss so showLoginLoadingDialog builds a fresh dialog and updateUnbindDialog
     * returns early.
     */
    private void dismissUnbindDialog() {
        Logger.debug(TAG, "enter releaseUnbindDialog");
        if (unbindDialog != null) {
            Logger.debug(TAG, "dialog visibility is {0}", unbindDialog.isShowing());
            if (unbindDialog.isShowing()) {
                unbindDialog.dismiss();
            }
            unbindDialog = null;
        }
    }

    /**
     * Removes the row by index and redraws the adapter on the UI thread.
     */
    private void removeSelectedDevice() {
        if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
            Logger.warn(TAG, "deleteUnboundDevFromDb-->invalid index!");
            return;
        }
        deviceEntities.remove(selectedPosition);
        if (devicesAdapter != null) {
            UiThreadUtils.runOnUiThread(
                () -> devicesAdapter.notifyDataSetChanged());
        }
    }

    /**
     * Skipped when the list is null; the count is the list size at call time.
     */
    private void reportDeviceCount(boolean isRequestSuccess) {
        if (deviceEntities == null) {
            Logger.warn(TAG, "reportDeviceCount mDeviceEntities is null");
            return;
        }
        String content = String.format(
            Locale.ROOT,
            QUERY_HIVIEW_CONTENT_FORMAT,
            deviceEntities.size(),
            isRequestSuccess ? 0 : 1);
        HiView.report(HiView.byContent(
            EVENT_ID_DEVICE_QUERY,
            ApplicationUtil.getApplication().getApplicationContext(),
            content));
    }

    private void showViewAfterQuery(boolean isRequestSuccess) {
        Logger.debug(TAG, "loadProxyViewAfterQuery, isRequestSuccess={0}", isRequestSuccess);
        if (isRequestSuccess) {
            showLoadedProxyView();
        } else {
            resetToPlaceholder();
        }
    }

    /**
     * Placeholder state: only the add-device layout is visible.
     */
    private void showPlaceholderView() {
        ViewUiHelperUtils.setVisibilityOnUi(addDeviceLayout, View.VISIBLE);
        ViewUiHelperUtils.setVisibilityOnUi(deviceListLayout, View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(unbindLayout, View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(loadingLayout, View.GONE);
    }

    /**
     * Shows the no-network toast when offline, otherwise the generic unbind failure toast.
     */
    private void showUnbindFailedToast() {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            ToastUtils.showLongToast(R.string.network_no_connect);
        } else {
            ToastUtils.showLongToast(R.string.tip_unbind_failed);
        }
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Builds a confirm dialog whose positive label is drawn red over its full length. Confirming
     * while offline shows a toast and re-enables the list; online it hands a PasswordUnchangedTask
     * to handlePasswordChanged. Cancel and the back key both re-enable the list.
     */
    private void showUnbindConfirmationDialog() {
        if (!CommonUtils.isValidIndex(deviceEntities, selectedPosition)) {
            Logger.error(TAG, "showUnbindConfirmationDialog-->invalid index!");
            return;
        }
        String curDeviceConfirmUnbind = getString(R.string.dialog_confirm_unbind_cur_device_btn);
        SpannableString spannableString = new SpannableString(curDeviceConfirmUnbind);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(
            foregroundColorSpan, 0, curDeviceConfirmUnbind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog =
            new AlertDialog.Builder(this)
                .setPositiveButton(
                    spannableString,
                    (dialog1, which) -> {
                        dialog1.dismiss();
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                            Logger.warn(TAG, "no network connected, unbind fail");
                            ToastUtils.showLongToast(R.string.unbind_no_network);
                            setListEnabled(true);
                        } else {
                            LoginCommIdManager.getInstance().handlePasswordChanged(
                                new PasswordUnchangedTask(OwnDeviceActivity.this));
                        }
                    })
                .setNegativeButton(
                    getString(R.string.common_cancel),
                    (dialog12, which) -> {
                        dialog12.dismiss();
                        setListEnabled(true);
                    })
                .setOnKeyListener(
                    (onKeyListenerDialog, keyCode, event) -> {
                        // Returns false so the back key still dismisses the dialog after the list
                        // is re-enabled.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            setListEnabled(true);
                        }
                        return false;
                    })
                .create();
        // The local device gets its own title and data-clearing message; other devices show their
        // nickname and a delete prompt.
        dialog.setTitle(
            OwnDevicesManager.getInstance().isLocalDevice(deviceEntities.get(selectedPosition))
                ? getString(R.string.dialog_unbind_cur_device_title)
                : getString(R.string.dialog_card_title, deviceEntities.get(selectedPosition).getNickName()));
        dialog.setMessage(OwnDevicesManager.getInstance().isLocalDevice(deviceEntities.get(selectedPosition))
            ? getString(R.string.dialog_clear_data_message)
            : getString(R.string.dialog_del_dev_prompt_message));
        dialog.show();
    }

    private void showLoginLoadingDialog() {
        Logger.debug(TAG, "show LoginLoading Dialog");
        if (unbindDialog != null && unbindDialog.isShowing()) {
            Logger.debug(TAG, "mOwnDeviceAlertDialog already showing");
            return;
        }
        // Theme looked up by name at runtime; a missing style gives id 0, and the builder then
        // uses its default alert theme.
        int themeId = getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, themeId);
        dialogView = LayoutInflater.from(this).inflate(R.layout.own_device_alertdialog, null);
        alertDialogBuilder.setView(dialogView);
        unbindDialog = alertDialogBuilder.create();
        // With outside touch and cancelling both disabled, the dialog closes only through
        // dismissUnbindDialog.
        unbindDialog.setCanceledOnTouchOutside(false);
        AppCommonUtils.setDialogNotCancelable(unbindDialog);
        unbindDialog.show();
    }

    /**
     * Fills nickname, phone line and avatar from stored account info; a 16-character nickname, for
     * example, is drawn at 15sp. The phone line uses the first entity, which is the local device
     * once the list is sorted.
     */
    private void showUserInfo() {
        Logger.debug(TAG, "showUserInfo");
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication().getApplicationContext());
        if (hmsInfo == null) {
            Logger.warn(TAG, "hmsInfo is null");
            return;
        }
        String userName = hmsInfo.getNickname();
        if (userName == null) {
            Logger.debug(TAG, "userName is null");
            return;
        }
        if (nicknameView != null) {
            if (userName.length() > NICKNAME_LENGTH) {
                final float smallerSize = 15.0f;
                nicknameView.setTextSize(smallerSize);
            }
            nicknameView.setText(userName);
        }
        if (phoneNumberView != null && !CollectionUtils.isEmpty(deviceEntities) && context != null) {
            phoneNumberView.setText(String.format(
                Locale.ROOT, context.getResources().getString(R.string.tip_own_count),
                deviceEntities.get(0).getPhoneNumber()));
        }
        String userImage = hmsInfo.getPhotoUrl();
        // A missing photo URL stops here after the text fields are already set.
        if (userImage == null) {
            Logger.debug(TAG, "userImage url is null");
            return;
        }
        // Circle-cropped avatar, with the default user drawable for errors, loading and a null
        // URL.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        if (avatarImage != null) {
            Glide.with(BaseApplication.getAppContext())
                .load(userImage)
                .error(R.drawable.main_default_user)
                .placeholder(R.drawable.main_default_user)
                .fallback(R.drawable.main_default_user)
                .apply(requestOptions)
                .into(avatarImage);
        }
    }

    /**
     * Receives the delete result for startUnbindDevice; every message, including unknown ones,
     * ends with the timeout timer cancelled.
     */
    protected class UnbindHandler extends StaticHandler<OwnDeviceActivity> {
        UnbindHandler(OwnDeviceActivity activity) {
            super(activity);
        }

        @Override
        public void handleOwnerMessage(OwnDeviceActivity activity, Message message) {
            if (activity == null || message == null) {
                Logger.error(TAG, "device unbind msg not processed");
                return;
            }
            switch (message.what) {
                // Success is reported later in uiHandler, 250 ms after the unbind-mode dialog
                // shows its "deleted" text.
                case HANDLE_UNBIND_SUCCESS:
                    Logger.debug(TAG, "delete current device suc");
                    if (activity.requestCode == UNBIND_REQUEST_CODE) {
                        activity.updateUnbindDialog();
                    }
                    if (activity.uiHandler != null) {
                        activity.uiHandler.sendEmptyMessageDelayed(HANDLE_CANCEL_DELETE_SUC, DELAY_TIME);
                    }
                    break;
                case HANDLE_UNBIND_FAIL:
                    Logger.debug(TAG, "delete current device fail");
                    // Failure is reported at once, before the status code is checked.
                    activity.reportUnbindResult(false);
                    Object obj = message.obj;
                    // A failure with status code "20001" is handled like a completed deletion. In
                    // unbind mode the entry is dropped from the database and the list at once. In
                    // desktop mode needRebind defers the success toast until the refreshed list
                    // arrives in onDevicesReceived. Either way the list is queried again.
                    if (obj instanceof ParsedResponse
                        && StringUtils.isEqual(((ParsedResponse) obj).getStatusCode(), "20001")) {
                        if (activity.requestCode != DESKTOP_REQUEST_CODE) {
                            activity.deleteUnboundDevFromDb();
                            activity.removeSelectedDevice();
                            ToastUtils.showLongToast(R.string.tip_delete_unbind_successful);
                        } else {
                            activity.needRebind.set(true);
                        }
                        activity.isCurrentDeviceRequest();
                    } else {
                        ToastUtils.showLongToast(R.string.tip_unbind_failed);
                    }
                    // Both failure branches close the progress dialog and reset the position; in
                    // unbind mode the row is removed before the reset.
                    activity.dismissUnbindDialog();
                    activity.selectedPosition = -1;
                    break;
                default:
                    activity.dismissUnbindDialog();
                    Logger.debug(TAG, "device association unknown message={0}", message.what);
                    activity.selectedPosition = -1;
            }
            // Stops the timeout so HANDLE_DELETE_UNBIND_DEVICE_TIMEOUT is not sent after a result
            // has arrived.
            activity.cancelTimeoutTimer();
        }
    }
}
