/*
 * Sends story requests, such as publishing, fetching, deleting and commenting, by turning entity
 * objects into JSON and sending them through UspHiStory, and passes incoming story messages on to
 * one registered callback. Each public request method rejects a null entity with FAIL. It then
 * overwrites the entity's account and device IDs, plus the com ID for the group-image calls, with
 * values decrypted from shared preferences, and hands the entity to requestByJsonBody with a fixed
 * message-type number. requestByJsonBody serializes the entity, takes a cookie from
 * CaasCookieManager and builds a UspMessage through createMsg, which needs an unexpired stored
 * comToken and an allocated UspHiStory object. It then stores the caller's callback in
 * HwStoryMgrCallBack under that cookie and sends. init registers a HwStoryMgrCallBack with
 * UspHiStory, and setNewMessageReceiver hooks HiImApi so its messages reach the shared
 * ICaasStoryMsgCallback.
 */
package com.huawei.caas.messages.story;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.usp.UspHiStory;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.Calendar;

public class HwStoryApi {
    private static final String TAG = "HwStoryApi";
    /**
     * Return code of init, setNewMessageReceiver and the local failure paths; once a message is
     * built, a request returns msg.send()'s value instead, so callers see that code on the sending
     * path.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * objAlloc returns this value when it could not allocate an object; createMsg then returns
     * null and builds no message.
     */
    private static final int INVALID_UOBJ_ID = 0; // Uobj ID非法
    /**
     * Volatile so that a callback swapped in by setNewMessageReceiver on one thread is seen by
     * S_LISTENER when it runs on another; while it is null, incoming messages are dropped.
     */
    private static volatile ICaasStoryMsgCallback sStoryMsgCallback = null;

    /**
     * Registered with HiImApi at most once per null-to-non-null change of sStoryMsgCallback; it
     * reads the field on every message, so replacing the callback later needs no re-registration.
     */
    private static final HiImApi.OnNewMessageReceivedListener S_LISTENER = (msgType, msgBundle) -> {
        if (sStoryMsgCallback != null) {
            try {
                sStoryMsgCallback.onMessageReceived(msgType, msgBundle);
            } catch (RemoteException e) {
                // The failure is only logged; the message is not retried or queued for a later
                // callback.
                Log.e(TAG, "onMessageReceived remote exception");
            }
        }
    };

    /**
     * Private so the class is used only through its static methods and holds no per-instance
     * state.
     */
    private HwStoryApi() {
    }

    /**
     * Reads the stored expiry in milliseconds on every call rather than caching it.
     */
    private static boolean canUseComToken() {
        // Example: with expiry = now + 60000, the difference is 60000 > 0, so the token is usable;
        // an expiry of 0 counts as never set and makes the token unusable however the clock reads.
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        // comToken已设置过期时间且尚未过期时才可使用
        return (comTokenExpiry != 0)
                && (comTokenExpiry - Calendar.getInstance().getTimeInMillis() > 0);
    }

    /**
     * 创建一个新消息，在入参中准备好UspMessage的基本内容
     *
     * @param threadId 消息入参中的cookie值，要全局唯一
     * @param msgType  消息类型
     * @return 新分配的UspMessage，失败时返回null
     */
    private static UspMessage createMsg(int threadId, int msgType) {
        // Starts invalid so the check after objAlloc covers an allocation that returned nothing
        // usable.
        int uObj = INVALID_UOBJ_ID;
        String accessToken = "";
        String comToken = "";
        // The stored token is decrypted only when it is still valid; otherwise comToken stays
        // empty and the method fails below.
        if (canUseComToken()) {
            comToken = CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getComToken(HwCaasEngine.getContext()));
        }

        if (!TextUtils.isEmpty(comToken)) {
            // The access token comes only from the comToken, so an expired or missing comToken
            // always ends message creation.
            accessToken = comToken;
        }

