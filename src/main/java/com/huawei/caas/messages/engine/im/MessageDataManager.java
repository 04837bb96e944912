/*
 * Stores and reads instant-messaging data through a content provider: message rows, conversation
 * threads, message fragments, share details, file-transfer records and the last-read and
 * last-received sequence numbers. init stores one Context and the single instance in static
 * fields, which both the static helpers and the instance methods use afterwards. Most operations
 * add a "userId" query parameter taken from the stored account id to the provider URI. Reads join
 * message and thread columns and copy them into HwMessageData objects. Writes either build
 * ContentValues for an update or copy an HwMessageData into a MessageData and insert it with a
 * one-operation batch.
 */
package com.huawei.caas.messages.engine.im;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.provider.FragmentData;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.caas.messages.engine.provider.ThreadData;
import com.huawei.caas.messages.engine.story.StoryDataBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库操作在MessageDataManager类中
 */
public class MessageDataManager {
    /**
     * file path in file transfer table
     */
    public static final String BUNDLE_FILE_PATH = "file_path";

    /**
     * thumb file path in file transfer table
     */
    public static final String BUNDLE_THUMB_PATH = "thumb_path";

    /**
     * thumb hash in file transfer table
     */
    public static final String BUNDLE_THUMB_HASH_CODE = "thumb_hash_code";

    /**
     * compressed hash in file transfer table
     */
    public static final String BUNDLE_COMPRESSED_HASH_CODE = "compressed_hash_code";

    /**
     * thumb file height in file transfer table
     */
    public static final String BUNDLE_THUMB_HEIGHT = "thumb_height";

    /**
     * thumb wide in file transfer table
     */
    public static final String BUNDLE_THUMB_WIDE = "thumb_wide";

    /**
     * compressed file size in file transfer table
     */
    public static final String BUNDLE_COMPRESSED_FILE_SIZE = "compressed_file_size";

    /**
     * invalid thread id
     */
    public static final long INVALID_THREAD_ID = -1L;

    /**
     * INBOX message type
     */
    public static final int MESSAGE_TYPE_INBOX = 1;

    /**
     * SENT message type
     */
    public static final int MESSAGE_TYPE_OUTBOX = 2;

    /**
     * DRAFT message type
     */
    public static final int MESSAGE_TYPE_DRAFT = 3;

    /**
     * FAILED message type
     */
    public static final int MESSAGE_TYPE_FAILED = 4;

    /**
     * wait for retry send message type
     */
    public static final int MESSAGE_TYPE_QUEUED = 5;

    /**
     * all message types
     */
    public static final int MESSAGE_TYPE_ALL = 0;

    /**
     * These codes are written to the "status" column. The exceptions are DELIVERED and DISPLAYED,
     * which updateMessageByReceivedStatus turns into ack-column updates. REVOKED also marks the
     * row read and sets msg_opt to 4. Inbox inserts start at NONE, queued outbox inserts at
     * PENDING and already-sent inserts at COMPLETE.
     */
    public static final int MESSAGE_STATUS_NONE = -1;
    public static final int MESSAGE_STATUS_COMPLETE = 0;
    public static final int MESSAGE_STATUS_DELIVERED = 1;
    public static final int MESSAGE_STATUS_DISPLAYED = 2;
    public static final int MESSAGE_STATUS_REVOKED = 3;
    public static final int MESSAGE_STATUS_PENDING = 32;
    public static final int MESSAGE_STATUS_FAILED = 64;
    /**
     * updateMessageTable writes error_code only when the code differs from this value, so a 0
     * passed by the short overload leaves the stored error_code as it is.
     */
    private static final int DEFAULT_ERROR_CODE = 0;
    /**
     * getFileInfoByHashCode compares this value with share_file_type. A sending lookup excludes
     * rows whose type equals it, and a receiving lookup requires that the type equals it.
     */
    private static final String FILE_TYPE_NO_COMPRESS = "3";
    /**
     * thread_id
     */
    private static final int COL_IDX_MSGINF_TID = 0;
    /**
     * address
     */
    private static final int COL_IDX_MSGINF_ADDRESS = 1;
    /**
     * number
     */
    private static final int COL_IDX_MSGINF_NUMBER = 2;
    /**
     * account_id
     */
    private static final int COL_IDX_MSGINF_ACCOUNT_ID = 3;
    /**
     * content_type
     */
    private static final int COL_IDX_MSGINF_CONTENT_TYPE = 4;
    /**
     * body
     */
    private static final int COL_IDX_MSGINF_BODY = 5;
    /**
     * msg_opt
     */
    private static final int COL_IDX_MSGINF_MSG_OPT = 6;
    /**
     * msg_service_type
     */
    private static final int COL_IDX_MSGINF_MSG_STYPE = 7;
    /**
     * type
     */
    private static final int COL_IDX_MSGINF_TYPE = 8;
    /**
     * global_msg_id
     */
    private static final int COL_IDX_MSGINF_GLOBAL_ID = 9;
    /**
     * These are positions in JOIN_QUERY_PROJECTIONS and must match that array's order. For
     * example, index 10 is messages.quoted_global_msg_id and index 15 is
     * messages.story_comment_id.
     */
    private static final int COL_IDX_MSGINF_QUOTE_ID = 10;
    private static final int COL_IDX_MSGINF_MSG_SEQ = 11;
    private static final int COL_IDX_MSGINF_MEMBER_LIST = 12;
    private static final int COL_IDX_MSGINF_STATUS = 13;
    private static final int COL_IDX_MSGINF_STORY_TOPIC_ID = 14;
    private static final int COL_IDX_MSGINF_STORY_COMMENT_ID = 15;

    /**
     * Indexes 16 to 18 read threads columns of the joined view, and the indexes after them
     * continue through the projection. Index 27 is messages.data2, which insertSentTextMessage
     * fills with the story comment text.
     */
    private static final int COL_IDX_TRHEAD_R_NUMBER = 16;
    private static final int COL_IDX_TRHEAD_R_IDS = 17;
    private static final int COL_IDX_TRHEAD_R_ACCOUNT_ID = 18;
    private static final int COL_IDX_MSGINF_SEND_TYPE = 19;
    private static final int COL_IDX_MSGINF_DEVICE_TYPE = 20;
    private static final int COL_IDX_MSGINF_CHAT_TYPE = 21;
    private static final int COL_IDX_MSGINF_MEDIA_FLAG = 22;
    private static final int COL_IDX_MSGINF_FTS_OP_INFO = 23;
    private static final int COL_IDX_MSG_DELIVERY_ACK_STATUS = 24;
    private static final int COL_IDX_MSG_DISPLAY_ACK_STATUS = 25;
    private static final int COL_IDX_THREAD_R_DEVICE_TYPE = 26;
    private static final int COL_IDX_MSGINF_STORY_COMMENT_TEXT = 27;

    private static final int COL_IDX_MSG_SIGNATURE = 28;
    private static final int COL_IDX_PUB_KEY_SIGNATURE = 29;
    /**
     * These index JOIN_QUERY_PROJECTIONS_FTS, not the main join. Positions 0 to 2 are the recv_*
     * columns, 3 to 5 the sender columns, and 6 (COL_IDX_THREAD_RECIPIENT_DEV_TYPE) is
     * threads.recipient_device_type.
     */
    private static final int COL_IDX_RECV_ADDRESS = 0;
    private static final int COL_IDX_RECV_NUMBER = 1;
    private static final int COL_IDX_RECV_ACCOUNT_ID = 2;
    private static final int COL_IDX_SENDER_COMID = 3;
    private static final int COL_IDX_SENDER_NUMBER = 4;
    private static final int COL_IDX_SENDER_ACCOUNT_ID = 5;
    /**
     * Positions within ID_MSGCOUNT_PROJECTION: 0 is "_id" and 1 is "message_count".
     */
    private static final int COL_IDX_THREAD_THREADID = 0;
    private static final int COL_IDX_THREAD_MSGCOUNT = 1;
    private static final int COL_IDX_THREAD_RECIPIENT_DEV_TYPE = 6;
    /**
     * Where clauses are built by joining these fragments. For example, "file_hash_code" +
     * QUERY_HEAD_CONDITION + "share_file_type" + QUERY_CONDITION gives "file_hash_code = ? AND
     * share_file_type = ?", and the placeholders are then filled in the order of the argument
     * array.
     */
    private static final String QUERY_HEAD_CONDITION = " = ? AND ";
    private static final String QUERY_EQU_CONDITION = " = ";
    private static final String QUERY_NO_CONDITION = " != ";
    private static final String QUERY_CONDITION = " = ?";
    private static final String QUERY_OR_CONDITION = " = ? OR ";
    private static final String QUERY_QUESTION_MARK = " ? ";
    private static final String QUERY_AND_CONDITION = " AND ";
    private static final String LEFT_PARENTHESIS = " ( ";
    private static final String RIGHT_PARENTHESIS = " ) ";
    private static final String DOT = ".";
    /**
     * Passing -1 as the type to updateMessageTable or updateMessageForResend leaves the "type"
     * column unchanged. In updateMessageTable it also skips the outbox date update.
     */
    private static final int INVALID_MESSAGE_TYPE = -1;
    private static final String TAG = "MessageDataManager";
    /**
     * The query on the new-thread URI returns this projection, read through
     * COL_IDX_THREAD_THREADID and COL_IDX_THREAD_MSGCOUNT.
     */
    private static final String[] ID_MSGCOUNT_PROJECTION = {"_id", "message_count"};
    /**
     * loadShareInfoFromDb reads these columns by name, so their order does not matter.
     */
    private static final String[] SHARE_INFO_PROJECTIONS = {"share_title", "share_url", "quick_play_url"};
    /**
     * fixFtsMessage uses this projection. Its order defines the COL_IDX_RECV_*, COL_IDX_SENDER_*
     * and COL_IDX_THREAD_RECIPIENT_DEV_TYPE indexes.
     */
    private static final String[] JOIN_QUERY_PROJECTIONS_FTS = {
        "messages.recv_address",
        "messages.recv_number",
        "messages.recv_account_id",
        "messages.address",
        "messages.number",
        "messages.account_id",
        "threads.recipient_device_type"
    };
    /**
     * init sets this field and sContext together, once. getInstance returns null until then, and
     * the static helpers that use sContext (fixFtsMessage, updateMessageByAckSent, isValidContent
     * and others) depend on init having run.
     */
    private static MessageDataManager sInstance;
    private static Context sContext;

    /**
     * The constructor is private, so init is the only place an instance is created.
     */
    private MessageDataManager() {
    }

    /**
     * Copies the title, URL and quick-play URL only for content type 19. It writes into the
     * ShareInfo object already held by the MessageData. When the source has no ShareInfo, it only
     * logs an error and the message is still inserted without share details.
     */
    private void addShareSysMsgToOutboxCommon(HwMessageData messageData, MessageData insertMessageData) {
        if (messageData.getMsgContentType() == 19) {
            ShareInfo shareInfo = messageData.getShareInfo();
            if (shareInfo == null) {
                Log.e(TAG, "system share without share info.");
            } else {
                insertMessageData.getShareInfo().setShareTitle(shareInfo.getShareTitle());
                insertMessageData.getShareInfo().setShareUrl(shareInfo.getShareUrl());
                insertMessageData.getShareInfo().setQuickPlayUrl(shareInfo.getQuickPlayUrl());
            }
        }
    }

