/*
 * Listens for the result of an own-device request and releases the helper's call records whatever
 * the result: success, timeout or failure. Received device info is only logged, not used.
 */
package com.huawei.hiclass.classroom.common.call;

import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.common.utils.Logger;

class OwnDeviceRequestCallback implements OwnDevicesListener {
    /**
     * Uses the helper's log tag, so these messages appear alongside the helper's own logs.
     */
    private static final String TAG = "RemoteAssistantCallHelper";

    final RemoteAssistantCallHelper helper;

    OwnDeviceRequestCallback(final RemoteAssistantCallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDevicesReceived(DevInfoEntity devInfo) {
        Logger.debug(TAG, "requestOwnDevice success");
        this.helper.releaseCallRecords();
    }

    @Override
    public void onTimeout() {
        Logger.debug(TAG, "requestOwnDevice time out");
        this.helper.releaseCallRecords();
    }

    @Override
    public void onFailure() {
        Logger.debug(TAG, "requestOwnDevice fail");
        this.helper.releaseCallRecords();
    }
}