        // This check runs before objAlloc, so a token failure leaves no object to release; the
        // caller still holds the cookie and must free it.
        if (TextUtils.isEmpty(accessToken)) {
            UspLog.e(TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }

        // 申请Uobj
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // The object is allocated under the caller's cookie, which ties this message to the
        // callback that requestByJsonBody stores under the same value.
        uObj = UspHiStory.objAlloc(instanceId, threadId);
        // On failure the caller frees the cookie; no object was allocated, so there is nothing
        // else to clean up here.
        if (uObj == INVALID_UOBJ_ID) {
            return null;
        }

        // The message is built on the new object with the caller's msgType, which selects the
        // story operation.
        UspMessage msg = new UspMessage(instanceId, 164, 0,
                uObj, msgType);
        // Every story message carries the token, so each request is sent with the current
        // comToken.
        msg.addString(5, accessToken);

        return msg;
    }

    /**
     * Must run before requests so UspHiStory is initialised and the callback object that
     * HwStoryMgrCallBack belongs to is registered for the solution ID.
     */
    public static int init() {
        UspLog.d(TAG, "HwStoryApi init");
        // Any non-zero result from initial() is treated as failure, and then no callback is
        // registered.
        if (UspHiStory.initial() != 0) {
            UspLog.e(TAG, "UspHiStory initial failed");
            return FAIL;
        }

        // A new HwStoryMgrCallBack instance is registered on every call to init.
        HwStoryMgrCallBack callback = new HwStoryMgrCallBack();
        UspHiStory.setCallback(HwCaasEngine.getSolutionId(), callback);
        return SUCCESS;
    }

