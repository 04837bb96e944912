/*
 * Runs the flow that picks and turns on an external camera device, with a device-picker dialog,
 * discovery, enabling, a trust prompt and re-initialisation after failures, and records timings
 * and failures in the call and share reports. openExtDevice shows an empty picker and then
 * discovers devices, appending each one to the list; the user's confirmed choice is passed to
 * enableDevice. connectTrustDevice instead looks for one named device and enables it directly,
 * falling back to the picker or a failure. The dialog, progress header, discovered list and
 * selection are shared fields. UI work goes through runOnMainThread, and cancelAndReset clears it
 * all. Most failures go through notifyOpenResult, which resets this state before calling onFailed.
 */
package com.huawei.hiclass.classroom.common.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevTrustManager;
import com.huawei.hiclass.classroom.extdevmanage.ui.ConnectExtDeviceDialog;
import com.huawei.hiclass.classroom.extdevmanage.ui.ExtDeviceAdapter;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.student.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single instance is created lazily through InstanceHolder; the constructor is private.
 */
public class ExtendCameraShareManager {
    private static final String TAG = "ExtendCameraShareManager";
    /**
     * Connecting or connect-failed dialog for the chosen device. It is cleared only in
     * onDeviceReady, so after a failed enable it survives the picker reset and can be reused for a
     * retry.
     */
    private ConnectExtDeviceDialog deviceDialog;
    /**
     * Index into discoveredDevices, read by onDeviceSelected. It is set by the adapter's selection
     * listeners and reset to 0 by resetDialog.
     */
    private int selectedIndex = 0;
    private AlertDialog dialog;
    /**
     * Read only by resumeShare, to choose between reopening the picker and re-initialising with a
     * failure.
     */
    private boolean isExtShareOpen = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by markRetryPending and consumed with getAndSet when a retried init finishes. One mark
     * therefore restarts discovery at most once.
     */
    private AtomicBoolean retryPending = new AtomicBoolean(false);

