/*
 * Callback for the protocol confirmation popup: dismissing it counts as agreement and starts the
 * fragment's services, while cancelling it exits the app.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.classroom.ui.view.PopupCallback;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.videocallshare.util.AppUtils;

class ConfirmDialogCallback implements PopupCallback {
    final HomeFragment fragment;

    ConfirmDialogCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Agreement is recorded first, then the stored protocol-changed flag is cleared, and only
        // then are services started.
        ProtocolHelper.agreeProtocol(fragment.activity);
        SharedPreferencesUtil.setProtocolChanged(false);
        fragment.ensureServicesStarted();
    }

    @Override
    public void onCancel() {
        AppUtils.exitApp();
    }
}