    /**
     * 发布Story
     *
     * @param storyInfo        storyInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int publishStory(SdkPublishStoryEntity storyInfo,
                                   IRequestCallback<StoryIdEntity> iRequestCallback) {
        // A null entity returns FAIL without calling iRequestCallback, unlike a failure inside
        // requestByJsonBody after the message could not be built.
        if (storyInfo == null) {
            UspLog.e(TAG, "publishStory PublishStoryEntity is invalid.");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        storyInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        // Caller-supplied account and device IDs are always replaced by the stored, decrypted
        // ones, and preferences are read on every call.
        storyInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The first number becomes the UspMessage message type that names the operation; the
        // callback will receive a StoryIdEntity.
        return requestByJsonBody(storyInfo, iRequestCallback, 1,
                34);
    }

    /**
     * 上传story文件
     *
     * @param uploadStoryFile  uploadStoryFile
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int uploadStoryFile(UploadStoryFileEntity uploadStoryFile,
                                      IRequestCallback<UploadStoryFileRespEntity> iRequestCallback) {
        // A null entity returns FAIL without calling the callback; the logged text reuses
        // publishStory's wording.
        if (uploadStoryFile == null) {
            UspLog.e(TAG, "publishStory PublishStoryEntity is invalid.");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        uploadStoryFile.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        // Same ID overwrite as publishStory, so uploads are always tagged with this device's
        // stored identity.
        uploadStoryFile.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        return requestByJsonBody(uploadStoryFile, iRequestCallback,
                0,
                33);
    }

    /**
     * 删除某个story
     *
     * @param storyInfo        storyInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int deleteStory(SdkDeleteStoryEntity storyInfo,
                                  IRequestCallback<String> iRequestCallback) {
        // Null input fails fast with no callback, as in the other request methods.
        if (storyInfo == null) {
            UspLog.e(TAG, "deleteStory DeleteStoryEntity is invalid.");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        storyInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        storyInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The callback is typed String, so this operation expects a plain string result rather
        // than an entity.
        return requestByJsonBody(storyInfo, iRequestCallback, 2,
                35);
    }

    /**
     * 获取指定联系人story
     *
     * @param storyInfo        storyInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getUserStory(SdkGetUserStoryEntity storyInfo,
                                   IRequestCallback<GetStoryRespEntity> iRequestCallback) {
        // Rejecting null here avoids a NullPointerException in the setters below.
        if (storyInfo == null) {
            UspLog.e(TAG, "getUserStory GetUserStoryEntity is invalid.");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        storyInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        storyInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // Message type 3 selects fetching one contact's stories; the result type is
        // GetStoryRespEntity, shared with group and account lookups.
        return requestByJsonBody(storyInfo, iRequestCallback, 3,
                36);
    }

    /**
     * 获取指定群story
     *
     * @param groupStoryInfo   groupStoryInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getGroupStory(SdkGetGroupStoryEntity groupStoryInfo,
                                    IRequestCallback<GetStoryRespEntity> iRequestCallback) {
        // Rejecting null here avoids a NullPointerException in the setters below.
        if (groupStoryInfo == null) {
            UspLog.e(TAG, "getGroupStory GetGroupStoryEntity is invalid.");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        groupStoryInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        groupStoryInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // Uses the same response entity as getUserStory but a different message type.
        return requestByJsonBody(groupStoryInfo, iRequestCallback, 4,
                37);
    }

    /**
     * 下载文件
     *
     * @param downloadStoryFile downloadStoryFile
     * @param iRequestCallback  iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int downloadFile(SdkDownloadFileEntity downloadStoryFile,
                                   IRequestCallback<UploadStoryFileRespEntity> iRequestCallback) {
        UspLog.d(TAG, "HwStoryManager downloadFile");

        // Unlike most methods, this logs the null-input case at debug level rather than error.
        if (downloadStoryFile == null) {
            UspLog.d(TAG, "downloadFile DownloadStoryFileEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        downloadStoryFile.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        downloadStoryFile.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The download shares UploadStoryFileRespEntity as its result type with uploadStoryFile.
        return requestByJsonBody(downloadStoryFile, iRequestCallback, 13,
                52);
    }

    /**
     * 发布评论
     *
     * @param publishCommentInfo publishCommentInfo
     * @param iRequestCallback   iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int publishComment(SdkPublishCommentEntity publishCommentInfo,
                                     IRequestCallback<PublishCommentRespEntity> iRequestCallback) {
        // Null input fails fast with no callback, as in the other request methods.
        if (publishCommentInfo == null) {
            UspLog.e(TAG, "publishComment PublishCommentEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        publishCommentInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        publishCommentInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        // The callback receives a PublishCommentRespEntity when the request succeeds.
        return requestByJsonBody(publishCommentInfo, iRequestCallback,
                6, 38);
    }

    /**
     * 获取评论
     *
     * @param getCommentInfo   getCommentInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getGroupComment(SdkGetGroupCommentEntity getCommentInfo,
                                      IRequestCallback<GetGroupCommentRespEntity> iRequestCallback) {
        // Rejecting null here avoids a NullPointerException in the setters below.
        if (getCommentInfo == null) {
            UspLog.e(TAG, "getGroupComment GetGroupCommentEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        getCommentInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        getCommentInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        return requestByJsonBody(getCommentInfo, iRequestCallback, 8,
                40);
    }

    /**
     * 删除评论
     *
     * @param deleteCommentInfo deleteCommentInfo
     * @param iRequestCallback  iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int deleteComment(SdkDeleteCommentEntity deleteCommentInfo,
                                    IRequestCallback<String> iRequestCallback) {
        // Rejecting null here avoids a NullPointerException in the setters below.
        if (deleteCommentInfo == null) {
            UspLog.e(TAG, "deleteComment DeleteCommentEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        deleteCommentInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        deleteCommentInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The callback is typed String, as for deleteStory.
        return requestByJsonBody(deleteCommentInfo, iRequestCallback,
                7, 39);
    }

    /**
     * 更新群头像
     *
     * @param updateGroupInfo  updateGroupInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int updateGroupImage(SdkUpdateGroupImageEntity updateGroupInfo,
                                       IRequestCallback<GroupImageRespEntity> iRequestCallback) {
        // Null input fails fast with no callback, as in the other request methods.
        if (updateGroupInfo == null) {
            UspLog.e(TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        updateGroupInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        updateGroupInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        // Group-image calls also fill the com ID from preferences, which the plain story calls do
        // not set.
        updateGroupInfo.setComId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getComId(HwCaasEngine.getContext())));
        return requestByJsonBody(updateGroupInfo, iRequestCallback,
                10, 41);
    }

    /**
     * 通知信令通知群头像改变
     *
     * @param notifyGroupImageEntity notifyGroupImageEntity
     * @param iRequestCallback       iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity,
                                       IRequestCallback<String> iRequestCallback) {
        if (notifyGroupImageEntity == null) {
            // The log text reuses updateGroupImage's wording, so a failure here reads as that
            // method in the log.
            UspLog.e(TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        notifyGroupImageEntity.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        notifyGroupImageEntity.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        // Like updateGroupImage, this sets account, device and com IDs before the message is
        // built.
        notifyGroupImageEntity.setComId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getComId(HwCaasEngine.getContext())));
        return requestByJsonBody(notifyGroupImageEntity, iRequestCallback,
                12,
                43);
    }

    /**
     * 查询群头像
     *
     * @param queryGroupImageEntity queryGroupImageEntity
     * @param iRequestCallback      iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int queryGroupImage(SdkQueryGroupImageEntity queryGroupImageEntity,
                                      IRequestCallback<UploadStoryFileRespEntity> iRequestCallback) {
        // Rejecting null here avoids a NullPointerException in the setters below.
        if (queryGroupImageEntity == null) {
            UspLog.e(TAG, "queryGroupImage QueryGroupImageEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        queryGroupImageEntity.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        queryGroupImageEntity.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        // Same three-ID fill as the other group-image calls; the result type is
        // UploadStoryFileRespEntity, not GroupImageRespEntity.
        queryGroupImageEntity.setComId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getComId(HwCaasEngine.getContext())));
        return requestByJsonBody(queryGroupImageEntity, iRequestCallback,
                11, 42);
    }

    /**
     * 发送新story用户列表请求
     *
     * @param sdkBaseStoryInfo sdkBaseStoryInfo
     * @param iRequestCallback iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryInfo,
                                           IRequestCallback<GetStoryRespEntity> iRequestCallback) {
        UspLog.d(TAG, "HwStoryApi getNewStorysUserList");
        // Null input fails fast with no callback, as in the other request methods.
        if (sdkBaseStoryInfo == null) {
            UspLog.e(TAG, "getNewStorysUserList NewStorysUserListEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        sdkBaseStoryInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        sdkBaseStoryInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        return requestByJsonBody(sdkBaseStoryInfo, iRequestCallback,
                15, 109);
    }

    /**
     * 获取群story数量
     *
     * @param sdkGroupStoryCountEntity sdkGroupStoryCountEntity
     * @param iRequestCallback         iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getGroupStoryCount(SdkGroupStoryCountEntity sdkGroupStoryCountEntity,
                                         IRequestCallback<GroupStoryCountRespEntity> iRequestCallback) {
        UspLog.d(TAG, "HwStoryApi getGroupStoryCount");
        // Null input fails fast with no callback, as in the other request methods.
        if (sdkGroupStoryCountEntity == null) {
            UspLog.e(TAG, "getGroupStoryCount, groupStoryCountInfo is invalid");
            return FAIL;
        }

        // Same account and device ID overwrite as the other calls, though without the explanatory
        // comment.
        sdkGroupStoryCountEntity.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        sdkGroupStoryCountEntity.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        return requestByJsonBody(sdkGroupStoryCountEntity, iRequestCallback,
                17, 111);
    }

    /**
     * 获取story可变信息
     *
     * @param sdkStoryVariableInfoEntity sdkStoryVariableInfoEntity
     * @param iRequestCallback           iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoEntity,
                                           IRequestCallback<StoryVariableInfoRespEntity> iRequestCallback) {
        UspLog.d(TAG, "HwStoryApi getStoryVariableInfo");
        // Null input fails fast with no callback, as in the other request methods.
        if (sdkStoryVariableInfoEntity == null) {
            UspLog.e(TAG, "getStoryVariableInfo, StoryVariableInfoListEntity is invalid");
            return FAIL;
        }

        sdkStoryVariableInfoEntity.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        sdkStoryVariableInfoEntity.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        return requestByJsonBody(sdkStoryVariableInfoEntity, iRequestCallback,
                16, 110);
    }

    /**
     * 发送story浏览次数
     *
     * @param statisticStoryInfo  statisticStoryInfo
     * @param iRequestCallback    iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int publishNumberOfViews(SdkPublishViewsNumberEntity statisticStoryInfo,
                                           IRequestCallback<String> iRequestCallback) {
        UspLog.d(TAG, "HwStoryApi publishNumberOfViews");
        // This null case is logged at debug level, like downloadFile.
        if (statisticStoryInfo == null) {
            UspLog.d(TAG, "statistic publishViewsNumberEntity is invalid");
            return FAIL;
        }

        // 设置消息体里的AccountId和DeviceId
        statisticStoryInfo.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        statisticStoryInfo.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The view-count report returns only a String result through the callback.
        return requestByJsonBody(statisticStoryInfo, iRequestCallback,
                14,
                108);
    }

    /**
     * 设置新消息回调函数
     */
    public static int setNewMessageReceiver(ICaasStoryMsgCallback storyMsgCallback) {
        // The listener is registered only while no callback is set; passing null clears the field,
        // so the next non-null call registers it again.
        if (sStoryMsgCallback == null) {
            HiImApi.setOnNewMessageReceivedListener(9, S_LISTENER);
        }
        // Always replaces the previous callback; only one receiver gets incoming messages at a
        // time.
        sStoryMsgCallback = storyMsgCallback;
        return SUCCESS;
    }

