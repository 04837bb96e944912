/*
 * Declares a Binder service for story operations: stories, comments, view counts, group images and
 * story files. Besides registerCallback, init and setCfgClientMsgSeq, there are eighteen request
 * methods, and each takes one request entity with its own ISdkRequestCallback. registerCallback
 * instead takes an ICaasStoryMsgCallback that is not tied to any single request. Stub returns
 * itself as the binder, and asInterface casts only a binder that already implements this
 * interface.
 */
package com.huawei.caas.messages.aidl.story;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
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

public interface ICaasStoryService extends IInterface {
    /**
     * Takes one callback for the service as a whole, unlike the request methods below, which each
     * take a callback for that request alone.
     */
    void registerCallback(ICaasStoryMsgCallback callback) throws RemoteException;

    void init() throws RemoteException;

    /**
     * The only method that takes a plain long instead of a request entity and a callback.
     */
    void setCfgClientMsgSeq(long msgSeqId) throws RemoteException;

    /**
     * This and every request method below return nothing, so no result comes back from the call
     * itself. The ISdkRequestCallback passed alongside is the per-request channel this interface
     * declares. RemoteException reports a failed binder call.
     */
    void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity, ISdkRequestCallback callback) throws RemoteException;

    void deleteStory(SdkDeleteStoryEntity sdkDeleteStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback callback) throws RemoteException;

    void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback callback) throws RemoteException;

    void getGroupStory(SdkGetGroupStoryEntity sdkGetGroupStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    void getGroupStoryCount(SdkGroupStoryCountEntity sdkGroupStoryCountEntity, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Takes the base SdkBaseStoryEntity rather than a dedicated request type, unlike the other
     * request methods.
     */
    void getNewStorysUserList(SdkBaseStoryEntity sdkBaseStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity, ISdkRequestCallback callback) throws RemoteException;

    void getUserStory(SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    /**
     * NotifyGroupImageEntity and UploadStoryFileEntity, used here and in uploadStoryFile, are the
     * two request types without the Sdk prefix.
     */
    void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback callback) throws RemoteException;

    void publishComment(SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback callback) throws RemoteException;

    void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity, ISdkRequestCallback callback) throws RemoteException;

    void publishStory(SdkPublishStoryEntity sdkPublishStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity, ISdkRequestCallback callback) throws RemoteException;

    void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity, ISdkRequestCallback callback) throws RemoteException;

    void updateGroupImage(SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback callback) throws RemoteException;

    void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback callback) throws RemoteException;

    void viewStoryByAccountId(SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity, ISdkRequestCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICaasStoryService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasStoryService asInterface(IBinder binder) {
            // instanceof is false for null, so a null binder also gives null.
            return binder instanceof ICaasStoryService ? (ICaasStoryService) binder : null;
        }
    }
}
