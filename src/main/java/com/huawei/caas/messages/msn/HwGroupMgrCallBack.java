/*
 * Turns each group-management response that arrives as a USP message into an optional fault report
 * and a call on the caller's registered callback. Callers first register an IRequestCallback with
 * addCallback and, if they want faults reported, module and event ids with addFaultEvent. Both are
 * keyed by the id that comes back as the message's destination resource id. onRecvMsg reads the
 * response fields and runs processReportFault, then doCallback. doCallback rejects failed HTTP,
 * transport or business codes; otherwise getData picks a Gson parser for the payload by message
 * type. Both static maps drop an entry on its first lookup, so each registration serves at most
 * one response.
 */
package com.huawei.caas.messages.msn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.HwMsnResponse;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群组管理消息的响应回调处理
 */
public class HwGroupMgrCallBack implements UspSysCb {
    /**
     * Used only by processReportFault, where exactly "20000" is the one status that suppresses a
     * report; any other status is reported, including one that doCallback accepts.
     */
    private static final String BUSSINESS_SUCCESS = "20000";

    /**
     * isRspCodeSuccess accepts these two business status codes, so a "20201" response reaches the
     * payload handlers just like a full success.
     */
    private static final String RSP_CODE_SUCCESS = "20000";
    private static final String RSP_CODE_PARTIAL_SUCCESS = "20201";
    private static final String LOG_TAG = HwGroupMgrCallBack.class.getSimpleName();
    private static final String CODE_EMPTY = "code is empty or error value";

    // callback结果返回的错误码
    public static final int HTTP_REQUEST_SUCESS = 20000;
    /**
     * Failure code passed to onRequestFailure when the body can't be parsed or its status code
     * isn't numeric.
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    private static final String FAILED_TO_PARSE_OBJECT = "Failed to parse object";
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    /**
     * Code for failures found locally, such as an empty, oversize or unparsable body, rather than
     * sent by the server; processReportFault also starts businessCode from it.
     */
    private static final int COMM_FAILED = -1;

    // 记录分片阈值
    private static final int NEED_FRAGMENT_LENGTH = 200 * 1024;

    // 入参类中保存的回调函数
    private static ConcurrentHashMap<Integer, IRequestCallback> sGroupCallbackMap = new ConcurrentHashMap<>();
    /**
     * Module and event per message id, set by addFaultEvent and removed by getFaultEvent when the
     * response arrives, whether or not a fault is then reported.
     */
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfos = new ConcurrentHashMap<>();

    /**
     * Holds the module and event ids that reportFaultEvent hands to EventReporter for one pending
     * request.
     */
    private static class FaultEvent {
        private int module;
        private int event;
        FaultEvent(int faultModule, int faultEvent) {
            module = faultModule;
            event = faultEvent;
        }
    }
    /**
     * method.
     * 保存回调函数
     *
     * @param id callback id
     * @param callback 回调函数
     */
    public static void addCallback(int id, IRequestCallback callback) {
        // A null callback is not stored, so its response later finds no entry and is only logged.
        if (callback == null) {
            return;
        }

        // A duplicate id is only logged; put replaces the earlier callback, which then never hears
        // back.
        if (sGroupCallbackMap.containsKey(id)) {
            UspLog.d(LOG_TAG, id + " callback has been in map");
        }

        sGroupCallbackMap.put(id, callback);
    }

    /**
     * method.
     * 添加故障上报参数
     *
     * @param msgId 消息ID
     * @param module 上报module
     * @param event 上报event
     */
    public static void addFaultEvent(int msgId, int module, int event) {
        // As with callbacks, a repeated id is logged and the newer module and event overwrite the
        // earlier pair.
        if (sFaultEventInfos.containsKey(msgId)) {
            UspLog.e(LOG_TAG, msgId + " message type has been in map");
        }

        FaultEvent faultEvent = new FaultEvent(module, event);
        sFaultEventInfos.put(msgId, faultEvent);
    }

