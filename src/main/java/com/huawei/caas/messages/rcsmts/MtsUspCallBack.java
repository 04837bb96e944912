/*
 * Handles USP replies for MTS requests by reading the response code, request id, state code and
 * error description from fixed field indexes of the message. It passes them to RestfulRspCallback
 * for response-code handling and fault reporting, then returns the result of the typed callback
 * dispatch, or 1 for a null message or an error description that is too long.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Locale;

/**
 * Mts uspcallback
 *
 */

public class MtsUspCallBack implements UspSysCb {
    private static final String LOG_TAG = "MtsUspCallBack";
    /**
     * 3600 * 1000 milliseconds is one hour.
     */
    private static final long EXPIRE_ADVANCE_TIME = 3600 * 1000;

    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        if (uspMsg == null) {
            UspLog.e(LOG_TAG, "received uspMsg is null");
            return 1;
        }

        // The response code defaults to -1 when field 1 is absent, and the state code defaults to
        // 0 when field 0 is absent.
        int rspCode = uspMsg.getUint(1,
                -1);
        String requestUId = uspMsg.getString(2);
        int stateCode = uspMsg.getUint(0, 0);
        String errorDesc = uspMsg.getString(3);
        int dstResId = uspMsg.getDstResId();

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "recMsg: [%d] , rspCode: %d, stateCode: %d",
                uspMsg.getMsg(), rspCode, stateCode));

        // Response-code processing and fault reporting run before the length check below, so they
        // still happen for a reply that is then rejected because of its error description.
        RestfulRspCallback.processResponseCode(dstResId, uspMsg.getSrcPid(), uspMsg.getMsg(), rspCode, stateCode);
        RestfulRspCallback.processReportFault(dstResId, rspCode, stateCode, requestUId, errorDesc);
        if (RestfulRspCallback.isTooManyChar(errorDesc)) {
            return 1;
        }
        return RestfulRspCallback.doCallbackByType(dstResId, rspCode, stateCode, errorDesc, 1);
    }
}
