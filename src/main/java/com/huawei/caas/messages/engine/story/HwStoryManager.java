/*
 * Static entry point for the story feature: it starts the story modules, checks each request and
 * hands it to the HiStoryHandler instance, and keeps the process-wide set of story event
 * listeners. Each method that takes a request entity returns 1 without delegating when the entity
 * is null, its isValid returns false, or HiStoryHandler.getInstance() returns null. Otherwise it
 * returns the handler's own int result, and the callback is passed on unchanged without a null
 * check here. Listeners are added and removed through this class, and getStoryEventListeners hands
 * out a copied list of them.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.DownloadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 朋友圈功能对外接口
 *
 */
public class HwStoryManager {
    private static final String LOG_TAG = HwStoryManager.class.getSimpleName();
    /**
     * One set is shared by all callers in the process. It is backed by a ConcurrentHashMap with
     * initial capacity 8, load factor 0.9 and concurrency level 1, so adds, removes and copies can
     * run on different threads without extra locking. Its iteration order is not defined.
     */
    private static Set<IStoryEventListener> sStoryEventListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private HwStoryManager() {
    }

    /**
     * 初始化朋友圈模块
     *
     * @param context  context
     * @param caasStoryService caasStoryService
     *
     * @return 初始化结果
     */
    public static int init(Context context, ICaasStoryService caasStoryService) {
        // Returns 1 and initializes nothing when either argument is null. The three init calls
        // below return no result that is checked, so 0 only means they were all made.
        if (context == null || caasStoryService == null) {
            Log.e(LOG_TAG, "error init");
            return 1;
        }
        Log.d(LOG_TAG, "Start HwStoryManager init");

        // The handler is set up first, with the service, before the receiver and database
        // managers. CommentFileDiskCacheHelper later reads its context from this handler.
        HiStoryHandler.init(context, caasStoryService);
        StoryReceiverManager.init(context);
        StoryDataBaseManager.init(context);

        // 0 is the success code here, and 1 is the error code returned by every int-returning
        // guard in this class.
        return 0;
    }

    /**
     * 设置CaasStoryService的接口实现
     *
     * @param caasStoryService caasStoryService
     *
     * @return 处理结果
     */
    public static int updateService(ICaasStoryService caasStoryService) {
        Log.d(LOG_TAG, "HwStoryManager updateService");
        // Only a null service is rejected with 1; otherwise the result is whatever
        // HiStoryHandler.updateService returns. There is no instance check, because a static
        // method is called.
        if (caasStoryService == null) {
            Log.e(LOG_TAG, "service is null when update");
            return 1;
        } else {
            return HiStoryHandler.updateService(caasStoryService);
        }
    }

    /**
     * 获取数据文件的本地路径
     *
     * @param messageNumber messageNumber
     *
     * @return Story数据文件的本地路径
     */
    public static String getStoryMetadataPath(String messageNumber) {
        Log.d(LOG_TAG, "HwStoryManager getStoryMetadataPath");
        // Returns an empty string, not null, when messageNumber is empty or the handler is
        // missing.
        if (!TextUtils.isEmpty(messageNumber) && (HiStoryHandler.getInstance() != null)) {
            return HiStoryHandler.getInstance().getStoryMetadataPath(messageNumber);
        }
        Log.e(LOG_TAG, "topicId is invalid");
        return "";
    }

    /**
     * 生成发布ID
     *
     * @return 返回一个MessageID
     */
    public static String generatePublishId() {
        Log.d(LOG_TAG, "HwStoryManager generatePublishId");
        // The id comes from the shared message-ID generator called with 64; nothing here checks
        // the handler or the service.
        return GlobalMessageIdGenerator.generateRandomMsgId(64);
    }

    /**
     * 发布朋友圈
     *
     * @param publishStoryEntity PublishStoryEntity
     * @param callback callback
     *
     * @return 发布朋友圈
     */
    public static int publishStory(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishStory");
        // The two-argument form always sends isRetry as false.
        return publishStory(publishStoryEntity, callback, false);
    }