    /**
     * 查询是否有story
     *
     * @param queryAccountHasStory  queryAccountHasStory
     * @param iRequestCallback      iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int queryAccountHasStory(SdkQueryAccountHasStoryEntity queryAccountHasStory,
                                           IRequestCallback<QueryAccountHasStoryRspEntity> iRequestCallback) {
        UspLog.d(TAG, "HwStoryApi queryAccountHasStory");
        // Null input fails fast with no callback, as in the other request methods.
        if (queryAccountHasStory == null) {
            UspLog.e(TAG, "queryAccountHasStory SdkQueryAccountHasStoryEntity is invalid");
            return FAIL;
        }
        // 设置消息体里的AccountId和DeviceId
        queryAccountHasStory.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        queryAccountHasStory.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The callback receives a QueryAccountHasStoryRspEntity when the request succeeds.
        return requestByJsonBody(queryAccountHasStory, iRequestCallback,
                18, 112);
    }

    /**
     * 根据AccountId查看story
     *
     * @param viewStoryByAccountIdEntity  viewStoryByAccountIdEntity
     * @param iRequestCallback            iRequestCallback
     * @return 返回消息发送的结果
     */
    public static int viewStoryByAccountId(SdkViewStoryByAccountIdEntity viewStoryByAccountIdEntity,
                                           IRequestCallback<GetStoryRespEntity> iRequestCallback) {
        // Null input fails fast with no callback, as in the other request methods.
        if (viewStoryByAccountIdEntity == null) {
            UspLog.e(TAG, "viewStoryByAccountId SdkViewStoryByAccountIdEntity is invalid.");
            return FAIL;
        }
        // 设置消息体里的AccountId和DeviceId
        viewStoryByAccountIdEntity.setAccountId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        viewStoryByAccountIdEntity.setDeviceId(CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));

