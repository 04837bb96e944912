/*
 * Drives outgoing remote-assistance video calls, from finding a contact's call devices to opening
 * the call screen. Device lookups go either through an own-devices request or through a remote
 * query on the thread pool. Results are written to the local databases, and the device that
 * matches this one's stored comm id is removed before listeners see the list. A second query for a
 * number that is still in flight is merged into the first, and its listener receives the result.
 * The chosen device is then checked for permissions and call conditions, shared call state is
 * reset, and the tablet or phone call activity is started. The query fields are guarded by this
 * object's monitor, and callNumber must be set before a call starts because it becomes the remote
 * comm id.
 */
package com.huawei.hiclass.classroom.common.call;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.hiclass.businessdelivery.login.CallDevicesListener;
import com.huawei.hiclass.businessdelivery.login.HiCallLoginManager;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesRequest;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.listener.DeviceCallListener;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.OverlayPermissionUtils;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallPhoneActivity;
import com.huawei.hiclass.classroom.ui.adapter.ContactListAdapter;
import com.huawei.hiclass.classroom.whiteboard.RwbPermissionImp;
import com.huawei.hiclass.common.aop.pointcut.CallRepeatClickEvent;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.profile.ProfileHelper;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.CallPermissionHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.call.callback.OnStartStopListener;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * remote assistant call helper 远程协助 CallHelper
 */
public class RemoteAssistantCallHelper {
    private static final String TAG = "RemoteAssistantCallHelper";

    private static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed singleton.
     */
    private static volatile RemoteAssistantCallHelper instance = null;

    /**
     * Listener of a later query for a number already being fetched; handleQueryResult hands it the
     * result and clears it.
     */
    private volatile DeviceCallListener callDeviceListCallback = null;

    /**
     * Number to which callDeviceListCallback belongs, compared against the finished query's
     * number.
     */
    private String callbackPhoneNumber = "";

    /**
     * Number of the most recent queryCallDevices request, compared against the next request to
     * detect a duplicate.
     */
    private volatile String queryPhoneNumber = "";

    /**
     * True from the start of a remote device query until handleQueryResult for a query clears it.
     */
    private AtomicBoolean querying = new AtomicBoolean(false);

    /**
     * Set through setCallNumber and read by startVideoCall as the remote comm id.
     */
    private String callNumber = "";

    /**
     * Device picker built by showDevicePopup; null when no picker is open.
     */
    private PopupWindow popupWindow;
    /**
     * Both values are computed in showDevicePopup and then used by showDevicePicker to keep the
     * popup on screen.
     */
    private int popupWidth;
    private int screenLength;

