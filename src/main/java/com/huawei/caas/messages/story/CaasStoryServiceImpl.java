/*
 * Turns each story request into an IRequest and runs it through work, passing work the caller's
 * raw callback, while the request body calls the matching HwStoryApi operation with that same
 * callback wrapped in a RequestCallbackAdapter. The adapter is built only when the body is
 * invoked, with a new one per invocation. The int that work returns goes straight back to the
 * caller, but CaasStoryService calls these methods from Runnables and drops it.
 * setNewMessageReceiver and setCfgClientMsgSeq skip IRequest and forward directly, with no
 * callback and no return value.
 */
package com.huawei.caas.messages.story;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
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
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;

/**
 * Holds no fields, so it keeps no state between calls; which thread runs the HwStoryApi calls
 * depends on the caller, and for CaasStoryService that is the main looper thread.
 */
public class CaasStoryServiceImpl {

    /**
     * The cast gives the lambda a target type so that work can be chained onto it; without the
     * cast the lambda has no type and the expression does not compile. The lambda captures
     * references to the entity and callback, so changes made to the entity before the body runs
     * are visible to HwStoryApi.
     */
    public static int deleteComment(SdkDeleteCommentEntity deleteCommentRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.deleteComment(deleteCommentRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Same shape as deleteComment, with only the entity type and the HwStoryApi target changed.
     * The callback is used twice, once given to work and once wrapped by the adapter, so both hold
     * the same client object.
     */
    public static int deleteStory(SdkDeleteStoryEntity deleteStory, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.deleteStory(deleteStory,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int downloadFile(SdkDownloadFileEntity downloadFileRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.downloadFile(downloadFileRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getGroupComment(SdkGetGroupCommentEntity getGroupCommentRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getGroupComment(getGroupCommentRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getGroupStory(SdkGetGroupStoryEntity getGroupStoryRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getGroupStory(getGroupStoryRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getGroupStoryCount(SdkGroupStoryCountEntity getGroupStoryCount, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getGroupStoryCount(getGroupStoryCount,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * HwStoryApi is reached only from inside the lambda, so if work never invokes the body, no
     * HwStoryApi call is made and no adapter is created.
     */
    public static int getNewStorysUserList(SdkBaseStoryEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getNewStorysUserList(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getStoryVariableInfo(SdkStoryVariableInfoListEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getStoryVariableInfo(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getUserStory(SdkGetUserStoryEntity getUserStoryRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.getUserStory(getUserStoryRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int notifyGroupImage(NotifyGroupImageEntity notifyGroupImageRecord, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.notifyGroupImage(notifyGroupImageRecord,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int publishComment(SdkPublishCommentEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.publishComment(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int publishNumberOfViews(SdkPublishViewsNumberEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.publishNumberOfViews(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * The record passes through untouched; any checks on its fields happen beyond this method,
     * since nothing here reads them.
     */
    public static int publishStory(SdkPublishStoryEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.publishStory(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int queryAccountHasStory(SdkQueryAccountHasStoryEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.queryAccountHasStory(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int queryGroupImage(SdkQueryGroupImageEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.queryGroupImage(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Bypasses IRequest and takes no callback: the id is passed as is to HiImApi, and no result is
     * returned to the caller.
     */
    public static void setCfgClientMsgSeq(long userMsgId) {
        HiImApi.setCfgClientMsgSeq(userMsgId);
    }

    /**
     * Forwards the receiver without wrapping it; CaasStoryService.registerCallback reaches this
     * through the main-looper Handler, so the replacement happens on the main thread.
     */
    public static void setNewMessageReceiver(ICaasStoryMsgCallback iCaasMsgCallback) {
        HwStoryApi.setNewMessageReceiver(iCaasMsgCallback);
    }

    public static int updateGroupImage(SdkUpdateGroupImageEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.updateGroupImage(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Takes an UploadStoryFileEntity rather than an Sdk-prefixed entity but is otherwise wrapped
     * the same way as the other requests.
     */
    public static int uploadStoryFile(UploadStoryFileEntity record, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwStoryApi.uploadStoryFile(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int viewStoryByAccountId(SdkViewStoryByAccountIdEntity record, ISdkRequestCallback callback) {
        // As in each IRequest-based method here, a new IRequest and, once the body runs, a new
        // adapter are created for each call, and nothing is reused between requests.
        return ((IRequest) () -> HwStoryApi.viewStoryByAccountId(record,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }
}