    /**
     * 发布朋友圈
     *
     * @param publishStoryEntity PublishStoryEntity
     * @param callback callback
     * @param isRetry isRetry
     *
     * @return 发布朋友圈
     */
    public static int publishStory(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
        boolean isRetry) {
        Log.d(LOG_TAG, "HwStoryManager publishStory" + " isRetry: " + isRetry);
        // Returns 1 for a null or invalid entity or a missing handler; otherwise isRetry goes to
        // the handler unchanged.
        if (publishStoryEntity == null || !publishStoryEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().publishStory(publishStoryEntity, callback, isRetry);
    }

    /**
     * 清除所有朋友圈数据
     *
     * @param userId userId
     *
     * @return 清除所有朋友圈数据结果
     */
    public static int clearStoryData(String userId) {
        Log.d(LOG_TAG, "HwStoryManager clearStoryData");
        // Besides being non-empty, the id must pass FileUtils.isValidName; a rejected id returns 1
        // before the handler is reached.
        if (TextUtils.isEmpty(userId) || !FileUtils.isValidName(userId) || (HiStoryHandler.getInstance() == null)) {
            Log.e(LOG_TAG, "clearStoryData accountId is empty");
            return 1;
        }

        return HiStoryHandler.getInstance().clearStoryData(userId);
    }

    /**
     * 查询账号是否有朋友圈
     *
     * @param queryAccountHasStoryEntity queryAccountHasStoryEntity
     * @param callback callback
     *
     * @return 查询账号是否有朋友圈
     */
    public static int queryAccountHasStory(QueryAccountHasStoryEntity queryAccountHasStoryEntity,
        IRequestCallback<QueryAccountHasStoryRspEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager queryAccountHasStory");
        // The query result is delivered as a QueryAccountHasStoryRspEntity callback type; the
        // returned int is either 1 from this guard or the handler's value.
        if (queryAccountHasStoryEntity == null
            || !queryAccountHasStoryEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "queryAccountHasStory is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().queryAccountHasStory(queryAccountHasStoryEntity, callback);
    }

    /**
     * 获取用户朋友圈信息
     *
     * @param getUserStoryEntity GetUserStoryEntity
     * @param callback callback
     *
     * @return 朋友圈信息
     */
    public static int getUserStory(GetUserStoryEntity getUserStoryEntity, IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getUserStory");
        if (getUserStoryEntity == null
            || !getUserStoryEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetUserStoryEntity is invalid");
            return 1;
        }
        // The handler's extra int argument is fixed at 0 here, as it is in getGroupStory and
        // viewStoryByAccountId, so callers of this class cannot pass another value.
        return HiStoryHandler.getInstance().getUserStory(getUserStoryEntity, 0, callback);
    }

    /**
     * 发布朋友圈评论
     *
     * @param publishCommentEntity publishCommentEntity
     * @param callback callback
     *
     * @return 发布朋友圈评论
     */
    public static int publishComment(PublishCommentEntity publishCommentEntity,
        IRequestCallback<PublishCommentRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishComment");
        // Delegates with isRetry false, in the same way as the publishStory overloads.
        return publishComment(publishCommentEntity, callback, false);
    }

    /**
     * 发布朋友圈评论
     *
     * @param publishCommentEntity publishCommentEntity
     * @param callback callback
     * @param isRetry isRetry
     * @return 发布朋友圈评论
     */
    public static int publishComment(PublishCommentEntity publishCommentEntity,
        IRequestCallback<PublishCommentRespEntity> callback, boolean isRetry) {
        Log.d(LOG_TAG, "HwStoryManager publishComment" + " isRetry: " + isRetry);
        if (publishCommentEntity == null
            || !publishCommentEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishCommentEntity is invalid");
            return 1;
        }
        // isRetry is forwarded unchanged, so the caller decides whether this send is a retry.
        return HiStoryHandler.getInstance().publishComment(publishCommentEntity, callback, isRetry);
    }

    /**
     * 删除评论
     *
     * @param deleteCommentEntity deleteCommentEntity
     * @param callback callback
     *
     * @return 删除评论
     */
    public static int deleteComment(DeleteCommentEntity deleteCommentEntity,
        IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager deleteComment");
        if (deleteCommentEntity == null
            || !deleteCommentEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DeleteCommentEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().deleteComment(deleteCommentEntity, callback);
    }

    /**
     * 获取群组评论
     *
     * @param getGroupCommentEntity getGroupCommentEntity
     * @param callback callback
     *
     * @return 获取群组评论
     */
    public static int getGroupComment(GetGroupCommentEntity getGroupCommentEntity,
        IRequestCallback<GetGroupCommentRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupComment");
        if (getGroupCommentEntity == null
            || !getGroupCommentEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetGroupCommentEntity is invalid");
            return 1;
        }
        // Returns the handler's result for the group comment query; its response type is
        // GetGroupCommentRespEntity.
        return HiStoryHandler.getInstance().getGroupComment(getGroupCommentEntity, callback);
    }

    /**
     * 获取群组朋友圈
     *
     * @param getGroupStoryEntity getGroupStoryEntity
     * @param callback callback
     *
     * @return 获取群组朋友圈
     */
    public static int getGroupStory(GetGroupStoryEntity getGroupStoryEntity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupStory");
        if (getGroupStoryEntity == null
            || !getGroupStoryEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetGroupStoryEntity is invalid");
            return 1;
        }
        // As in getUserStory, the handler's extra argument is fixed at 0.
        return HiStoryHandler.getInstance().getGroupStory(getGroupStoryEntity, 0, callback);
    }

    /**
     * 删除朋友圈
     *
     * @param deleteStoryEntity deleteStoryEntity
     * @param callback callback
     *
     * @return 删除朋友圈
     */
    public static int deleteStory(DeleteStoryEntity deleteStoryEntity, IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager deleteStory");
        if (deleteStoryEntity == null
            || !deleteStoryEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DeleteStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().deleteStory(deleteStoryEntity, callback);
    }

    /**
     * 获取有新朋友圈的用户列表
     *
     * @param newStorysUserListEntity newStorysUserListEntity
     * @param callback callback
     *
     * @return 获取有新朋友圈的用户列表
     */
    public static int getNewStorysUserList(NewStorysUserListEntity newStorysUserListEntity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getNewStorysUserList");
        if (newStorysUserListEntity == null
            || !newStorysUserListEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "NewStorysUserListEntity is invalid");
            return 1;
        }
        // The list callback uses StoryInfoRespEntity elements, the same type as getUserStory and
        // getGroupStory.
        return HiStoryHandler.getInstance().getNewStorysUserList(newStorysUserListEntity, callback);
    }

    /**
     * 获取群朋友圈背景图
     *
     * @param queryGroupImageEntity queryGroupImageEntity
     * @param callback callback
     *
     * @return 获取群朋友圈背景图
     */
    public static int queryGroupImage(QueryGroupImageEntity queryGroupImageEntity,
        IRequestCallback<List<StoryFileRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager queryGroupImage");
        if (queryGroupImageEntity == null
            || !queryGroupImageEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "QueryGroupImageEntity is invalid");
            return 1;
        }
        // Querying the group image returns files through a List of StoryFileRespEntity, the same
        // callback type as downloadFile.
        return HiStoryHandler.getInstance().queryGroupImage(queryGroupImageEntity, callback);
    }

    /**
     * 设置群朋友圈背景图
     *
     * @param updateGroupImageEntity updateGroupImageEntity
     * @param callback callback
     * @return 设置群朋友圈背景图
     */
    public static int updateGroupImage(UpdateGroupImageEntity updateGroupImageEntity
        , IRequestCallback<List<GroupImageData>> callback) {
        Log.d(LOG_TAG, "HwStoryManager updateGroupImage");
        if (updateGroupImageEntity == null
            || !updateGroupImageEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "UpdateGroupImageEntity is invalid");
            return 1;
        }
        // Updating the group image answers with a List of GroupImageData rather than the
        // StoryFileRespEntity list the query uses.
        return HiStoryHandler.getInstance().updateGroupImage(updateGroupImageEntity, callback);
    }

    /**
     * 批量获取朋友圈可变信息
     *
     * @param storyVariableInfoListEntity storyVariableInfoListEntity
     * @param callback callback
     *
     * @return 批量获取朋友圈可变信息
     */
    public static int getStoryVariableInfo(StoryVariableInfoListEntity storyVariableInfoListEntity,
        IRequestCallback<StoryVariableInfoRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getStoryVariableInfo");
        if (storyVariableInfoListEntity == null
            || !storyVariableInfoListEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "StoryVariableInfoListEntity is invalid");
            return 1;
        }
        // A single request entity carries the whole batch, so one invalid entity rejects the
        // entire batch with 1.
        return HiStoryHandler.getInstance().getStoryVariableInfo(storyVariableInfoListEntity, callback);
    }