    /**
     * method.
     * 将群组列表逐条拆分，每条单独回调
     *
     * @param callbackId 回调id
     * @param body 分片对象
     * @param callback 回调函数
     */
    private static void callbackGroupInfoByFragment(int callbackId, GetUserGroupInfoRespEntity body,
                                                    IRequestCallback callback) {
        if (callback == null) {
            UspLog.e(LOG_TAG, "param is invalid");
            return;
        }

        // Each group becomes its own success call carrying a one-element list plus the total
        // count. For example, a list of 3 groups gives 3 onRequestSuccess calls, each with
        // groupCount 3.
        if (body != null && body.getGroupInfoList() != null && !body.getGroupInfoList().isEmpty()) {
            List localList = body.getGroupInfoList();
            int size = localList.size();
            for (int i = 0; i < size; i++) {
                GetUserGroupInfoRespEntity tmpEntity = new GetUserGroupInfoRespEntity();
                List groupInfoList = new ArrayList<>();
                groupInfoList.add(localList.get(i));
                tmpEntity.setGroupInfoList(groupInfoList);
                tmpEntity.setGroupCount(localList.size());
                callback.onRequestSuccess(callbackId, tmpEntity);
            }
        } else {
            // An empty or missing list is reported as a failure rather than producing zero success
            // calls.
            UspLog.e(LOG_TAG, "data or groupInfoList is null");
            callback.onRequestFailure(callbackId, "data or groupInfoList is null");
        }
    }

    /**
     * 删除群成员返回解析
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void deleteGroupMember(int callbackId, String body, int msgType,
                                          IRequestCallback callback) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // DeleteGroupMemberRespEntity for the data instead of a generic map.
        Type type = new TypeToken<HwMsnResponse<DeleteGroupMemberRespEntity>>() {
        }.getType();
        HwMsnResponse<DeleteGroupMemberRespEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        // With no registered callback, the parsed response is only logged.
        if (callback != null) {
            // A response with no data counts as a parse failure even though every code check in
            // doCallback has already passed.
            if (response != null && response.getData() != null) {
                callback.onRequestSuccess(callbackId, response.getData());
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: HTTP code, transport rspCode, empty
     * body, oversize body, unparsable body, then business status code. It returns 1 after
     * reporting a failure and 0 once getData has run. The callback is fetched first, which removes
     * it from the map, so a later response with the same id finds nothing.
     */
    private static int doCallback(int callbackId, int rspCode, int responseCode, String body, int msgType) {
        IRequestCallback callback = getCallback(callbackId);
        // 判断对端反馈的响应码信息
        if (!RestfulRspCallback.isSuccessful(responseCode)
                && !isDefault(responseCode)) {
            // A responseCode of 0 passes this check through isDefault; onRecvMsg uses 0 when the
            // message carries no HTTP code.
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + responseCode);
            onRequestFailure(callback, responseCode, body);
            return 1;
        }

        // onRecvMsg defaults rspCode to -1 when the message lacks it, so a missing transport
        // result fails here.
        if (rspCode != 0) {
            UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
            onRequestFailure(callback, rspCode, body);
            return 1;
        }

        if (TextUtils.isEmpty(body)) {
            UspLog.w(LOG_TAG, "responseBody is empty");
            onRequestFailure(callback, COMM_FAILED, "responseBody is empty");
            return 1;
        }

