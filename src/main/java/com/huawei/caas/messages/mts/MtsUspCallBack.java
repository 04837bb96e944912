/*
 * Handles responses from the native USP layer. It extracts the response and error fields, passes
 * them to RestfulRspCallback for code handling and fault reporting, and then dispatches to the
 * request callback registered for the message's destination resource id.
 */
package com.huawei.caas.messages.mts;

import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Mts USP回调
 *
 */
public class MtsUspCallBack implements UspSysCb {
    private static final String LOG_TAG = "MtsUspCallBack";

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long EXPIRE_ADVANCE_TIME = 60 * 60 * 1000;

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 holds the service response code, defaulting to -1 when absent. Field 0 holds the
        // error code, defaulting to 0.
        int svcRespCode = msg.getUint(1, -1);
        String svcRespDesc = msg.getString(2);
        int errCode = msg.getUint(0, 0);
        String errMsg = msg.getString(3);
        int resId = msg.getDstResId();
        UspLog.i(
            LOG_TAG,
            "recMsg["
                + msg.getMsg()
                + "] rspCode :"
                + svcRespCode
                + ", stateCode :"
                + errCode);

        RestfulRspCallback.processResponseCode(resId, msg.getSrcPid(), msg.getMsg(), svcRespCode, errCode);
        RestfulRspCallback.processReportFault(resId, svcRespCode, errCode, svcRespDesc, errMsg);
        // When the error message is over RestfulRspCallback's length limit, 1 is returned and no
        // request callback is invoked.
        if (RestfulRspCallback.isTooManyChar(errMsg)) {
            return 1;
        }
        return RestfulRspCallback.doCallbackByType(resId, svcRespCode, errCode, errMsg, 1);
    }
}