    /**
     * 根据账号id获取朋友圈
     *
     * @param viewStoryByAccountIdEntity viewStoryByAccountIdEntity
     * @param callback callback
     * @return 根据账号id获取朋友圈
     */
    public static int viewStoryByAccountId(ViewStoryByAccountIdEntity viewStoryByAccountIdEntity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager viewStoryByAccountId");
        if (viewStoryByAccountIdEntity == null
            || !viewStoryByAccountIdEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "ViewStoryByAccountIdEntity is invalid");
            return 1;
        }
        // The handler's extra argument is again fixed at 0, as in getUserStory and getGroupStory.
        return HiStoryHandler.getInstance().viewStoryByAccountId(viewStoryByAccountIdEntity, 0, callback);
    }

    /**
     * 上报朋友圈浏览次数
     *
     * @param publishViewsNumberEntity publishViewsNumberEntity
     * @param callback callback
     *
     * @return 上报朋友圈浏览次数
     */
    public static int publishNumberOfViews(PublishViewsNumberEntity publishViewsNumberEntity,
        IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishNumberOfViews");
        if (publishViewsNumberEntity == null
            || !publishViewsNumberEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishViewsNumberEntity is invalid");
            return 1;
        }
        // Returns 1 when the report entity is invalid; otherwise the handler's result is returned
        // and its answer is a String callback.
        return HiStoryHandler.getInstance().publishNumberOfViews(publishViewsNumberEntity, callback);
    }

    /**
     * 下载朋友圈文件
     *
     * @param downloadStoryFileEntity downloadStoryFileEntity
     * @param callback callback
     * @return 下载朋友圈文件
     */
    public static int downloadFile(DownloadStoryFileEntity downloadStoryFileEntity,
        IRequestCallback<List<StoryFileRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager downloadFile");
        if (downloadStoryFileEntity == null
            || !downloadStoryFileEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DownloadStoryFileEntity is invalid");
            return 1;
        }
        // Returns the handler's result for the download; downloaded files are described as a List
        // of StoryFileRespEntity.
        return HiStoryHandler.getInstance().downloadFile(downloadStoryFileEntity, callback);
    }

    /**
     * 获取群朋友圈的统计信息
     *
     * @param groupStoryCountEntity groupStoryCountEntity
     * @param callback callback
     *
     * @return 获取群朋友圈的统计信息
     */
    public static int getGroupStoryCount(GroupStoryCountEntity groupStoryCountEntity,
        IRequestCallback<GroupStoryCountRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupStoryCount");
        if (groupStoryCountEntity == null
            || !groupStoryCountEntity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GroupStoryCountEntity is invalid");
            return 1;
        }
        // Returns the group count query's handler result; the response type is
        // GroupStoryCountRespEntity.
        return HiStoryHandler.getInstance().getGroupStoryCount(groupStoryCountEntity, callback);
    }

    /**
     * 从全局注册清除StoryEvent监听
     *
     * @param listener IStoryEventListener
     */
    public static void removeStoryEventListener(IStoryEventListener listener) {
        // Null is rejected first because the ConcurrentHashMap-backed set throws on null; removing
        // a listener that was never added changes nothing.
        if (listener == null) {
            Log.e(LOG_TAG, "removeStoryEventListener listener is null.");
            return;
        }
        Log.i(LOG_TAG, "HwStoryManager removeStoryEventListener");
        sStoryEventListeners.remove(listener);
    }

    /**
     * 注册StoryEvent监听
     *
     * @param listener IStoryEventListener
     */
    public static void addStoryEventListener(IStoryEventListener listener) {
        // Adding an already registered listener has no effect because the set holds each listener
        // once. A null listener is logged and dropped before it reaches the map, which does not
        // accept null keys.
        if (listener == null) {
            Log.e(LOG_TAG, "addStoryEventListener listener is null.");
            return;
        }
        Log.i(LOG_TAG, "HwStoryManager addStoryEventListener");
        sStoryEventListeners.add(listener);
    }

    /**
     * 获取注册StoryEvent监听
     *
     * @return IStoryEventListener
     */
    public static List<IStoryEventListener> getStoryEventListeners() {
        // A copy: its callers iterate it while listeners may register or leave.
        return new ArrayList<>(sStoryEventListeners);
    }

}