        // 响应数据超过上限
        if (RestfulRspCallback.isTooManyChar(body)) {
            UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            onRequestFailure(callback, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // Only the shared status code and message are read at this stage; the typed payload is
        // parsed later by a getData handler.
        ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
        if (parsedResponse == null) {
            onRequestFailure(callback, HTTP_REQUEST_FAIL, FAILED_TO_PARSE_OBJECT);
            return 1;
        }

        if (!isRspCodeSuccess(parsedResponse.getStatusCode())) {
            // A numeric status such as "40001" becomes failure code 40001 with the server's
            // message; a non-numeric one falls back to 202 and CODE_EMPTY.
            if (RegexUtils.isNumeric(parsedResponse.getStatusCode())) {
                onRequestFailure(callback, Integer.parseInt(parsedResponse.getStatusCode()), parsedResponse.getMessage());
            } else {
                onRequestFailure(callback, HTTP_REQUEST_FAIL, CODE_EMPTY);
            }
            return 1;
        }

        // getData receives responseCode as well as callbackId and passes responseCode on, so
        // success is delivered under the HTTP code.
        getData(callbackId, responseCode, body, msgType, callback);
        return 0;
    }

    /**
     * method.
     * 通过callback id 获取callback function
     *
     * @param id callback id
     * @return 返回callback function
     */
    private static IRequestCallback getCallback(int id) {

        if (!sGroupCallbackMap.containsKey(id)) {
            UspLog.e(LOG_TAG, id + " callback not in map");
            return null;
        }
        // Removing the entry and freeing the id's cookie together mean the id is consumed by its
        // first response.
        IRequestCallback callback = sGroupCallbackMap.remove(id);
        CaasCookieManager.freeCookie(id);
        return callback;
    }

    private static FaultEvent getFaultEvent(int msgId) {
        // A missing entry means addFaultEvent was never called for this id, or the entry was
        // already consumed; processReportFault then skips reporting.
        if (!sFaultEventInfos.containsKey(msgId)) {
            UspLog.e(LOG_TAG, msgId + " message type not in map");
            return null;
        }
        FaultEvent event = sFaultEventInfos.remove(msgId);
        return event;
    }

    /**
     * 创建群组返回
     *
     * @param callbackId messageId
     * @param body body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void getCreateGroupData(int callbackId, String body, int msgType,
                                           IRequestCallback callback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<NewGroupEntity>>() {
        }.getType();
        HwMsnResponse<NewGroupEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        // Like every typed handler here: a null response or null data becomes
        // FAILED_TO_PARSE_OBJECT, and a null callback means only logging.
        if (callback != null) {
            if (response != null && response.getData() != null) {
                callback.onRequestSuccess(callbackId, response.getData());
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 调用callback将获取的响应数据返回给上层，回调时传入的是http响应码
     *
     * @param callbackId messageId
     * @param responseCode http响应错误码
     * @param body 解析前字符串
     * @param msgType 消息类型
     * @param callback 回调
     */
    private static void getData(int callbackId, int responseCode, String body,
                                int msgType, IRequestCallback callback)
    {
        // Each message type selects the handler for its payload type, and every handler gets
        // responseCode in its id parameter. Types 4, 5, 10 and 11 share the group-info parser, and
        // only 10 and 11 may be split.
        switch(msgType) {
            case 0:
                getCreateGroupData(responseCode, body, msgType, callback);
                break;
            case 4:
            case 5:
            case 10:
            case 11:
                getGroupInfoData(responseCode, body, msgType, callback);
                break;
            case 3:
                inviteToJoinGroup(responseCode, body, msgType, callback);
                break;
            case 15:
                getQrCodeData(responseCode, body, msgType, callback);
                break;
            case 7:
                deleteGroupMember(responseCode, body, msgType, callback);
                break;
            case 8:
                getGroupVersionData(responseCode, body, msgType, callback);
                break;
            case 9:
                getSearchGroupData(responseCode, body, msgType, callback);
                break;
            case 1:
            case 2:
            case 6:
            case 26:
            case 27:
                // 直接返回原始响应报文
                if (callback != null) {
                    // The raw JSON string is delivered unparsed, so the receiver must parse it
                    // itself.
                    callback.onRequestSuccess(responseCode, body);
                }
                break;
            // An unknown type only logs. The callback, already removed from the map, is never
            // invoked, and doCallback still returns 0.
            default:
                UspLog.e(LOG_TAG, "callbackType is invalid");
        }
    }

    /**
     * 获取群组信息返回
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void getGroupInfoData(int callbackId, String body, int msgType,
                                         IRequestCallback callback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GetUserGroupInfoRespEntity>>() {
        }.getType();
        HwMsnResponse<GetUserGroupInfoRespEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        if (callback != null) {
            if (response != null && response.getData() != null) {
                // Only types 10 and 11 over the size limit are split; types 4 and 5 always arrive
                // as one entity.
                if (needFragment(body, msgType)) {
                    GetUserGroupInfoRespEntity data = response.getData();
                    callbackGroupInfoByFragment(callbackId, data, callback);
                } else {
                    callback.onRequestSuccess(callbackId, response.getData());
                }
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 获取群组版本返回
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void getGroupVersionData(int callbackId, String body, int msgType,
                                            IRequestCallback callback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GroupVersionEntity>>() {
        }.getType();
        HwMsnResponse<GroupVersionEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        if (callback != null) {
            if (response != null && response.getData() != null) {
                callback.onRequestSuccess(callbackId, response.getData());
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 获取群二维码返回
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void getQrCodeData(int callbackId, String body, int msgType,
                                      IRequestCallback callback) {
        // Malformed JSON here is caught and reported as FAILED_TO_PARSE_OBJECT rather than thrown
        // out of the handler.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HwMsnResponse<GroupQrCodeEntity>>() {
            }.getType();
            HwMsnResponse<GroupQrCodeEntity> response = gson.fromJson(body, type);
            rspLog(response, msgType);
            if (callback != null) {
                if (response != null && response.getData() != null) {
                    callback.onRequestSuccess(callbackId, response.getData());
                } else {
                    callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
                }
            }
        } catch (JsonSyntaxException e) {
            UspLog.e(LOG_TAG, "getQrCodeData responseBody is invalid");
            if (callback != null) {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 搜索群组返回
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void getSearchGroupData(int callbackId, String body, int msgType,
                                           IRequestCallback callback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<SearchGroupRespEntity>>() {
        }.getType();
        HwMsnResponse<SearchGroupRespEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        if (callback != null) {
            // Search results are passed on as one entity, whatever their size.
            if (response != null && response.getData() != null) {
                callback.onRequestSuccess(callbackId, response.getData());
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 邀请入群返回解析
     *
     * @param callbackId  messageId
     * @param body  body
     * @param msgType  msgType
     * @param callback 回调
     */
    private static void inviteToJoinGroup(int callbackId, String body, int msgType,
                                          IRequestCallback callback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<InviteRespEntity>>() {
        }.getType();
        HwMsnResponse<InviteRespEntity> response = gson.fromJson(body, type);
        rspLog(response, msgType);
        if (callback != null) {
            // Invite results are passed on whole; partial-success bodies ("20201") also reach
            // here.
            if (response != null && response.getData() != null) {
                callback.onRequestSuccess(callbackId, response.getData());
            } else {
                callback.onRequestFailure(callbackId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    /**
     * 查询业务是否成功.
     *
     * @param statusCode 业务错误码
     * @return 返回是否成功
     */
    private static boolean isRspCodeSuccess(String statusCode) {
        // A null or empty status is logged and treated as failure; any non-empty value other than
        // the two listed codes also fails.
        if (!TextUtils.isEmpty(statusCode)) {
            switch (statusCode) {
                case RSP_CODE_SUCCESS :
                case RSP_CODE_PARTIAL_SUCCESS :
                    return true;
                default :
                    return false;
            }
        }
        UspLog.e(LOG_TAG, CODE_EMPTY);
        return false;
    }

    /**
     * 判断是否需要分片
     *
     * @param responseBody 响应报文
     * @param callbackType callback类型
     * @return 返回[true : 需要分片; false : 不需要分片]
     */
    private static boolean needFragment(String responseBody, int callbackType) {
        // An empty body never fragments.
        if (TextUtils.isEmpty(responseBody)) {
            UspLog.e(LOG_TAG, "needFragment check responseBody is empty");
            return false;
        }
        UspLog.println(LOG_TAG, 16777220, "needFragment check callbackType is " + callbackType
                + ", body size is " + responseBody.length());

        switch (callbackType) {
            case 10 :
            case 11 :
                // For example, a 300000-char body of type 10 is split per group, while a
                // 100000-char one is delivered whole.
                return responseBody.length() > NEED_FRAGMENT_LENGTH;
            default:
                break;
        }
        UspLog.i(LOG_TAG, "no need Fragment by type");
        return false;
    }

    /**
     * onRequest Failure
     *
     * @param callback callback
     * @param code code
     * @param message message
     */
    private static void onRequestFailure(IRequestCallback callback, int code, String message) {
        // The first argument is the error code, not the callback id. A null callback, meaning none
        // was registered, makes this a no-op.
        if (callback != null) {
            callback.onRequestFailure(code, message);
        }
    }

    /**
     * 根据响应结果进行故障上报
     *
     * @param callbackId 回调id
     * @param rspCode 响应码
     * @param responseCode http响应错误码
     * @param rsp_desc 响应描述
     * @param body 报文
     */
    public static void processReportFault(int callbackId, int rspCode, int responseCode, String rsp_desc, String body) {
        // Fault parameters are consumed before any check, so they are removed even when no fault
        // turns out to be reportable.
        FaultEvent faultEvent = getFaultEvent(callbackId);
        if (faultEvent == null) {
            UspLog.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }

        // With no body, the transport's rspCode and description are reported as they are, without
        // checking their values.
        if (body == null) {
            reportFault(faultEvent, rspCode, rsp_desc);
        } else {
            int businessCode = COMM_FAILED;
            // An unparsable body is reported with the HTTP code when that code failed, and
            // otherwise as -1 ("response data is null").
            ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
            if (parsedResponse == null) {
                if (!RestfulRspCallback.isSuccessful(responseCode)
                        && !isDefault(responseCode)) {
                    reportFault(faultEvent, responseCode, "response data is null");
                } else {
                    reportFault(faultEvent, COMM_FAILED, "response data is null");
                }
                return;
            }

            // 判断http响应码
            if (!RestfulRspCallback.isSuccessful(responseCode)
                    && !isDefault(responseCode)) {
                reportFault(faultEvent, responseCode, parsedResponse.getMessage());
                return;
            }

            // 判断rspCode
            if (rspCode != 0) {
                reportFault(faultEvent, rspCode, parsedResponse.getMessage());
                return;
            }

            // 响应数据超过上限
            if (RestfulRspCallback.isTooManyChar(body)) {
                reportFault(faultEvent, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
                return;
            }
            // 解析业务错误码
            String statusCode = parsedResponse.getStatusCode();
            try {
                // A null or non-numeric status makes parseInt throw, which leaves businessCode at
                // -1.
                businessCode = Integer.parseInt(statusCode);
            }catch (NumberFormatException e) {
                UspLog.e(LOG_TAG, "processReportFault: businessCode is not number format " + statusCode);
            }

            // For example, status "40001" is reported with 40001, "20201" with 20201, and a null
            // status with -1.
            if (!BUSSINESS_SUCCESS.equals(statusCode)) {
                reportFault(faultEvent, businessCode, parsedResponse.getMessage());
            }
        }
    }

    /**
     * 故障上报
     *
     * @param faultEvent 故障对象
     * @param errCode 错误码
     * @param errDesc 错误描述
     */
    private static void reportFault(FaultEvent faultEvent, int errCode, String errDesc) {
        // Unpacks the module and event recorded for the pending request.
        reportFaultEvent(faultEvent.module, faultEvent.event, errCode, errDesc);
    }

    /**
     * event reporter.
     *
     * @param module 模块
     * @param event 事件
     * @param errCode 错误码
     * @param errDesc 错误描述
     */
    private static void reportFaultEvent(int module, int event, int errCode, String errDesc) {
        UspLog.e(LOG_TAG, "reportFaultEvent event:" + event + " errCode:" + errCode
                + " module:" + module + " errDesc:" + errDesc);
        EventEntity eventEntity = new EventEntity(module, event, errCode, errDesc);
        // Every fault from this class goes to the shared EventReporter with the same fixed first
        // argument, 5.
        EventReporter.getInstance().report(5, eventEntity);
    }

    /**
     * rspLog.
     *
     * @param response 响应报文
     * @param rspType 响应类型
     */
    private static void rspLog(HwMsnResponse response, int rspType) {
        // Logging only, at debug level; it stops early when the response or its data is null.
        if (response == null) {
            UspLog.d(LOG_TAG, "test log responseBody is null");
            return;
        }
        UspLog.d(LOG_TAG, "test log rspType is " + rspType
                + ", code is " + response.getCode() + ", desc is " + response.getDesc());

        if (response.getData() == null) {
            return;
        }
        UspLog.d(LOG_TAG, "test log data is " + response.getData().toString());
    }

    /**
     * Returns 1 for a null message or for any failure that doCallback finds, and 0 otherwise.
     */
    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }

        // 将标准协议的响应内容解析出来
        int rspCode = msg.getUint(1, -1);
        String rsp_desc = msg.getString(2);
        int responseCode = msg.getUint(0, 0);
        String resStr = msg.getString(3);
        // The destination resource id is the key that addCallback and addFaultEvent used for this
        // request.
        int callbackId = msg.getDstResId();
        // Fault reporting runs before the callback is dispatched, and each step consumes its own
        // map entry for the same id.
        processReportFault(callbackId, rspCode, responseCode, rsp_desc, resStr);
        UspLog.i(LOG_TAG, "recMsg[" + msg.getMsg() + "] rspCode :" + rspCode + ", stateCode :"
                + responseCode + ", responseDesc is " + rsp_desc);

        // 根据业务响应码分发处理callback
        return doCallback(callbackId, rspCode, responseCode, resStr, msg.getMsg());
    }

    /**
     * Treats 0 as "no HTTP code" rather than as a failure. This lets responses without an HTTP
     * status through both doCallback and processReportFault.
     */
    private static boolean isDefault(int responseCode) {
        return responseCode == 0;
    }
}