    /**
     * Counts down SecondCallController's device-query latch on a pool thread;
     * queryDevicesByContact calls it on both success and failure.
     */
    final void releaseCallRecords() {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SecondCallController.getInstance().countDownSecondCallDeviceQueryLatch();
            }
        });
    }

    /**
     * Also clears the reference when the popup is already closed, so the next picker is built from
     * scratch.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static RemoteAssistantCallHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RemoteAssistantCallHelper();
                }
            }
        }
        return instance;
    }

    private RemoteAssistantCallHelper() {
        // 空实现,防止外部实例化
    }

    /**
     * Runs the own-devices request off the calling thread, with this helper passed to the result
     * callback.
     */
    private void queryOwnDevices() {
        Logger.debug(TAG, "requestOwnDevice");
        ThreadPoolHelper.getInstance().execute(() -> runAccountTask(new OwnDeviceRequestCallback(this)));
    }

    /**
     * 初始化远程协助页面
     *
     * @param context context
     * @param contactInfo contactInfo 联系人
     */
    @CallRepeatClickEvent
    public void goToRemoteAssistantActivity(Context context, EnContactInfo contactInfo) {
        if (context == null || contactInfo == null) {
            Logger.error(TAG, "call context is null or contactInfo is null.");
            return;
        }
        if (!PermissionRequester.getInstance().isBLMControlCenterPermissionGranted()) {
            return;
        }
        CallPermissionHelper.getInstance()
                .requestNecessaryPermissions(new OnStartStopListener() {
                    @Override
                    public void onStart() {
                        Logger.debug(TAG, "onGranted::permission grant success");
                        startVideoCall(context, contactInfo);
                    }

                    @Override
                    public void onStop() {
                        Logger.debug(TAG, "onDenied::permission grant fail");
                    }
                });
    }

    /**
     * Checks run in order and the first failure ends the attempt; only the in-call, network and
     * valid-session cases show a toast.
     */
    private static boolean checkCallConditions(Context context, EnContactInfo contactInfo) {
        if (CallHelper.getInstance().isInCall()) {
            Logger.debug(TAG, "Dial video call fail. User is in call.");
            ToastUtils.showLongToastText(context.getString(R.string.classroom_in_video_call));
            return false;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            ToastUtils.showLongToastText(context.getString(R.string.classroom_network_unavailable));
            return false;
        }
        // Without overlay permission the permission dialog is shown instead of dialing.
        if (!Settings.canDrawOverlays(context)) {
            OverlayPermissionUtils.getInstance().showPermissionDialog(context);
            return false;
        }
        if (TextUtils.isEmpty(contactInfo.getPhoneNumber())) {
            Logger.error(TAG, "phoneNumber is null");
            return false;
        }
        // When a session already exists but the role manager is not marked as calling, the
        // existing call screen is reopened; false is still returned so no second call starts.
        if (CallHelper.getInstance().isCurrentSessionValid()) {
            Logger.error(TAG, "already in calling");
            ToastUtils.showLongToastText(context.getString(R.string.classroom_in_video_call));
            if (!UserRoleManager.getInstance().isCalling()) {
                openCallActivity(context, contactInfo);
            }
            return false;
        }
        return true;
    }

    /**
     * After the checks pass, the call report starts first, so that a version warning can end it
     * through the result callback.
     */
    static void startVideoCall(Context context, EnContactInfo contactInfo) {
        if (!checkCallConditions(context, contactInfo)) {
            Logger.warn(TAG, "checkVideoCallConditions fail.");
            return;
        }
        CallReport.getInstance().startCall();

        // When the remote profile triggers a version warning, the method stops here and no media
        // or role state is touched.
        if (ProfileHelper.getInstance().warnIfVersionEarly(contactInfo.getProfileStr(), context,
            result -> CallReport.getInstance().reportCallEnd(1, result))) {
            Logger.debug(TAG, "isNeedToWarnVersionEarly");
            return;
        }
        // Media, roles, whiteboard permissions and streams are reset before the ids are written.
        // The local comm id comes from the contact's phone number, and the remote one from
        // callNumber.
        VoipCallManager.getInstance().initMedia();
        UserRoleManager.getInstance().reset();
        RwbPermissionImp.getInstance().clear();
        StreamManager.getInstance().reset();
        UserRoleManager.getInstance().setLocalCommId(contactInfo.getPhoneNumber());
        String remoteCommId = RemoteAssistantCallHelper.getInstance().getCallNumber();
        UserRoleManager.getInstance().setRemoteCommId(remoteCommId);
        openCallActivity(context, contactInfo);
    }

    /**
     * 查询远端用户的通话设备
     *
     * @param enContactInfo 远端用户
     */
    public void queryRemoteCallDevice(EnContactInfo enContactInfo) {
        if (enContactInfo == null) {
            Logger.warn(TAG, "queryRemoteCallDevice, enContactInfo empty.");
            return;
        }
        String phoneNumber = enContactInfo.getPhoneNumber();
        if (StringUtils.isBlankString(phoneNumber)) {
            Logger.warn(TAG, "phoneNumber empty.");
            return;
        }
        Logger.debug(TAG, "queryRemoteCallDevice");
        if (enContactInfo.isMyOwnDevices()) {
            queryOwnDevices();
        } else {
            queryDevicesByContact(enContactInfo);
        }
    }

    /**
     * The device list itself is only logged; both outcomes release the latch through
     * releaseCallRecords.
     */
    private void queryDevicesByContact(EnContactInfo contactInfo) {
        queryCallDevices(contactInfo, new DeviceCallListener() {
            @Override
            public void onDevicesUpdated(List<CallDevice> callDevices) {
                Logger.debug(TAG, "queryRemoteCallDevice success.");
                releaseCallRecords();
            }

            @Override
            public void onDevicesCleared() {
                Logger.debug(TAG, "queryRemoteCallDevice fail.");
                releaseCallRecords();
            }
        });
    }

    /**
     * 选择设备列表弹出框
     *
     * @param context context
     * @param view view
     * @param callDevices callDevices 设备列表
     * @param onDeviceNumberListener 弹窗结束回调
     */
    public void chooseRemoteCallDeviceAndCall(Context context, View view, List<CallDevice> callDevices,
        ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener) {
        if (context == null || CollectionUtils.isEmpty(callDevices)) {
            Logger.warn(TAG, "chooseRemoteCallDeviceAndCall param error.");
            return;
        }
        VoipCallManager.getInstance().setMediaMode(10);
        int size = callDevices.size();
        if (size == 1) {
            if (onDeviceNumberListener != null) {
                onDeviceNumberListener.deviceNumberListener();
            }
            startCallByVideoClick(context, toContactInfo(callDevices.get(0)));
            VoipCallManager.getInstance().setCallType(1);
        } else {
            showDevicePicker(context, view, callDevices, onDeviceNumberListener);
            VoipCallManager.getInstance().setCallType(2);
        }
    }

    /**
     * Sorts by CallDevice's natural order so the buttons get a stable order. The popup must be
     * built first because its width and the screen length are read below.
     */
    private void showDevicePicker(Context context, View view, List<CallDevice> callDevices,
        ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener) {
        Collections.sort(callDevices);

        showDevicePopup(context, callDevices);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int arrowWidth = AppCommonUtils
            .getDimenPixelOffset(R.dimen.classroom_device_list_popup_window_width_reduction);

        int startOffsetX = location[0];
        int startOffsetY = location[1];
        // Clamps the x position so the popup and its arrow fit on screen. Example: screen 2560,
        // popup 400, arrow 40, anchor x 2200; 2640 exceeds 2560, so x becomes 2120.
        if (location[0] + popupWidth + arrowWidth > screenLength) {
            startOffsetX = screenLength - popupWidth - arrowWidth;
        }
        // Shifts the popup up by the same dimension used for its height, which places it above the
        // anchor's top edge.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, startOffsetX,
                startOffsetY - AppCommonUtils
                        .getDimenPixelOffset(R.dimen.classroom_device_list_popup_window_height_reduction));
        // Also fires when a device button closes the popup through dismissPopup, so the listener
        // is told in every dismiss case.
        popupWindow.setOnDismissListener(() -> {
            if (onDeviceNumberListener != null) {
                onDeviceNumberListener.deviceNumberListener();
            }
        });
    }

    /**
     * Tablets use RemoteAssistantCallActivity and other devices the phone variant; sharing is
     * enabled before the contact is passed as the "callContact" extra.
     */
    private static void openCallActivity(Context context, EnContactInfo info) {
        Intent intent = new Intent(context, CommonUtils.isTablet()
            ? RemoteAssistantCallActivity.class : RemoteAssistantCallPhoneActivity.class);
        UserRoleManager.getInstance().setShareEnabled(true);
        intent.putExtra("callContact", info);
        Logger.info(TAG, "start RemoteAssistantCallActivity");
        SafeUtil.startActivitySafely(intent, context);
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    /**
     * On tablets the width is two twelfths of the long screen side minus a margin, with integer
     * division after the multiply. Example: (2560 - 160) * 2 / 12 = 400. Phones use half of a
     * four-column width on the short side.
     */
    private void showDevicePopup(Context context, List<CallDevice> callDevices) {
        View contentView = LayoutInflater.from(context)
            .inflate(R.layout.classroom_container_device_popup_window_list, null);
        bindDeviceButtons(context, contentView, callDevices);
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        if (CommonUtils.isTablet()) {
            screenLength = Math.max(metrics.widthPixels, metrics.heightPixels);
            popupWidth = (screenLength - AppCommonUtils.
                    getDimenPixelOffset(R.dimen.classroom_whiteboard_use_mode_third)) * 2 / 12;
        } else {
            screenLength = Math.min(metrics.widthPixels, metrics.heightPixels);
            popupWidth = ColumnSystemTool.getColumnWidth(context, 4) / 2;
        }
        // The height equals the offset that showDevicePicker subtracts from the y position; the
        // popup is focusable and outside-touchable.
        popupWindow = new PopupWindow(contentView, popupWidth, AppCommonUtils
            .getDimenPixelOffset(R.dimen.classroom_device_list_popup_window_height_reduction), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(AppCommonUtils.getDimenPixelOffset(R.dimen.classroom_space_9));
    }

    /**
     * Binds only when the list holds exactly two devices; for any other size it logs and leaves
     * the inflated buttons unbound.
     */
    private void bindDeviceButtons(Context context, View contentView, List<CallDevice> callDevices) {
        if (callDevices == null || callDevices.size() != 2) {
            Logger.warn(TAG, "callDevices is null or no two can call devices");
            return;
        }
        HwTextView deviceBtn1 = contentView.findViewById(R.id.device_checkable_btn1);
        CallDevice device1 = callDevices.get(0);
        setDeviceName(device1, deviceBtn1);
        // Each button calls its own device and then closes the popup, which also runs the dismiss
        // listener set in showDevicePicker.
        deviceBtn1.setOnClickListener((v) -> {
            EnContactInfo contactInfo = toContactInfo(device1);
            startCallByVideoClick(context, contactInfo);
            dismissPopup();
        });

        HwTextView deviceBtn2 = contentView.findViewById(R.id.device_checkable_btn2);
        CallDevice device2 = callDevices.get(1);
        setDeviceName(device2, deviceBtn2);
        deviceBtn2.setOnClickListener((v) -> {
            EnContactInfo contactInfo = toContactInfo(device2);
            startCallByVideoClick(context, contactInfo);
            dismissPopup();
        });
    }

    /**
     * The label comes from the stored note name for the device's comm id, not from the device
     * nickname.
     */
    private void setDeviceName(CallDevice device, HwTextView deviceBtn) {
        String deviceNoteName = ContactInfoUtil.getDeviceNoteName(device.getDeviceComId());
        deviceBtn.setText(deviceNoteName);
    }

    /**
     * 点击远程协助
     *
     * @param context context
     * @param contactInfo contactInfo
     */
    public void startCallByVideoClick(Context context, EnContactInfo contactInfo) {
        if (context == null || contactInfo == null) {
            Logger.warn(TAG, "contactInfo or context is null.");
            return;
        }
        Logger.debug(TAG, "start RemoteAssistantCall by videoClick.");
        CallHelper.getInstance().resetReCallTimes();
        goToRemoteAssistantActivity(context, contactInfo);
    }

    /**
     * 查询用户账号对应的可通话设备列表
     *
     * @param contactInfo 查询设备的联系人号码
     * @return 可通话设备列表
     */
    public List<CallDevice> getCallDevices(String contactInfo) {
        String phoneNumber = PhoneNumberUtils.normalizePhoneNumber(contactInfo);
        List<CallDevice> callDevices = VideoDeviceDbManager.getInstance().queryByPhoneNumber(phoneNumber);
        // 通话设备列表中需要排除掉本设备
        callDevices.removeIf(device -> StringUtils.isEqual(device.getDeviceComId(),
                SharedPreferencesUtil.getDeviceComId(ApplicationUtil.getApplication())));
        return callDevices;
    }

    /**
     * 查询远端用户指定账号设备列表
     *
     * @param contactInfo 远端用户
     * @param listener 通话设备查询回调
     */
    public void queryCallDevices(EnContactInfo contactInfo, DeviceCallListener listener) {
        if (contactInfo == null) {
            Logger.error(TAG, "queryRemoteCallDevice, enContactInfo empty.");
            return;
        }
        String phoneNumber = contactInfo.getPhoneNumber();
        if (listener == null || StringUtils.isBlankString(phoneNumber)) {
            Logger.error(TAG, "getCallDeviceListCallback is null or phoneNumber is empty");
            return;
        }
        boolean isSamePhoneNumber = false;
        synchronized (this) {
            // The CAS fails only while a query is running. If that query is for the same number,
            // this listener replaces the pending one and no new request is sent. A different
            // number starts its own request even though querying stays true.
            if (!querying.compareAndSet(false, true) && TextUtils.equals(queryPhoneNumber, phoneNumber)) {
                Logger.warn(TAG, "this phone number is in query");
                // 同一号码正在查询中,结果返回给最新的回调
                callDeviceListCallback = listener;
                callbackPhoneNumber = phoneNumber;
                isSamePhoneNumber = true;
            }
            // Always records the latest number, so a later identical request is recognized as a
            // duplicate.
            queryPhoneNumber = phoneNumber;
        }

        if (!isSamePhoneNumber) {
            // The remote lookup runs on a pool thread with the stored HMS info, and its result
            // goes to handleQueryResult with this call's listener.
            HiCallLoginManager callClient = new HiCallLoginManager(null);
            HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(BaseApplication.getAppContext());
            CallDevicesListener queryListener = (isSuccess, callDevices) -> handleQueryResult(contactInfo, isSuccess,
                    callDevices, listener);
            ThreadPoolHelper.getInstance()
                    .execute(() -> callClient.getRemoteDevices(hmsInfo, phoneNumber, queryListener));
        } else {
            Logger.debug(TAG, "InSameDeviceQuery");
        }
    }

    /**
     * 查询远端用户的通话设备，结果交给调用方回调
     *
     * @param contactInfo 远端用户
     * @param listener 通话设备查询回调
     */
    public void queryRemoteCallDeviceWithCallback(EnContactInfo contactInfo, DeviceCallListener listener) {
        queryCallDevices(contactInfo, listener);
    }

    private void handleQueryResult(EnContactInfo contactInfo, boolean isSuccess, List<CallDevice> callDevices,
        DeviceCallListener localeCallback) {
        Logger.debug(TAG, "Query remote devices by phone number, isSuccess : {0}", isSuccess);
        // The device count is stored, and the contact and device list are saved, before this
        // device is removed. The stored count therefore includes it, while the listener's list
        // does not.
        if (isSuccess) {
            contactInfo.setCallDeviceNumber(callDevices.size());
            DbManagerOfPhoneBook.getInstance().updateContact(contactInfo);
            VideoDeviceDbManager.getInstance().saveDeviceList(callDevices);
            // 通话设备列表中需要排除掉本设备
            callDevices.removeIf(device -> StringUtils.isEqual(device.getDeviceComId(),
                    SharedPreferencesUtil.getDeviceComId(ApplicationUtil.getApplication())));
        } else {
            // On failure a possible password change is handled; the runnable passed here only
            // logs.
            LoginCommIdManager.getInstance().handlePasswordChanged(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "hw account password is not change");
                }
            });
        }
        DeviceCallListener sameNumberCallback = null;
        // Clears the in-flight flag. If a later listener is waiting for this same number, the
        // result goes to it instead of this query's listener, and the slot is emptied so it is
        // used once.
        synchronized (this) {
            querying.set(false);
            if (callDeviceListCallback != null
                    && TextUtils.equals(callbackPhoneNumber, contactInfo.getPhoneNumber())) {
                sameNumberCallback = callDeviceListCallback;
                callDeviceListCallback = null;
            }
        }
        if (sameNumberCallback != null) {
            Logger.debug(TAG, "return same phone number result.");
            notifyCallbackResult(isSuccess, callDevices, sameNumberCallback);
        } else {
            Logger.debug(TAG, "return different phone number result.");
            notifyCallbackResult(isSuccess, callDevices, localeCallback);
        }
    }

    /**
     * Success passes the device list; failure only signals that the devices are cleared.
     */
    private void notifyCallbackResult(boolean isSuccess, List<CallDevice> callDevices, DeviceCallListener callback) {
        if (isSuccess) {
            callback.onDevicesUpdated(callDevices);
        } else {
            callback.onDevicesCleared();
        }
    }

    /**
     * 设备信息转换为联系人
     *
     * @param callDevice 设备信息
     * @return 联系人信息
     */
    public EnContactInfo toContactInfo(CallDevice callDevice) {
        EnContactInfo info = new EnContactInfo();
        if (callDevice != null) {
            info.setNickName(callDevice.getNickName());
            info.setPhoneNumber(callDevice.getPhoneNumber());
            info.setCallContactCommId(callDevice.getDeviceComId());
            info.setCallDeviceType(callDevice.getDeviceType());
            info.setDeviceSequenceName(callDevice.getNickName());
            info.setProfileStr(callDevice.getProfile());
            info.setCallCapability(1);
        }
        return info;
    }

    public String getCallNumber() {
        return callNumber;
    }

    /**
     * Builds a type-2 own-devices request with the given listener and starts it with refresh;
     * queryOwnDevices calls it from a pool thread.
     */
    public void runAccountTask(OwnDevicesListener listener) {
        OwnDevicesRequest ownDevicesRequest = new OwnDevicesRequest();
        ownDevicesRequest.setRequestType(2);
        ownDevicesRequest.setListener(listener);
        ownDevicesRequest.refresh();
    }
}