    /**
     * Sends every queued operation to the message provider authority in one applyBatch call. It
     * returns null without calling the provider when the list is empty or init has not stored a
     * context. Both batch exceptions are caught and logged, and null is returned in those cases
     * too. Callers treat null or an empty array as failure.
     */
    private ContentProviderResult[] applyBatchOperation(
        ArrayList<ContentProviderOperation> operationList) {
        Context context = sContext;
        if (operationList.isEmpty() || context == null) {
            return null;
        }
        ContentProviderResult[] resultArray = null;
        try {
            resultArray = context.getContentResolver().applyBatch(
                MessageTable.getAuthority(), operationList);
        } catch (OperationApplicationException exception) {
            Log.e(TAG, "applyBatchOperation,OperationApplicationException");
        } catch (RemoteException exception) {
            Log.e(TAG, "applyBatchOperation,RemoteException");
        }
        return resultArray;
    }

    /**
     * A null or empty id is reported as illegal and logged. getUriWithUserIdParam and
     * insertMessageIntoDb use this method to refuse to build provider requests without a user.
     */
    private boolean checkUserId(String userId) {
        boolean isIdLegal = false;
        if (!TextUtils.isEmpty(userId)) {
            isIdLegal = true;
        } else {
            Log.e(TAG, "checkUserId: User id is empty.");
        }
        return isIdLegal;
    }

    /**
     * clean the messages in the db and reset the message sequence config
     *
     * @param context the context sdk has been inited
     */
    public static void cleanMessageData(Context context) {
        // The null check applies to the argument, but the delete below runs with the stored
        // sContext.
        if (context == null) {
            return;
        }

        // Deletes with no selection and no userId parameter, so the request covers every row the
        // Messages URI exposes.
        SqlUtil.delete(sContext, MessageTable.Messages.CONTENT_URI, null, null);

        // reset the sequence config
        setConfigLastMsgSeq(context, -1L);
        // Resetting both sequences to -1 matches the value the getConfig*MsgSeq readers return
        // when nothing is stored.
        setConfigReadMsgSeq(context, -1L);
    }

    /**
     * clear topicid and commentid of message
     *
     * @param context   the context sdk has been inited
     * @param topicId   news topic id
     * @param commentId news comment id
     * @param clearBoth true:clear topicid and commentid; false: clear only commentid
     * @return number of updated rows
     */
    public static int clearStoryIdOfMessage(Context context, String topicId, String commentId,
                                            boolean clearBoth) {
        // Returns 0 without touching the provider when the context is null or both ids are null.
        Log.d(TAG, "clearStoryIdOfMessage");
        if (context == null) {
            return 0;
        }
        if (topicId == null && commentId == null) {
            Log.e(TAG, "clearStoryIdOfMessage, topicId and commentId is all null");
            return 0;
        }

        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        // The update is scoped to the current account through the userId query parameter.
        builder.appendQueryParameter("userId", getUserId());

        ContentValues values = new ContentValues();
        String where = null;
        String[] whereArgs = null;
        // With clearBoth, rows are matched on the topic id and lose both their topic and comment
        // ids. Otherwise rows are matched on the comment id and lose the comment id and data2, the
        // column holding the comment text. For example, clearBoth=false with commentId "c1" nulls
        // story_comment_id and data2 in every row whose story_comment_id is "c1".
        if (clearBoth) {
            Log.d(TAG, "clearStoryIdOfMessage, clear topicId and commentId");
            where = "story_topic_id = ?";
            whereArgs = new String[]{ topicId };
            values.put("story_topic_id", (String) null);
            values.put("story_comment_id", (String) null);
        } else {
            Log.d(TAG, "clearStoryIdOfMessage, clear commentId");
            where = "story_comment_id = ?";
            whereArgs = new String[]{ commentId };
            values.put("story_comment_id", (String) null);
            values.put("data2", (String) null);
        }
        // The result is the number of rows that SqlUtil.update reports as changed.
        return SqlUtil.update(context, builder.build(), values, where, whereArgs);
    }

