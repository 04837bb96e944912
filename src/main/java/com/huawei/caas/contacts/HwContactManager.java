/*
 * A lazily built singleton: getInstance returns null until init succeeds. queryCallLog,
 * modifyCallLog and deleteCallLog each check their entity and hand it to request, which ties the
 * callback to a fresh cookie and sends one message whose type picks the operation. Their return
 * value is 0 when the message went out and 1 otherwise, never the server's answer. parseResponse
 * is static and needs no instance; it takes the business type, not the message type.
 */
package com.huawei.caas.contacts;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Call log records kept in the cloud: query, change state, delete. The requests go as JSON
 * bodies through the engine's REST module, like HwVoipManager's; their answers reach the given
 * callback by cookie, and parseResponse reads them.
 */
public final class HwContactManager {
    /** Business types of the call log requests, as the callers name them. */
    public static final int BIZ_DELETE_CALL_LOG = 6;
    public static final int BIZ_QUERY_CALL_LOG = 7;
    public static final int BIZ_MODIFY_CALL_LOG = 16;

    private static final String LOG_TAG = "HwContactManager";
    /**
     * Return codes of this class's own methods, not server status codes.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * The status assumed when the body's status code is not a number.
     */
    private static final int HTTP_REQUEST_FAIL = 202;
    /**
     * Only this status makes parseResponse fill the result list.
     */
    private static final int HTTP_REQUEST_SUCCESS = 20000;
    /**
     * Message types for request. The callers' BIZ_ values are a separate set, used only by
     * parseResponse.
     */
    private static final int MSG_QUERY_CALL_LOG = 60;
    private static final int MSG_MODIFY_CALL_LOG = 61;
    private static final int MSG_DELETE_CALL_LOG = 62;
    private static final int CFG_MODULE_CONTACT = 17;
    private static final String CALL_LOG_LIST = "callLogList";
    private static final String CALL_LOG_IDS = "callLogIds";

    private static volatile HwContactManager sInstance;

    private HwContactManager() {
    }

    /** Starts the manager once; later calls return the same one. Null when the engine module can't start. */
    public static HwContactManager init(String appId, String uid, String appVersion) {
        // Takes the class lock so that UspHiAct.initial runs once even when threads race. On
        // failure sInstance stays null, and the next init tries again.
        synchronized (HwContactManager.class) {
            if (sInstance == null) {
                if (UspHiAct.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwContactManager();
            }
            return sInstance;
        }
    }

    /**
     * Null until init has succeeded. The field is volatile, so an instance made on another thread
     * is seen here.
     */
    public static HwContactManager getInstance() {
        return sInstance;
    }

    /** Where the contact cloud is: address, its three ports and the server type. */
    public int setContactServerCfg(String address, int port, int httpsPort, int pushPort, int serverType) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), CFG_MODULE_CONTACT);
        int ret = cfg.setString(0, address);
        // Each setter's result is OR-ed in, so the total is 0 only when all five return 0, but
        // which one failed is lost.
        ret |= cfg.setUint(1, port);
        ret |= cfg.setUint(2, httpsPort);
        ret |= cfg.setUint(3, pushPort);
        ret |= cfg.setUint(4, serverType);
        return ret;
    }

    public int queryCallLog(String accessToken, QueryCallLogEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryCallLog entity is invalid");
            return FAIL;
        }
        return request(accessToken, entity, callback, MSG_QUERY_CALL_LOG);
    }

    public int modifyCallLog(String accessToken, ModCallLogEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyCallLog entity is invalid");
            return FAIL;
        }
        return request(accessToken, entity, callback, MSG_MODIFY_CALL_LOG);
    }

    public int deleteCallLog(String accessToken, DelCallLogEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "deleteCallLog entity is invalid");
            return FAIL;
        }
        return request(accessToken, entity, callback, MSG_DELETE_CALL_LOG);
    }

    private int request(String accessToken, Object entity, IResponseCallback callback, int msgType) {
        // Checked before a cookie is taken, so this early return has nothing to release.
        if (TextUtils.isEmpty(accessToken) || callback == null) {
            return FAIL;
        }
        int cookie = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int objId = UspHiAct.objAlloc(instanceId, cookie);
        if (objId == INVALID_UOBJ_ID) {
            // The cookie is handed back when no object could be allocated for it.
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        UspMessage message = new UspMessage(instanceId, UspHiAct.PID, 0, objId, msgType);
        message.addString(5, accessToken);
        message.addString(3, GsonUtils.parseJsonString(entity));
        // Registered before sending so that an answer arriving at once finds its callback.
        RestfulRspCallback.addCallback(cookie, callback);
        return message.send() == SUCCESS ? SUCCESS : FAIL;
    }

    /**
     * Reads a response body: its status, and for a successful query the call log records (the
     * list under "callLogList" of the data), for a successful delete the deleted ids (the list
     * under "callLogIds"). Null when the content is no JSON text.
     */
    public static ParsedResponse parseResponse(int bizType, int statusCode, Object content) {
        if (!(content instanceof String)) {
            return null;
        }
        ParsedResponse response = GsonUtils.parseObject((String) content, ParsedResponse.class);
        if (response == null) {
            return null;
        }
        int numericStatusCode = HTTP_REQUEST_FAIL;
        try {
            // A null or non-numeric status code throws here and leaves HTTP_REQUEST_FAIL in place.
            // The response is still returned, but without a result list.
            numericStatusCode = Integer.parseInt(response.getStatusCode());
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "parseResponse code is not a number");
        }
        response.setNumbericStatusCode(numericStatusCode);
        // For example, status "20000" with BIZ_QUERY_CALL_LOG gives CallLogEntity records, and
        // with BIZ_DELETE_CALL_LOG gives CallLogIdEntity ids. BIZ_MODIFY_CALL_LOG, or any other
        // status, sets no result.
        if (numericStatusCode == HTTP_REQUEST_SUCCESS && bizType == BIZ_QUERY_CALL_LOG) {
            response.setResponseResult(parseList(response, CALL_LOG_LIST, CallLogEntity.class));
        } else if (numericStatusCode == HTTP_REQUEST_SUCCESS && bizType == BIZ_DELETE_CALL_LOG) {
            response.setResponseResult(parseList(response, CALL_LOG_IDS, CallLogIdEntity.class));
        }
        return response;
    }

    private static <T> List<T> parseList(ParsedResponse response, String key, Class<T> clazz) {
        // The data goes through its JSON text so that the list can be found by key, whatever type
        // getJsonData returns.
        JsonObject data = GsonUtils.parseObject(GsonUtils.parseJsonString(response.getJsonData()));
        JsonElement list = data == null ? null : data.get(key);
        List<T> result = list == null ? null : GsonUtils.parseArray(list.toString(), clazz);
        // A missing data object, a missing key or a null parse all give an empty list, never null.
        return result == null ? new ArrayList<>() : result;
    }
}