        // The account to view comes from the entity; the sender's own account and device IDs were
        // overwritten above.
        return requestByJsonBody(viewStoryByAccountIdEntity, iRequestCallback,
                19, 113);
    }

    /**
     * The callback is untyped here, so each public method's response type relies on the callback
     * it passed in.
     */
    private static int requestByJsonBody(Object entityRequestInfo, IRequestCallback iRequestCallback,
                                         int msgType, int threadId) {
        String requestJson = GsonUtils.parseJsonString(entityRequestInfo);
        // A serialization failure returns FAIL without calling the callback and before any cookie
        // is taken, so nothing needs releasing.
        if (entityRequestInfo == null || requestJson == null) {
            // 请求实体为空或json解析出错
            return FAIL;
        }
        UspLog.d(TAG, "story msgType is " + msgType + ", requestJson is " + entityRequestInfo.toString());
        // 请求唯一标识符
        int threadIdType = CaasCookieManager.next();
        // createMsg receives the cookie in its threadId parameter, so the numbers given to
        // requestByJsonBody do not become the cookie.
        UspMessage msg = createMsg(threadIdType, msgType);
        if (msg == null) {
            // The cookie is returned on failure so it is not held by a request that was never
            // sent.
            CaasCookieManager.freeCookie(threadIdType);
            // A null callback is allowed here; the failure is then reported only through the FAIL
            // return value.
            if (iRequestCallback != null) {
                iRequestCallback.onRequestFailure(FAIL, "story create message fail");
            }
            return FAIL;
        }
        // The serialized entity becomes the message body next to the token that createMsg added.
        msg.addString(3, requestJson);
        // The callback is stored before send() is called, even when send then fails; a null
        // callback is also passed on as-is.
        HwStoryMgrCallBack.addCallback(threadIdType, iRequestCallback);
        // The caller gets send()'s own result code, not SUCCESS or FAIL.
        return msg.send();
    }
}
