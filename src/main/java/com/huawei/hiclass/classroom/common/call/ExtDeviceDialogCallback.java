/*
 * Handles the two outcomes of the external-device trust dialog. Confirming reports the chosen
 * device type, and cancelling finishes action 4 and passes result 50 to the hang-up listener
 * through the share manager. Both paths record the dialog time and then dismiss the dialog.
 */
package com.huawei.hiclass.classroom.common.call;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevTrustManager;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.Locale;

class ExtDeviceDialogCallback implements ExtDevTrustManager.TrustDialogCallback {
    final ExtDeviceInfo deviceInfo;

    final ExtendCameraShareManager.OpenResultListener hangupListener;

    final ExtendCameraShareManager shareManager;

    ExtDeviceDialogCallback(final ExtendCameraShareManager shareManager, final ExtDeviceInfo deviceInfo,
            final ExtendCameraShareManager.OpenResultListener hangupListener) {
        this.shareManager = shareManager;
        this.deviceInfo = deviceInfo;
        this.hangupListener = hangupListener;
    }

    @Override
    public void onConfirm() {
        // The device type is inserted unquoted with %s, so a device type of 3 yields the content
        // {"dtype":3}.
        String content = String.format(Locale.ROOT, "{\"dtype\":%s}", this.deviceInfo.getDeviceType());
        HiView.report(HiView.byContent(992200068, BaseApplication.getAppContext(), content));
        CallReport.getInstance().addDeviceSelectDialogTime();
        ExtDevTrustManager.getInstance().dismissDialog();
    }

    @Override
    public void onCancel() {
        // Finishes the pending action registered under id 4, if one exists; an empty Optional is
        // silently skipped.
        ActionFactory.getInstance().getAction(4).ifPresent(ActionHandler::finishAction);
        HiView.report(new HiEvent(992200069).putAppInfo(BaseApplication.getAppContext()));
        CallReport.getInstance().addDeviceSelectDialogTime();
        // Passes the listener given at construction and the value 50 to the share manager before
        // the dialog is dismissed.
        this.shareManager.notifyOpenResult(this.hangupListener, 50);
        ExtDevTrustManager.getInstance().dismissDialog();
    }
}