    /**
     * Get display context
     *
     * @return Display Context
     */
    private Context getDisplayContext() {
        // Share role 1 always uses the application context. Otherwise the main activity is used
        // while it exists and is not finishing. This choice decides which branch showDialog takes.
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            return ApplicationUtil.getApplication();
        }
        return RemoteAssistantMainActivityProxy.getInstance().getMainActivity() != null
                && !RemoteAssistantMainActivityProxy.getInstance().getMainActivity().isFinishing()
                ? RemoteAssistantMainActivityProxy.getInstance().getMainActivity()
                : ApplicationUtil.getApplication();
    }

    /**
     * Get singleton object
     *
     * @return ExtendCameraShareManager object
     */
    public static ExtendCameraShareManager getInstance() {
        return InstanceHolder.instance;
    }

    public void openExtDevice(OpenResultListener listener) {
        // If a camera id is already set, onOpened is reported at once and no discovery or dialog
        // happens.
        if (!TextUtils.isEmpty(ExtDeviceManager.getInstance().getCameraId())) {
            Logger.info(TAG, "openExtDevPre: getCameraId={0}", ExtDeviceManager.getInstance().getCameraId());
            if (listener != null) {
                listener.onOpened();
            }
            return;
        }

        Logger.debug(TAG, "start open extend device.");
        CallReport.getInstance().startScene(992200024);
        // The open starts 300 ms later on the main handler, so startOpenDevice runs on the main
        // thread on this path.
        mainHandler.postDelayed(() -> startOpenDevice(listener), 300L);
    }

    private void startOpenDevice(OpenResultListener listener) {
        // While a device is being enabled, this returns without any listener callback.
        if (ExtDeviceManager.getInstance().isEnabling()) {
            Logger.warn(TAG, "InExtProcess");
            return;
        }

        // The picker is shown first with an empty list, so its progress header and empty-device
        // tip are visible while init or discovery runs.
        runOnMainThread(() -> showDeviceListDialog(listener, new ArrayList<>()));
        initOrEnableDevice(listener);
    }

    private void initOrEnableDevice(OpenResultListener listener) {
        boolean isInitialized = ExtDeviceManager.getInstance().isDmsdpConnected();
        Logger.info(TAG, "isInitialized is {0}", isInitialized);

        // When not connected: during an active share the listener is dropped, so no failure is
        // reported and retryDvkitConnect returns at once. Otherwise code 11 closes the picker and
        // fails the listener, and the retried init rediscovers only if markRetryPending was
        // called.
        if (!isInitialized) {
            if (ShareScreenAndCameraHelper.getInstance().isSharing()) {
                Logger.info(TAG, "UserProactivelyHangUp.");
                listener = null;
            }
            notifyOpenResult(listener, 11);
            retryDvkitConnect(listener);
            return;
        }

        ShareScreenAndCameraHelper.getInstance().setSharing(false);
        Logger.info(TAG, "DeviceManagerFactory.isInitDone=true");
        startDiscoveryCamera(listener);
    }

    private void startDiscoveryCamera(OpenResultListener listener) {
        Logger.info(TAG, "startDiscoveryCamera.");

        // Clearing first keeps the first-device timing and the selected index scoped to this
        // discovery round.
        discoveredDevices.clear();

        long startTime = System.currentTimeMillis();

        ExtDeviceManager.getInstance().startDiscovery(new ExtDeviceCallbacks.ExtDeviceLifecycleCallback() {
            @Override
            public void onDeviceChanged(ExtDeviceInfo deviceInfo) {
                // Each discovered device goes to onDeviceFound, which times the first one and adds
                // it to the picker.
                ExtendCameraShareManager.this.onDeviceFound(deviceInfo, listener, startTime);
            }

            @Override
            public void onError(int error) {
                ExtendCameraShareManager.this.onDiscoveryError(error, listener, startTime);
            }

            @Override
            public void onReady() {
                // onReady is treated as discovery having stopped, and the device count and
                // first-device cost are reported then.
                ExtendCameraShareManager.this.onCameraStopped();
            }
        });
    }
    /**
     * Milliseconds until the first device of the latest round. It stays 0 if none was found, and
     * clearState does not reset it.
     */
    private Long discoveryCostMs =  0L;
    private List<ExtDeviceInfo> discoveredDevices = new ArrayList<>();
    /**
     * progressBar and emptyTipView belong to the current picker's header. resetProgressBar nulls
     * the bar so that stopProgress cannot stop discovery for a dismissed dialog.
     */
    private HwProgressBar progressBar = null;
    private HwTextView emptyTipView;

    private ExtendCameraShareManager() {
    }

    private void onCameraStopped() {
        int deviceNumber = discoveredDevices.size();
        Logger.debug(TAG, "onStoppedCamera, deviceNumber:{0}", deviceNumber);
        CallReport.getInstance().reportDeviceSwitch(0, 0, discoveryCostMs, deviceNumber);
    }

    private void onItemSelected(int which) {
        selectedIndex = which;
        // The positive button starts disabled when the picker is shown and is enabled only here,
        // once an item is chosen.
        if (dialog != null && dialog.isShowing() && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    private void cancelOpen(OpenResultListener listener) {
        // Finishes the pending action with key 4, if there is one, and then fails the open with
        // code 50.
        ActionFactory.getInstance().getAction(4).ifPresent(ActionHandler::finishAction);
        notifyOpenResult(listener, 50);
    }

    private void onDeviceFound(ExtDeviceInfo deviceInfo, OpenResultListener listener, long startTime) {
        if (deviceInfo == null) {
            Logger.warn(TAG, "deviceInfo is null");
            return;
        }

        // Only the first device of a round records timing. For example, a start at 1000 ms and a
        // first device at 1450 ms store and report 450. Later devices do not overwrite it.
        if ((discoveredDevices.size() == 0)) {
            discoveryCostMs = System.currentTimeMillis() - startTime;
            CallReport.getInstance().addCallRingFirstDeviceTime(discoveryCostMs);
            ShareReport.getInstance().addDefaultDeviceTime(discoveryCostMs);
        }
        discoveredDevices.add(deviceInfo);
        // The device is added to discoveredDevices before the picker, so the list and the dialog
        // grow in the same order.
        addDiscoveredDevice(listener, deviceInfo);
    }

    private void addDiscoveredDevice(OpenResultListener listener, ExtDeviceInfo deviceInfo) {
        runOnMainThread(() -> {
            // A null dialog means the picker was reset or never shown. A new one is then built
            // around this device and the selection timer starts. Otherwise the device is appended
            // to the existing list.
            if (null == dialog) {
                List<ExtDeviceInfo> deviceInfoList = new ArrayList<>();
                deviceInfoList.add(deviceInfo);
                showDeviceListDialog(listener, deviceInfoList);
                CallReport.getInstance().markDeviceSelectStart();
            } else {
                Logger.debug(TAG, "deviceInfoList size up one.");
                appendDeviceToList(deviceInfo);
            }
        });
    }

    /**
     * The time to the error is recorded in the same slots as a first-device time. The listener is
     * failed with the discovery error code, and the device switch is reported as failed with zero
     * cost and zero devices.
     */
    private void onDiscoveryError(int error, OpenResultListener listener, long startTime) {
        Logger.error(TAG, "startDiscovery onError {0}", error);

        long endTime = System.currentTimeMillis();
        long deviceGetTime = endTime - startTime;
        CallReport.getInstance().addCallRingFirstDeviceTime(deviceGetTime);
        ShareReport.getInstance().addDefaultDeviceTime(deviceGetTime);
        notifyOpenResult(listener, error);
        CallReport.getInstance().reportDeviceSwitch(1, error, 0, 0);
    }

    private void onCameraOpened(OpenResultListener listener) {
        Logger.debug(TAG, "open camera success {0}.", ExtDeviceManager.getInstance().getCameraId());
        // The picker and discovery state are reset before onOpened, so the listener sees a closed
        // dialog.
        cancelAndReset();

        if (listener != null) {
            listener.onOpened();
        }
    }

    /**
     * Runs the task inline when already on the main looper, otherwise posts it. Callers on the
     * main thread therefore get synchronous ordering.
     */
    private void runOnMainThread(Runnable runMethod) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runMethod.run();
        } else {
            mainHandler.post(runMethod);
        }
    }

    /**
     * OpenResultListener.
     */
    public interface OpenResultListener {
        /**
         * onOpened
         */
        void onOpened();

        /**
         * onFailed
         *
         * @param error error code
         */
        void onFailed(int error);
    }

    private static class InstanceHolder {
        private static final ExtendCameraShareManager instance = new ExtendCameraShareManager();
    }

    private void showDeviceListDialog(OpenResultListener listener, List<ExtDeviceInfo> deviceInfoList) {
        Context dialogContext = getDisplayContext();
        // The theme is looked up by name at runtime, and getIdentifier returns 0 if it is not
        // found.
        int dialogTheme = dialogContext.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(dialogContext, dialogTheme);

        TypedArray typedArray = contextThemeWrapper.obtainStyledAttributes(
                null, R.styleable.AlertDialog, com.huawei.uikit.hwspinner.R.attr.alertDialogStyle, 0);
        int layout;

        try {
            // The item layout comes from the styled attribute at index 7, with a fallback id. The
            // array is recycled in finally, even if the read throws.
            layout = typedArray.getResourceId(7, 34013261);
        } finally {
            typedArray.recycle();
        }

        ExtDeviceAdapter deviceListDialogAdapter = new ExtDeviceAdapter(contextThemeWrapper, layout, android.R.id.text1, deviceInfoList);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext, dialogTheme);
        // Checked item -1 means nothing is preselected. This click handler only logs; real
        // selection arrives through the adapter listeners set below.
        builder.setSingleChoiceItems(deviceListDialogAdapter, -1, (dialog, which) -> Logger.debug(TAG, "setSingleChoiceItems, which: {0}", which));
        // Confirming passes the current selectedIndex to onDeviceSelected on the main thread.
        builder.setPositiveButton(2131820931, (dialog, which) -> runOnMainThread(() -> onDeviceSelected(listener)));
        // Cancelling records the dialog time and finishes action 4. It stops discovery while the
        // progress bar is visible and then fails with code 50, which also dismisses the dialog
        // through cancelAndReset.
        builder.setNegativeButton(2131820741, (dialog, which) -> {
            CallReport.getInstance().addDeviceSelectDialogTime();
            runOnMainThread(() -> {
                ActionFactory.getInstance().getAction(4).ifPresent(ActionHandler::finishAction);
                stopProgress();
                notifyOpenResult(listener, 50);
            });
        });

        // The dialog field must be set before addProgressHeader, which attaches to its list view.
        // The positive button is reached only after showDialog, because an AlertDialog's buttons
        // exist once the dialog has been created.
        dialog = builder.create();
        addProgressHeader(contextThemeWrapper, deviceInfoList);
        showDialog(dialogContext, dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        deviceListDialogAdapter.setOnItemAutoSelectedListener(which -> {
            Logger.debug(TAG, "OnItemAutoSelected:{0}", which);
            onItemSelected(which);
            deviceListDialogAdapter.notifyDataSetChanged();
        });

        deviceListDialogAdapter.setOnItemClickListener(which -> {
            Logger.info(TAG, "OnItemClick:{0}", which);
            onItemSelected(which);
            deviceListDialogAdapter.notifyDataSetChanged();
        });
    }

    private void showDialog(Context dialogContext, Dialog dialog) {
        if (dialogContext instanceof Activity) {
            // An activity-hosted picker cannot be dismissed by back or an outside touch, so it
            // closes only through its buttons or a reset.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            AppCommonUtils.setDialogNotCancelable(dialog);
        }
    }

    /**
     * Builds the header with a spinner and an empty-list tip. The tip shows only for a null or
     * empty list. The header is added as non-selectable, and the spinner is turned on.
     */
    private void addProgressHeader(ContextThemeWrapper contextThemeWrapper, List<ExtDeviceInfo> deviceInfoList) {
        LayoutInflater layoutInflater = LayoutInflater.from(contextThemeWrapper);
        View headerView = layoutInflater.inflate(2131558510, null);
        progressBar = (HwProgressBar) headerView.findViewById(R.id.header_progress_bar);
        emptyTipView = (HwTextView) headerView.findViewById(R.id.empty_dev_tip);
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        if (dialog.getListView() != null) {
            dialog.getListView().addHeaderView(headerView, null, false);
        }
        setProgressVisible(true);
    }

    /**
     * Because a header view was added, the ListView wraps the adapter in a HeaderViewListAdapter,
     * which is unwrapped here to reach the device adapter. On any mismatch the device stays in
     * discoveredDevices but is not shown.
     */
    private void appendDeviceToList(ExtDeviceInfo deviceInfo) {
        ListView listView = dialog.getListView();
        if (listView == null) {
            Logger.debug(TAG, "updateDevice listView is null");
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || !(listAdapter instanceof HeaderViewListAdapter)) {
            Logger.debug(TAG, "updateDevice adapter is null");
            return;
        }

        listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        if (!(listAdapter instanceof ExtDeviceAdapter)) {
            Logger.debug(TAG, "updateDevice listAdapter is null");
            return;
        }

        ExtDeviceAdapter adapter = (ExtDeviceAdapter) listAdapter;
        adapter.add(deviceInfo);
        emptyTipView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void stopProgress() {
        // Stops discovery only while the progress bar is visible, that is while a picker header is
        // live. The bar itself is not hidden here.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            ExtDeviceManager.getInstance().stopDiscovery();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            progressBar.onVisibilityAggregated(visible);
        }
    }

    private void resetProgressBar() {
        setProgressVisible(false);
        progressBar = null;
    }

    private void resetDialog() {
        // Resets the selection to 0, dismisses the picker if it is showing and drops it, so the
        // next addDiscoveredDevice builds a fresh dialog.
        selectedIndex = 0;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Always resets the picker and state first, then calls onFailed for a non-null listener. When
     * called off the main thread the reset is posted, so onFailed can run before the dialog is
     * dismissed.
     */
    void notifyOpenResult(OpenResultListener listener, int error) {
        cancelAndReset();
        if (listener != null) {
            listener.onFailed(error);
        }
    }

    /**
     * Set Ext Share open
     *
     * @param isOpen true: Open; false: Close
     */
    public void setExtShareOpen(boolean isOpen) {
        // Only resumeShare reads this flag, after a trusted-device search ends without finding the
        // trusted device.
        isExtShareOpen = isOpen;
    }

    /**
     * cancel Share
     */
    public void cancelAndReset() {
        // Runs the dialog reset and the state clear together on the main thread, so dialog,
        // progress bar and device list are cleared in one step.
        runOnMainThread(() -> {
            resetDialog();
            clearState();
        });
    }

    private void clearState() {
        resetProgressBar();
        discoveredDevices.clear();
    }

    private void onDeviceSelected(OpenResultListener listener) {
        Logger.debug(TAG, "selectedWitch is {0}", selectedIndex);
        // An index outside discoveredDevices fails the open with code 1. Otherwise a connecting
        // dialog opens, whose cancel disables the device and fails with code 50, and the enable
        // starts.
        if (AppCommonUtils.isValidIndex(discoveredDevices, selectedIndex)) {
            ExtDeviceInfo deviceInfo = discoveredDevices.get(selectedIndex);
            deviceDialog = new ConnectExtDeviceDialog(getDisplayContext());
            deviceDialog.showOnConnecting(ApplicationUtil.getApplication().getResources().getString(2131820741),
                    (dialog, id) -> {
                        ExtDeviceManager.getInstance().disableDevice();
                        deviceDialog.dismissDialog();
                        cancelOpen(listener);
                    });
            enableDevice(deviceInfo, listener);
        } else {
            notifyOpenResult(listener, 1);
            Logger.debug(TAG, "gotoNextStep --> extend device selected fial");
        }
    }

    /**
     * reportState Code
     *
     * @param state int
     */
    public void reportStateCode(int state) {
        // Maps a state to the failure code to report. Most listed states pass through unchanged,
        // and 31 is reported as 30. Unlisted states fall back to 1; for example, 7 reports 1.
        // State 6 reports 6 with a toast when trust is unsupported, and nothing when it is
        // supported.
        int failedCode = 1;
        switch (state) {
            case 5:
                failedCode = 5;
                break;
            // Device busy
            case 6:
                failedCode = checkDeviceBusy();
                break;
            case 11:
                failedCode = 11;
                break;
            case 20:
                failedCode = 20;
                break;
            case 21:
                failedCode = 21;
                break;
            case 30:
            case 31:
                failedCode = 30;
                break;
            case 32:
                failedCode = 32;
                break;
            case 40:
                failedCode = 40;
                break;
            case 50:
                failedCode = 50;
                break;
            case 60:
                failedCode = 60;
                break;
            default:
                break;
        }
        // 0 means there is no failure to report
        if (failedCode != 0) {
            CallReport.getInstance().reportCallFailure(failedCode);
        }
    }

    private int checkDeviceBusy() {
        // Returns 0 when trusted devices are supported, which suppresses the report, and 6 with a
        // long toast otherwise.
        boolean supportsTrust = ExtDevTrustManager.getInstance().supportsTrust();
        int failReason = 0;
        if (supportsTrust) {
            Logger.info(TAG, "EXT_DEVICE::has trust device,would not busy.");
        } else {
            failReason = 6;
            ToastUtils.showLongToast(2131821339);
        }
        return failReason;
    }

    /**
     * Records the time to enable in both reports for success and failure alike. Success opens the
     * camera and then runs the trust step. Failure fails the listener and offers the connect-error
     * dialog. stopProgress runs right after the request is issued, ending discovery.
     */
    private void enableDevice(ExtDeviceInfo deviceInfo, OpenResultListener listener) {
        if (deviceInfo != null) {
            long startTime = System.currentTimeMillis();
            // enable selected extend camera
            ExtDeviceManager.getInstance().enableDevice(deviceInfo, new ExtDeviceCallbacks.ExtDeviceStateCallback() {
                @Override
                public void onEnabled(ExtDeviceInfo deviceInfo) {
                    Logger.info(TAG, "enableDevice onEnabled");
                    long cost = System.currentTimeMillis() - startTime;
                    CallReport.getInstance().addVirtualDeviceTime(cost);
                    ShareReport.getInstance().addExtendVirtualTime(cost);
                    // onCameraOpened resets the picker, so selectedIndex and discoveredDevices are
                    // cleared before onDeviceReady runs.
                    ExtendCameraShareManager.this.onCameraOpened(listener);
                    ExtendCameraShareManager.this.onDeviceReady(deviceInfo, listener);
                }

                @Override
                public void onError(int i) {
                    Logger.error(TAG, "enableDevice onError");
                    long cost = System.currentTimeMillis() - startTime;
                    CallReport.getInstance().addVirtualDeviceTime(cost);
                    ShareReport.getInstance().addExtendVirtualTime(cost);
                    ExtendCameraShareManager.this.notifyOpenResult(listener, i);
                    // notifyOpenResult leaves deviceDialog in place, so the error dialog can be
                    // shown on it.
                    ExtendCameraShareManager.this.showConnectErrorDialog(deviceInfo, listener);
                }

                @Override
                public void onStateChange(int i) {
                    Logger.info(TAG, "onStateChange, state:{0}", i);
                }
            });

            stopProgress();
        } else {
            Logger.debug(TAG, "deviceConfirm --> extend device selected fial");
        }
    }

    private void onDeviceReady(ExtDeviceInfo deviceInfo, OpenResultListener listener) {
        // The stored default name is compared on the calling thread, before the dialog work is
        // posted.
        String defaultDeviceName = SharedPreferencesUtil.getExtendCameraName(ApplicationUtil.getApplication());
        String currentDeviceName = deviceInfo.getDeviceName();
        boolean isDefaultDevice = StringUtils.isEqual(defaultDeviceName, currentDeviceName);
        runOnMainThread(() -> {
            if (deviceDialog != null) {
                deviceDialog.dismissDialog();
                deviceDialog = null;
            }
            // Turns off the preview-dialog preference and closes the picker. The trust dialog is
            // shown only when this device is not the stored default.
            SharedPreferencesUtil.setShowExtDevicePreviewDialog(ApplicationUtil.getApplication(), false);
            resetDialog();
            if (isDefaultDevice) {
                return;
            }

            ExtDevTrustManager.getInstance().showTrustDialog(getDisplayContext(), deviceInfo, new ExtDeviceDialogCallback(this, deviceInfo, listener));
        });
    }

    private void showConnectErrorDialog(ExtDeviceInfo deviceInfo, OpenResultListener listener) {
        Logger.info(TAG, "showConnectErrorDialog");
        runOnMainThread(() -> {
            // Shown only while the connecting dialog still exists. Its first button releases the
            // manager and cancels with 50. Its second button shows connecting again and re-enables
            // the same device, so failures can repeat this cycle.
            if (deviceDialog != null) {
                deviceDialog.showOnConnectFail(ApplicationUtil.getApplication().getResources().getString(2131820741), (conDialog, which) -> {
                    deviceDialog.dismissDialog();
                    ExtDeviceManager.getInstance().release();
                    cancelOpen(listener);
                }, ApplicationUtil.getApplication().getResources().getString(2131820838), (conDialog, which) -> {
                    deviceDialog.showOnConnecting(ApplicationUtil.getApplication().getResources().getString(2131820741), (con1Dialog, con1Which) -> {
                        ExtDeviceManager.getInstance().disableDevice();
                        deviceDialog.dismissDialog();
                        cancelOpen(listener);
                    });
                    enableDevice(deviceInfo, listener);
                });
            }
        });
    }

    /**
     * Connect the trusted extend device with the given name
     *
     * @param listener open result listener
     * @param deviceName name of the trusted device
     */
    public void connectTrustDevice(OpenResultListener listener, String deviceName) {
        // A busy manager fails with code 6 directly, without any reset. An empty name falls back
        // to the picker flow, but only for a non-null listener.
        if (ExtDeviceManager.getInstance().isEnabling()) {
            Logger.debug(TAG, "connectTrustExtDev --> extend device is busy");
            if (listener != null) {
                listener.onFailed(6);
            }
            return;
        }
        if (StringUtils.isEmptyString(deviceName)) {
            Logger.debug(TAG, "connectTrustExtDev --> none trust extend device.");
            if (listener != null) {
                startOpenDevice(listener);
            }
            return;
        }
        // Discovery starts directly when already connected. Otherwise init runs first, and its
        // failure is reported and followed by a retried init.
        if (ExtDeviceManager.getInstance().isDmsdpConnected()) {
            discoverTrustDevice(listener, deviceName);
            return;
        }
        ExtDeviceManager.getInstance().init(new ExtDeviceCallbacks.ExtDeviceErrorCallback() {
            @Override
            public void onDone() {
                ExtendCameraShareManager.this.discoverTrustDevice(listener, deviceName);
            }

            @Override
            public void onError(int i) {
                if (listener != null) {
                    listener.onFailed(i);
                    ExtendCameraShareManager.this.retryDvkitConnect(listener);
                }
            }
        });
    }

    private void discoverTrustDevice(OpenResultListener listener, String deviceName) {
        Logger.debug(TAG, "start discoveryTrustDevice");
        discoveredDevices.clear();

        // elapsedRealtime is used here, so these timings do not shift if the wall clock changes,
        // unlike the other paths.
        long startTime = SystemClock.elapsedRealtime();
        AtomicBoolean isTrustDeviceFound = new AtomicBoolean(false);
        ExtDeviceManager.getInstance().startDiscovery(new ExtDeviceCallbacks.ExtDeviceLifecycleCallback() {
            @Override
            public void onDeviceChanged(ExtDeviceInfo deviceInfo) {
                Logger.debug(TAG, "discoveryTrustDevice");
                // Only an exact name match enables the device. Any other callback value is kept
                // for a possible fallback to the picker.
                if ((deviceInfo != null) && StringUtils.isEqual(deviceInfo.getDeviceName(), deviceName)) {
                    long endTime = SystemClock.elapsedRealtime();
                    long deviceGetTime = endTime - startTime;
                    CallReport.getInstance().addCallRingFirstDeviceTime(deviceGetTime);
                    ShareReport.getInstance().addDefaultDeviceTime(deviceGetTime);
                    // This flag makes onReady ignore the end of discovery after the trusted device
                    // was found and is being enabled.
                    isTrustDeviceFound.set(true);
                    ExtendCameraShareManager.this.enableDefaultDevice(deviceInfo, listener);
                } else {
                    discoveredDevices.add(deviceInfo);
                }
            }

            @Override
            public void onError(int error) {
                Logger.warn(TAG, "discoveryTrustDevice  error:{0}", error);
                long endTime = SystemClock.elapsedRealtime();
                long deviceGetTime = endTime - startTime;
                CallReport.getInstance().addCallRingFirstDeviceTime(deviceGetTime);
                ShareReport.getInstance().addDefaultDeviceTime(deviceGetTime);
                if (listener != null) {
                    notifyOpenResult(listener, error);
                }
            }

            @Override
            public void onReady() {
                Logger.debug(TAG, "discoveryTrustDevice.onStopped");
                if (isTrustDeviceFound.get()) {
                    return;
                }
                // If other devices were seen, resumeShare decides what to do with them. If none
                // were seen, the open fails with code 60.
                if (!discoveredDevices.isEmpty()) {
                    Logger.debug(TAG, "other extCamera are available, mIsExtShareOpen :{0}", isExtShareOpen);
                    resumeShare(listener);
                } else if (listener != null) {
                    notifyOpenResult(listener, 60);
                }
            }
        });
    }

    private void resumeShare(OpenResultListener listener) {
        // When the external share is open, the picker reopens with the devices already found.
        // Otherwise init is retried and the open fails with code 60.
        if (isExtShareOpen) {
            runOnMainThread(() -> {
                resetDialog();
                showDeviceListDialog(listener, discoveredDevices);
            });
        } else {
            retryDvkitConnect(listener);
            if (listener != null) {
                notifyOpenResult(listener, 60);
            }
        }
    }

    private void enableDefaultDevice(ExtDeviceInfo deviceInfo, OpenResultListener listener) {
        Logger.debug(TAG, "defaultDeviceName is {0}", deviceInfo.getDeviceName());
        // Discovery is stopped before enabling, so later devices cannot reach the picker.
        ExtDeviceManager.getInstance().stopDiscovery();
        long startTime = System.currentTimeMillis();

        ExtDeviceManager.getInstance().enableDevice(deviceInfo, new ExtDeviceCallbacks.ExtDeviceStateCallback() {
            @Override
            public void onStateChange(int i) {
                Logger.info(TAG, "onStateChange, state:{0}", i);
            }

            @Override
            public void onEnabled(ExtDeviceInfo deviceInfo) {
                Logger.info(TAG, "enableDevice onEnabled");
                long cost = System.currentTimeMillis() - startTime;
                CallReport.getInstance().addVirtualDeviceTime(cost);
                ShareReport.getInstance().addExtendVirtualTime(cost);
                // Success opens the camera without the trust dialog, since this device was reached
                // by its trusted name.
                ExtendCameraShareManager.this.onCameraOpened(listener);
            }

            @Override
            public void onError(int i) {
                Logger.error(TAG, "enableDevice onError");
                long cost = System.currentTimeMillis() - startTime;
                CallReport.getInstance().addVirtualDeviceTime(cost);
                ShareReport.getInstance().addExtendVirtualTime(cost);
                // On failure the listener is failed, the manager released and init retried.
                // Rediscovery follows only if markRetryPending was set.
                ExtendCameraShareManager.this.notifyOpenResult(listener, i);
                ExtDeviceManager.getInstance().release();
                ExtendCameraShareManager.this.retryDvkitConnect(listener);
            }
        });
    }

    /**
     * markRetryPending
     */
    public void markRetryPending() {
        retryPending.set(true);
    }

    private void retryDvkitConnect(OpenResultListener listener) {
        // A null listener skips the retry entirely. A failed retry is only logged.
        if (listener == null) {
            return;
        }
        ExtDeviceManager.getInstance().init(new ExtDeviceCallbacks.ExtDeviceErrorCallback() {
            @Override
            public void onDone() {
                Logger.debug(TAG, "retry dvkit connect success.");
                if (retryPending.getAndSet(false)) {
                    startDiscoveryCamera(listener);
                }
            }

            @Override
            public void onError(int i) {
                Logger.error(TAG, "retry dvkit connect fail.");
            }
        });
    }

}
