/*
 * Persists stories and their comments for the current account through a content provider, and
 * manages the cache files whose paths are kept in each row's meta_data_path column. A story
 * published on this device is first stored under its publish id and later re-keyed to the server
 * topic id. Stories and comments from notifications or server fetches are upserted, matched by
 * topic id, by publish id plus topic id, or by comment id. Deletions go from a story to its
 * comments to the files on disk, and group-scoped rows (policy 2) only lose the removed groups
 * while any remain. Everything goes through the static context stored by init, so init must run
 * before any other call, and results reach the listeners registered with HwStoryManager.
 */
package com.huawei.caas.messages.engine.story;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryCommentsRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfo;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * story data base manager
 *
 */
public class StoryDataBaseManager {

    private static final String LOG_TAG = "StoryDataBaseManager";

    private static final int FAIL = -1;

    /**
     * Returned by the row lookups when no row matches. The public request methods return
     * DEFAULT_ID + 2, which is 1, when they cannot start a request.
     */
    private static final int DEFAULT_ID = -1;

    /**
     * Selection fragments that are concatenated into provider where clauses. Each "?" placeholder
     * is bound in order to the args array passed with the clause.
     */
    private static final String SQL_AND = " AND ";

    private static final String EQUAL_TO = " =? ";

    private static final String NOT_EQUAL_TO = " !=? ";

    private static final int STORY_PUBLISHED_BY_ME = 1;

    /**
     * Prefix given to the placeholder comment_id that insertPublishComment writes for a comment
     * the server has not confirmed yet. checkAndHandleCommentsByPublishId treats a stored id with
     * this prefix as one whose time and path must be refreshed.
     */
    private static final String EMPTY = "0_";

    /**
     * Matches a comment row by publish id and topic id together. The args must be ordered
     * {publishId, topicId} to bind to the two placeholders.
     */
    private static final String COMMENT_SEL_PUBLISH_TOPIC_ID = "publish_id" +
            EQUAL_TO + SQL_AND + "topic_id" + EQUAL_TO;

    /**
     * Set once by init and shared by every provider query, every batch and every cache-path lookup
     * in the class. Until init runs it is null.
     */
    private static Context sContext;

    /**
     * Only static members exist, so the constructor is private and the class is never
     * instantiated.
     */
    private StoryDataBaseManager() {

    }

    /**
     * @param context 当前调用的上下文
     */
    public static synchronized void init(Context context) {
        // Only the first context is kept and later calls are ignored. The method is synchronized,
        // so two concurrent first calls still leave one stored value.
        if (null == sContext) {
            sContext = context;
        }
    }

    /**
     * @param infos 故事发布信息
     * @param result 发布故事结果
     */
    public static void insertPublishStory(PublishStoryEntity infos, int result) {
        // Writes the row for a story this device is publishing, before the server has replied. The
        // row is keyed by publish id, is marked is_me, and starts with zero counters and the
        // caller's publish status; updatePublishStory later re-keys it to the server topic id.
        Log.i(LOG_TAG, "insertPublishStory");
        if (null == infos) {
            Log.e(LOG_TAG, "insertPublishStory param is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", SharedPreferencesUtils.getAccountId());
        values.put("is_me", STORY_PUBLISHED_BY_ME);
        values.put("global_group_id", listToString(infos.getGroupIdList()));
        values.put("create_time", System.currentTimeMillis());
        values.put("topic_type", infos.getStoryType());
        values.put("read", 0);
        values.put("remind_tag", 0);
        values.put("view_times", 0);
        values.put("publish_type", infos.getPublishType());
        values.put("device_id", SharedPreferencesUtils.getDeviceId());
        values.put("device_type", infos.getDeviceType());
        String publishId = infos.getPublishId();
        // Until a topic id exists, the cache path is built from the publish id, passed as both the
        // directory and the file key.
        String path = StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.STORY_TEXT, publishId, publishId, sContext);
        values.put("meta_data_path", path);
        values.put("publish_data", infos.getContents());
        values.put("extras_contents", infos.getExtrasContents());
        values.put("display_duration", infos.getDisplayDuration());
        values.put("publish_status", result);
        values.put("publish_id", publishId);
        // topic_id temporarily holds the publish id, so lookups by topic id already find this row
        // before the server id arrives.
        values.put("topic_id", publishId);
        values.put("policy", infos.getPrivatePolicy());
        // contact_ids is set only for policy 4 or 5, through addContactList.
        addContactList(infos, values);
        SqlUtil.insert(sContext, generateStoryUri(), values);
    }

    private static void addContactList(PublishStoryEntity infos, ContentValues values) {
        // Joins the contact list with commas, so ["a","b"] is stored as "a,b". Nothing is put for
        // other policies or for a null or empty list, and an update then leaves the existing
        // contact_ids column unchanged.
        int policy = infos.getPrivatePolicy();
        boolean shouldAdd = (policy == 4) || (policy == 5);
        if (shouldAdd) {
            List<String> contactsList = infos.getContactsList();
            if (null != contactsList && contactsList.size() > 0) {
                values.put("contact_ids",
                        String.join(",", contactsList));
            }
        }
    }