    /**
     * Turns fragment rows into Bundles whose keys are the ones addFragmentToDb reads, so fragments
     * can be read back in the same shape they were passed in. It takes ownership of the cursor and
     * closes it in every case where one is given.
     */
    private List<Bundle> convertToBundleList(Cursor cursor) {
        List<Bundle> bundleList = new ArrayList<>();
        if (cursor == null) {
            return bundleList;
        }
        try {
            // A null cursor yields a new modifiable list, but an empty cursor yields
            // Collections.emptyList(), which cannot be added to. Callers should not change the
            // returned list.
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.d(TAG, "query fragment list fail, count : " + cursor.getCount());
                return Collections.emptyList();
            }

            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first row, and a plain while loop on moveToNext would skip it.
            do {
                Bundle bundle = new Bundle();

                // transform cursor to bundle
                bundle.putString(
                    "global_message_id",
                    cursor.getString(
                        cursor.getColumnIndex("global_msg_id")));

                bundle.putString("fragment_source_msg_id",
                    cursor.getString(
                        cursor.getColumnIndex("source_msg_id")));

                bundle.putString("message_content",
                    cursor.getString(cursor.getColumnIndex("msg_content")));

                bundle.putInt("fragment_file_size",
                    cursor.getInt(cursor.getColumnIndex("frg_file_size")));

                bundle.putInt("fragment_offset",
                    cursor.getInt(cursor.getColumnIndex("frg_offset")));

                bundle.putInt("fragment_size",
                    cursor.getInt(cursor.getColumnIndex("frg_size")));

                bundle.putInt("message_seq",
                    cursor.getInt(cursor.getColumnIndex("msg_seq")));

                bundle.putLong("fragment_timestamp",
                    cursor.getLong(cursor.getColumnIndex("frg_timestamp")));

                bundleList.add(bundle);
            } while (cursor.moveToNext());

            return bundleList;
        } finally {
            // The finally block closes the cursor on the early empty return as well as after the
            // loop.
            cursor.close();
        }
    }

    /**
     * fix fts message which lack of send information

     * @param hwMessageData the message need to fix
     * @return message has fixed content
     */
    public static HwMessageData fixFtsMessage(HwMessageData hwMessageData) {
        // Only inbox messages are changed. Any other message, a null argument, or a missing init
        // returns the argument untouched. The method swaps roles: the local user becomes the
        // sender and the stored sender becomes the recipient. It changes the passed object and
        // returns that same object.
        if (sContext == null ||
            hwMessageData == null ||
            !hwMessageData.isInboxMessage()) {
            return hwMessageData;
        }

        long msgId = hwMessageData.getMsgId();
        // The message id is appended to MESSAGE_INFO_URI, the joined message and thread view that
        // getMessageInfo also uses.
        Uri.Builder builder = ContentUris.withAppendedId(MessageTable.Messages.MESSAGE_INFO_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        Cursor c = null;
        try {
            c = SqlUtil.query(sContext, builder.build(), JOIN_QUERY_PROJECTIONS_FTS, null, null);
            if (c != null && c.moveToFirst()) {
                // Each local identity field prefers the value in SharedPreferences and falls back
                // to the row's recv_* column only when that value is empty.
                String comId = SharedPreferencesUtils.getComId();
                if (TextUtils.isEmpty(comId)) {
                    Log.w(TAG, "got comId from sp error just use database");
                    hwMessageData.setSender(c.getString(COL_IDX_RECV_ADDRESS));
                } else {
                    hwMessageData.setSender(comId);
                }

                String phoneNumber = SharedPreferencesUtils.getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(TAG, "got phoneNumber from sp error just use database");
                    hwMessageData.setSenderPhoneNumber(c.getString(COL_IDX_RECV_NUMBER));
                } else {
                    hwMessageData.setSenderPhoneNumber(phoneNumber);
                }

                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    Log.w(TAG, "got accountId from sp error just use database");
                    hwMessageData.setSenderAccountId(c.getString(COL_IDX_RECV_ACCOUNT_ID));
                } else {
                    hwMessageData.setSenderAccountId(userId);
                }
                // The original sender columns of the row become the recipient fields, completing
                // the swap.
                hwMessageData.setRecipient(c.getString(COL_IDX_SENDER_COMID));
                hwMessageData.setRecipientPhoneNumber(c.getString(COL_IDX_SENDER_NUMBER));
                hwMessageData.setRecipientAccountId(c.getString(COL_IDX_SENDER_ACCOUNT_ID));
                // The recipient device type comes from the thread's stored recipient_device_type.
                hwMessageData.setRecipientDevType(c.getInt(COL_IDX_THREAD_RECIPIENT_DEV_TYPE));
            } else {
                // When no row is found, the message is returned unchanged after only this log
                // line.
                Log.e(TAG, "getMessageInfo fail for msgID " + msgId);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, message SQLException");
        } finally {
            // closeQuietly runs on success, on no row and after an SQLException.
            SqlUtil.closeQuietly(c);
        }

        return hwMessageData;
    }

    /**
     * get last message sequence from db
     *
     * @param context the context sdk has been inited
     * @return the config
     */
    public static long getConfigLastMsgSeq(Context context) {
        // Returns -1 for a null context, a missing row or an SQLException, so -1 means "no
        // sequence stored".
        if (context == null) {
            return -1;
        }

        Uri.Builder builder = MessageTable.Config.LAST_MSG_SEQ_CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        Cursor cursor = null;
        try {
            // Reads a single int_value column. INT_VALUE_PROJECTIONS is declared further down,
            // which is allowed because it is a static field used inside a method.
            cursor = context.getContentResolver().query(
                builder.build(), INT_VALUE_PROJECTIONS, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            // Only the first row is read, even if the provider returns more than one.
            return cursor.getLong(0);
        } catch (SQLException exception) {
            Log.e(TAG, "getConfigLastMsgSeq, SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * get read message sequence from db
     *
     * @param context the context sdk has been inited
     * @return the config
     */
    public static long getConfigReadMsgSeq(Context context) {
        // Same pattern as getConfigLastMsgSeq, against the read-sequence URI. It returns -1 for
        // every failure.
        if (context == null) {
            return -1;
        }

        Uri.Builder builder = MessageTable.Config.READ_MSG_SEQ_CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(builder.build(), INT_VALUE_PROJECTIONS, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            return cursor.getLong(0);
        } catch (SQLException exception) {
            Log.e(TAG, "getConfigReadMsgSeq, SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * Builds a file-transfer query from the account id. It returns null when that id is empty, and
     * the caller must close the cursor it gets back. The arguments are always the hash followed by
     * FILE_TYPE_NO_COMPRESS. For example, isSending=true gives "file_hash_code = ? AND
     * share_file_type != ?" with the arguments (hash, "3"). isSending=false replaces "!=" with
     * "=".
     */
    private Cursor getFileInfoByHashCode(String sha256, boolean isSending) {
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.FileTransfer.CONTENT_URI, SharedPreferencesUtils.getAccountId());
        if (builder == null) {
            Log.i(TAG, "getFileInfoByHashCode: get uri builder fail.");
            return null;
        }
        List<String> whereArgsList = new ArrayList<>();
        whereArgsList.add(sha256);
        whereArgsList.add(FILE_TYPE_NO_COMPRESS);
        String where;
        if (isSending) {
            where = "file_hash_code" + QUERY_HEAD_CONDITION
                + "share_file_type" + QUERY_NO_CONDITION + QUERY_QUESTION_MARK;
        } else {
            where = "file_hash_code" + QUERY_HEAD_CONDITION
                + "share_file_type" + QUERY_CONDITION;
        }
        // No projection is given, so every column comes back and queryFileInfoCopiedPathBySha256
        // reads them by name.
        return SqlUtil.query(sContext, builder.build(), null, where, whereArgsList.toArray(new String[0]));
    }

    /**
     * Get a singleton object of MessageDataManager.
     *
     * @return singleton object of MessageDataManager.
     */
    public static synchronized MessageDataManager getInstance() {
        // Returns null until init has run.
        return sInstance;
    }
    /**
     * The order of this array defines the COL_IDX_MSGINF_*, COL_IDX_TRHEAD_* and related indexes.
     * Inserting or moving an entry means renumbering the constants that follow it.
     */
    private static final String[] JOIN_QUERY_PROJECTIONS = {
        "messages.thread_id",
        "messages.address",
        "messages.number",
        "messages.account_id",
        "messages.content_type",
        "messages.body",
        "messages.msg_opt",
        "messages.msg_service_type",
        "messages.type",
        "messages.global_msg_id",
        "messages.quoted_global_msg_id",
        "messages.msg_seq",
        "messages.at_member_list",
        "messages.status",
        "messages.story_topic_id",
        "messages.story_comment_id",
        "threads.recipient_number",
        "threads.recipient_ids",
        "threads.recipient_account_id",
        "messages.send_type",
        "messages.device_type",
        "messages.chat_type",
        "messages.data1",
        "messages.fts_op_info",
        "messages.delivery_ack_status",
        "messages.display_ack_status",
        "threads.recipient_device_type",
        "messages.data2",
        "messages.msg_signature",
        "messages.pub_key_signature"
    };

    /**
     * get message info by message id
     *
     * @param context    the context sdk has been inited
     * @param msgId      message insert in demo db
     * @param bNeedState true for diff the two parts in the func: if true, get the message status query from db;
     *                   else get messagesByGlobalMsgId not the part
     * @return the message
     */
    public static HwMessageData getMessageInfo(Context context, long msgId, boolean bNeedState) {
        // The result is never null: it always carries the requested message id. On a null context,
        // a missing row or an SQLException, the other fields keep their defaults.
        HwMessageData hwMessage = new HwMessageData();
        hwMessage.setMsgId(msgId);
        if (context == null) {
            Log.e(TAG, "getMessageInfo, context is null.");
            return hwMessage;
        }

        // The id is appended to the joined message-info URI, so one row gives both message and
        // thread columns.
        Uri.Builder builder = ContentUris.withAppendedId(MessageTable.Messages.MESSAGE_INFO_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        Cursor c = null;
        try {
            c = SqlUtil.query(context, builder.build(), JOIN_QUERY_PROJECTIONS, null, null);
            if (c == null || !c.moveToFirst()) {
                Log.e(TAG, "getMessageInfo fail for msgID " + msgId);
                return hwMessage;
            }

            hwMessage.setThreadId(c.getLong(COL_IDX_MSGINF_TID));
            hwMessage.setSender(c.getString(COL_IDX_MSGINF_ADDRESS));
            hwMessage.setSenderPhoneNumber(c.getString(COL_IDX_MSGINF_NUMBER));
            hwMessage.setSenderAccountId(c.getString(COL_IDX_MSGINF_ACCOUNT_ID));

            // The content type is kept in a local because the forward-list parsing below needs it.
            final int msgContentType = c.getInt(COL_IDX_MSGINF_CONTENT_TYPE);
            hwMessage.setMsgContentType(msgContentType);
            final String msgContentBody = c.getString(COL_IDX_MSGINF_BODY);
            hwMessage.setTextContent(msgContentBody);
            hwMessage.setMsgOptionType(c.getInt(COL_IDX_MSGINF_MSG_OPT));
            hwMessage.setMsgServiceType(c.getInt(COL_IDX_MSGINF_MSG_STYPE));
            hwMessage.setMsgType(c.getInt(COL_IDX_MSGINF_TYPE));
            hwMessage.setGlobalMsgId(c.getString(COL_IDX_MSGINF_GLOBAL_ID));
            hwMessage.setRefGlobalMsgId(c.getString(COL_IDX_MSGINF_QUOTE_ID));
            hwMessage.setMsgSeq(c.getLong(COL_IDX_MSGINF_MSG_SEQ));
            Log.d(TAG, "getMessageInfo setMsgSeq " + hwMessage.getMsgSeq());
            // at_member_list holds JSON and is parsed into HwMessageData.UserInfo entries.
            hwMessage.setAtAccounts(GsonUtils.parseArray(
                c.getString(COL_IDX_MSGINF_MEMBER_LIST), HwMessageData.UserInfo.class));
            hwMessage.setSendType(c.getInt(COL_IDX_MSGINF_SEND_TYPE));
            // The multi-device flag is derived from the send type. For example, send_type 2 gives
            // a flag of 1, and any other send_type gives 0.
            hwMessage.setMultiDeviceFlag(
                (hwMessage.getSendType() == 2) ? 1 : 0);
            hwMessage.setRecipientDevType(c.getInt(COL_IDX_MSGINF_DEVICE_TYPE));
            hwMessage.setChatType(c.getInt(COL_IDX_MSGINF_CHAT_TYPE));

            // For content type 12, the body text is also parsed as a JSON array of
            // ForwardMessageInfo.
            if (msgContentType == 12) {
                List<ForwardMessageInfo> forwardMessageInfoList = GsonUtils
                    .parseArray(msgContentBody, ForwardMessageInfo.class);
                hwMessage.setForwardMessageInfoList(forwardMessageInfoList);
            }

            // The status is copied only when requested. Otherwise it stays at the HwMessageData
            // default.
            if (bNeedState) {
                hwMessage.setMsgStatus(c.getInt(COL_IDX_MSGINF_STATUS));
            }

            // For an inbox message, the local user from SharedPreferences is the recipient, and
            // the thread's recipient device type describes the sender. For any other type, the
            // thread's recipient columns describe the peer and the local device type is used for
            // the sender. Both branches overwrite the device type read earlier.
            if (hwMessage.getMsgType() == MESSAGE_TYPE_INBOX) {
                hwMessage.setRecipient(SharedPreferencesUtils.getComId());
                hwMessage.setRecipientAccountId(SharedPreferencesUtils.getAccountId());
                hwMessage.setRecipientPhoneNumber(SharedPreferencesUtils.getPhoneNumber());
                hwMessage.setRecipientDevType(SharedPreferencesUtils.getDeviceType());
                hwMessage.setSenderDevType(c.getInt(COL_IDX_THREAD_R_DEVICE_TYPE));
            } else {
                hwMessage.setRecipient(c.getString(COL_IDX_TRHEAD_R_IDS));
                hwMessage.setRecipientAccountId(c.getString(COL_IDX_TRHEAD_R_ACCOUNT_ID));
                hwMessage.setRecipientPhoneNumber(c.getString(COL_IDX_TRHEAD_R_NUMBER));
                hwMessage.setRecipientDevType(c.getInt(COL_IDX_THREAD_R_DEVICE_TYPE));
                hwMessage.setSenderDevType(SharedPreferencesUtils.getDeviceType());
            }
            // Only msg_opt 11 carries story data: the topic id, comment id and comment text
            // (data2).
            if (c.getInt(COL_IDX_MSGINF_MSG_OPT) == 11) {
                hwMessage.setStoryTopicId(c.getString(COL_IDX_MSGINF_STORY_TOPIC_ID));
                hwMessage.setStoryCommentId(c.getString(COL_IDX_MSGINF_STORY_COMMENT_ID));
                hwMessage.setStoryCommentText(c.getString(COL_IDX_MSGINF_STORY_COMMENT_TEXT));
            }
            // The media flag, both signatures below and the share info are set only when present,
            // so empty columns leave the defaults in place.
            String mediaFlag = c.getString(COL_IDX_MSGINF_MEDIA_FLAG);
            if (!TextUtils.isEmpty(mediaFlag)) {
                hwMessage.setMediaFlag(mediaFlag);
            }
            hwMessage.setFtsOpInfo(c.getString(COL_IDX_MSGINF_FTS_OP_INFO));
            hwMessage.setDeliveryEnable(c.getInt(COL_IDX_MSG_DELIVERY_ACK_STATUS));
            hwMessage.setDisplayEnable(c.getInt(COL_IDX_MSG_DISPLAY_ACK_STATUS));
            String signature = c.getString(COL_IDX_MSG_SIGNATURE);
            if (!TextUtils.isEmpty(signature)) {
                hwMessage.setBase64MsgSignature(signature);
            }
            signature = c.getString(COL_IDX_PUB_KEY_SIGNATURE);
            if (!TextUtils.isEmpty(signature)) {
                hwMessage.setBase64SignatureByCloud(signature);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, message SQLException");
        } finally {
            SqlUtil.closeQuietly(c);
        }

        // load share info for system share messages
        if (hwMessage.getMsgContentType() == 19) {
            loadShareInfoFromDb(hwMessage);
        }
        return hwMessage;
    }

    /**
     * The columns here are read with getColumnIndex, so unlike JOIN_QUERY_PROJECTIONS their order
     * does not matter.
     */
    private static final String[] MESSAGES_PROJECTION_BY_GLOBAL_MSG_IDS = {
        "thread_id",
        "address",
        "content_type",
        "number",
        "account_id",
        "msg_opt",
        "msg_service_type",
        "type",
        "body",
        "global_msg_id",
        "_id",
        "msg_seq"};

    /**
     * Gets the message via global message id.
     *
     * @param context     Application context.
     * @param globalMsgId global message id.
     * @return HwMessageData
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId) {
        // A type of 0 means the stored type is not checked.
        return getMessageInfoByGlobalMsgId(context, globalMsgId, 0);
    }

    /**
     * Gets the message via global message id.
     *
     * @param context     Application context.
     * @param globalMsgId global message id.
     * @param type        true for inbox, false for sent
     * @return HwMessageData
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId, boolean type) {
        // true maps to MESSAGE_TYPE_INBOX (1) and false to MESSAGE_TYPE_OUTBOX (2).
        return getMessageInfoByGlobalMsgId(
            context, globalMsgId, type ? MESSAGE_TYPE_INBOX : MESSAGE_TYPE_OUTBOX);
    }

    /**
     * Gets the message via global message id.
     *
     * @param context     Application context.
     * @param globalMsgId global message id.
     * @param type        inbox or sent, 0 for any
     * @return HwMessageData
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId, int type) {
        // Returns an empty HwMessageData, not null, when there is no context or no matching row.
        // Only the first matching row is used.
        HwMessageData hwMessageData = new HwMessageData();
        if (context == null) {
            Log.i(TAG, "getMessageInfoByGlobalMsgId failed no context");
            return hwMessageData;
        }
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        String where = "global_msg_id = ?";
        String[] whereArgs = new String[]{globalMsgId};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                builder.build(), MESSAGES_PROJECTION_BY_GLOBAL_MSG_IDS, where, whereArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Log.i(TAG, "getMessageInfoByGlobalMsgId no data");
                return hwMessageData;
            }
            int typeCursor = cursor.getInt(cursor.getColumnIndex("type"));
            // A type mismatch is only logged, and the row is still returned with its stored type.
            // For example, type=2 against a row of type 1 logs an error and sets msgType to 1.
            if (type != 0 && typeCursor != type) {
                Log.e(TAG, "getMessageInfo type mismatch condition=" + type + " result=" + typeCursor);
            }
            hwMessageData.setMsgType(typeCursor);
            hwMessageData.setThreadId(cursor.getLong(cursor.getColumnIndex("thread_id")));
            hwMessageData.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
            hwMessageData.setSender(cursor.getString(cursor.getColumnIndex("address")));
            hwMessageData.setSenderPhoneNumber(cursor.getString(cursor.getColumnIndex("number")));
            hwMessageData.setSenderAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
            hwMessageData.setMsgContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            hwMessageData.setMsgOptionType(cursor.getInt(cursor.getColumnIndex("msg_opt")));
            hwMessageData.setMsgServiceType(cursor.getInt(cursor.getColumnIndex("msg_service_type")));
            hwMessageData.setMsgSeq(cursor.getLong(cursor.getColumnIndex("msg_seq")));
            final String msgContentBody = cursor.getString(cursor.getColumnIndex("body"));
            hwMessageData.setTextContent(msgContentBody);
            // Forwarded content (type 12) is parsed like in getMessageInfo. This method also
            // records whether the forwarded list contains Mts information.
            if (hwMessageData.getMsgContentType() == 12) {

                List<ForwardMessageInfo> forwardMessageInfoList = GsonUtils
                    .parseArray(msgContentBody, ForwardMessageInfo.class);

                hwMessageData.setForwardMessageInfoList(forwardMessageInfoList);

                boolean result = AdvancedCommonUtils.isFwdListContainMts(forwardMessageInfoList);
                Log.d(TAG, "handleMessageStatusChanged, fwdHasMts " + result);
                hwMessageData.setHasForwardMtsInfo(result);
            }
            // The global id is copied from the argument and is set only after a row was found.
            hwMessageData.setGlobalMsgId(globalMsgId);
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfoByGlobalMsgId, SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return hwMessageData;
    }

    /**
     * To get long value of thread id.
     *
     * @param context     applicatioContext passed will this method.
     * @param recipient   recipient id.
     * @param threadType  thread type.
     * @return thread id
     */
    public static long getOrCreateThreadId(
        Context context, String recipient, int threadType) {
        // Passing empty number and account id means getUriBuilder accepts only thread type 10
        // here. Types 20 and 40 need an account id, and types 0, 30, 50 and 60 need both, so any
        // of those makes the call throw IllegalArgumentException.
        return getOrCreateThreadId(
            context, recipient, "", "", threadType);
    }

    /**
     * To get long value of thread id.
     *
     * @param context          applicatioContext passed will this method.
     * @param recipient        recipient id.
     * @param shortAccountId   recipient number.
     * @param longAccountId    recipient accountId
     * @param threadType       thread type.
     * @return thread id
     */
    public static long getOrCreateThreadId(Context context, String recipient, String shortAccountId,
                                           String longAccountId, int threadType) {
        // Uses DeviceTypeEnum.UNKNOWN as the device type when the caller has none.
        return getOrCreateThreadId(context, recipient, shortAccountId, longAccountId, threadType,
            DeviceTypeEnum.UNKNOWN.value());
    }

    /**
     * To get long value of thread id.
     *
     * @param context          applicatioContext passed will this method.
     * @param recipient        recipient id.
     * @param shortAccountId   recipient number.
     * @param longAccountId    recipient accountId
     * @param threadType       thread type.
     * @param senderDeviceType sender device type
     * @return thread id
     */
    public static long getOrCreateThreadId(Context context, String recipient, String shortAccountId,
                                           String longAccountId, int threadType, int senderDeviceType) {
        // Returns only the id from getOrCreateThreadMsgCount. The exceptions it can throw reach
        // the caller unchanged.
        return getOrCreateThreadMsgCount(context, recipient, shortAccountId, longAccountId, threadType,
            senderDeviceType).threadId;
    }

    /**
     * ThreadMessage store the threadId
     * and the count of the messages in the thread
     */
    public static class ThreadMessage {
        /**
         * the thread id
         */
        public long threadId;

        /**
         * the count of the messages in the thread
         */
        public int msgCount;
    }

    /**
     * To get long value of thread id.
     * short and long refer to number and accountid here
     *
     * @param context          applicatioContext passed will this method.
     * @param recipient        recipient id.
     * @param shortAccountId   recipient number.
     * @param longAccountId    recipient accountId
     * @param serviceType      thread type.
     * @param senderDeviceType sender device type
     * @return ThreadMessage
     */
    public static ThreadMessage getOrCreateThreadMsgCount(
            Context context, String recipient, String shortAccountId,
            String longAccountId, int serviceType, int senderDeviceType) {

        // The argument named serviceType is passed as the thread type, so it must be one of the
        // values getUriBuilder accepts, such as those returned by getThreadType. getUriBuilder can
        // throw before any query runs.
        Uri.Builder builder = getUriBuilder(
            context, recipient, shortAccountId, longAccountId, serviceType, senderDeviceType,
            MessageTable.Threads.NEW_THREAD_CONTENT_URI);
        Uri uri = builder.build();

        ThreadMessage threadMessage = new ThreadMessage();
        Cursor cursor = null;
        try {
            // The new-thread URI returns a row with the thread id and its message count, read by
            // position.
            cursor = context.getContentResolver().query(uri, ID_MSGCOUNT_PROJECTION, null, null, null);
            // An absent row becomes an IllegalArgumentException, so a successful call never
            // returns an unfilled ThreadMessage.
            if (cursor == null || !cursor.moveToFirst()) {
                // Throw an exception if we weren't able to get a thread ID.
                throw new IllegalArgumentException("Unable to create thread ID.");
            }
            Log.d(TAG, "getOrCreateThreadMsgCount returned success!");
            threadMessage.threadId = cursor.getLong(COL_IDX_THREAD_THREADID);
            threadMessage.msgCount = cursor.getInt(COL_IDX_THREAD_MSGCOUNT);
        } catch (SQLException exception) {
            Log.e(TAG, "getOrCreateThreadMsgCount, SQLException");
            // The SQLException is rethrown as the same IllegalArgumentException, so callers deal
            // with one exception type.
            throw new IllegalArgumentException("Unable to create thread ID.");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return threadMessage;
    }

    /**
     * The caller must have already moved the cursor onto a row. Starting there, the method walks
     * forward and loads the first row whose service type is 5, 7, 8 or 11, making one
     * getMessageInfo query per candidate. Rows with other service types are logged and skipped,
     * and null is returned if none matches. For service type 7, the recipient is taken from
     * recv_address and the local comId becomes the sender.
     */
    private HwMessageData getResultDataFromCursor(Cursor cursor) {
        HwMessageData hwMessageData = null;
        do {
            final int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
            final int type = cursor.getInt(cursor.getColumnIndex("msg_service_type"));
            switch (type) {
                case 5:
                case 11:
                    hwMessageData = getMessageInfo(sContext, msgId, false);
                    break;

                case 7:
                    hwMessageData = getMessageInfo(sContext, msgId, false);
                    hwMessageData.setRecipient(
                        cursor.getString(cursor.getColumnIndex("recv_address")));
                    hwMessageData.setSender(SharedPreferencesUtils.getComId());
                    break;

                case 8:
                    hwMessageData = getMessageInfo(sContext, msgId, false);
                    break;

                default:
                    Log.e(TAG, "service type not match");
                    break;
            }
            // Stops at the first row that produced a message.
            if (hwMessageData != null) {
                break;
            }
        } while (cursor.moveToNext());
        return hwMessageData;
    }

    /**
     * Text already on the message is kept. The story store is asked only when a comment id exists
     * but its text is empty. For example, id "c1" with text "" triggers a lookup, and id ""
     * returns the text as it is.
     */
    private String getStoryCommentText(MessageData messageData) {
        String commentId = messageData.getStroyCommentId();
        String commentText = messageData.getStoryCommentText();
        if (!TextUtils.isEmpty(commentId) && TextUtils.isEmpty(commentText)) {
            Log.d(TAG, "getStoryCommentText fetching comment data");
            commentText = StoryDataBaseManager.getStoryCommentText(commentId);
        }
        return commentText;
    }

    /**
     * get thread type
     *
     * @param serviceType   message type
     * @param deviceType    deviceType
     * @return int thread Type
     */
    public static int getThreadType(int serviceType, int deviceType) {
        // Maps a service type to the thread type getUriBuilder expects. Service 5 or 11 gives 0 on
        // a multi-sync device and 50 otherwise, 7 gives 10, 8 gives 40, and any other value falls
        // back to 0. For example, service 7 gives 10 whatever the device.
        int threadType = 0;
        switch (serviceType) {
            case 5:
            case 11:
                if (CommonUtils.isMessageMultiSyncDevice(deviceType)) {
                    threadType = 0;
                } else {
                    threadType = 50;
                }
                break;
            case 7:
                threadType = 10;
                break;
            case 8:
                threadType = 40;
                break;
            default:
                break;
        }
        return threadType;
    }

    /**
     * get thread type
     *
     * @param serviceType   message type
     * @param deviceType    deviceType
     * @param chatType      chat type
     * @return int thread Type
     */
    public static int getThreadType(int serviceType, int deviceType, int chatType) {
        // chatType 1 overrides every service type with 60. For example, service 7 with chatType 1
        // gives 60 instead of 10.
        if (chatType != 1) {
            return getThreadType(serviceType, deviceType);
        }
        return 60;
    }

    /**
     * build the thread uri with the recipient parameters
     *
     * @param context         the context sdk has been inited
     * @param recipient       recipient
     * @param shortAccountId  recipient number
     * @param longAccountId   recipient account id
     * @param threadType      thread type
     * @param deviceType      deviceType
     * @param uri             base uri
     * @return uri builder
     */
    private static Uri.Builder getUriBuilder(Context context, String recipient, String shortAccountId,
                                             String longAccountId, int threadType, int deviceType, Uri uri) {
        // The checks run in this order: the account id (IllegalStateException), then the context
        // and recipient, then the ids each thread type needs. All of them come before any URI is
        // built, so no provider call is made for invalid input.
        String accountIdFromSp = getUserId();
        if (TextUtils.isEmpty(accountIdFromSp)) {
            throw new IllegalStateException("alloc thread id, accountIdFromSp is empty");
        }

        if (context == null || TextUtils.isEmpty(recipient)) {
            throw new IllegalArgumentException("alloc thread id, content is null or recipient is empty");
        }

        // Thread types 20 and 40 need the long account id, 10 needs nothing extra, and 0, 30, 50
        // and 60 need both the number and the account id. Any other value is rejected.
        switch (threadType) {
            case 20:
            case 40:
                if (TextUtils.isEmpty(longAccountId)) {
                    throw new IllegalArgumentException("alloc apply phone number thread, accountId is empty");
                }
                break;
            case 10:
                break;
            case 0:
            case 30:
            case 50:
            case 60:
                if (TextUtils.isEmpty(shortAccountId) || TextUtils.isEmpty(longAccountId)) {
                    throw new IllegalArgumentException("alloc common thread, recipientNum or accountId is empty");
                }
                break;
            default:
                throw new IllegalArgumentException("alloc thread id, invalid thread type");
        }

        // Every recipient detail goes into query parameters on the given base URI. The provider
        // reads them to find or create the thread.
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("userId", accountIdFromSp);
        builder.appendQueryParameter("recipient", recipient);
        builder.appendQueryParameter("recipient_num", shortAccountId);
        builder.appendQueryParameter("recipient_accountid", longAccountId);
        builder.appendQueryParameter("thread_type", String.valueOf(threadType));
        builder.appendQueryParameter("recipient_device_type",
            String.valueOf(deviceType));
        return builder;
    }

    /**
     * Returns null instead of a builder when the user id is empty, so every caller checks for null
     * before building the URI.
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builder = null;
        if (checkUserId(userId)) {
            builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
        }
        return builder;
    }

    /**
     * The account id stored in SharedPreferences is used as the "userId" parameter that scopes
     * provider requests to the current account.
     */
    private static String getUserId() {
        return SharedPreferencesUtils.getAccountId();
    }

    /**
     * Copies story topic, comment id and comment text only for msg_opt 11, the same option value
     * getMessageInfo checks when reading them back.
     */
    private static void handleAddToInboxForStory(MessageData messageData, HwMessageData hwMessage) {
        if (hwMessage.getMsgOptionType() == 11) {
            Log.d(TAG, "addMessageToInbox, insert story topic_id");
            messageData.setStroyTopicId(hwMessage.getStoryTopicId());
            messageData.setStroyCommentId(hwMessage.getStoryCommentId());
            messageData.setStoryCommentText(hwMessage.getStoryCommentText());
        }
    }

    /**
     * judge duplicate message
     *
     * @param context      the context sdk has been inited
     * @param globalMsgId  global message id in message
     * @return message whether exist
     **/
    public static boolean hasDuplicatedMessage(Context context, String globalMsgId) {
        // A null context or empty id returns false. So do a missing row and an SQLException, which
        // means a failed lookup reads as "not a duplicate".
        if (context == null || TextUtils.isEmpty(globalMsgId)) {
            return false;
        }

        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        String where = "global_msg_id = ?";
        String[] whereArgs = new String[]{globalMsgId};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(builder.build(), new String[]{"count (* )"}, where, whereArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            return (cursor.getInt(0) > 0);
        } catch (SQLException exception) {
            Log.e(TAG, "hasDuplicatedMessage, SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }

        return false;
    }

    /**
     * Init sdk
     *
     * @param context the context sdk has been init
     */
    public static synchronized void init(Context context) {
        // Only the first call takes effect. Later calls keep the earlier context even when they
        // pass a different one.
        if (sInstance == null && sContext == null) {
            sInstance = new MessageDataManager();
            sContext = context;
        }
    }

    /**
     * Queues one insert for each non-null fragment and applies them all in a single batch. It
     * returns null when the user id is empty, or when every entry was null and applyBatchOperation
     * therefore returns null.
     */
    private ContentProviderResult[] insertFragments(
        List<FragmentData> fragmentDataList, String userId) {
        Log.i(TAG, "insertFragments. Inserting message fragment into db.");

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Fragment.getContentUri(), userId);
        if (builder == null) {
            Log.e(TAG, "insertFragments, builder is null.");
            return null;
        }

        // The initial capacity of 1 is only a sizing hint. The list grows with the number of
        // fragments.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(1);
        for (FragmentData fragmentData : fragmentDataList) {
            if (fragmentData == null) {
                continue;
            }

            operationList.add(ContentProviderOperation.newInsert(builder.build())
                .withValue("global_msg_id", fragmentData.getGlobalMsgId())
                .withValue("source_msg_id",
                    fragmentData.getSourceMsgId())
                .withValue("msg_seq",
                    fragmentData.getMessageSeqNum())
                .withValue("msg_content",
                    fragmentData.getFragmentContent())
                .withValue("frg_file_size",
                    fragmentData.getFileSize())
                .withValue("frg_offset",
                    fragmentData.getFragmentOffset())
                .withValue("frg_size",
                    fragmentData.getFragmentSize())
                .withValue("frg_timestamp",
                    fragmentData.getReceiveTimestamp())
                .build());
        }

        ContentProviderResult[] results = applyBatchOperation(operationList);
        if (results == null || results.length <= 0) {
            Log.e(TAG, "insertFragments failed, invalid applyBatch result");
        } else {
            Log.i(TAG, "insertFragments result array length:" + results.length);
        }
        return results;
    }

    /**
     * add message to db
     *
     * @param messageData: message data need to insert.
     * @param userId:User Id.
     */
    private Uri insertSentTextMessage(MessageData messageData, String userId) {
        // Inserts any kind of message, not only text. Type 1 goes to the Inbox URI, and every
        // other type, such as queued 5 or sent 2, goes to the Sent URI. The insert runs as a
        // one-operation batch. The result is the new row's URI, or null if the builder or the
        // batch failed.
        Log.i(TAG, "Inserting text messageData into db.");

        int type = messageData.getType();
        Uri.Builder builder = getUriWithUserIdParam(
            type == MESSAGE_TYPE_INBOX
            ? MessageTable.Inbox.getContentUri()
            : MessageTable.Sent.getContentUri(), userId);
        if (builder == null) {
            Log.e(TAG, "insertSentTextMessage, builder is null.");
            return null;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(1);
        Log.d(TAG, "insertSentTextMessage com " +
            MoreStrings.toSafeString(messageData.getAddress()));
        // Each MessageData getter fills one column. data2 gets the story comment text, which may
        // be looked up from the story store when only the comment id is known.
        operationList.add(ContentProviderOperation.newInsert(builder.build())
            .withValue("thread_id", messageData.getThreadId())
            .withValue("address", messageData.getAddress())
            .withValue("number", messageData.getNumber())
            .withValue("account_id", messageData.getAccountId())
            .withValue("recv_address", messageData.getRecipient())
            .withValue("recv_number", messageData.getRecipientNumber())
            .withValue("recv_account_id",
                messageData.getRecipientAccountId())
            .withValue("date", messageData.getDate())
            .withValue("date_sent", messageData.getSentDate())
            .withValue("protocol", messageData.getProtocol())
            .withValue("read", messageData.getRead())
            .withValue("status", messageData.getStatus())
            .withValue("type", messageData.getType())
            .withValue("body", messageData.getBody())
            .withValue("error_code", messageData.getErrorCode())
            .withValue("seen", messageData.getSeen())
            .withValue("content_type", messageData.getContentType())
            .withValue("global_msg_id", messageData.getGlobalMsgId())
            .withValue("quoted_global_msg_id",
                messageData.getRefGlobalMsgId())
            .withValue("msg_opt", messageData.getMsgOpType())
            .withValue("msg_service_type", messageData.getMsgServiceType())
            .withValue("msg_seq", messageData.getSeq())
            .withValue("at_member_list", messageData.getAtMemberList())
            .withValue("send_type", messageData.getSendType())
            .withValue("device_type", messageData.getDeviceType())
            .withValue("chat_type", messageData.getChatType())
            .withValue("delivery_ack_status", messageData.getDeliveryAckStatus())
            .withValue("display_ack_status", messageData.getDisplayAckStatus())
            .withValue("story_topic_id", messageData.getStoryTopicId())
            .withValue("story_comment_id", messageData.getStroyCommentId())
            .withValue("data2", getStoryCommentText(messageData))
            .withValue("msg_signature", messageData.getMsgSignature())
            .withValue("pub_key_signature", messageData.getPubKeySignature())
            .withValue("msg_config", messageData.getMsgConfig())
            .withValue("notify_control", messageData.getNotifyControl())
            .withValue("ext_params", messageData.getExtParams())
            .withValue("msg_ctrl", messageData.getMsgControl())
            .build());

        Uri ret = null;
        ContentProviderResult[] results = applyBatchOperation(operationList);
        if (results == null || results.length <= 0) {
            Log.e(TAG, "addMessageToUri failed, invalid applyBatch result");
        } else {
            // With a single operation, the first result is the inserted row. insertMessageIntoDb
            // parses its id to link the share info.
            ret = results[0].uri; // first one is url
        }
        return ret;
    }

    /**
     * Share details are stored in their own table, keyed by the id of the message row just
     * inserted. If this insert fails, the message row stays and only an error is logged.
     */
    private void insertShareInfoToDb(MessageData messageData, long messageId, String userId) {
        Log.i(TAG, "insert share info to db");
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("share_title", messageData.getShareInfo().getShareTitle());
        values.put("share_url", messageData.getShareInfo().getShareUrl());
        values.put("quick_play_url", messageData.getShareInfo().getQuickPlayUrl());
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Share.CONTENT_URI, userId);
        if (builder == null) {
            Log.e(TAG, "insertShareInfoToDb, builder is null.");
            return;
        }
        Uri messageUri = SqlUtil.insert(sContext, builder.build(), values);
        if (messageUri == null) {
            Log.e(TAG, "insert share info db fail.");
        }
    }

    /**
     * use regex rule to check if the content should be added to db
     *
     * @param content       check content
     * @param isMessageType ture if check messge body or else group name
     * @return false if invalid or else
     */
    public static boolean isValidContent(String content, boolean isMessageType) {
        // Relies on the context stored by init.
        return RegexUtils.isValidContent(sContext, content, isMessageType);
    }

    private static final String[] INT_VALUE_PROJECTIONS = { "int_value" };

    /**
     * Reads the share row whose id matches the message id. When there is no row or an SQLException
     * occurs, the message's share info is left unchanged.
     */
    private static void loadShareInfoFromDb(HwMessageData hwMessage) {
        Uri.Builder builder = ContentUris.withAppendedId(MessageTable.Share.CONTENT_URI,
                                                         hwMessage.getMsgId()).buildUpon();

        builder.appendQueryParameter("userId", getUserId());

        Cursor c = null;
        try {
            c = SqlUtil.query(sContext, builder.build(), SHARE_INFO_PROJECTIONS, null, null);
            if (c == null || !c.moveToFirst()) {
                return;
            }

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(c.getString(c.getColumnIndex("share_title")));
            shareInfo.setShareUrl(c.getString(c.getColumnIndex("share_url")));
            shareInfo.setQuickPlayUrl(c.getString(c.getColumnIndex("quick_play_url")));
            Log.i(TAG, "getMessageInfo, get share info success.");
            hwMessage.setShareInfo(shareInfo);
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, share info SQL Exception");
        } finally {
            SqlUtil.closeQuietly(c);
        }
    }

    /**
     * To check thread id exists or not for the particular recipient.
     * short and long refer to number and accountid here
     *
     * @param context          applicatioContext passed will this method.
     * @param recipient        recipient id.
     * @param shortAccountId   recipient number.
     * @param longAccountId    recipient accountId
     * @param serviceType      thread type.
     * @param senderDeviceType sender device type
     * @return thread id, 0 if not found
     */
    static long queryThreadId(Context context, String recipient,
            String shortAccountId, String longAccountId, int serviceType, int senderDeviceType) {
        // Applies the same validation as getOrCreateThreadMsgCount and can throw in the same ways.
        // It only looks up, never creates, and returns 0 when nothing is found or the query fails.
        // Other lookups in this class return INVALID_THREAD_ID (-1) in that case.
        Uri.Builder builder = getUriBuilder(context, recipient, shortAccountId, longAccountId,
                                            serviceType, senderDeviceType,
                                            MessageTable.Threads.QUERY_THREAD_ID_CONTENT_URI);
        Uri uri = builder.build();

        long threadId = 0;
        Cursor cursor = null;
        try {
            // Reads only "_id" and takes the first row.
            cursor = context.getContentResolver().query(uri, ID_PROJECTIONS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(0);
                Log.i(TAG, "queryThreadId returned success threadId:" + threadId);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryThreadId, SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return threadId;
    }

    /**
     * save last message sequence in db
     *
     * @param context the context sdk has been inited
     * @param msgSeq  the last message sequence
     */
    public static void setConfigLastMsgSeq(Context context, long msgSeq) {
        // Delegates the write to BaseMessageDataManager.
        BaseMessageDataManager.setConfigLastMsgSeq(context, msgSeq);
    }

    /**
     * save read message sequence in db
     *
     * @param context the context sdk has been inited
     * @param msgSeq  the read message sequence
     */
    public static void setConfigReadMsgSeq(Context context, long msgSeq) {
        if (context == null) {
            return;
        }

        // Any negative value is stored as -1, the same "unset" value the readers return. For
        // example, -5 is stored as -1.
        long actualValue = msgSeq;
        if (msgSeq < 0) {
            actualValue = -1;
        }

        // The sequence is sent as the id appended to the URI, with empty ContentValues and no
        // userId parameter.
        Uri uri = ContentUris.withAppendedId(MessageTable.Config.READ_MSG_SEQ_CONTENT_URI, actualValue);
        SqlUtil.update(sContext, uri, new ContentValues(), null, null);
    }

    /**
     * save last message sequence in db
     *
     * @param context the context sdk has been inited
     * @param msgSeq  the last message sequence
     */
    public static void setLastMsgSeq(Context context, long msgSeq) {
        if (context == null) {
            return;
        }

        long actualValue = msgSeq;
        if (msgSeq < 0) {
            actualValue = -1;
        }

        // Unlike setConfigReadMsgSeq, this sends the value as a "last_msg_seq" query parameter
        // together with userId, and ContentValues stays empty.
        Uri.Builder builder = MessageTable.Config.SET_LAST_MSG_SEQ_CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        builder.appendQueryParameter("last_msg_seq", String.valueOf(actualValue));
        SqlUtil.update(context, builder.build(), new ContentValues(), null, null);
    }

    /**
     * update message delivery:2 or display:2
     *
     * @param hwMessageData message information
     * @return ret update successfully
     */
    static int updateMessageByAckSent(HwMessageData hwMessageData) {
        // Inserts store 0 or 1 in the ack columns, and this method sets 2 once an ack message has
        // gone out. msg_opt 2 sets delivery_ack_status, msg_opt 3 sets display_ack_status, and any
        // other option returns 0 without an update. The row is chosen by its local message id.
        if (hwMessageData == null) {
            Log.e(TAG, "updateMessageByAckSent, null param");
            return 0;
        }
        long msgId = hwMessageData.getMsgId();
        int msgOption = hwMessageData.getMsgOptionType();

        ContentValues values = new ContentValues();
        switch (msgOption) {
            case 2:
                values.put("delivery_ack_status", 2);
                break;

            case 3:
                values.put("display_ack_status", 2);
                break;

            default:
                Log.e(TAG, "updateMessageByAckSent, invalid msgOpt: " + msgOption);
                return 0;
        }

        Uri.Builder builder = ContentUris.withAppendedId(
            MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        return SqlUtil.update(sContext, builder.build(), values, null, null);
    }

    /**
     * update message status by global message id
     *
     * @param context   the context sdk has been inited
     * @param globalMsgId message global id
     * @param newStatus message status need to update
     * @return ret   update successfully
     */
    static int updateMessageByReceivedStatus(
        Context context, String globalMsgId, int newStatus) {
        // A null context or empty global id returns 0 without an update.
        if (context == null || TextUtils.isEmpty(globalMsgId)) {
            Log.e(TAG, "updateMessageByReceivedStatus failed, invalid param");
            return 0;
        }

        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        String where = "global_msg_id = ?";
        String[] whereArgs = new String[]{globalMsgId};

        ContentValues values = new ContentValues();
        // DELIVERED and DISPLAYED set the matching ack column to 2 and leave "status" unchanged.
        // Every other value is written to "status".
        switch (newStatus) {
            case MESSAGE_STATUS_DELIVERED:
                values.put("delivery_ack_status", 2);
                Log.d(TAG, "updateMessageByReceivedStatus STATUS_DELIVERED");
                break;

            case MESSAGE_STATUS_DISPLAYED:
                values.put("display_ack_status", 2);
                Log.d(TAG, "updateMessageByReceivedStatus STATUS_DISPLAYED");
                break;

            // Besides status 3, a revoke marks the row read and sets msg_opt to 4, the option
            // value updateRecSysDeleteMessage excludes.
            case MESSAGE_STATUS_REVOKED:
                values.put("status", newStatus);
                values.put("read", 1);
                values.put("msg_opt", 4);
                Log.d(TAG, "updateMessageByReceivedStatus STATUS_REVOKED");
                break;

            case MESSAGE_STATUS_COMPLETE:
            case MESSAGE_STATUS_PENDING:
            case MESSAGE_STATUS_FAILED:
            case MESSAGE_STATUS_NONE:
            default:
                values.put("status", newStatus);
                break;
        }

        // Every row with this global id is updated, and the count of changed rows is returned.
        return SqlUtil.update(context, builder.build(), values, where, whereArgs);
    }

    /**
     * update message global id
     *
     * @param messageId    message position & key column
     * @param globalMsgId  message global id
     * @return ret update successfully
     */
    public static int updateMessageGlobalMsgId(long messageId, String globalMsgId) {
        // The row is chosen by local id. The global id is added to the values only when it is
        // non-empty.
        Log.i(TAG, "updateMessageGlobalMsgId msgId: " + messageId + " globalMsgId: " + globalMsgId);

        Uri.Builder builder = ContentUris.withAppendedId(
            MessageTable.Messages.CONTENT_URI, messageId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(globalMsgId)) {
            values.put("global_msg_id", globalMsgId);
        }

        return SqlUtil.update(sContext, builder.build(), values, null, null);
    }

    /**
     * update message status , type, global message id
     *
     * @param context   the context sdk has been inited
     * @param messageData the message information
     * @param type message type need to update
     * @return ret update successfully
     */
    public static int updateMessageTable(Context context, HwMessageData messageData, int type) {
        // Passes DEFAULT_ERROR_CODE, so neither error_code nor the type/status skip applies.
        return updateMessageTable(context, messageData, type, DEFAULT_ERROR_CODE);
    }

    /**
     * update message status , type, global message id
     *
     * @param context   the context sdk has been inited
     * @param messageData the message information
     * @param type message type need to update
     * @param errorCode error code
     * @return ret update successfully
     */
    public static int updateMessageTable(Context context, HwMessageData messageData, int type,
                                         int errorCode) {
        // Builds the values step by step, adding each column only when its condition holds. For
        // example, type=2, msgTime=0 and errorCode=0 write date=server time, type=2 and status
        // from messageData, and no error_code.
        if (context == null || messageData == null) {
            return 0;
        }

        long msgId = messageData.getMsgId();
        int status = messageData.getMsgStatus();
        String globalMsgId = messageData.getGlobalMsgId();
        Log.d(TAG, "updateMessageTable msgId: " + msgId + " globalMsgId: " + globalMsgId +
            " status: " + status + " type: " + type + " errorCode: " + errorCode);

        Uri.Builder builder = ContentUris.withAppendedId(
            MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        ContentValues values = new ContentValues();
        if (type != INVALID_MESSAGE_TYPE) {
            if (type == MESSAGE_TYPE_OUTBOX) {
                // For outbox updates, a msgTime of -1 or 0 counts as missing, and the server time
                // is used for the date instead.
                if (messageData.getMsgTime() != -1L
                    && messageData.getMsgTime() != 0) {
                    values.put("date", messageData.getMsgTime());
                } else {
                    values.put("date", HwMsgManager.getServerCurrentTime());
                }
            }
            // this error code keeps the type unchanged
            if (errorCode != 10000001) {
                values.put("type", type);
            }
        }

        // this error code keeps the status unchanged
        if (errorCode != 10000001) {
            // With error code 10000001, both type and status stay as stored, while error_code is
            // still written below.
            values.put("status", status);
        }

        // error_code is special we'll skip update it of '0'
        if (errorCode != DEFAULT_ERROR_CODE) {
            values.put("error_code", errorCode);
        }

        // revoked message
        if (status == MESSAGE_STATUS_REVOKED) {
            // A revoked status also sets msg_opt 4, as updateMessageByReceivedStatus does.
            values.put("msg_opt", 4);
        }

        if (!TextUtils.isEmpty(globalMsgId)) {
            values.put("global_msg_id", globalMsgId);
        }

        // Signatures are only ever added, never cleared, because empty values are skipped.
        if (!TextUtils.isEmpty(messageData.getBase64MsgSignature())) {
            values.put("msg_signature", messageData.getBase64MsgSignature());
        }

        if (!TextUtils.isEmpty(messageData.getBase64SignatureByCloud())) {
            values.put("pub_key_signature",
                messageData.getBase64SignatureByCloud());
        }

        // The "status != 3" clause leaves rows that are already revoked unchanged, so this method
        // cannot overwrite a revoke. In that case it returns 0.
        return SqlUtil.update(context,
            builder.build(), values, "status != 3", null);
    }

    /**
     * update message after property updated
     *
     * @param messageData the message information
     */
    public static void updateRecSysDeleteMessage(HwMessageData messageData) {
        // Updates the message referenced by refGlobalMsgId, not messageData's own global id. That
        // message's msg_opt becomes this message's option type.
        if (messageData == null || TextUtils.isEmpty(messageData.getRefGlobalMsgId())) {
            Log.e(TAG, "updateRecSysDeleteMessage messageData is null or msggroupId not match");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("msg_opt", messageData.getMsgOptionType());

        Uri uri = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter(
            "userId", getUserId()).build();

        // Skips revoked rows (msg_opt 4) and rows that already have msg_opt 6 and are read.
        String where = "global_msg_id = ? AND (msg_opt != 4) AND (NOT (msg_opt = 6 AND read = 1))";
        String[] selectionArgs = new String[] { messageData.getRefGlobalMsgId() };

        // The count is only logged, and callers get nothing back.
        int count = SqlUtil.update(sContext, uri, values, where, selectionArgs);
        Log.i(TAG, "updateRecSysDeleteMessage count : " + count);
    }

    /**
     * add fragment to db
     *
     * @param context  the context sdk has been inited
     * @param bundles fragment information
     * @return result add fragment to db successfully or not
     */
    public ContentProviderResult[] addFragmentToDb(Context context, List<Bundle> bundles) {
        // A null context or list returns an empty array, not null. Null bundles are skipped.
        Log.i(TAG, "addFragmentToDb. transform params to the demand form.");
        if (context == null || bundles == null) {
            return new ContentProviderResult[0];
        }

        List<FragmentData> fragmentDataList = new ArrayList<>(1);
        for (Bundle bundle : bundles) {
            if (bundle == null) {
                continue;
            }

            FragmentData fragment = new FragmentData();
            fragment.setGlobalMsgId(bundle.getString("global_message_id"));
            fragment.setSourceMsgId(bundle.getString("fragment_source_msg_id"));
            fragment.setMessageSeqNum(bundle.getLong("message_seq"));
            fragment.setFragmentContent(bundle.getString("message_content"));
            fragment.setFileSize(bundle.getInt("fragment_file_size"));
            fragment.setFragmentOffset(bundle.getInt("fragment_offset"));
            fragment.setFragmentSize(bundle.getInt("fragment_size"));
            // The receive timestamp is always the current server time, not a value from the
            // bundle.
            fragment.setReceiveTimestamp(HwMsgManager.getServerCurrentTime());
            fragmentDataList.add(fragment);
        }

        // The current account id scopes the inserts, and an empty id makes insertFragments return
        // null.
        return insertFragments(fragmentDataList, getUserId());
    }

    /**
     * Adds the received inbox message to the message2 table.
     *
     * @param context     Application context.
     * @param messageData receivd HwMessageData.
     * @return uri insert result
     */
    public Uri addMessageToInbox(Context context, HwMessageData messageData) {
        // Copies a received HwMessageData into an inbox MessageData with status NONE and inserts
        // it through insertMessageIntoDb. A null argument returns null.
        if (context == null || messageData == null) {
            Log.e(TAG, "addMessageToInbox param is null.");
            return null;
        }

        MessageData insertMessageData = new MessageData(messageData.getTextContent(), MESSAGE_TYPE_INBOX);
        insertMessageData.setThreadId(messageData.getThreadId());
        insertMessageData.setAddress(messageData.getSender());
        insertMessageData.setAccountId(messageData.getSenderAccountId());
        insertMessageData.setNumber(messageData.getSenderPhoneNumber());
        // For service type 7, the group id is stored as the recipient instead of the recipient id.
        if (messageData.getMsgServiceType() == 7) {
            insertMessageData.setRecipient(messageData.getMsgGroupId());
        } else {
            insertMessageData.setRecipient(messageData.getRecipient());
        }
        insertMessageData.setRecipientPhoneNumber(messageData.getRecipientPhoneNumber());
        insertMessageData.setRecipientAccountId(messageData.getRecipientAccountId());
        insertMessageData.setDate(messageData.getMsgTime());
        insertMessageData.setSentDate(messageData.getMsgTime());
        insertMessageData.setRead(messageData.getRead());
        insertMessageData.setStatus(MESSAGE_STATUS_NONE);
        insertMessageData.setContentType(messageData.getMsgContentType());
        insertMessageData.setGlobalMsgId(messageData.getGlobalMsgId());
        insertMessageData.setRefGlobalMsgId(messageData.getRefGlobalMsgId());
        insertMessageData.setMsgSeq(messageData.getMsgSeq());
        insertMessageData.setMsgOpType(messageData.getMsgOptionType());
        insertMessageData.setMsgServiceType(messageData.getMsgServiceType());
        insertMessageData.setAtMemberList(messageData.getJsonAtAccounts());
        // Inbox rows store the sender's device type. Outbox rows store the recipient's.
        insertMessageData.setDeviceType(messageData.getSenderDevType());
        insertMessageData.setChatType(messageData.getChatType());
        // Any non-zero enable value is stored as 1. For example, a deliveryEnable of 5 is stored
        // as 1 and 0 stays 0.
        int deliveryAckStatus = (0 == messageData.getDeliveryEnable()) ? 0 : 1;
        insertMessageData.setDeliveryAckStatus(deliveryAckStatus);
        int displayAckStatus = (0 == messageData.getDisplayEnable()) ? 0 : 1;
        insertMessageData.setDisplayAckStatus(displayAckStatus);
        insertMessageData.setMsgSignature(messageData.getBase64MsgSignature());
        insertMessageData.setPubKeySignature(messageData.getBase64SignatureByCloud());
        insertMessageData.setMsgConfig(messageData.getMsgConfig());
        insertMessageData.setNotifyControl(messageData.getNotifyControl());
        insertMessageData.setExtParams(messageData.getExtParams());
        insertMessageData.setMsgControl(messageData.getMsgControl());

        handleAddToInboxForStory(insertMessageData, messageData);
        // Same share handling as addShareSysMsgToOutboxCommon: a content type 19 message without
        // share info is still inserted after the error log.
        if (messageData.getMsgContentType() == 19) {
            ShareInfo shareInfo = messageData.getShareInfo();
            if (shareInfo == null) {
                Log.e(TAG, "system share without share info.");
            } else {
                insertMessageData.getShareInfo().setShareTitle(shareInfo.getShareTitle());
                insertMessageData.getShareInfo().setShareUrl(shareInfo.getShareUrl());
                insertMessageData.getShareInfo().setQuickPlayUrl(shareInfo.getQuickPlayUrl());
            }
        }

        // Returns the inserted row's URI, or null when routing or the insert fails.
        return insertMessageIntoDb(insertMessageData, getUserId());
    }

    /**
     * add the message to the messages2 table.
     *
     * @param context     the context sdk has been inited
     * @param messageData the new message
     * @return Uri
     */
    public Uri addMessageToOutbox(Context context, HwMessageData messageData) {
        // Stores the message as queued (type 5) with PENDING status. A null argument returns null.
        if (context == null || messageData == null) {
            return null;
        }
        Log.d(TAG, "addMessageToOutbox");

        MessageData insertMessageData = new MessageData(
            messageData.getTextContent(), MESSAGE_TYPE_QUEUED);

        // Overwrites the caller's msgTime with the current server time before copying, so both the
        // stored date and the caller's object carry that time.
        messageData.setMsgTime(HwMsgManager.getServerCurrentTime());
        addMessageToOutboxCommon(context, messageData, insertMessageData);

        // The status is set after the common copy, which does not set it.
        insertMessageData.setStatus(MESSAGE_STATUS_PENDING);
        return insertMessageIntoDb(insertMessageData, getUserId());
    }

    /**
     * add the message to the messages2 table.
     *
     * @param context             the context sdk has been inited
     * @param messageData         the new message
     * @param insertMessageData   MessageData
     */
    public void addMessageToOutboxCommon(
        Context context, HwMessageData messageData, MessageData insertMessageData) {
        // Fills every shared column but leaves the type and status to the caller. The type comes
        // from the MessageData constructor, and the status is set after this call returns.
        if (context == null || messageData == null) {
            return;
        }
        Log.d(TAG, "addMessageToOutboxCommon");

        String sender = messageData.getSender();
        String senderAccountId = messageData.getSenderAccountId();
        // An empty sender account id falls back to the logged-in account.
        if (TextUtils.isEmpty(senderAccountId)) {
            senderAccountId = getUserId();
        }

        String recipient = messageData.getRecipient();
        // The group id replaces the recipient only for service type 7 when the multi-device flag
        // is 1.
        if (messageData.getMsgServiceType() == 7
            && messageData.getMultiDeviceFlag() == 1) {
            recipient = messageData.getMsgGroupId();
        }

        insertMessageData.setThreadId(messageData.getThreadId());
        insertMessageData.setAddress(sender);
        insertMessageData.setAccountId(senderAccountId);
        insertMessageData.setNumber(messageData.getSenderPhoneNumber());
        insertMessageData.setRecipient(recipient);
        insertMessageData.setRecipientPhoneNumber(messageData.getRecipientPhoneNumber());
        insertMessageData.setRecipientAccountId(messageData.getRecipientAccountId());
        insertMessageData.setDate(messageData.getMsgTime());
        insertMessageData.setSentDate(messageData.getMsgTime());
        // Outbox rows default to read. addSentMessageToOutbox replaces this with the caller's
        // value.
        insertMessageData.setRead(1);
        insertMessageData.setGlobalMsgId(messageData.getGlobalMsgId());
        insertMessageData.setRefGlobalMsgId(messageData.getRefGlobalMsgId());
        insertMessageData.setContentType(messageData.getMsgContentType());
        insertMessageData.setMsgOpType(messageData.getMsgOptionType());
        insertMessageData.setMsgServiceType(messageData.getMsgServiceType());
        insertMessageData.setAtMemberList(messageData.getJsonAtAccounts());
        insertMessageData.setSendType(messageData.getSendType());
        insertMessageData.setMsgSeq(messageData.getMsgSeq());
        insertMessageData.setDeviceType(messageData.getRecipientDevType());
        insertMessageData.setChatType(messageData.getChatType());
        int deliveryAckStatus = (0 == messageData.getDeliveryEnable()) ? 0 : 1;
        insertMessageData.setDeliveryAckStatus(deliveryAckStatus);
        int displayAckStatus = (0 == messageData.getDisplayEnable()) ? 0 : 1;
        insertMessageData.setDisplayAckStatus(displayAckStatus);
        insertMessageData.setMsgSignature(messageData.getBase64MsgSignature());
        insertMessageData.setPubKeySignature(messageData.getBase64SignatureByCloud());
        insertMessageData.setMsgConfig(messageData.getMsgConfig());
        insertMessageData.setNotifyControl(messageData.getNotifyControl());
        insertMessageData.setExtParams(messageData.getExtParams());
        insertMessageData.setMsgControl(messageData.getMsgControl());

        // Story fields are copied only for msg_opt 11, as on the inbox path.
        if (messageData.getMsgOptionType() == 11) {
            Log.d(TAG, "addMessageToOutbox, insert story topic_id");
            insertMessageData.setStroyTopicId(messageData.getStoryTopicId());
            insertMessageData.setStroyCommentId(messageData.getStoryCommentId());
            insertMessageData.setStoryCommentText(messageData.getStoryCommentText());
        }

        // add share message support
        addShareSysMsgToOutboxCommon(messageData, insertMessageData);
    }

    /**
     * add the message to the messages2 table.
     *
     * @param context     the context sdk has been inited
     * @param messageData the new message
     * @return Uri
     */
    public Uri addSentMessageToOutbox(Context context, HwMessageData messageData) {
        // Stores an already-sent message as type 2 with COMPLETE status. Unlike
        // addMessageToOutbox, it keeps the caller's msgTime.
        if (context == null || messageData == null) {
            return null;
        }
        Log.d(TAG, "addSentMessageToOutbox");

        MessageData insertMessageData = new MessageData(
            messageData.getTextContent(), MESSAGE_TYPE_OUTBOX);
        addMessageToOutboxCommon(context, messageData, insertMessageData);

        insertMessageData.setStatus(MESSAGE_STATUS_COMPLETE);

        // Set after the common copy so it replaces the default read value of 1.
        insertMessageData.setRead(messageData.getRead());

        return insertMessageIntoDb(insertMessageData, getUserId());
    }

    /**
     * delete fragment by message id
     *
     * @param sourceMessageId   source message number
     * @return retDelete delete fragment by message id successfully
     */
    public int deleteFragmentsBySourceId(String sourceMessageId) {
        // Deletes every fragment row whose source_msg_id matches and returns the count. It returns
        // 0 when there is no user id.
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteFragmentsBySourceId, builder is null.");
            return 0;
        }

        String where = "source_msg_id" + QUERY_CONDITION;
        String[] whereArgs = new String[]{sourceMessageId};
        return SqlUtil.delete(sContext, builder.build(), where, whereArgs);
    }

    /**
     * delete messages by message ids <br/>
     * message ids is passed from demo.
     *
     * @param messageIds message ids to be removed
     */
    public void deleteMessagesByMessageIds(long[] messageIds) {
        // The array must be non-null and non-empty, because element 0 is read for the log before
        // anything else.
        Log.d(TAG, "deleteMessagesByMessageIds----> " + messageIds[0]);
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteMessagesByMessageIds, builder is null.");
            return;
        }
        final String column = "_id";
        // The ids are written into an "_id" IN-style selection, so no selection arguments are
        // passed.
        final String selection = SqlUtil.getColumnValueIn(column, messageIds).toString();
        SqlUtil.delete(sContext, builder.build(), selection, null);
    }

    /**
     * delete messages by message ids, and not delete uploaded files <br/>
     * message ids is passed from demo.
     *
     * @param messageIds message ids to be removed
     */
    public void deleteMessagesWithoutDeleteFile(long[] messageIds) {
        if (messageIds == null || messageIds.length == 0) {
            return;
        }

        Log.d(TAG, "deleteMessagesWithoutDeleteFile, messageId is " + messageIds[0]);
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteMessagesWithoutDeleteFile, builder is null.");
            return;
        }

        // The only difference from deleteMessagesByMessageIds is this URI flag, passed to the
        // provider with the value false.
        builder.appendQueryParameter("fileDeleteFlag",
            "false");
        final String column = "_id";
        final String selection = SqlUtil.getColumnValueIn(column, messageIds).toString();
        SqlUtil.delete(sContext, builder.build(), selection, null);
    }

    /**
     * delete thread ids by thread ids <br/>
     * thread id is passed from demo.
     *
     * @param threadsIds threds ids to be removed
     */
    public void deleteThreadByThreadIds(long[] threadsIds) {
        // Deletes thread rows whose _id is in the given array, within the current account.
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Threads.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteThreadByThreadIds, builder is null.");
            return;
        }

        final String column = "_id";
        final String selection = SqlUtil.getColumnValueIn(column, threadsIds).toString();
        SqlUtil.delete(sContext, builder.build(), selection, null);
    }

    /**
     * get the last message id in a queried thread
     *
     * @param threadId thread id need to query.
     * @return the last message in a queried
     */
    public long getLastMessageIdInThread(long threadId) {

        // Returns the highest _id in the thread that is not a draft, or INVALID_THREAD_ID (-1)
        // when there is none or the query fails. For example, threadId 7 gives the selection
        // "thread_id = 7 AND type != 3" sorted by _id descending.
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        String[] projection = { "_id" };
        StringBuilder where = new StringBuilder("thread_id" + QUERY_EQU_CONDITION
            + threadId + QUERY_AND_CONDITION + "type" + QUERY_NO_CONDITION
            + MESSAGE_TYPE_DRAFT);
        long id = INVALID_THREAD_ID;

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(
                builder.build(), projection, where.toString(), null,
                "_id DESC");

            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(
                    cursor.getColumnIndex("_id"));
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getLastMessageIdInThread SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return id;
    }

    /**
     * thread column _id
     */
    private static final String[] ID_PROJECTIONS = {"_id"};

    /**
     * insert message to db by content type.
     *
     * @param messageData messge data
     * @param userId      user id
     * @return Uri
     */
    public Uri insertMessageIntoDb(MessageData messageData, String userId) {
        Uri uri;
        // Returns null for a null message or an empty user id.
        if (messageData == null || !checkUserId(userId)) {
            return null;
        }

        final int contentType = messageData.getContentType();
        // A message HiImConstants rejects is still stored as a plain row, without share info.
        if (!HiImConstants.isValidMessageType(contentType, messageData.getMsgOpType())) {
            Log.i(TAG, "insertMessageIntoDb is illegal msg just insert to db");
            return insertSentTextMessage(messageData, userId);
        }

        // Content types 1, 11, 12 and 22 are stored as plain rows. Type 19 also gets a share row
        // linked by the new id. Any other type is stored only if it counts as a new-pipeline
        // content type for its body, and otherwise nothing is inserted and null is returned.
        switch (contentType) {
            case 1:
            case 11:
            case 12:
            case 22:
                uri = insertSentTextMessage(messageData, userId);
                break;
            case 19:
                uri = insertSentTextMessage(messageData, userId);
                if (uri != null) {
                    insertShareInfoToDb(messageData, ContentUris.parseId(uri), userId);
                }
                break;
            default:
                if (AdvancedCommonUtils.isImNewPipelineMsgContentType(
                    contentType, messageData.getBody())) {
                    uri = insertSentTextMessage(messageData, userId);
                } else {
                    uri = null;
                    Log.w(TAG, "insertMessageIntoDb: Unknown message content type.");
                }
                break;
        }
        return uri;
    }

    /**
     * get all fragment information.
     *
     * @return the list of fragments in db.
     */
    public Cursor queryAllFragments() {
        // The caller owns the returned cursor and must close it. The method returns null when
        // there is no user id.
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "queryAllFragments, builder is null.");
            return null;
        }
        return SqlUtil.query(
            sContext, builder.build(), null, null, null);
    }

    /**
     * query all threads by NEWEST_MSG_CONTENT_URI
     *
     * @return all threads data
     */
    public List<ThreadData> queryAllThreadsOrderByDate() {
        // The cursor goes straight to ThreadData.convertToThreadList. After an SQLException the
        // cursor is null, and that null is passed on.
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Threads.NEWEST_MSG_CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryAllThreadsOrderByDate, builder is null.");
            return Collections.emptyList();
        }

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(
                builder.build(), null, null, null, null);
        } catch (SQLException exception) {
            Log.e(TAG, "queryAllThreadsOrderByDate error");
        }
        return ThreadData.convertToThreadList(cursor);
    }

    /**
     * query the file info by sha256
     *
     * @param originSha256 The sha256 of origin file.
     * @param isSending indicate some if sending data is
     * @return Bundle, this includes compressed file info or origin file info
     */
    public Bundle queryFileInfoCopiedPathBySha256(String originSha256, boolean isSending) {
        // Returns an empty Bundle when nothing matches. Otherwise it copies the first matching row
        // under the BUNDLE_* keys. try-with-resources closes the cursor, including when
        // getFileInfoByHashCode returned null.
        Log.i(TAG, "queryFileInfoCopiedPathBySha256 originalSha256 " + originSha256
                + " shouldCompress " + isSending);
        Bundle bundle = new Bundle();
        try(Cursor cursor = getFileInfoByHashCode(originSha256, isSending)) {
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(
                        cursor.getColumnIndex("file_local_path"));
                String thumbPath = cursor.getString(cursor.getColumnIndex(
                        "thumb_local_path"));
                String thumbHash = cursor.getString(cursor.getColumnIndex(
                        "thumb_hash_code"));
                String compressedHash = cursor.getString(cursor.getColumnIndex(
                        "compressed_hash_code"));
                int thumbHeight = cursor.getInt(cursor.getColumnIndex(
                        "thumb_height"));
                // The thumb_width column is stored under BUNDLE_THUMB_WIDE, and file_size under
                // BUNDLE_COMPRESSED_FILE_SIZE.
                int thumbWide = cursor.getInt(cursor.getColumnIndex(
                        "thumb_width"));
                long compressedFileSize = cursor.getLong(cursor.getColumnIndex(
                        "file_size"));

                bundle.putString(BUNDLE_FILE_PATH, filePath);
                bundle.putString(BUNDLE_THUMB_PATH, thumbPath);
                bundle.putString(BUNDLE_THUMB_HASH_CODE, thumbHash);
                bundle.putString(BUNDLE_COMPRESSED_HASH_CODE, compressedHash);
                bundle.putInt(BUNDLE_THUMB_HEIGHT, thumbHeight);
                bundle.putInt(BUNDLE_THUMB_WIDE, thumbWide);
                bundle.putLong(BUNDLE_COMPRESSED_FILE_SIZE, compressedFileSize);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryFileInfoCopiedPathBySha256, SQLException");
        }
        return bundle;
    }

    /**
     * query fragment information by source message id.
     *
     * @param sourceMessageId: source message id of the fragment.
     * @return the list of fragment uri.
     */
    public List<Bundle> queryFragmentBySourceMsgId(String sourceMessageId) {
        Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "queryFragmentBySourceMsgId, builder is null.");
            return Collections.emptyList();
        }
        final String selection = "source_msg_id" + QUERY_CONDITION;
        // convertToBundleList closes the cursor and returns an empty list when no fragment
        // matches.
        return convertToBundleList(SqlUtil.query(sContext,
            builder.build(), null, selection,
            new String[] {String.valueOf(sourceMessageId)}));
    }

    /**
     * query message by uri.
     *
     * @param threadId messga belong to the thread id.
     * @param limit limit of message to be query.
     * @return the list of message.
     */
    public List<MessageData> queryMessageByThreadOrderByDate(long threadId, int limit) {
        // Reads from the message-file view. The row limit goes to the provider as a "limit" URI
        // parameter, and rows are ordered newest date first.
        final Uri.Builder builder = getUriWithUserIdParam(
            MessageTable.Messages.MESSAGE_FILE_VIEW, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryMessageByThreadOrderByDate, builder is null.");
            return Collections.emptyList();
        }
        builder.appendQueryParameter("limit", String.valueOf(limit));
        final String selection = "thread_id" + QUERY_CONDITION;
        final String[] selectionArgs = new String[] {String.valueOf(threadId)};

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(),
                null, selection, selectionArgs, "date DESC");
        } catch (SQLException exception) {
            Log.e(TAG, "queryMessageByThreadOrderByDate error");
        }
        // MessageData.convertToMessageList receives the cursor, or null after an SQLException.
        return MessageData.convertToMessageList(cursor);
    }

    /**
     * To get the thread id of the recipient.
     *
     * @param recipientPhoneNumber The number of the recipient.
     *
     * @return -1 if can't find the thread, otherwise return the thread id.
     */
    long queryThreadIdByRecipientPhoneNumber(String recipientPhoneNumber) {
        // Returns INVALID_THREAD_ID (-1) for an empty number, a missing user id, no match, or an
        // SQLException. Otherwise it returns the first matching thread's _id.
        if (TextUtils.isEmpty(recipientPhoneNumber)) {
            return INVALID_THREAD_ID;
        }

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryThreadIdByRecipientPhoneNumber, builder is null.");
            return INVALID_THREAD_ID;
        }
        String[] projection = {"_id"};
        String selection = "recipient_number" + QUERY_CONDITION;
        String[] selectionArg = {recipientPhoneNumber};

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(), projection, selection,
                selectionArg, null);

            if (cursor == null || !cursor.moveToFirst()) {
                return INVALID_THREAD_ID;
            }
            return cursor.getLong(cursor.getColumnIndex("_id"));
        } catch (SQLException exception) {
            Log.e(TAG, "queryThreadIdByRecipientPhoneNumber error");
            return INVALID_THREAD_ID;
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
    }

    /**
     * query unread message by threadId
     *
     * @param threadId thread id.
     * @param msgServiceType message service type.
     * @return the newest unread message in the thread.
     */
    public HwMessageData queryUnreadMessagesByThread(long threadId, int msgServiceType) {
        // Filters by message type, not by the read column. Service type 50 matches inbox rows or
        // content type 29, newest _id first. Any other value matches inbox rows only, highest
        // msg_seq first. getResultDataFromCursor then loads the first row with a supported service
        // type. For example, threadId 4 with service 50 uses the arguments ("4", "1", "29").
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryUnreadMessagesByThread, builder is null.");
            return null;
        }
        String[] projection = { "_id", "thread_id", "msg_seq", "msg_service_type", "recv_address" };
        String selection;
        String[] selectionArg;
        String sortOrder;
        if (msgServiceType == 50) {
            selection = "thread_id" + QUERY_HEAD_CONDITION
                + LEFT_PARENTHESIS + "type" + QUERY_OR_CONDITION
                + "content_type" + QUERY_CONDITION + RIGHT_PARENTHESIS;
            selectionArg = new String[] {String.valueOf(threadId), String.valueOf(MESSAGE_TYPE_INBOX),
                String.valueOf(29)};
            sortOrder = "_id DESC";
        } else {
            selection = "thread_id" + QUERY_HEAD_CONDITION + "type" + QUERY_CONDITION;
            selectionArg = new String[] {
                String.valueOf(threadId), String.valueOf(MESSAGE_TYPE_INBOX)};
            sortOrder = "msg_seq DESC";
        }

        HwMessageData hwMessageData = null;
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(), projection, selection,
                selectionArg, sortOrder);
            if (cursor == null || !cursor.moveToFirst()) {
                Log.d(TAG, "queryUnreadMessagesByThread, cursor is null.");
            } else {
                hwMessageData = getResultDataFromCursor(cursor);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryUnreadMessagesByThread error");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return hwMessageData;
    }

    /**
     * update message for resending.
     *
     * @param messageId message id.
     * @param status new status for message.
     * @param type message type.
     * @return update result.
     */
    public int updateMessageForResend(long messageId, int status, int type) {
        // Sets the new status, and the type unless it is -1. Both date and date_sent are set to
        // the same current server time, so a resent message sorts as new.
        Uri.Builder builder = ContentUris.withAppendedId(
            MessageTable.Messages.CONTENT_URI, messageId).buildUpon();
        builder.appendQueryParameter("userId", getUserId());

        ContentValues values = new ContentValues();
        values.put("status", status);
        if (type != INVALID_MESSAGE_TYPE) {
            values.put("type", type);
        }
        long date = HwMsgManager.getServerCurrentTime();
        values.put("date", date);
        values.put("date_sent", date);
        return SqlUtil.update(sContext, builder.build(), values, null, null);
    }

    /**
     * Thread ids of 0 or less are ignored. Otherwise the thread's date is set to the current
     * server time, with the id concatenated straight into the where clause.
     */
    public void updateTimeInThreadTable(long threadId) {
        if (threadId <= 0) {
            return;
        }

        Uri.Builder uriBuilder = MessageTable.Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", getUserId());
        String where = "_id = " + threadId;
        ContentValues values = new ContentValues();
        values.put("date", HwMsgManager.getServerCurrentTime());
        SqlUtil.update(sContext, uriBuilder.build(), values, where, null);
    }
}
