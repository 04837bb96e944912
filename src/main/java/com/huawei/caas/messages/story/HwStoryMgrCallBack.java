/*
 * Routes asynchronous story responses back to the callers that issued them. Callers register an
 * IRequestCallback under a request id with addCallback. When a UspMessage arrives, onRecvMsg
 * unpacks its fields and doCallback takes the callback out of the map, freeing the cookie held
 * under the same id. doCallback then checks the state code, the return code, whether the body is
 * empty and whether it is too large, before getData parses the common envelope. On status "20000"
 * the message type selects a typed Gson parse whose data object goes to onRequestSuccess, and the
 * other outcomes go to onRequestFailure.
 */
package com.huawei.caas.messages.story;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.HwMsnResponse;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 接收其他模块消息的回调类
 */
public class HwStoryMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = HwStoryMgrCallBack.class.getSimpleName();

    /**
     * Error code used for faults detected here, such as an empty or oversized body; onRecvMsg also
     * uses it as the default when the return-code field is absent.
     */
    private static final int COMM_FAILED = -1;

    private static final String FAILED_TO_PARSE_OBJECT = "Failed to parse object";

    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";

    /**
     * Status code the response envelope must carry for success; it is compared as a string,
     * ignoring case, so a numeric status such as "40001" counts as a failure.
     */
    private static final String HTTP_REQUEST_SUCESS = "20000";

    /**
     * Pending callbacks keyed by request id; entries are put by addCallback and removed by
     * getCallback when a matching response arrives, so an id that never receives a response keeps
     * its entry.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mStoryCallbackMap = new ConcurrentHashMap<>();

    /**
     * 存储请求对象和回调
     *
     * @param requestId requestId
     * @param callback callback
     */
    public static void addCallback(int requestId, IRequestCallback callback) {
        // A null callback is not stored, so a later response for that id finds nothing and is only
        // logged by getCallback.
        if (callback == null) {
            return;
        }
        // A duplicate id is only logged; put then replaces the earlier callback, which is never
        // invoked afterwards.
        if (mStoryCallbackMap.containsKey(requestId)) {
            UspLog.e(LOG_TAG, requestId + " callback has been in map");
        }
        mStoryCallbackMap.put(requestId, callback);
    }

    /**
     * Returns 1 when the response is rejected before parsing (no callback, or a failed check) and
     * 0 once it is handed to getData, even if getData then reports a failure; the checks run in a
     * fixed order and the first one that fails decides the error code given to the callback.
     */
    private static int doCallback(int requestId, int rspCode, int stateCode, String rspBody, int rspType) {
        // The callback is removed before any check, so even a failed response ends the request and
        // the same id cannot be answered twice.
        IRequestCallback callback = getCallback(requestId);
        if (callback == null) {
            UspLog.e(LOG_TAG, "callback is null.");
            return 1;
        }

        // 判断http返回是否为成功
        if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
            // State code 0 passes as well as successful codes, because onRecvMsg defaults the
            // field to 0 when it is absent; any other code is passed unchanged to onRequestFailure
            // together with the raw body.
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + stateCode);
            callback.onRequestFailure(stateCode, rspBody);
            return 1;
        }

        // 判断是否数据成功从protocol返回到业务进程
        if (rspCode != 0) {
            // onRecvMsg defaults this field to -1, so a message without a return code always fails
            // here with -1.
            UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
            callback.onRequestFailure(rspCode, rspBody);
            return 1;
        }

        // 判断http返回是否有数据
        if (TextUtils.isEmpty(rspBody)) {
            UspLog.e(LOG_TAG, "responseBody is empty");
            callback.onRequestFailure(COMM_FAILED, "responseBody is empty");
            return 1;
        }

        // 判断返回信息是否过长
        if (RestfulRspCallback.isTooManyChar(rspBody)) {
            // Oversized bodies are refused before any JSON parsing and reported with COMM_FAILED
            // instead of an HTTP code.
            UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            callback.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // Returns 0 from here on, whatever the parse result, since any later failure is already
        // reported through the callback.
        getData(requestId, stateCode, rspBody, rspType, callback);
        return 0;
    }

    /**
     * Removes and returns the callback registered for the id and frees the cookie under the same
     * id; an unknown id returns null and leaves the cookie manager untouched.
     */
    private static IRequestCallback getCallback(int requestId) {
        // 如果 requestId不存在直接返回null
        if (!mStoryCallbackMap.containsKey(requestId)) {
            UspLog.e(LOG_TAG, requestId + " callback not in map");
            return null;
        }

        IRequestCallback callback = mStoryCallbackMap.remove(requestId);
        // 异步请求后，释放与请求对象相同的cookie对象
        CaasCookieManager.freeCookie(requestId);
        return callback;
    }

    /**
     * Parses the body twice when data is present: first into ParsedResponse to read the status and
     * message, then in a type-specific method into HwMsnResponse with a concrete entity.
     */
    private static void getData(int requestId, int stateCode, String rspBody, int rspType,
        IRequestCallback callback) {
        ParsedResponse response = GsonUtils.parseObject(rspBody, ParsedResponse.class);
        // A missing envelope or a non-numeric status is reported with the transport state code and
        // the raw body, not with the envelope's fields.
        if (response == null || !RegexUtils.isNumeric(response.getStatusCode())) {
            UspLog.e(LOG_TAG, "responseBody is null or stateCode returned value is not a numeral ");
            callback.onRequestFailure(stateCode, rspBody);
            return;
        }
        // For example, status "40001" leads to onRequestFailure(40001, message from the envelope).
        if (!HTTP_REQUEST_SUCESS.equalsIgnoreCase(response.getStatusCode())) {
            UspLog.e(LOG_TAG, "responseBody statuscode is abnormal.");
            try {
                callback.onRequestFailure(Integer.parseInt(response.getStatusCode()), response.getMessage());
            } catch (NumberFormatException e) {
                UspLog.e(LOG_TAG, "getData NumberFormatException");
            }
            return;
        }

        // A successful status with no data field is still a success: types 2, 7, 12 and 14 receive
        // the envelope message as their result, and all other types receive null.
        if (response.getJsonData() == null) {
            UspLog.d(LOG_TAG, "responseBody data is null.");
            // 这些消息类型在无数据时返回响应中的message
            if (rspType == 2 || rspType == 7 || rspType == 12 || rspType == 14) {
                callback.onRequestSuccess(stateCode, response.getMessage());
            } else {
                callback.onRequestSuccess(stateCode, null);
            }
        } else {
            // Only when data is present is the body parsed again into a typed envelope.
            handleGetDataByCallbackType(stateCode, rspBody, rspType, callback);
        }
    }

    /**
     * Maps the message type to its entity: 0, 11 and 13 to UploadStoryFileRespEntity; 1 to
     * StoryIdEntity; 3, 4, 15 and 19 to GetStoryRespEntity; 6, 8, 10, 16, 17 and 18 each to their
     * own entity. Any other type, for example 5, gets the raw body string as its success result.
     */
    private static void handleGetDataByCallbackType(int stateCode, String rspBody, int rspType,
        IRequestCallback callback) {
        UspLog.d(LOG_TAG, "responseBody data is not null.");
        switch (rspType) {
            case 0:
            case 11:
            case 13:
                getStoryFileData(stateCode, rspBody, rspType, callback);
                break;
            case 1: {
                getPublishStoryData(stateCode, rspBody, rspType, callback);
                break;
            }
            case 3:
            case 4:
            case 15:
            case 19:
                getUserStoryData(stateCode, rspBody, rspType, callback);
                break;
            case 6:
                getPublishCommentData(stateCode, rspBody, rspType, callback);
                break;
            case 8:
                getGroupCommentData(stateCode, rspBody, rspType, callback);
                break;
            case 10:
                getGroupImageData(stateCode, rspBody, rspType, callback);
                break;
            case 16:
                getStoryVariableInfoData(stateCode, rspBody, rspType, callback);
                break;
            case 17:
                getGroupStoryCountData(stateCode, rspBody, rspType, callback);
                break;
            case 18:
                getQueryAccountHasStoryData(stateCode, rspBody, rspType, callback);
                break;
            default:
                callback.onRequestSuccess(stateCode, rspBody);
                break;
        }
    }

    /**
     * Like the other typed readers below, logs the parsed envelope, then reports a null envelope
     * or null data as FAILED_TO_PARSE_OBJECT with the transport state code.
     */
    private static void getStoryFileData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取到的文件信息，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the nested
        // entity; HwMsnResponse.class alone would leave data as a generic map.
        HwMsnResponse<UploadStoryFileRespEntity> storyFileResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<UploadStoryFileRespEntity>>() {
            }.getType());
        rspLog(storyFileResponse, rspType);
        if (callback != null) {
            if (storyFileResponse == null || storyFileResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, storyFileResponse.getData());
            }
        }
    }

    /**
     * Reads the envelope of a publish response (type 1) and passes its StoryIdEntity on.
     */
    private static void getPublishStoryData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 发布story返回的信息，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<StoryIdEntity> storyIdResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<StoryIdEntity>>() {
            }.getType());
        rspLog(storyIdResponse, rspType);
        if (callback != null) {
            if (storyIdResponse == null || storyIdResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, storyIdResponse.getData());
            }
        }
    }

    /**
     * Shared by types 3, 4, 15 and 19, which all carry a GetStoryRespEntity.
     */
    private static void getUserStoryData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取story返回的信息，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<GetStoryRespEntity> getStoryResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<GetStoryRespEntity>>() {
            }.getType());
        rspLog(getStoryResponse, rspType);
        if (callback != null) {
            if (getStoryResponse == null || getStoryResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, getStoryResponse.getData());
            }
        }
    }

    // 回调给上层接口
    private static void getPublishCommentData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 发表评论返回结果实体类，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        // Type 6 parse, with the same null handling as the other typed readers.
        HwMsnResponse<PublishCommentRespEntity> addCommentResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<PublishCommentRespEntity>>() {
            }.getType());
        rspLog(addCommentResponse, rspType);
        if (callback != null) {
            if (addCommentResponse == null || addCommentResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, addCommentResponse.getData());
            }
        }
    }

    /**
     * Type 8 parse into GetGroupCommentRespEntity.
     */
    private static void getGroupCommentData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取群评论返回结果实体类，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<GetGroupCommentRespEntity> getGroupCommentResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<GetGroupCommentRespEntity>>() {
            }.getType());
        rspLog(getGroupCommentResponse, rspType);
        if (callback != null) {
            if (getGroupCommentResponse == null || getGroupCommentResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, getGroupCommentResponse.getData());
            }
        }
    }

    /**
     * Type 10 parse into GroupImageRespEntity.
     */
    private static void getGroupImageData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取群图片返回结果实体类，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<GroupImageRespEntity> respEntityHwMsnResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<GroupImageRespEntity>>() {
            }.getType());
        rspLog(respEntityHwMsnResponse, rspType);
        if (callback != null) {
            if (respEntityHwMsnResponse == null || respEntityHwMsnResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, respEntityHwMsnResponse.getData());
            }
        }
    }

    /**
     * Type 16 parse into StoryVariableInfoRespEntity.
     */
    private static void getStoryVariableInfoData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取可见性配置返回的信息，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<StoryVariableInfoRespEntity> storyVariableInfoResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<StoryVariableInfoRespEntity>>() {
            }.getType());
        rspLog(storyVariableInfoResponse, rspType);
        if (callback != null) {
            if (storyVariableInfoResponse == null || storyVariableInfoResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, storyVariableInfoResponse.getData());
            }
        }
    }

    /**
     * Type 17 parse into GroupStoryCountRespEntity.
     */
    private static void getGroupStoryCountData(int stateCode, String rspBody, int rspType, IRequestCallback callback) {
        // 获取群动态数量返回的信息，根据注册的消息码和http返回码返回
        Gson gson = new Gson();
        HwMsnResponse<GroupStoryCountRespEntity> groupStoryCountResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<GroupStoryCountRespEntity>>() {
            }.getType());
        rspLog(groupStoryCountResponse, rspType);
        if (callback != null) {
            if (groupStoryCountResponse == null || groupStoryCountResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, groupStoryCountResponse.getData());
            }
        }
    }

    /**
     * Type 18 parse into QueryAccountHasStoryRspEntity.
     */
    private static void getQueryAccountHasStoryData(int stateCode, String rspBody, int rspType,
        IRequestCallback callback) {
        // 获取单个账号是否有存在可用的动态数据返回结果实体类
        Gson gson = new Gson();
        HwMsnResponse<QueryAccountHasStoryRspEntity> accountHasStoryResponse = gson.fromJson(rspBody,
            new TypeToken<HwMsnResponse<QueryAccountHasStoryRspEntity>>() {
            }.getType());
        rspLog(accountHasStoryResponse, rspType);
        if (callback != null) {
            if (accountHasStoryResponse == null || accountHasStoryResponse.getData() == null) {
                callback.onRequestFailure(stateCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(stateCode, accountHasStoryResponse.getData());
            }
        }
    }


    /**
     * Debug-logs type, code and desc, and also the data's toString when data is present; callers
     * run it before their null check, so failed parses are logged too.
     */
    private static void rspLog(HwMsnResponse response, int rspType) {
        if (response == null) {
            UspLog.d(LOG_TAG, "responseBody is null");
        } else {
            UspLog.d(LOG_TAG, "rspType is " + rspType + ", code is " + response.getCode() + ", desc is "
                + response.getDesc());
            if (response.getData() == null) {
                return;
            }
            UspLog.d(LOG_TAG, "data is " + response.getData().toString());
        }
    }

    /**
     * Entry point for incoming messages: a null message returns 1 without touching any callback,
     * otherwise the result of doCallback is returned.
     */
    @Override
    public int onRecvMsg(UspMessage resp) {
        if (null == resp) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }

        // 消息字段：0为http状态码，1为返回码，2为描述，3为消息体
        int rspCode = resp.getUint(1, COMM_FAILED);
        resp.getString(2);
        // Defaults to 0 when absent, which doCallback accepts as a passing state code.
        int rspStateCode = resp.getUint(0, 0);
        String rspBody = resp.getString(3);
        // The destination resource id is the key that addCallback registered the callback under.
        int requestId = resp.getDstResId();

        // The message code is the rspType that selects the no-data reply and the typed parse.
        int rspType = resp.getMsg();
        UspLog.i(LOG_TAG, "recMsg[" + rspType + "] rspCode :" + rspCode + ", stateCode :" + rspStateCode);
        return doCallback(requestId, rspCode, rspStateCode, rspBody, rspType);
    }
}