    /**
     * @param info 重发数据
     * @param infos 故事id信息
     * @param result 发布状态
     */
    public static void updatePublishStory(PublishStoryEntity info, StoryIdEntity infos, int result) {
        // Records the outcome of a publish on the row found by publish id. When the server reply
        // infos is present, topic_id, create_time and meta_data_path move from the publish id to
        // the server topic id; when it is null, only publish_status changes. An empty publish id
        // is rejected because the selection needs it.
        Log.i(LOG_TAG, "updatePublishStory!");
        if (null == info) {
            Log.e(LOG_TAG, "updatePublishStory param is null!");
            return;
        }
        if (TextUtils.isEmpty(info.getPublishId())) {
            Log.e(LOG_TAG, "updatePublishStory publish id is null!");
            return;
        }
        ContentValues values = new ContentValues();
        if (null != infos) {
            String topicId = infos.getTopicId();
            values.put("topic_id", topicId);
            values.put("create_time", infos.getCreateTime());
            // The cache path is recomputed from the new topic id. Later reads and deletions that
            // go through queryStoryMetaPath therefore look in the topic-keyed location.
            String path = StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.STORY_TEXT, topicId, topicId, sContext);
            values.put("meta_data_path", path);
        }
        values.put("publish_status", result);
        String[] args = {info.getPublishId()};
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                "publish_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updatePublishStory count is " + updateCount);
    }

    /**
     * @param info 故事信息
     * @param result 发布状态
     */
    public static void updatePublishStoryOnRetry(PublishStoryEntity info, int result) {
        // On a retry, only publish_status and, for policy 4 or 5, the contact list are rewritten
        // on the row with the same publish id. The rest of the first insert stays as it was.
        Log.i(LOG_TAG, "updatePublishStoryOnRetry enter");
        if (null == info) {
            Log.e(LOG_TAG, "updatePublishStoryOnRetry info is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("publish_status", result);
        addContactList(info, values);
        String[] args = {info.getPublishId()};
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                "publish_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updatePublishStoryOnRetry count is " + updateCount);
    }

    /**
     * 删除故事
     *
     * @param infos 故事信息
     */
    public static void deletePublishStory(DeleteStoryEntity infos) {
        // Chooses between three outcomes. makePrivate == 1 only hides the story through
        // updateStoryPrivate, with isMe true, so the cached files stay. A non-zero publish status
        // means the story has no server topic, so only the row with that publish id and its
        // metadata file are removed. Otherwise the story is deleted by topic id with its comments,
        // and message references to it are cleared for publish type 1.
        if (null == infos) {
            Log.e(LOG_TAG, "deletePublishStory deleteStoryEntity is null");
            return;
        }

        // getMakePrivate returns a boxed value, so it is checked for null before being compared
        // with 1; unboxing null would throw.
        if (null != infos.getMakePrivate() && infos.getMakePrivate() == 1) {
            updateStoryPrivate(infos.getTopicId(), true, infos.getPublishType());
        } else {
            if (infos.getPublishStatus() != 0) {
                deletePublishStoryByPublishId(infos.getPublishId());
            } else {
                // With publish type 1, isUpdateStatus is true, so the row is kept and marked with
                // policy 7 instead of being deleted.
                boolean isStoryDelete = infos.getPublishType() == 1;
                deletePublishStory(infos.getTopicId(), infos.getGroupIdList(), true, isStoryDelete);
                if (infos.getPublishType() == 1) {
                    MessageDataManager.clearStoryIdOfMessage(sContext, infos.getTopicId(),
                            null, true);
                }
            }
        }
    }

    /**
     * Deletes the metadata file first, because its path is read from the very row that the
     * following delete removes.
     */
    private static void deletePublishStoryByPublishId(String publishId) {
        Log.d(LOG_TAG, "deletePublishStoryByPublishId");
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deletePublishStoryByPublishId publishId is empty");
            return;
        }
        deleteStoryMetadataByPublishId(publishId);
        String[] args = {publishId};
        int deleteCount = SqlUtil.delete(sContext, generateStoryUri(), "publish_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "deletePublishStoryByPublishId delete count is " + deleteCount);
    }

    /**
     * Each call reads the account id again, so the story, group and comment URIs always target the
     * account that is current at call time.
     */
    private static Uri generateStoryUri() {
        Uri uri = MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId",
                SharedPreferencesUtils.getAccountId()).build();
        return uri;
    }

    private static Uri generateGroupUri() {
        Uri uri = MessageTable.Groups.CONTENT_URI.buildUpon().appendQueryParameter("userId",
                SharedPreferencesUtils.getAccountId()).build();
        return uri;
    }

    private static Uri generateCommentUri() {
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter("userId",
                SharedPreferencesUtils.getAccountId()).build();
        return uri;
    }

    private static void callStoryListener(StoryMakePrivateEntity makePrivateEntity) {
        // Sends the event to every listener that HwStoryManager returns, skipping null entries.
        // Java picks among the callStoryListener overloads by the argument's static type, which
        // decides the callback used: onStoryMakePrivate, onStoryPublish, onCommentPublish or
        // onContactDelete.
        Log.i(LOG_TAG, "call make story private listener.");
        List<IStoryEventListener> listeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : listeners) {
            if (null != listener) {
                listener.onStoryMakePrivate(makePrivateEntity);
            }
        }
    }

    /**
     * Deletes a story by topic id. For a group-scoped story (policy 2), only the removed groups
     * are cut from global_group_id and from its comments while at least one group remains. For
     * example, stored "g1,g2,g3" with [g2] removed becomes "g1,g3" and the method returns. If no
     * group remains, or the policy is anything else, all comments are deleted; isStory then also
     * removes the files, and the row is either marked with policy 7 or deleted, depending on
     * isUpdateStatus.
     */
    public static void deletePublishStory(
            String topicId, List<String> deleteGroupIds, boolean isStory, boolean isUpdateStatus) {
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is empty");
            return;
        }
        Log.i(LOG_TAG, "deletePublishStory isStoryDelete: " + isStory);
        String[] args = {topicId};
        // queryStoryIntByTopicId returns -1 when no row exists, so a missing story never takes the
        // group branch.
        int policy = queryStoryIntByTopicId(topicId, "policy");
        if (policy == 2) {
            // A group-scoped story with no group list to remove is left untouched, and nothing
            // else is deleted either.
            if (deleteGroupIds == null || deleteGroupIds.isEmpty()) {
                Log.d(LOG_TAG, "deleteGroupIds is empty");
                return;
            }
            List<String> existGroupIds = stringToList(queryStoryGroupId(topicId));
            if (!existGroupIds.isEmpty()) {
                existGroupIds.removeAll(deleteGroupIds);
            }
            if (existGroupIds.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("global_group_id", listToString(existGroupIds));
                int deleteCount = SqlUtil.update(sContext, generateStoryUri(), values,
                        "topic_id" + EQUAL_TO, args);
                Log.i(LOG_TAG, "deletePublishStory update count is " + deleteCount);
                // The comments keep their rows and only drop the removed groups. Their trimming
                // branch relies on deleteGroupIds being non-null, which was checked above.
                deleteCommentsByStory(topicId, deleteGroupIds, policy, true);
                return;
            }
        }
        // The files are deleted before the row changes, while queryStoryMetaPath can still read
        // the path from the row.
        if (isStory) {
            deleteStoryFile(topicId);
        }
        // With isUpdateStory false, every comment of the topic is deleted together with its file,
        // whatever the policy.
        deleteCommentsByStory(topicId, deleteGroupIds, policy, false);
        if (isStory) {
            if (isUpdateStatus) {
                ContentValues values = new ContentValues();
                values.put("policy", 7);
                int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                        "topic_id" + EQUAL_TO, args);
                Log.i(LOG_TAG, "deletePublishStory marked deleted count is " + updateCount);
            } else {
                int deleteCount = SqlUtil.delete(sContext, generateStoryUri(), "topic_id" + EQUAL_TO, args);
                Log.i(LOG_TAG, "deletePublishStory delete count is " + deleteCount);
            }
        }
    }

    private static List<String> stringToList(String str) {
        // Splits a comma-joined column into a mutable ArrayList, so callers may call removeAll on
        // it. Null or "" gives an empty list. String.split drops trailing empty pieces, so "a,b,"
        // gives [a, b].
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        Collections.addAll(list, str.split(","));
        return list;
    }

    private static String listToString(List<String> list) {
        // The inverse of stringToList. Null and an empty list both give "", and ["g1","g2"] gives
        // "g1,g2". A null element is appended by StringBuilder as the text "null".
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;
        for (String s : list) {
            if (isFirst)
                isFirst = false;
            else
                sb.append(',');

            sb.append(s);
        }

        return sb.toString();
    }

    private static int queryStoryId(String topicId) {
        // Returns the _id of the first story row with this topic id, or -1 when there is none.
        // That value is stored in the comments' story_id column. The cursor is closed in finally,
        // whether or not the query throws.
        String[] args = {topicId};
        Cursor cursor = null;
        Uri uri = generateStoryUri();
        int id = DEFAULT_ID;
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"_id"},
                    "topic_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            } else {
                Log.d(LOG_TAG, "queryStoryId not find topicId : " + topicId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return id;
    }

    private static int queryCommentId(String topicId) {
        String[] args = {topicId};
        Cursor cursor = null;
        Uri uri = generateStoryUri();
        int id = DEFAULT_ID;
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"_id"},
                    "topic_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            } else {
                Log.d(LOG_TAG, "queryCommentId not find topicId : " + topicId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return id;
    }

    private static String queryCommentsMetaPath(String commentsId) {
        // Returns the meta_data_path of the comment row with this comment id. It gives "" when no
        // row matches, and may give null if the column itself is null; callers test the result
        // with TextUtils.isEmpty.
        String[] args = {commentsId};
        Cursor cursor = null;
        Uri uri = generateCommentUri();
        String path = "";
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"meta_data_path"},
                    "comment_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("meta_data_path"));
            } else {
                Log.i(LOG_TAG, "queryCommentsMetaData not find commentsId is " + commentsId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return path;
    }

    private static String queryCommentsInputMetaPath(String publishId) {
        // Same lookup as queryCommentsMetaPath, but keyed by publish id. This lets a comment still
        // waiting for its server id be found.
        String[] args = {publishId};
        Cursor cursor = null;
        Uri uri = generateCommentUri();
        String path = "";
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"meta_data_path"},
                    "publish_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("meta_data_path"));
            } else {
                Log.i(LOG_TAG, "queryCommentsInputMetaPath not find publishId is " +
                        publishId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return path;
    }

    private static void deleteFileByPath(String filePath) {
        // Does nothing for an empty path or a file that is already gone. The delete result is only
        // logged, so a failed delete is not reported to the caller.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "deleteFileByPath filePath is empty!");
            return;
        }
        File metaFile = new File(filePath);
        if (!metaFile.exists()) {
            Log.e(LOG_TAG, "deleteFileByPath file does not exist ");
            return;
        }
        boolean deleteResult = FileUtils.safetyDelete(metaFile);
        Log.d(LOG_TAG, "delete file ret is " + deleteResult);
    }

    /**
     * 删除评论元数据文件
     *
     * @param commentsId 评论id
     */
    public static void deleteCommentsFile(String commentsId) {
        // Removes only the comment's metadata file; the comment row itself is left in place.
        if (TextUtils.isEmpty(commentsId)) {
            Log.e(LOG_TAG, "deleteCommentsFile commentsId empty!");
            return;
        }
        String metaFilePath = queryCommentsMetaPath(commentsId);
        if (!TextUtils.isEmpty(metaFilePath)) {
            deleteFileByPath(metaFilePath);
        }
    }


    /**
     * 删除评论输入的元数据文件
     *
     * @param publishId 发布id
     */
    public static void deleteCommentsInputFile(String publishId) {
        // Publish-id counterpart of deleteCommentsFile. It is used for comments whose server
        // comment id is not yet known.
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deleteCommentsInputFile publishId empty!");
            return;
        }

        String metaFilePath = queryCommentsInputMetaPath(publishId);
        if (!TextUtils.isEmpty(metaFilePath)) {
            deleteFileByPath(metaFilePath);
        }
    }

    /**
     * @param commentsPublishEntity 发布评论信息
     * @return 行为结果
     */
    public static int getCommentThoughCommentId(CommentsPublishEntity commentsPublishEntity) {
        // Handles a comment notification. It returns 1 when no HiStoryHandler exists. Otherwise it
        // first stores a preliminary comment row from the notification, then asks the server for
        // the comments of that topic; the return value is whatever getGroupComment returns. In the
        // callback, a failure copies the error code into the entity before notifying listeners,
        // and a non-null success inserts the fetched comments before notifying. A null success
        // body returns without notifying anyone.
        if (HiStoryHandler.getInstance() == null) {
            return DEFAULT_ID + 2;
        }
        Log.d(LOG_TAG, "HwStoryManager getGroupComment");
        insertPublishCommentsIntoDb(commentsPublishEntity);
        GetGroupCommentEntity entity = new GetGroupCommentEntity();
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        entity.setPublishType(commentsPublishEntity.getPublishType());
        if (null != commentsPublishEntity) {
            // The topic id is wrapped into a one-element list through stringToList. A value
            // containing commas would become several topic ids.
            entity.setTopicIdList(stringToList(commentsPublishEntity.getTopicId()));
        }
        return HiStoryHandler.getInstance().getGroupComment(
                entity, new IRequestCallback<GetGroupCommentRespEntity>() {
                    @Override
                    public void onRequestFailure(int errCode, String msg) {
                        Log.d(LOG_TAG, "getGroupComment onRequestFailure");
                        if (null != commentsPublishEntity) {
                            commentsPublishEntity.setStatusCode(errCode);
                        }
                        callStoryListener(commentsPublishEntity);
                    }

                    @Override
                    public void onRequestSuccess(
                            int reqId, GetGroupCommentRespEntity getGroupCommentRespEntity) {
                        Log.d(LOG_TAG, "getGroupComment onRequestSuccess");
                        if (getGroupCommentRespEntity == null) {
                            Log.d(LOG_TAG, "result is null return");
                            return;
                        }
                        // The fetched comments are stored before the listeners run, so a listener
                        // can already read them from the provider.
                        insertPublishComments(commentsPublishEntity, getGroupCommentRespEntity);
                        callStoryListener(commentsPublishEntity);
                    }
                });
    }

    /**
     * @param storyPublishEntity 拉取故事通知
     * @return 行为结果
     */
    public static int getStoryThoughTopicId(StoryPublishEntity storyPublishEntity) {
        // Only publish types 0 and 1 start a fetch. A null entity, a missing handler or any other
        // type returns 1 without starting a request.
        Log.d(LOG_TAG, "HwStoryManager getGroupStory");
        if (storyPublishEntity != null && HiStoryHandler.getInstance() != null) {
            int result = storyPublishEntity.getPublishType();
            if (result == 1 || result == 0) {
                Log.d(LOG_TAG, "StoryDataBaseManager getUserStory");
                return getStoryForUser(storyPublishEntity);
            } else {
                Log.d(LOG_TAG, "StoryDataBaseManager get Story PublishType err");
            }
        } else {
            Log.e(LOG_TAG, "StoryDataBaseManager getStoryThoughTopicId is null");
        }
        return DEFAULT_ID + 2;
    }

    /**
     * Stores or updates the story row from the notification first, then asks for at most one story
     * of that account and topic. On success, the first result's create time and display duration
     * are copied into the entity before the listeners are called. A failure (with its error code)
     * and an empty or null result both still notify the listeners.
     */
    private static int getStoryForUser(StoryPublishEntity storyPublishEntity) {
        insertPublishStoryAtReceiver(storyPublishEntity);
        GetUserStoryEntity entity = new GetUserStoryEntity();
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        entity.setQueryAccountId(storyPublishEntity.getAccountId());
        entity.setTopicId(storyPublishEntity.getTopicId());
        entity.setMaxNum(1);
        entity.setQueryType(storyPublishEntity.getPublishType());
        return HiStoryHandler.getInstance().getUserStory(
                entity, storyPublishEntity.getPublishType(),
                new IRequestCallback<List<StoryInfoRespEntity>>() {
                    @Override
                    public void onRequestFailure(int errCode, String msg) {
                        Log.e(LOG_TAG, "get User Moment onRequestFailure");
                        if (null != storyPublishEntity) {
                            storyPublishEntity.setStatusCode(errCode);
                        }
                        callStoryListener(storyPublishEntity);
                    }

                    @Override
                    public void onRequestSuccess(
                            int reqId, List<StoryInfoRespEntity> storyInfoRespEntity) {
                        Log.d(LOG_TAG, "get User Moment onRequestSuccess");
                        if (storyInfoRespEntity == null || storyInfoRespEntity.isEmpty()
                                || storyInfoRespEntity.get(0) == null) {
                            Log.e(LOG_TAG, "result is null return");
                            callStoryListener(storyPublishEntity);
                            return;
                        }
                        StoryInfoRespEntity storyResp = storyInfoRespEntity.get(0);
                        storyPublishEntity.setCreateTime(storyResp.getCreateTime());
                        storyPublishEntity.setDisplayDuration(storyResp.getDisplayDuration());
                        callStoryListener(storyPublishEntity);
                    }
                });
    }

    private static void deleteStoryFile(String topicId) {
        // Resolves the story's metadata path by topic id and deletes the files it lists, then the
        // metadata file itself.
        String filePath = queryStoryMetaPath(topicId);
        deleteStoryFileByMetaPath(filePath);
    }

    private static void deleteStoryFileByMetaPath(String filePath) {
        // The metadata file is JSON for a StoryInfoRespEntity. Each listed media file and its
        // thumbnail are deleted first, and the metadata file last, because it is the only record
        // of those paths. If parsing yields no entity, only the metadata file is removed.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File metaFile = new File(filePath);
        if (!metaFile.exists()) {
            return;
        }
        String jsonInfo = null;
        try {
            jsonInfo = new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.
                    UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile fail");
        }
        StoryInfoRespEntity infos = GsonUtils.parseObject(jsonInfo,
                StoryInfoRespEntity.class);
        if (null != infos) {
            List<StoryFileRespEntity> infoLists = infos.getStoryFileList();
            if (null != infoLists && !infoLists.isEmpty()) {
                for (StoryFileRespEntity info : infoLists) {
                    if (null != info) {
                        deleteFileByPath(info.getFilePath());
                        if (null != info.getThumbFile()) {
                            deleteFileByPath(info.getThumbFile().getFilePath());
                        }
                    }
                }
            }
        }
        deleteFileByPath(filePath);
    }

    /**
     * 删除拉取的故事元数据
     *
     * @param publishId 发布id
     */
    public static void deleteStoryMetadataByPublishId(String publishId) {
        // Unlike deleteStoryFileByMetaPath, this removes only the metadata file found by publish
        // id, not the media files listed inside it.
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deleteStoryMetadataByPublishId publishId is empty!");
            return;
        }
        String metaFilePath = queryStoryMetaPathByPublishId(publishId);
        if (!TextUtils.isEmpty(metaFilePath)) {
            deleteFileByPath(metaFilePath);
        }
    }

    private static void callStoryListener(StoryPublishEntity storyPublishEntity) {
        Log.i(LOG_TAG, "call story publish listener.");
        List<IStoryEventListener> listeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : listeners) {
            if (null != listener) {
                listener.onStoryPublish(storyPublishEntity);
            }
        }
    }

    private static void callStoryListener(CommentsPublishEntity commentsPublishEntity) {
        Log.i(LOG_TAG, "call comments publish listener.");
        List<IStoryEventListener> listeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : listeners) {
            if (null != listener) {
                listener.onCommentPublish(commentsPublishEntity);
            }
        }
    }

    /**
     * @param commentsPublishEntity 拉取的评论列表
     */
    public static void insertGetStoryComments(List<CommentsEntity> commentsPublishEntity) {
        // Stores comments fetched for stories. Each row takes story_id and publish_type from the
        // stored story with the same topic id; story_id is -1 and publish_type is -1 when that
        // story is missing. handleGetStoryComments then chooses between updating and inserting.
        // Null entries are skipped, and an empty list writes nothing.
        if (null == commentsPublishEntity || commentsPublishEntity.isEmpty()) {
            Log.e(LOG_TAG, "insertGetStoryComments, comments list  is null");
            return;
        }
        for (CommentsEntity commentsEntity : commentsPublishEntity) {
            if (null == commentsEntity) {
                Log.e(LOG_TAG, "insertGetStoryComments, commentsEntity is null");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("topic_id", commentsEntity.getTopicId());
            values.put("account_id", commentsEntity.getAccountId());
            values.put("create_time", commentsEntity.getCreateTime());
            values.put("comment_type", commentsEntity.getCommentsType());
            values.put("relay_account_id",
                    commentsEntity.getRelayAccountId());
            values.put("group_id_list",
                    listToString(commentsEntity.getGroupIdList()));
            values.put("story_id", queryStoryId(commentsEntity.getTopicId()));
            int publishType = queryStoryIntByTopicId(commentsEntity.getTopicId(),
                    "publish_type");
            values.put("publish_type", publishType);
            // The default path is keyed by topic id and server comment id.
            // checkAndHandleCommentsByPublishId may replace it with one keyed by the stored
            // comment id.
            String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.COMMENT_TEXT, commentsEntity.getTopicId(),
                    commentsEntity.getCommentsId(), sContext);
            values.put("meta_data_path", path);
            handleGetStoryComments(commentsEntity, values);
        }
    }

    private static void handleGetStoryComments(CommentsEntity commentsEntity, ContentValues values) {
        // A comment with a publish id is matched on publish id plus topic id; one without it is
        // matched on comment id. An existing row is updated with the same key it was found by. A
        // new row gets comment_id and publish_id, and status 0; comments by other accounts are
        // also marked read 1, while the local account's own comments leave read unset.
        String commentsId = ""; // comments id for update
        long createTime = commentsEntity.getCreateTime();
        String publishId = commentsEntity.getPublishId();
        boolean isExist = false;
        if (!TextUtils.isEmpty(publishId)) {
            isExist = checkAndHandleCommentsByPublishId(publishId, commentsEntity.getTopicId(),
                    createTime, values);
        } else {
            commentsId = queryCommentsStringByCommentsId(commentsEntity.getCommentsId(),
                    "comment_id");
            isExist = !TextUtils.isEmpty(commentsId);
        }
        if (isExist) {
            handleCommentsUpdate(values, publishId, commentsId, commentsEntity.getTopicId());
        } else {
            values.put("comment_id", commentsEntity.getCommentsId());
            if (TextUtils.equals(SharedPreferencesUtils.getAccountId(),
                    commentsEntity.getAccountId())) {
                values.put("status", 0);
            } else {
                values.put("read", 1);
                values.put("status", 0);
            }
            values.put("publish_id", commentsEntity.getPublishId());
            Log.d(LOG_TAG, "insertGetStoryComments, originId is null");
            SqlUtil.insert(sContext, generateCommentUri(), values);
            Log.i(LOG_TAG, "insertGetStoryComments inserted");
        }
    }


    /**
     * Updates the comment row with the same key that was used to find it: publish id plus topic id
     * when a publish id exists, otherwise the comment id returned by the earlier lookup.
     */
    private static void handleCommentsUpdate(ContentValues values, String publishId,
                                             String commentsId, String topicId) {
        if (!TextUtils.isEmpty(publishId)) {
            String[] commentUpdateArgs = {publishId, topicId};
            int commentUpdateCount = SqlUtil.update(
                    sContext, generateCommentUri(), values, COMMENT_SEL_PUBLISH_TOPIC_ID,
                    commentUpdateArgs);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb update count for time is " +
                    commentUpdateCount);
        } else {
            String[] commentUpdateArgs = {commentsId};
            int commentUpdateCount = SqlUtil.update(sContext, generateCommentUri(), values,
                    "comment_id" + EQUAL_TO, commentUpdateArgs);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb update count is " +
                    commentUpdateCount);
        }

    }

    /**
     * @param commentsId 评论id
     */
    public static String getStoryCommentText(String commentsId) {
        // Reads the comment's metadata JSON and returns its contents field. Every failure returns
        // "": an empty id, no stored path, a missing file, a read error, empty JSON or an
        // unparsable entity. Callers therefore cannot tell a failure from an empty comment.
        Log.d(LOG_TAG, "getCommentText");
        if (TextUtils.isEmpty(commentsId)) {
            Log.e(LOG_TAG, "commentsId is empty");
            return "";
        }
        String filePath = queryCommentsMetaPath(commentsId);
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "query comment meta path fail");
            return "";
        }
        File metaFile = new File(filePath);
        if (!metaFile.exists()) {
            Log.e(LOG_TAG, "meta file is not exist");
            return "";
        }
        String jsonInfo = "";
        try {
            jsonInfo = new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.
                    UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile failfor comment");
            return "";
        }
        if (TextUtils.isEmpty(jsonInfo)) {
            Log.e(LOG_TAG, "commentJson is empty");
            return "";
        }
        CommentsEntity infos = GsonUtils.parseObject(jsonInfo,
                CommentsEntity.class);
        if (null != infos) {
            return infos.getContents();
        } else {
            Log.e(LOG_TAG, "comment entity is empty");
        }
        return "";
    }

    /**
     * @param getGroupCommentRespEntity 拉取评论回复信息
     * @param commentsPublishEntity 发布评论信息
     */
    public static void insertPublishComments(CommentsPublishEntity commentsPublishEntity, GetGroupCommentRespEntity getGroupCommentRespEntity) {
        // Unwraps the per-story lists of a group-comment reply. Replies that are null or empty are
        // ignored before any database work.
        if (null == getGroupCommentRespEntity) {
            Log.e(LOG_TAG, "insertPublishComments getGroupCommentRespEntity or respEntity is null");
            return;
        }
        List<StoryCommentsRespEntity> respEntitys = getGroupCommentRespEntity.getStoryCommentsRspList();
        if (null == respEntitys || respEntitys.size() <= 0) {
            Log.e(LOG_TAG, "insertPublishComments respEntitys is null or size is 0");
            return;
        }
        insertPublishCommentsIntoDb(commentsPublishEntity, respEntitys);
    }

    /**
     * Walks each story's comment list and builds one row per comment, skipping null entries.
     * publish_type comes from the notification when one is given, otherwise from the stored story.
     * create_time is not set here; it is added on insert, or by checkAndHandleCommentsByPublishId
     * on update.
     */
    private static void insertPublishCommentsIntoDb(
            CommentsPublishEntity commentsPublishEntity, List<StoryCommentsRespEntity> respEntitys) {
        for (StoryCommentsRespEntity respEntity : respEntitys) {
            if (null == respEntity) {
                Log.e(LOG_TAG, "insertPublishComments respEntity is null");
                continue;
            }
            List<CommentsEntity> commentsEntitys = respEntity.getCommentsList();
            if (commentsEntitys == null || commentsEntitys.size() <= 0) {
                Log.e(LOG_TAG, "insertPublishComments commentsEntitys is null");
                continue;
            }
            for (CommentsEntity commentsEntity : commentsEntitys) {
                if (null == commentsEntity) {
                    Log.e(LOG_TAG, "insertPublishComments commentsEntity is null");
                    continue;
                }
                Log.i(LOG_TAG, "insertPublishComments");
                ContentValues values = new ContentValues();
                values.put("topic_id", commentsEntity.getTopicId());
                values.put("account_id", commentsEntity.getAccountId());
                values.put("comment_type", commentsEntity.getCommentsType());
                values.put("relay_account_id",
                        commentsEntity.getRelayAccountId());
                values.put("group_id_list",
                        listToString(commentsEntity.getGroupIdList()));
                values.put("story_id",
                        queryStoryId(commentsEntity.getTopicId()));
                int publishType = commentsPublishEntity == null ? queryStoryIntByTopicId(commentsEntity.getTopicId(),
                        "publish_type") : commentsPublishEntity.getPublishType();
                values.put("publish_type", publishType);
                String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                        CacheFileType.COMMENT_TEXT, commentsEntity.getTopicId(),
                        commentsEntity.getCommentsId(), sContext);
                values.put("meta_data_path", path);
                handlePublishCommentsIntoDb(commentsEntity, values);
            }
        }
    }

    private static void handlePublishCommentsIntoDb(CommentsEntity commentsEntity,
                                                    ContentValues values) {
        // Same existence check as handleGetStoryComments, but an inserted comment from another
        // account gets read 0 and status 1, while the local account's own comments get status 0.
        // create_time and comment_id are written only on insert, unless the publish-id check added
        // them.
        String commentsId = commentsEntity.getCommentsId();
        String existCommentsId = ""; // comments id for update
        String publishId = commentsEntity.getPublishId();
        long createTime = commentsEntity.getCreateTime();
        boolean isExist = false;
        if (!TextUtils.isEmpty(publishId)) {
            isExist = checkAndHandleCommentsByPublishId(publishId, commentsEntity.getTopicId(),
                    createTime, values);
        } else {
            existCommentsId = queryCommentsStringByCommentsId(commentsEntity.getCommentsId(),
                    "comment_id");
            isExist = !TextUtils.isEmpty(existCommentsId);
        }
        if (isExist) {
            handleCommentsUpdate(values, publishId, existCommentsId, commentsEntity.getTopicId());
        } else {
            values.put("create_time", commentsEntity.getCreateTime());
            values.put("comment_id", commentsId);
            values.put("story_id", queryStoryId(commentsEntity.getTopicId()));
            values.put("publish_id", publishId);
            if (!TextUtils.equals(SharedPreferencesUtils.getAccountId(), commentsEntity.getAccountId())) {
                values.put("read", 0);
                values.put("status", 1);
            } else {
                values.put("status", 0);
            }
            SqlUtil.insert(sContext, generateCommentUri(), values);
            Log.i(LOG_TAG, "insertPublishComments inserted");
        }
    }

    private static boolean checkAndHandleCommentsByPublishId(String publishId, String topicId, long createTime,
                                                             ContentValues values) {
        if (TextUtils.isEmpty(publishId) || TextUtils.isEmpty(topicId) || values == null) {
            Log.e(LOG_TAG, "values, publishId or topicId is empty");
            return false;
        }
        boolean isExist = true;
        Uri commentUri = generateCommentUri();
        Cursor commentCursor = null;
        try {
            Log.i(LOG_TAG, "queryCommentsByPublishId");
            String commentId = "";
            String[] publishCommentArgs = {publishId, topicId};
            commentCursor = SqlUtil.query(
                    sContext, commentUri, new String[]{"comment_id",
                            "create_time"}, COMMENT_SEL_PUBLISH_TOPIC_ID,
                    publishCommentArgs);

            if (commentCursor != null
                    && commentCursor.moveToFirst()) {
                long commentOldCreateTime =
                        commentCursor.getLong(
                                commentCursor.getColumnIndex("create_time"));
                commentId = commentCursor.getString(
                        commentCursor.getColumnIndex("comment_id"));
                // Only the first matching row is inspected. The update later applies to every row
                // that matches the same selection.
                boolean isToUpdateTime = commentOldCreateTime < createTime ||
                        (commentId != null && commentId.startsWith(EMPTY));
                if (isToUpdateTime) {
                    Log.i(LOG_TAG,
                            "insertPublishCommentsIntoDb time is latest already");
                    values.put("create_time", createTime);
                    // 更新评论文件路径
                    values.put("comment_id", commentId);
                    String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                            CacheFileType.COMMENT_TEXT, topicId, commentId, sContext);
                    values.put("meta_data_path", path);
                }
            } else {
                Log.i(LOG_TAG, "commentOrPublish not find");
                isExist = false;
            }
        } finally {
            SqlUtil.closeQuietly(commentCursor);
        }
        return isExist;
    }

    /**
     * @param infos 故事信息
     */
    public static void insertPublishStoryAtReceiver(StoryPublishEntity infos) {
        // Records a story announced by a notification. An existing topic only has its common
        // fields refreshed, plus policy unless the stored one is 6 or 7. A new topic published by
        // the local account with a publish id updates the row that insertPublishStory created,
        // linking it to the server topic id and setting is_me. Any other new topic is inserted
        // with topic_type -1 and read 0.
        if (null == infos) {
            Log.e(LOG_TAG, "insertPublishStoryAtReceiver param empty");
            return;
        }

        String topicId = infos.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "insertPublishStoryAtReceiver topicId empty");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("user_id", infos.getAccountId());
        values.put("global_group_id", listToString(infos.getGroupId()));
        values.put("create_time", infos.getCreateTime());
        values.put("publish_type", infos.getPublishType());
        values.put("device_id", infos.getDeviceId());
        values.put("device_type", infos.getDeviceType());

        if (isStoryPresent(topicId)) {
            checkAndUpdatePolicy(topicId, values, infos.getPrivatePolicy());
            String[] args = {topicId};
            int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                    "topic_id" + EQUAL_TO, args);
            Log.i(LOG_TAG, "insertPublishStoryAtReceiver update count is " + updateCount);
            return;
        }

        values.put("policy", infos.getPrivatePolicy());

        String localAccountId = SharedPreferencesUtils.getAccountId();
        boolean isMe = !TextUtils.isEmpty(localAccountId)
                && localAccountId.equals(infos.getAccountId());
        String publishId = infos.getPublishId();
        values.put("topic_id", topicId);

        // The local row is found by publish id. If none exists, the update count is 0 and no row
        // is added.
        if (isMe && !TextUtils.isEmpty(publishId)) {
            values.put("is_me", 1);
            String[] pubIdArgs = {publishId};
            int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                    "publish_id" + EQUAL_TO, pubIdArgs);
            Log.i(LOG_TAG, "insertPublishStoryAtReceiver update by publishId, count is " +
                    updateCount);
        } else {
            values.put("topic_type", -1);
            values.put("read", 0);
            SqlUtil.insert(sContext, generateStoryUri(), values);
            Log.i(LOG_TAG, "insertPublishStoryAtReceiver inserted");
        }
    }

    private static boolean isStoryPresent(String topicId) {
        // Tests for a story row with this topic id by its row count; an empty topic id counts as
        // absent.
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "isStoryPresent topicId empty");
            return false;
        }
        String[] args = {topicId};
        Uri uri = generateStoryUri();
        Cursor cursor = SqlUtil.query(
                sContext, uri, new String[]{"_id"},
                "topic_id" + EQUAL_TO, args);
        boolean isExist = cursor != null && cursor.getCount() > 0;
        SqlUtil.closeQuietly(cursor);
        return isExist;
    }

    private static void checkAndUpdatePolicy(String topicId, ContentValues values,
                                             int privatePolicy) {
        int policy = queryStoryIntByTopicId(topicId, "policy");
        final boolean isUnValidPolicy = (policy == 7) || (policy == 6);
        if (!isUnValidPolicy) {
            values.put("policy", privatePolicy);
        }
    }

    private static String queryStoryMetaPath(String topicId) {
        // Returns the story's metadata path by topic id, or "" when the topic has no row.
        // deleteStoryFile and updateStoryMetaData use it.
        String[] args = {topicId};
        Cursor cursor = null;
        Uri uri = generateStoryUri();
        String path = "";
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"meta_data_path"},
                    "topic_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("meta_data_path"));
            } else {
                Log.d(LOG_TAG, "queryStoryMetaData not find topicId is " + topicId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return path;
    }

    private static String queryStoryMetaPathByPublishId(String publishId) {
        // Publish-id variant of queryStoryMetaPath. The id is passed through
        // MoreStrings.maskPhoneNumber before it is logged.
        String[] args = {publishId};
        Cursor cursor = null;
        Uri uri = generateStoryUri();
        String path = "";
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"meta_data_path"},
                    "publish_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("meta_data_path"));
            } else {
                Log.d(LOG_TAG, "queryStoryMetaPathByPublishId publishId " +
                        MoreStrings.maskPhoneNumber(publishId));
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * 故事可见性修改
     *
     * @param topicId 故事topicId
     * @param isMe 是否本人发布
     * @param publishType 发布类型
     */
    public static void updateStoryPrivate(String topicId, boolean isMe, int publishType) {
        // Clears global_group_id and sets policy 3 on the story row. For a story not published by
        // the local account, the cached media and metadata files are deleted as well; the author's
        // own files stay. The publishType argument is not read.
        Log.i(LOG_TAG, "updateStoryPrivate");
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is empty");
            return;
        }
        String[] updateArgs = {topicId};
        ContentValues values = new ContentValues();
        values.put("global_group_id", "");
        values.put("policy", 3);
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                "topic_id" + EQUAL_TO, updateArgs);
        if (!isMe) {
            deleteStoryFile(topicId);
        }
        Log.i(LOG_TAG, "updateStoryPrivate update count is " + updateCount);
    }

    /**
     * 故事可见性修改入口
     *
     * @param privateEntity 故事可见性修改实体
     */
    public static void makeStoryPrivate(StoryMakePrivateEntity privateEntity) {
        // Both the local account and the entity's account must be non-empty. isMe then tells
        // updateStoryPrivate whether to keep the files, and listeners are notified after the row
        // has changed.
        if (null == privateEntity) {
            Log.e(LOG_TAG, "storyMakePrivateEntity is null");
            return;
        }

        String localAccountId = SharedPreferencesUtils.getAccountId();
        String topicId = privateEntity.getTopicId();
        if (TextUtils.isEmpty(localAccountId)
                || TextUtils.isEmpty(privateEntity.getAccountId())) {
            Log.e(LOG_TAG, "accountId is empty");
            return;
        }
        boolean isMe = privateEntity.getAccountId().equals(localAccountId);
        updateStoryPrivate(topicId, isMe, privateEntity.getPublishType());
        callStoryListener(privateEntity);
    }

    /**
     * @param contactsDeleteEntity 删除自己的账号联系人后的实体
     */
    public static void deleteContacts(ContactsDeleteEntity contactsDeleteEntity) {
        // Handles a contact deletion. If the local account did the deleting, the stories of the
        // deleted contacts with publish type 0 are removed. If the local account is among those
        // deleted, the deleter's stories with policy not 0 and those with publish type 1 are
        // removed. Otherwise nothing is removed. Listeners are notified in all three cases, but
        // not when the entity is rejected.
        if (null == contactsDeleteEntity || TextUtils.isEmpty(
                contactsDeleteEntity.getAccountId()) || contactsDeleteEntity.getDelContactsList()
                == null || contactsDeleteEntity.getDelContactsList().isEmpty()) {
            Log.e(LOG_TAG, "contactsDeleteEntity is invalid");
            return;
        }

        String localAccountId = SharedPreferencesUtils.getAccountId();
        if (TextUtils.isEmpty(localAccountId)) {
            Log.e(LOG_TAG, "localAccountId is empty");
            return;
        }
        if (contactsDeleteEntity.getAccountId().equals(localAccountId)) {
            deleteContactsStory(contactsDeleteEntity.getDelContactsList(), false, 0);
        } else if (contactsDeleteEntity.getDelContactsList().contains(localAccountId)) {
            List<String> contactsId = new ArrayList<>();
            contactsId.add(contactsDeleteEntity.getAccountId());
            deleteContactsStory(contactsId, true, 0);
            // Both passes use the deleter's account; the second pass removes its publish-type-1
            // stories whatever their policy.
            deleteContactsStory(contactsId, false, 1);
        } else {
            Log.e(LOG_TAG, "not include me");
        }
        callStoryListener(contactsDeleteEntity);
    }

    private static void callStoryListener(ContactsDeleteEntity contactsDeleteEntity) {
        Log.i(LOG_TAG, "call contact delete listener.");
        List<IStoryEventListener> listeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : listeners) {
            if (null != listener) {
                listener.onContactDelete(contactsDeleteEntity);
            }
        }
    }

    /**
     * Removes the stories of the given accounts. Media files come first, then their comments, then
     * the story rows, because the rows are what hold the metadata paths and topic ids. The
     * selection is an IN clause on user_id from SqlUtil.getColumnValueIn, extended either with
     * "policy != 0" (isMe with type 0) or with "publish_type = type".
     */
    private static void deleteContactsStory(List<String> contactsId, boolean isMe,
                                            int publishType) {
        Log.i(LOG_TAG, "deleteContactsStory isMeDeleted: " + isMe);
        StringBuilder sql = SqlUtil.getColumnValueIn("user_id", contactsId);
        String sel = sql != null ? sql.toString() : null;
        String[] args;
        if (isMe && publishType == 0) {
            sel += SQL_AND + "policy" + NOT_EQUAL_TO;
            args = new String[] {String.valueOf(0)};
        } else {
            sel += SQL_AND + "publish_type" + EQUAL_TO;
            args = new String[] {String.valueOf(publishType)};
        }
        Uri uri = generateStoryUri();
        List<String> topicIdList = new ArrayList<>();
        try (Cursor cursor = SqlUtil.query(sContext, uri, new String[] {"meta_data_path",
                "topic_id"}, sel, args)) {
            // getString(0) and getString(1) follow the projection order: meta_data_path, then
            // topic_id.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    deleteStoryFileByMetaPath(cursor.getString(0));
                    topicIdList.add(cursor.getString(1));
                }
            }
        }
        deleteCommentsByStories(topicIdList);
        // The same selection and args are reused, so exactly the rows whose files and comments
        // were just cleared are deleted.
        int updateCount = SqlUtil.delete(sContext, uri,
                sel, args);
        Log.i(LOG_TAG, "deleteContactsStory count is " + updateCount);
    }

    /**
     * Removes or trims the comments of one topic in a single provider batch. When trimming a
     * group-scoped story, each comment loses the removed groups and is updated if any groups
     * remain; for example, "g1,g2" minus [g1] becomes "g2". Otherwise the comment's file is
     * deleted and a delete operation is queued. Rows with an empty comment id are skipped.
     */
    private static void deleteCommentsByStory(String topicId, List<String> deleteGroupIdList,
                                              int privatePolicy, boolean isUpdateStory) {
        Log.d(LOG_TAG, "deleteCommentsByStory");
        String[] args = {topicId};
        Cursor cursor = null;
        Uri uri = generateCommentUri();
        ContentProviderOperation operation;
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"comment_id",
                            "group_id_list",
                            "meta_data_path"},
                    "topic_id" + EQUAL_TO, args);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String commentsId = cursor.getString(0);
                    if (TextUtils.isEmpty(commentsId)) {
                        continue;
                    }
                    String[] commentsIdArgs = {commentsId};
                    if (isUpdateStory && privatePolicy == 2) {
                        List<String> groupIds = stringToList(cursor.getString(1));
                        if (!groupIds.isEmpty()) {
                            groupIds.removeAll(deleteGroupIdList);
                        }
                        if (groupIds.size() > 0) {
                            operation = ContentProviderOperation.newUpdate(uri)
                                    .withSelection("comment_id" + EQUAL_TO,
                                            commentsIdArgs)
                                    .withValue("group_id_list",
                                            listToString(groupIds))
                                    .build();
                            updateOperations.add(operation);
                            continue;
                        }
                    }
                    // Files are deleted while the cursor is read, before the batch runs. If
                    // applyBatch fails, the rows remain but their files are already gone.
                    FileUtils.delete(cursor.getString(2));
                    operation = ContentProviderOperation.newDelete(uri).withSelection(
                            "comment_id" + EQUAL_TO, commentsIdArgs)
                            .build();
                    updateOperations.add(operation);
                }
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }

        if (updateOperations.size() > 0) {
            try {
                // All queued updates and deletes go to the provider in one applyBatch call;
                // exceptions are only logged.
                sContext.getContentResolver().applyBatch(MessageTable.getAuthority(), updateOperations);
            } catch (OperationApplicationException e) {
                Log.e(LOG_TAG, "OperationApplicationException in deleteCommentsByStory");
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "RemoteException in deleteCommentsByStory");
            }
        }
    }

    /**
     * @param status 评论状态
     * @param publishCommentEntity 评论发布实体
     */
    public static void insertPublishComment(PublishCommentEntity publishCommentEntity, int status) {
        // Stores the comment this device is publishing, before the server has confirmed it. A
        // publish id is required. The row gets a placeholder comment_id made of "0_" followed by
        // an id from GlobalMessageIdGenerator (length argument 16). Its create_time is the
        // entity's when positive, otherwise now, and its cache path is keyed by the publish id.
        if (null == publishCommentEntity) {
            Log.e(LOG_TAG, "insertPublishComment commentEntity is null");
            return;
        }
        Log.i(LOG_TAG, "insertPublishComment");
        CommentInfoEntity commentsInfo = publishCommentEntity.getCommentsInfo();
        String publishId = (commentsInfo != null)
                ? commentsInfo.getPublishId() : "";
        if (TextUtils.isEmpty(publishId)) {
            Log.i(LOG_TAG, "insertPublishComment empty publishId, so not inserting");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("story_id",
                queryStoryId(publishCommentEntity.getTopicId()));
        values.put("topic_id", publishCommentEntity.getTopicId());
        values.put("account_id", SharedPreferencesUtils.getAccountId());
        long createTime = publishCommentEntity.getCreateTime();
        values.put("create_time",
                createTime > 0 ? createTime : System.currentTimeMillis());
        values.put("comment_type", publishCommentEntity.getCommentsType());
        values.put("read", 0);
        values.put("publish_id", publishId);
        values.put("comment_id", EMPTY +
                GlobalMessageIdGenerator.generateRandomMsgId(16));
        values.put("status", status);
        values.put("publish_type", publishCommentEntity.getPublishType());
        values.put("relay_account_id",
                publishCommentEntity.getCommentsInfo() != null
                        ? publishCommentEntity.getCommentsInfo().getRelayAccountId()
                        : "");
        values.put("group_id_list",
                listToString(publishCommentEntity.getGroupIdList()));
        String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.COMMENT_TEXT, publishCommentEntity.getTopicId(), publishId, sContext);
        values.put("meta_data_path", path);
        SqlUtil.insert(sContext, generateCommentUri(), values);
    }

    /**
     * @param commentResultInfo 评论结果
     * @param commentEntity 评论实体
     */
    public static void updatePublishComment(PublishCommentEntity commentEntity,
                                            PublishCommentRespEntity commentResultInfo, int status) {
        // Records the server reply on the comment row found by publish id. With a reply, the
        // placeholder comment_id, create_time and path are replaced by the server id, the server
        // time and a path keyed by that id. Without one, only the time (or now) and the status
        // change. An empty publish id falls through to insertPublishComment, which applies its own
        // publish id check.
        if (null == commentEntity) {
            Log.e(LOG_TAG, "updatePublishComment param null");
            return;
        }
        Log.i(LOG_TAG, "updatePublishComment");
        CommentInfoEntity commentsInfo = commentEntity.getCommentsInfo();
        String publishId = commentsInfo != null
                ? commentsInfo.getPublishId() : "";
        if (TextUtils.isEmpty(publishId)) {
            Log.i(LOG_TAG, "updatePublishComment empty publishId, so inserting");
            insertPublishComment(commentEntity, status);
            return;
        }
        ContentValues values = new ContentValues();
        if (null != commentResultInfo) {
            values.put("comment_id", commentResultInfo.getCommentsId());
            values.put("create_time", commentResultInfo.getCreateTime());
            String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.COMMENT_TEXT, commentEntity.getTopicId(),
                    commentResultInfo.getCommentsId(), sContext);
            values.put("meta_data_path", path);
        } else {
            long createTime = commentEntity.getCreateTime();
            values.put("create_time",
                    createTime > 0 ? createTime : System.currentTimeMillis());
        }
        values.put("status", status);
        String[] args = {publishId};
        int updateCount = SqlUtil.update(sContext, generateCommentUri(), values,
                "publish_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updatePublishComment count is " + updateCount);
    }

    /**
     * Removes the stored row of a comment being published again (found by its publish id), so
     * that the retry inserts it afresh.
     */
    public static void deletePublishComment(PublishCommentEntity publishCommentEntity) {
        CommentInfoEntity commentsInfo = publishCommentEntity == null ? null : publishCommentEntity.getCommentsInfo();
        if (commentsInfo == null || TextUtils.isEmpty(commentsInfo.getPublishId())) {
            Log.e(LOG_TAG, "deletePublishComment no publishId");
            return;
        }
        // Deletes every comment row with that publish id; the cached comment file is not touched.
        int deleteCount = SqlUtil.delete(sContext, generateCommentUri(), "publish_id" + EQUAL_TO,
                new String[] {commentsInfo.getPublishId()});
        Log.i(LOG_TAG, "deletePublishComment delete count is " + deleteCount);
    }

    /**
     * @param deleteCommentEntity 评论内容
     */
    public static void deleteComment(DeleteCommentEntity deleteCommentEntity) {
        // Deletes a single comment without the topic-deletion marking (isFromTopicDel false), then
        // clears message references to that comment id.
        if (null == deleteCommentEntity) {
            Log.e(LOG_TAG, "deleteComment deleteInfo is null");
            return;
        }
        deleteComment(deleteCommentEntity.getCommentsId(), deleteCommentEntity.getGroupIdList(),
                deleteCommentEntity.getTopicId(), false,
                deleteCommentEntity.getPublishType());
        MessageDataManager.clearStoryIdOfMessage(sContext, null, deleteCommentEntity.getCommentsId(),
                false);
    }

    /**
     * Deletes one comment. For a story with policy 2, the removed groups are cut from the
     * comment's group_id_list, and the row is kept if any group remains; for example, "g1,g2"
     * minus [g2] keeps "g1". Otherwise the file is removed. When called from topic deletion with
     * publish type 1, rows with status 1 are changed to status 2 with an empty path instead of
     * being deleted. Only when no row was marked is the row deleted.
     */
    private static void deleteComment(
            String commentsId,  List<String> deleteGroupIds, String topicId, boolean isFromTopicDel,
            int publishType) {
        Log.d(LOG_TAG, "deleteComment publishType: " + publishType);
        if (TextUtils.isEmpty(commentsId) || TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "deleteComment commentsId or topicId is empty");
            return;
        }
        String[] args = {commentsId};
        int policy = queryStoryIntByTopicId(topicId, "policy");
        if (policy == 2) {
            // A comment with no stored groups gives an empty list, so it falls through to full
            // deletion.
            List<String> existGroupIds = stringToList(queryCommentGroupId(commentsId));
            if (!existGroupIds.isEmpty()) {
                existGroupIds.removeAll(deleteGroupIds);
            }
            if (existGroupIds.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("group_id_list", listToString(existGroupIds));
                int updateCount = SqlUtil.update(sContext, generateCommentUri(), values,
                        "comment_id" + EQUAL_TO, args);
                Log.i(LOG_TAG, "deleteComment update count is " + updateCount);
                return;
            }
        }
        deleteCommentsFile(commentsId);
        if (isFromTopicDel && publishType == 1) {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            values.put("meta_data_path", "");
            String[] statusArgs = {commentsId, String.valueOf(1)};
            int updateCount = SqlUtil.update(sContext, generateCommentUri(), values,
                    "comment_id" + EQUAL_TO + SQL_AND +
                            "status" + EQUAL_TO, statusArgs);
            Log.i(LOG_TAG, "deleteComment update count is " + updateCount);
            if (updateCount > 0) {
                return;
            }
        }
        int deleteCount = SqlUtil.delete(sContext, generateCommentUri(),
                "comment_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "deleteComment delete count is " + deleteCount);
    }

    /**
     * Deletes every comment of the given topics and their files in one batch. The IN clause
     * carries its values inline, so the query is passed null args. Columns are looked up by name
     * here rather than by position.
     */
    private static void deleteCommentsByStories(List<String> topicId) {
        Log.i(LOG_TAG, "deleteCommentsByStories");
        if (topicId == null || topicId.isEmpty()) {
            Log.e(LOG_TAG, "deleteCommentsByStories list empty");
            return;
        }
        StringBuilder build = SqlUtil.getColumnValueIn("topic_id", topicId);
        String sel = build != null ? build.toString() : null;
        ContentProviderOperation operation;
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        Uri uri = generateCommentUri();
        try (Cursor cursor = SqlUtil.query(sContext, uri, new String[] {"comment_id",
                "meta_data_path"}, sel, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String commentsId = cursor.getString(cursor.getColumnIndex(
                            "comment_id"));
                    if (TextUtils.isEmpty(commentsId)) {
                        continue;
                    }
                    String[] commentsIdArgs = {commentsId};
                    FileUtils.delete(cursor.getString(cursor.getColumnIndex(
                            "meta_data_path")));
                    operation = ContentProviderOperation.newDelete(uri).withSelection(
                            "comment_id" + EQUAL_TO, commentsIdArgs)
                            .build();
                    updateOperations.add(operation);
                }
            }
        }

        if (updateOperations.size() > 0) {
            try {
                sContext.getContentResolver().applyBatch(MessageTable.getAuthority(),
                        updateOperations);
            } catch (OperationApplicationException e) {
                Log.e(LOG_TAG, "OperationApplicationException in deleteCommentsByStory");
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "RemoteException in deleteCommentsByStory");
            }
        }
    }

    private static void callStoryListener(CommentDeleteEntity commentDeleteResult) {
        Log.i(LOG_TAG, "call comments delete listener.");
        List<IStoryEventListener> listeners = HwStoryManager.getStoryEventListeners();
        for (IStoryEventListener listener : listeners) {
            if (null != listener) {
                listener.onCommentDelete(commentDeleteResult);
            }
        }
    }

    /**
     * @param result 发布故事结果
     * @param storyInfoRespEntitys 群故事信息
     */
    public static void insertPublishStory(List<StoryInfoRespEntity> storyInfoRespEntitys, int result) {
        // Upserts stories fetched from the server, keyed by topic id, with publish_status fixed at
        // 0. Entries that are null or lack a topic id or account id are skipped. An existing row
        // keeps a stored policy of 6 or 7 and is not given is_me. A new row gets policy, topic_id
        // and read 0, and is_me 1 when the account is the local one.
        if (null == storyInfoRespEntitys || storyInfoRespEntitys.isEmpty()) {
            Log.e(LOG_TAG, "storyInfoRespEntitys is empty");
            return;
        }
        Uri uri = generateStoryUri();
        Log.d(LOG_TAG, "insertPublishStory StoryInfoRespEntitys size : " +
                storyInfoRespEntitys.size());
        for (StoryInfoRespEntity info : storyInfoRespEntitys) {
            if (null == info) {
                continue;
            }
            ContentValues values = new ContentValues();
            String topicId = info.getTopicId();
            String accountId = info.getAccountId();
            if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(accountId)) {
                Log.e(LOG_TAG, "insertPublishStory topicId or accountId is empty");
                continue;
            }

            values.put("user_id", accountId);
            values.put("global_group_id", listToString(info.getGroupIdList()));
            values.put("create_time", info.getCreateTime());
            values.put("topic_type", info.getStoryType());
            values.put("remind_tag", info.getRemindTag());
            values.put("view_times", info.getViewTimes());
            values.put("publish_type", info.getPublishType());
            String path = StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.STORY_TEXT, topicId, topicId, sContext);
            values.put("meta_data_path", path);
            values.put("publish_data", info.getContents());
            values.put("extras_contents", info.getExtrasContents());
            values.put("display_duration", info.getDisplayDuration());
            values.put("publish_status", 0);
            addMorePublishStoryValues(info, values);
            if (isStoryPresent(topicId)) {
                checkAndUpdatePolicy(topicId, values, info.getPrivatePolicy());
                String[] infoArgs = {topicId};
                int infoUpdateCount = SqlUtil.update(sContext, uri, values,
                        "topic_id" + EQUAL_TO, infoArgs);
                Log.i(LOG_TAG, "insertPublishStory update count is " + infoUpdateCount);
                continue;
            }

            values.put("policy", info.getPrivatePolicy());
            values.put("topic_id", topicId);
            values.put("read", 0);
            String localAccountId = SharedPreferencesUtils.getAccountId();
            if (!TextUtils.isEmpty(localAccountId) && localAccountId.equals(info.getAccountId())) {
                values.put("is_me", 1);
            }
            SqlUtil.insert(sContext, uri, values);
            Log.i(LOG_TAG, "insertPublishStory inserted");
        }
    }

    /**
     * Unlike addContactList, contact_ids is always written here, as "" when the list is null.
     */
    private static void addMorePublishStoryValues(StoryInfoRespEntity info, ContentValues values) {
        values.put("contact_ids", listToString(info.getContactsList()));
        values.put("device_id", info.getDeviceId());
        values.put("device_type", info.getDeviceType());
    }

    /**
     * Stores the preliminary row for a comment notification. related_tag is 1 or 0 from
     * isRelatedTome, and status 0 is set only for the local account's own comments. The cache path
     * is keyed by the notified comment id. handlePublishCommentsIntoDb then decides whether to
     * update or insert.
     */
    private static void insertPublishCommentsIntoDb(CommentsPublishEntity entity) {
        if (entity == null) {
            Log.e(LOG_TAG, "insertPublishCommentsIntoDb publishInfo is null");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("topic_id", entity.getTopicId());
        String localId = SharedPreferencesUtils.getAccountId();
        String accountId = entity.getAccountId();
        if (!TextUtils.isEmpty(localId) && TextUtils.equals(localId, accountId)) {
            values.put("status", 0);
        }
        values.put("account_id", accountId);
        values.put("related_tag", entity.isRelatedTome() ? 1 : 0);
        values.put("publish_type", entity.getPublishType());
        values.put("group_id_list", listToString(entity.getGroupIdList()));
        values.put("story_id",
                queryStoryId(entity.getTopicId()));
        String path = CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.COMMENT_TEXT, entity.getTopicId(), entity.getCommentsId(), sContext);
        values.put("meta_data_path", path);
        handlePublishCommentsIntoDb(entity, values);
    }

    private static void handlePublishCommentsIntoDb(CommentsPublishEntity entity,
                                                    ContentValues values) {
        // Existence is checked as for fetched comments. An inserted row from a notification has no
        // type yet, so it gets comment_type -1. A later fetch through insertPublishCommentsIntoDb
        // finds the same row and overwrites comment_type through the update path.
        String commentsId = entity.getCommentsId();
        String existCommentsId = ""; // comments id for update
        String publishId = entity.getPublishId();
        long createTime = entity.getCreateTime();
        boolean isExist = false;
        if (!TextUtils.isEmpty(publishId)) {
            isExist = checkAndHandleCommentsByPublishId(publishId, entity.getTopicId(),
                    createTime, values);
        } else {
            existCommentsId = queryCommentsStringByCommentsId(entity.getCommentsId(),
                    "comment_id");
            isExist = !TextUtils.isEmpty(existCommentsId);
        }
        if (isExist) {
            handleCommentsUpdate(values, publishId, existCommentsId, entity.getTopicId());
        } else {
            values.put("create_time", entity.getCreateTime());
            values.put("comment_id", commentsId);
            values.put("comment_type", -1);
            if (TextUtils.equals(SharedPreferencesUtils.getAccountId(), entity.getAccountId())) {
                values.put("status", 0);
            } else {
                values.put("read", 0);
                values.put("status", 1);
            }
            values.put("publish_id", publishId);
            SqlUtil.insert(sContext, generateCommentUri(), values);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb inserted");
        }
    }

    private static String queryCommentGroupId(String commentsId) {
        // Returns the comma-joined group_id_list of the comment, or "" when no row matches.
        String globalGroupId = "";
        String[] args = {commentsId};
        Cursor cursor = null;
        Uri uri = generateCommentUri();
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"group_id_list"},
                    "comment_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                globalGroupId = cursor.getString(cursor.getColumnIndex(
                        "group_id_list"));
            } else {
                Log.d(LOG_TAG, "queryStoryGroupId not find globalGroupId : "
                        + globalGroupId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return globalGroupId;
    }

    private static void addCommentsGroupIds(String commentsId, List<String> groupIdList) {
        if (TextUtils.isEmpty(commentsId) || groupIdList == null || groupIdList.isEmpty()) {
            Log.e(LOG_TAG, "commentsId or addGroupIds is invalid");
            return;
        }
        List<String> existGroupIds = stringToList(queryCommentGroupId(commentsId));
        existGroupIds.removeAll(groupIdList);
        existGroupIds.addAll(groupIdList);
        Set<String> set = new HashSet<>(existGroupIds);
        existGroupIds = new ArrayList<>(set);
        ContentValues values = new ContentValues();
        values.put("group_id_list", listToString(existGroupIds));
        String[] args = {commentsId};
        int updateCount = SqlUtil.update(sContext, generateCommentUri(), values,
                "comment_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "addCommentsGroupIds count is " + updateCount);
    }

    private static String queryStoryGroupId(String topicId) {
        // Returns the comma-joined global_group_id of the story, or "" when no row matches.
        // deletePublishStory trims the groups using this value.
        String globalGroupId = "";
        String[] args = {topicId};
        Cursor cursor = null;
        Uri uri = generateStoryUri();
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{"global_group_id"},
                    "topic_id" + EQUAL_TO, args);
            if (cursor != null && cursor.moveToFirst()) {
                globalGroupId = cursor.getString(cursor.getColumnIndex(
                        "global_group_id"));
            } else {
                Log.d(LOG_TAG, "queryStoryGroupId not find globalGroupId : " + globalGroupId);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return globalGroupId;
    }

    private static String queryCommentsStringByCommentsId(String commentsId, String queryField) {
        // Returns one column of the comment row with this comment id as a string, or "" when an
        // argument is empty or no row matches. Called with "comment_id", it works as an existence
        // test that yields the id itself.
        Log.i(LOG_TAG, "queryCommentsStringByCommentsId");
        String commentsString = "";
        if (TextUtils.isEmpty(commentsId) || TextUtils.isEmpty(queryField)) {
            Log.e(LOG_TAG, "commentsId or queryField is empty");
            return commentsString;
        }
        String[] qbyCommentArgs = {commentsId};
        Cursor commentCursor = null;
        Uri uri = generateCommentUri();
        try {
            commentCursor = SqlUtil.query(
                    sContext, uri, new String[]{queryField},
                    "comment_id" + EQUAL_TO, qbyCommentArgs);
            if (commentCursor != null && commentCursor.moveToFirst()) {
                commentsString = commentCursor.getString(commentCursor.getColumnIndex(queryField));
            } else {
                Log.d(LOG_TAG, "commentsInt not find, comments is " + commentsId
                        + ", queryField is " + queryField);
            }
        } finally {
            SqlUtil.closeQuietly(commentCursor);
        }
        return commentsString;
    }

    /**
     * 按topicId查询故事的整型字段
     *
     * @param topicId 故事topicId
     * @param queryField 查询的字段
     * @return 整型返回值
     */
    private static int queryStoryIntByTopicId(String topicId, String queryField) {
        // Both empty input and a missing row give -1. Callers compare the policy with 2, 6 and 7,
        // so -1 falls into none of those branches.
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(queryField)) {
            Log.e(LOG_TAG, "topicId or queryField is empty");
            return DEFAULT_ID;
        }
        String[] qbyTopicIdArgs = {topicId};
        Cursor cursor = null;
        int qbyTopicIdByInt = DEFAULT_ID;
        Uri uri = generateStoryUri();
        try {
            cursor = SqlUtil.query(
                    sContext, uri, new String[]{queryField},
                    "topic_id" + EQUAL_TO, qbyTopicIdArgs);
            if (cursor != null && cursor.moveToFirst()) {
                qbyTopicIdByInt = cursor.getInt(cursor.getColumnIndex(queryField));
            } else {
                Log.d(LOG_TAG, "storyInt not find, topic is " + topicId +
                        ", queryField is " + queryField);
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return qbyTopicIdByInt;
    }

    /**
     * @param topicId 故事topicId
     * @param storyInfoRespEntitys 故事文件结构体
     */
    public static void updateStoryMetaData(String topicId, List<StoryFileRespEntity> storyInfoRespEntitys) {
        // Rewrites the story's metadata JSON so its file entries point at the local paths of
        // downloaded media. Each update is matched by media id through setStoryMediaId, and the
        // whole entity is then written back through writeMetaDataToDisk. Any missing step returns
        // without writing: no path, no file, a read error, empty JSON or an empty file list.
        if (TextUtils.isEmpty(topicId) || null == storyInfoRespEntitys || storyInfoRespEntitys.isEmpty()) {
            Log.e(LOG_TAG, "topicId or fileInfoList is empty");
            return;
        }
        String filePath = queryStoryMetaPath(topicId);
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "query story meta path fail");
            return;
        }
        File metaFile = new File(filePath);
        if (!metaFile.exists()) {
            Log.e(LOG_TAG, "meta file is not exist");
            return;
        }
        String jsonInfo = "";
        try {
            jsonInfo = new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.
                    UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile fail when set story mediaId");
            return;
        }
        if (TextUtils.isEmpty(jsonInfo)) {
            Log.e(LOG_TAG, "storyJson is empty");
            return;
        }
        StoryInfoRespEntity infos = GsonUtils.parseObject(jsonInfo,
                StoryInfoRespEntity.class);
        if (null == infos || null == infos.getStoryFileList() || infos.getStoryFileList().isEmpty()) {
            Log.e(LOG_TAG, "story file list is empty");
            return;
        }
        Log.i(LOG_TAG, "updateStoryMetaData");
        for (StoryFileRespEntity fileUpdate : storyInfoRespEntitys) {
            setStoryMediaId(fileUpdate, infos);
        }
        StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(
                GsonUtils.parseJsonString(infos), topicId, sContext);
    }

    /**
     * Sets the local file path on each stored entry whose media id equals the update's; an update
     * without a media id or path is ignored. The thumbnail path is copied only when both sides
     * have a thumbnail and the thumbnail media ids match. isExist is true when the thumbnail
     * cannot be matched. The loop then stops at that first match, while with thumbnails on both
     * sides it continues through any later entries with the same media id.
     */
    private static void setStoryMediaId(StoryFileRespEntity fileUpdate, StoryInfoRespEntity infos) {
        if (null == fileUpdate || TextUtils.isEmpty(fileUpdate.getMediaId()) || TextUtils.isEmpty(fileUpdate.getFilePath())) {
            Log.e(LOG_TAG, "fileUpdate is empty");
            return;
        }
        for (StoryFileRespEntity info : infos.getStoryFileList()) {
            if (null == info || TextUtils.isEmpty(info.getMediaId())) {
                continue;
            }
            if (fileUpdate.getMediaId().equals(info.getMediaId())) {
                info.setFilePath(fileUpdate.getFilePath());
                boolean isExist = null == info.getThumbFile() || null == fileUpdate.getThumbFile() || TextUtils.isEmpty(fileUpdate.getThumbFile().getMediaId()) || TextUtils.isEmpty(fileUpdate.getThumbFile().getFilePath());
                if (isExist) {
                    break;
                }
                if (fileUpdate.getThumbFile().getMediaId().equals(info.getThumbFile().getMediaId())) {
                    info.getThumbFile().setFilePath(fileUpdate.getThumbFile().getFilePath());
                }
            }
        }

    }

    /**
     * @param groupStroyCountInfo 群故事数量
     */
    public static void updateGroupStoryCount(GroupStoryCountRespEntity groupStroyCountInfo) {
        // Stores a group's story count on the groups table row with that global group id. A count
        // of 0 is accepted and only a negative count is rejected.
        if (null == groupStroyCountInfo) {
            Log.e(LOG_TAG, "groupStroyCountInfo is null");
            return;
        }

        String groupId = groupStroyCountInfo.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            Log.e(LOG_TAG, "groupStroyCountInfo, groupId is null");
            return;
        }

        int storyCount = groupStroyCountInfo.getStoryCount();
        if (storyCount < 0) {
            Log.e(LOG_TAG, "groupStroyCountInfo, group story count is abnormal");
            return;
        }

        Log.d(LOG_TAG, "groupStroyCountInfo, storyCount is " + storyCount);

        ContentValues values = new ContentValues();
        String[] args = {groupId};
        values.put("group_story_count", storyCount);
        int updateCount = SqlUtil.update(sContext, generateGroupUri(), values,
                "global_group_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updateGroupStoryCount count is " + updateCount);
    }

    /**
     * @param updateMomentsInfo 更新过的moment数据
     */
    public static void updateMomentViewTimes(StoryVariableInfoRespEntity updateMomentsInfo) {
        // Writes view_times for each listed story by topic id and skips null entries. A topic with
        // no stored row simply updates nothing.
        if (null == updateMomentsInfo) {
            Log.e(LOG_TAG, "groupMomentEntity is null");
            return;
        }
        List<StoryVariableInfo> momentInfoList = updateMomentsInfo.getStoryInfoList();
        if (null == momentInfoList || momentInfoList.isEmpty()) {
            Log.e(LOG_TAG, "getStoryInfoList is null");
            return;
        }

        Log.d(LOG_TAG, "insertMomentViewTimes, momentInfoList size : " +
                momentInfoList.size());

        for (StoryVariableInfo info : momentInfoList) {
            if (null == info) {
                Log.e(LOG_TAG, "groupMomentEntity is null");
                continue;
            }
            ContentValues values = new ContentValues();
            String topicId = info.getTopicId();
            String[] args = {topicId};
            values.put("view_times", info.getViewTimes());
            int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                    "topic_id" + EQUAL_TO, args);
            Log.i(LOG_TAG, "updateMomentViewTimes count is " + updateCount);
        }
    }

    /**
     * @param viewTimesEntity 更新阅读次数入口
     */
    public static void updateStoryViewTimes(ViewTimesEntity viewTimesEntity) {
        // Writes a single story's view count by topic id; an empty topic id is rejected.
        if (null == viewTimesEntity) {
            Log.e(LOG_TAG, "viewTimesEntity is null");
            return;
        }

        String topicId = viewTimesEntity.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "viewTimesEntity topicId is empty");
            return;
        }

        ContentValues values = new ContentValues();
        String[] args = {topicId};
        values.put("view_times", viewTimesEntity.getViewTimes());
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                "topic_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updateStoryViewTimes count is " + updateCount);
    }

    /**
     * 更新风险故事
     *
     * @param infos 更新信息
     */
    public static void updateRiskyStory(StoryDeleteEntity infos) {
        // Handles a story flagged by the server; only publish type 1 is processed. Policy 6 is
        // written first, so the following deletePublishStory reads 6 rather than 2: it skips group
        // trimming and deletes every comment. Because isStory is false, the story row and its
        // files stay. The stored 6 also stops checkAndUpdatePolicy from overwriting the policy
        // later.
        Log.i(LOG_TAG, "updateRiskyStory!");
        if (null == infos || TextUtils.isEmpty(infos.getTopicId())) {
            Log.e(LOG_TAG, "updateRiskyStory param is null!");
            return;
        }
        boolean isStory = infos.getPublishType() == 1;
        if (!isStory) {
            Log.e(LOG_TAG, "updateRiskyStory not story!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("policy", 6);
        String topicId = infos.getTopicId();
        String[] args = {topicId};
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values,
                "topic_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "updateRiskyStory count is " + updateCount);
        deletePublishStory(topicId, infos.getGroupId(), false, true);
        // Clears the story id from messages that refer to this topic, passing isStory, which is
        // true at this point.
        MessageDataManager.clearStoryIdOfMessage(sContext, topicId, null, isStory);
    }
}
