/*
 * Handles replies to the group requests sent by HwGroupManager, reporting faults and completing
 * each caller's callback. Each request stores a callback and a module/interface pair under its
 * cookie in two static concurrent maps. onRecvMsg reads the state code, response code, description
 * and body from the reply, then runs processReportFault followed by doCallback. Each of these
 * removes its own map entry, so a cookie is answered at most once, and removing the callback also
 * frees the cookie. doCallback sends transport errors, non-zero response codes, empty or oversized
 * bodies and rejected status codes to onRequestFailure, and passes accepted replies to getRcsData,
 * which decodes or forwards them by message type.
 */
package com.huawei.caas.messages.rcsmsn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.messages.rcsmsn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.rcsmsn.model.HwRcsMsnResponse;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class HwGroupMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = HwGroupMgrCallBack.class.getSimpleName();
    public static final int HTTP_REQUEST_SUCESS = 20000;
    /**
     * Default business code in doRcsCallBack. A status code that is null or not numeric keeps this
     * value, so the caller's onRequestFailure receives 202.
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    private static final String INFO_NULL_BUSSINESS_CODE = "business code is null";
    private static final String RSP_CODE_SUCCESS = "20000";
    /**
     * Accepted by isRspCodeSuccess, so a partial-success reply still reaches onRequestSuccess.
     */
    private static final String RSP_CODE_PARTIAL_SUCCESS = "20201";
    private static final String BUSSINESS_SUCCESS = "20000";
    // error code for JSON and common failures
    private static final int COMM_FAILED = -1;
    /**
     * Pending callbacks keyed by cookie. Each entry is removed on first lookup, so a second reply
     * for the same cookie finds no callback.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> sGroupCallbackMap = new ConcurrentHashMap<>();
    // module and interface code per cookie, used for fault reports
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfoMap = new ConcurrentHashMap<>();

    /**
     * A null callback is ignored, so getCallback later finds nothing for that cookie. A duplicate
     * cookie is only logged and then overwritten.
     */
    public static void addCallback(int cookie, IRequestCallback iRequestCallback) {
        if (iRequestCallback == null) {
            return;
        }
        if (sGroupCallbackMap.containsKey(cookie)) {
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "map has callback: %d, ", cookie));
        }
        sGroupCallbackMap.put(cookie, iRequestCallback);
    }

    /**
     * Always stores an entry; an existing entry for the cookie is logged as an error and replaced.
     */
    public static void addFaultEvent(int cookie, int module, int interfaceCode) {
        if (sFaultEventInfoMap.containsKey(cookie)) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "message type has been in map: %d, ",
                cookie));
        }
        FaultEvent faultEventInfo = new FaultEvent(module, interfaceCode);
        sFaultEventInfoMap.put(cookie, faultEventInfo);
    }

    /**
     * Returns 0 only when every check passes and getRcsData delivers the reply; otherwise it
     * returns 1. The checks run in this order: a state code that is neither successful per
     * RestfulRspCallback nor 0, a non-zero response code, an empty body, an oversized body, a
     * message type outside 0 to 9, and finally the parsed status. Example: state 0, response code
     * 0 and type 3 with a body whose status is "20201" pass every check, so the raw body goes to
     * onRequestSuccess and 0 is returned.
     */
    private static int doCallback(
        int cookie, int errorCode, int stateCode, String responseBody, int serviceType) {
        int resultCode = 1;
        // Taken before any check so that each failure branch can notify the caller. This removes
        // the entry and frees the cookie even when the reply is then rejected.
        IRequestCallback callback = getCallback(cookie);
        if (!RestfulRspCallback.isSuccessful(stateCode) && !isDefault(stateCode)) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "onResponse failure, errorCode: %d",
                stateCode));
            onRequestFailure(callback, stateCode, responseBody);
            return resultCode;
        }
        if ((errorCode != 0)) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "onResponse failure, rspCode: %d",
                errorCode));
            onRequestFailure(callback, errorCode, responseBody);
            return resultCode;
        }

        if (TextUtils.isEmpty(responseBody)) {
            UspLog.w(LOG_TAG, "responseBody is empty");
            onRequestFailure(callback, COMM_FAILED, "responseBody is empty");
            return resultCode;
        }
        if (RestfulRspCallback.isTooManyChar(responseBody)) {
            UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            onRequestFailure(callback, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return resultCode;
        }
        // Stays true when doRcsCallBack fails. The caller has already been notified in that case,
        // so 1 is returned without a second call.
        boolean result = true;
        // parse responseBody
        if (isRcsType(serviceType)) {
            int resultRsp = doRcsCallBack(callback, stateCode, responseBody);
            if (resultRsp == 0) {
                getRcsData(cookie, stateCode, responseBody, serviceType, callback);
                result = false;
            }
        } else {
            UspLog.e(LOG_TAG, "Wrong serviceType");
            return resultCode;
        }

        if (result) {
            return resultCode;
        }
        return 0;
    }

    /**
     * Returns 0 when the body parses and its status code is "20000" or "20201"; otherwise it
     * notifies failure and returns 1. An unparsable body fails with the transport state code. A
     * rejected status fails with its numeric value, so "40001" gives 40001.
     */
    private static int doRcsCallBack(IRequestCallback callback, int stateCode, String responseBody) {
        UspLog.d(LOG_TAG, "Enter doRcsCallBack");
        int resultCode = 1;
        ParsedResponse parsedResponse =
            GsonUtils.parseObject(responseBody, ParsedResponse.class);
        if (parsedResponse == null) {
            UspLog.e(LOG_TAG, "parseResponse result is null");
            onRequestFailure(callback, stateCode, responseBody);
            return resultCode;
        }
        int businessCode = HTTP_REQUEST_FAIL;
        String code = parsedResponse.getStatusCode();
        try {
            businessCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, "doCallback NumberFormatException");
        }
        if (!isRspCodeSuccess(code)) {
            onRequestFailure(callback, businessCode, responseBody);
            return resultCode;
        } else {
            UspLog.d(LOG_TAG, "doRcsCallBack success");
            return 0;
        }
    }

    /**
     * The entry is removed and the cookie freed together, so the cookie goes back to
     * CaasCookieManager only once its callback is gone. A missing entry leaves the cookie as it
     * is.
     */
    private static IRequestCallback getCallback(int cookie) {
        if (!sGroupCallbackMap.containsKey(cookie)) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "callback not in map: %d, ", cookie));
            return null;
        }
        IRequestCallback callback = sGroupCallbackMap.remove(cookie);
        CaasCookieManager.freeCookie(cookie);
        return callback;
    }

    /**
     * Removing the entry means a repeated reply for the cookie is not reported twice.
     */
    private static FaultEvent getFaultEvent(int cookie) {
        if (!sFaultEventInfoMap.containsKey(cookie)) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "message type not in map: %d, ",
                cookie));
            return null;
        }
        return sFaultEventInfoMap.remove(cookie);
    }

    /**
     * Runs only after doRcsCallBack has accepted the status. Types 0, 4, 7, 8 and 9 decode the
     * whole body and pass only its data field to the callback; types 1, 2, 3, 5 and 6 pass the
     * body string unchanged.
     */
    private static void getRcsData(
        int cookie, int stateCode, String responseBody, int serviceType, IRequestCallback callback) {
        HwRcsMsnResponse hwRcsMsnResponse = null;
        Gson gson = null;
        switch (serviceType) {
            // create, agree to join, update info, get group info: response carries data
            case 0:
            case 4:
            case 7:
            case 8:
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
                // data field as a GetUserGroupInfoRespEntity rather than a generic map.
                gson = new Gson();
                hwRcsMsnResponse = gson.fromJson(responseBody,
                    new TypeToken<HwRcsMsnResponse<GetUserGroupInfoRespEntity>>() {
                    }.getType());
                rspLog(hwRcsMsnResponse, serviceType);
                if (callback != null) {
                    callback.onRequestSuccess(stateCode, hwRcsMsnResponse.getData());
                }
                break;
            // dismiss, transfer, invite, quit, delete member: raw body is passed on
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                UspLog.d(LOG_TAG, String.format(Locale.ROOT, "test log rspType is: %d,  rsp is: %s",
                    serviceType, responseBody));
                if (callback != null) {
                    callback.onRequestSuccess(stateCode, responseBody);
                }
                break;
            // get user group info
            case 9:
                gson = new Gson();
                hwRcsMsnResponse = gson.fromJson(responseBody,
                    new TypeToken<HwRcsMsnResponse<GetUserGroupInfoRespEntity>>() {
                    }.getType());
                rspLog(hwRcsMsnResponse, serviceType);
                if (callback != null) {
                    callback.onRequestSuccess(stateCode, hwRcsMsnResponse.getData());
                }
                break;
            // Not reached from doCallback, which rejects types outside 0 to 9 before this method
            // runs.
            default:
                if (callback != null) {
                    callback.onRequestSuccess(stateCode, responseBody);
                }
        }
    }

    /**
     * A null or empty code fails. Matching is on the exact string, so "020000" does not count as
     * success.
     */
    private static boolean isRspCodeSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            UspLog.e(LOG_TAG, "code is empty.");
            return false;
        }
        switch (code) {
            case RSP_CODE_SUCCESS:
            case RSP_CODE_PARTIAL_SUCCESS:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null callback means no caller is waiting on this cookie, so the failure is only logged.
     */
    private static void onRequestFailure(IRequestCallback callback, int errorCode, String errorDesc) {
        UspLog.d(LOG_TAG, "onRequestFailure");
        if (callback != null) {
            callback.onRequestFailure(errorCode, errorDesc);
        }
    }

    /**
     * Runs before doCallback on every reply. A null body reports rspCode with the transport
     * description. A body that does not parse reports the state code if it failed, else -1.
     * Otherwise state, response code, size and status code are checked in that order. Any status
     * other than "20000" is reported, including "20201", and a non-numeric status is reported as -1.
     */
    public static void processReportFault(int cookie, int rspCode, int stateCode, String errorDesc, String responseBody) {
        int errorCode = -1;
        FaultEvent faultEvent = getFaultEvent(cookie);
        if (faultEvent == null) {
            UspLog.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        // Checked before parsing, so a transport failure is still reported with the description
        // carried in the message.
        if (responseBody == null) {
            reportFault(faultEvent, rspCode, errorDesc);
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(responseBody, ParsedResponse.class);
        if (parsedResponse == null) {
            // Example: state 0 with an unparsable body reports -1, because state 0 counts as the
            // default. A rejected state code is reported as itself.
            reportFault(faultEvent, RestfulRspCallback.isSuccessful(stateCode) || isDefault(stateCode)
                ? errorCode : stateCode, "response data is null");
            return;
        }
        if (!RestfulRspCallback.isSuccessful(stateCode) && !isDefault(stateCode)) {
            reportFault(faultEvent, stateCode, parsedResponse.getMessage());
            return;
        }
        if (rspCode != 0) {
            reportFault(faultEvent, rspCode, parsedResponse.getMessage());
            return;
        }
        if (RestfulRspCallback.isTooManyChar(responseBody)) {
            reportFault(faultEvent, errorCode, INFO_DATA_EXCEED_MAX_SIZE);
            return;
        }
        String code = parsedResponse.getStatusCode();
        if (code == null) {
            UspLog.e(LOG_TAG, INFO_NULL_BUSSINESS_CODE);
            reportFault(faultEvent, errorCode, INFO_NULL_BUSSINESS_CODE);
            return;
        }
        int businessCode = -1;
        try {
            businessCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "processReportFault: "
                + "businessCode is not number format: %s", code));
        }
        if (!code.equals(BUSSINESS_SUCCESS)) {
            reportFault(faultEvent, businessCode, parsedResponse.getMessage());
        }
    }

    private static void reportFault(FaultEvent faultEvent, int errCode, String errDesc) {
        reportFaultEvent(faultEvent.module, faultEvent.interfaceCode, errCode, errDesc);
    }

    private static void reportFaultEvent(int module, int interfaceCode, int errCode, String errDesc) {
        UspLog.e(LOG_TAG, String.format(Locale.ROOT, "reportFaultEvent event: %d, errCode: %d, "
            + " module: %d,  errDesc: %s", interfaceCode, errCode, module, errDesc));
        // The event takes the module first and the interface code second; the log line above
        // prints them in the other order.
        EventEntity event = new EventEntity(module, interfaceCode, errCode, errDesc);
        // 5 is the fault event type
        EventReporter.getInstance().report(5, event);
    }

    private static void rspLog(HwRcsMsnResponse hwRcsMsnResponse, int rspType) {
        if (hwRcsMsnResponse == null) {
            UspLog.d(LOG_TAG, "test log responseBody is null");
            return;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "test log rspType is: %d, code is: %s, "
            + " desc is: %s", rspType, hwRcsMsnResponse.getCode(), hwRcsMsnResponse.getDesc()));
        if (hwRcsMsnResponse.getData() == null) {
            return;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "test log data is: %s",
            hwRcsMsnResponse.getData().toString()));
    }

    @Override
    public int onRecvMsg(UspMessage uspMessage) {
        if (uspMessage == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }
        // tags: 1 response code, 2 error description, 0 state code, 3 response body
        int rspCode = uspMessage.getUint(1, -1);
        String errorDesc = uspMessage.getString(2);
        int stateCode = uspMessage.getUint(0, 0);
        String responseBody = uspMessage.getString(3);
        // The destination resource id is used as the cookie under which HwGroupManager stored the
        // callback and the fault entry.
        int cookie = uspMessage.getDstResId();
        // Fault reporting runs first and uses its own map, so it does not change which callback
        // doCallback finds.
        processReportFault(cookie, rspCode, stateCode, errorDesc, responseBody);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "recMsg: [%d], rspCode: %d, stateCode: %d",
            uspMessage.getMsg(), rspCode, stateCode));
        // getMsg() supplies the message type that doCallback checks against 0 to 9 and that
        // getRcsData uses to choose a decoder. The 0 or 1 from doCallback is returned to the
        // messaging layer.
        return doCallback(cookie, rspCode, stateCode, responseBody, uspMessage.getMsg());
    }

    /**
     * State 0 passes every state check in doCallback and processReportFault, the same as a
     * successful code.
     */
    private static boolean isDefault(int stateCode) {
        return stateCode == 0;
    }

    // group message types 0 to 9
    private static boolean isRcsType(int serviceType) {
        switch (serviceType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds the pair HwGroupManager passes to addFaultEvent: module 171 and an interface code from
     * 59 to 68. It stays stored until the reply's fault check removes it.
     */
    private static class FaultEvent {
        private int module;
        private int interfaceCode;

        FaultEvent(int module, int interfaceCode) {
            this.module = module;
            this.interfaceCode = interfaceCode;
        }
    }
}
