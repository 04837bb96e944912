package com.huawei.caas.login;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Receives the device tunnel's replies and hands the remote device state replies to
 * RmtDeviceStateSync.
 */
public class HiTunCallBack implements UspSysCb {
    private static final String TAG = "HiTunCallBack";

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        RmtDeviceStateSync.getInstance().onStateFetched(msg);
        return 0;
    }
}
