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
    void registerCallback(ICaasStoryMsgCallback arg0) throws RemoteException;

    void init() throws RemoteException;

    void setCfgClientMsgSeq(long arg0) throws RemoteException;

    void deleteComment(SdkDeleteCommentEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void deleteStory(SdkDeleteStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void downloadFile(SdkDownloadFileEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getGroupComment(SdkGetGroupCommentEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getGroupStory(SdkGetGroupStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getGroupStoryCount(SdkGroupStoryCountEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getNewStorysUserList(SdkBaseStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getStoryVariableInfo(SdkStoryVariableInfoListEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getUserStory(SdkGetUserStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void notifyGroupImage(NotifyGroupImageEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void publishComment(SdkPublishCommentEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void publishNumberOfViews(SdkPublishViewsNumberEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void publishStory(SdkPublishStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryAccountHasStory(SdkQueryAccountHasStoryEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryGroupImage(SdkQueryGroupImageEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void updateGroupImage(SdkUpdateGroupImageEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void uploadStoryFile(UploadStoryFileEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void viewStoryByAccountId(SdkViewStoryByAccountIdEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    abstract class Stub extends Binder implements ICaasStoryService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasStoryService asInterface(IBinder binder) {
            return binder instanceof ICaasStoryService ? (ICaasStoryService) binder : null;
        }
    }
}
