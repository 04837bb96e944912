package com.huawei.hiclass.classroom.ui.activity.home;

import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.classroom.ui.view.PopupCallback;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.videocallshare.util.AppUtils;

/**
 * Dismissing the protocol dialog counts as agreement and clears the changed flag. Cancelling exits
 * the whole app.
 */
class ConfirmDialogCallback implements PopupCallback {
    final HomeFragmentListener owner;

    ConfirmDialogCallback(HomeFragmentListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ProtocolHelper.agreeProtocol(owner.fragment.activity);
        SharedPreferencesUtil.setProtocolChanged(false);
        owner.fragment.onProtocolAgreed();
    }

    @Override
    public void onCancel() {
        AppUtils.exitApp();
    }
}
