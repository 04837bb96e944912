/*
 * USP callback that turns each incoming DNS query message into a DnsHandleTask on DnsThreadPool,
 * using the message's domain and its source resource id as the reply target. It returns 0 once the
 * task is handed off, before any lookup runs, and 1 for a null message.
 */
package com.huawei.caas.login.dns;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * dns cb
 *
 */
public class HiDnsCallBack implements UspSysCb {
    private final String TAG = HiDnsCallBack.class.getSimpleName();

    @Override
    public int onRecvMsg(UspMessage receivedMsg) {
        if (receivedMsg == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        HwLogUtil.i(TAG, "received query message");
        String domain = receivedMsg.getString(0);
        int objId = receivedMsg.getSrcResId();
        DnsThreadPool.getsInstance().executeNewTask(new DnsHandleTask(domain, objId));
        return 0;
    }

}
