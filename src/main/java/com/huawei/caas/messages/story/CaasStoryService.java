/*
 * Exposes the story SDK as a Binder: getBinder hands out a stub whose methods accept calls from a
 * remote client and, apart from init and setCfgClientMsgSeq, hand each one to the matching static
 * method of CaasStoryServiceImpl by posting it to a Handler bound to the main looper. Each Binder
 * method therefore returns before the work runs, and the request entity and callback reach the
 * posted lambda unchanged. All stubs share one Handler, so posted requests run one at a time on
 * the main thread in the order they were posted. A receiver registered through registerCallback is
 * therefore in place before any request posted after it runs.
 */
package com.huawei.caas.messages.story;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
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

/**
 * This class is used to expose method that obtains
 * service binder used by Story SDK
 */
public class CaasStoryService {
    /**
     * Static and built at class load with the main looper, so every stub instance sends its work
     * to the main thread, whichever Binder thread the call arrived on.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * This method is get binder for service
     *
     * @return (@link IBinder) for service call
     */
    public static IBinder getBinder() {
        // A new stub object is created on each call and none is cached; because they all post to
        // the same static Handler, ordering still holds across instances.
        return new CaaSStoryServiceSub();
    }

    /**
     * Each override is entered on the thread that delivers the incoming call and, except init,
     * only queues work, so that thread does not wait for the SDK operation itself.
     */
    private static class CaaSStoryServiceSub extends ICaasStoryService.Stub {

        @Override
        public void setCfgClientMsgSeq(long msgSeqId) {
            // not do anything
        }

        @Override
        public void registerCallback(ICaasStoryMsgCallback iCaasStoryMsgCallback) {
            // Posted rather than called directly, so the receiver is replaced on the main thread
            // in sequence with the requests; requests posted before this one still run before the
            // new receiver is set.
            S_HANDLER.post(() -> CaasStoryServiceImpl.setNewMessageReceiver(iCaasStoryMsgCallback));
        }

        @Override
        public void deleteComment(SdkDeleteCommentEntity deleteCommentRecord, ISdkRequestCallback callback) {
            // The expression lambda serves as a Runnable, so the int that CaasStoryServiceImpl
            // returns is discarded, and this void method returns as soon as the Runnable is
            // queued.
            S_HANDLER.post(() -> CaasStoryServiceImpl.deleteComment(deleteCommentRecord, callback));
        }

        @Override
        public void deleteStory(SdkDeleteStoryEntity deleteStory, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.deleteStory(deleteStory, callback));
        }

        @Override
        public void downloadFile(SdkDownloadFileEntity downloadFileRecord, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.downloadFile(downloadFileRecord, callback));
        }

        @Override
        public void getGroupComment(SdkGetGroupCommentEntity getGroupCommentRecord, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupComment(getGroupCommentRecord, callback));
        }

        @Override
        public void getGroupStory(SdkGetGroupStoryEntity getGroupStoryRecord, ISdkRequestCallback callback) {
            // The entity and callback are captured by the lambda as references, not copied, and
            // are used only when the main looper dequeues the Runnable.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupStory(getGroupStoryRecord, callback));
        }

        @Override
        public void getGroupStoryCount(SdkGroupStoryCountEntity getGroupStoryCount, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupStoryCount(getGroupStoryCount, callback));
        }

        @Override
        public void getNewStorysUserList(SdkBaseStoryEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.getNewStorysUserList(record, callback));
        }

        @Override
        public void getStoryVariableInfo(SdkStoryVariableInfoListEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.getStoryVariableInfo(record, callback));
        }

        @Override
        public void getUserStory(SdkGetUserStoryEntity getUserStoryRecord, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.getUserStory(getUserStoryRecord, callback));
        }

        @Override
        public void init() {
            // Unlike the other entry points, this runs synchronously on the calling Binder thread
            // rather than on the main looper. It can therefore finish before requests that were
            // posted earlier and are still waiting in the queue.
            HwStoryApi.init();
        }

        @Override
        public void notifyGroupImage(NotifyGroupImageEntity notifyGroupImageRecord, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.notifyGroupImage(notifyGroupImageRecord, callback));
        }

        @Override
        public void publishComment(SdkPublishCommentEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.publishComment(record, callback));
        }

        @Override
        public void publishNumberOfViews(SdkPublishViewsNumberEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.publishNumberOfViews(record, callback));
        }

        @Override
        public void publishStory(SdkPublishStoryEntity record, ISdkRequestCallback callback) {
            // The pattern is the same as the others: publishStory in CaasStoryServiceImpl receives
            // the record and callback only when the main thread reaches this Runnable, not while
            // the Binder call is still open.
            S_HANDLER.post(() -> CaasStoryServiceImpl.publishStory(record, callback));
        }

        @Override
        public void queryAccountHasStory(SdkQueryAccountHasStoryEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.queryAccountHasStory(record, callback));
        }

        @Override
        public void queryGroupImage(SdkQueryGroupImageEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.queryGroupImage(record, callback));
        }

        @Override
        public void updateGroupImage(SdkUpdateGroupImageEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.updateGroupImage(record, callback));
        }

        @Override
        public void uploadStoryFile(UploadStoryFileEntity record, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasStoryServiceImpl.uploadStoryFile(record, callback));
        }

        @Override
        public void viewStoryByAccountId(SdkViewStoryByAccountIdEntity record, ISdkRequestCallback callback) {
            // Queue order matches arrival order only within one calling thread; calls arriving at
            // the same time on different Binder threads are queued in whichever order they reach
            // post.
            S_HANDLER.post(() -> CaasStoryServiceImpl.viewStoryByAccountId(record, callback));
        }
    }
}
