/*
 * Exposes a per-user SQLite message store (threads, messages, file transfers, groups, members,
 * stories, comments, config and related tables) through Android's ContentProvider interface. Each
 * batch and read/write entry point first reads a userId query parameter from the URI and uses it
 * to pick that user's database helper. Calls without a userId do nothing and return 0 or null. The
 * URI is matched against codes registered once in onCreate and then routed to a private insert,
 * query, update or delete helper for the matching table or view. Writes that change rows send
 * change notifications to related content URIs. Message, thread and group deletions also remove
 * the stored files under the user's root directory and rebuild thread counts and dates.
 */
package com.huawei.caas.messages.engine.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 提供信息表/会话表等操作
 *
 */
public class MessageProvider extends ContentProvider {
    /**
     * Module - story
     */
    public static final String MODULE_STORY = "story";

    /**
     * sqlite操作 - 插入
     */
    public static final int OPT_TYPE_INSERT = 1;

    /**
     * sqlite操作 - 修改
     */
    public static final int OPT_TYPE_UPDATE = 2;

    /**
     * sqlite操作 - 删除
     */
    public static final int OPT_TYPE_DELETE = 3;

    /**
     * Key - userId
     */
    public static final String KEY_USERID = "userId";

    /**
     * Key - threadId
     */
    public static final String KEY_THREADID = "threadId";

    /**
     * Key - fileId
     */
    public static final String KEY_FILE_ID = "fileID";

    /**
     * Key - operator type
     */
    public static final String KEY_OPT_TYPE = "optType";

    /**
     * Key - thread recipient
     */
    public static final String KEY_RECIPIENT = "recipient";

    /**
     * Key - thread recipient number
     */
    public static final String KEY_RECIPIENT_NUM = "recipient_num";

    /**
     * Key - thread recipient account ID
     */
    public static final String KEY_RECIPIENT_ACCOUNTID = "recipient_accountid";

    /**
     * Key - thread recipient device type
     */
    public static final String KEY_RECIPIENT_DEVTYPE = "recipient_device_type";

    /**
     * Key - thread type
     */
    public static final String KEY_THREAD_TYPE = "thread_type";

    /**
     * Key - groupBy
     */
    public static final String KEY_GROUP_BY = "groupBy";

    /**
     * key - having
     */
    public static final String KEY_HAVING = "having";

    /**
     * key - limit
     */
    public static final String KEY_LIMIT = "limit";

    /**
     * Key - delete FileFlag
     */
    public static final String KEY_FILE_DELETE_FLAG = "fileDeleteFlag";

    private static final String TAG = "MessageProvider";

    /**
     * Set once the shared static matcher has been filled, so a later onCreate in the same process
     * does not register the routes again. It is static because URI_MATCHER is static.
     */
    private static boolean isUriMatcherInited = false;

    /**
     * Shared by all instances. The root code -1 is what match returns for any URI not registered
     * in addUri. Such a URI reaches the default branch of each dispatch: insert returns null,
     * query ends in queryExt's null, and delete and update throw UnsupportedOperationException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    /**
     * Match codes registered in addUri. The numbers are not in order. They are only compared by
     * their named constants in the switches of this class, so what matters is that each route has
     * its own code.
     */
    private static final int GET_THREAD_ID = 0;

    private static final int ALL_THREADS = 2;

    private static final int CERTAIN_THREAD = 1;

    private static final int ALL_MESSAGES = 3;

    private static final int CERTAIN_MESSAGE = 4;

    private static final int INBOX = 5;

    private static final int SENT = 6;

    private static final int DRAFT = 7;

    private static final int MESSAGE_FRAGMENTS = 36;

    private static final int FILE_TRANSFER = 8;

    private static final int CERTAIN_FILE_TRANSFER = 24;

    private static final int ALL_GROUPS = 9;

    private static final int CERTAIN_GROUP = 10;

    private static final int NEW_THREAD = 21;

    private static final int NEWEST_MSG = 22;

    private static final int ALL_MESSAGE_FILE = 23;

    private static final int NEWEST_GROUP_VIEW = 25;

    private static final int ALL_DYNAMIC = 26;

    private static final int CERTAIN_DYNAMIC = 27;

    private static final int MESSAGE_INFO = 28;

    private static final int FILE_COMMENT = 29;

    private static final int FILE_COMMENT_CACHE = 30;

    private static final int SHARE_INFO = 31;

    private static final int USER_EMOT = 32;

    private static final int GROUP_MEMBERS_VIEW = 33;

    private static final int THREADS_GROUP_VIEW = 34;

    private static final int CERTAIN_SHARE_INFO = 35;

    private static final int RESET_TABLES = 37;

    private static final int ALL_CONFIG = 38;

    private static final int CERTAIN_CONFIG = 39;

    private static final int ALL_COMMON_RECORDS = 40;

    private static final int CERTAIN_COMMON_RECORDS = 41;

    private static final int ALL_OFFICIAL_ACCOUNT = 42;

    private static final int CERTAIN_RESET_TABLES = 43;

    private static final int QUERY_THREAD_ID = 44;

    /**
     * Config sequence routes. The bare paths read a value through queryExt. The paths with a
     * trailing segment write one through processUpdateExt.
     */
    private static final int QUERY_LAST_MSG_SEQ = 17;

    private static final int QUERY_READ_MSG_SEQ = 19;

    private static final int UPDATE_LAST_MSG_SEQ_VALUE = 18;

    private static final int UPDATE_READ_MSG_SEQ_VALUE = 20;

    private static final int ALL_MEMBERS = 11;

    private static final int CERTAIN_MEMBER = 12;

    private static final int ALL_STORYS = 13;

    private static final int CERTAIN_STORY = 14;

    private static final int ALL_COMMENTS = 15;

    private static final int CERTAIN_COMMENT = 16;

    /**
     * Returned when nothing changed. processDelete and update notify only on counts above zero, so
     * returning this also means no notification is sent.
     */
    private static final int DEFAULT_CHANGED_COUNT = 0;

    private static final int DEFAULT_CURSOR_COUNT = 0;

    /**
     * Comparator results used by getParsedAddressesBySpace to order empty addresses before
     * non-empty ones.
     */
    private static final int DEFAULT_COMPARE_POSITIVE_VALUE = 1;

    private static final int DEFAULT_COMPARE_NEGATIVE_VALUE = -1;

    /**
     * Same value SQLiteDatabase.insert returns on failure. processInsertUri's row > 0 test
     * therefore treats a rejected value set and a failed insert the same way.
     */
    private static final long ROWID_DEFAULT = -1L;

    /**
     * Initial capacity only; the three column sets grow past it when the static block fills them.
     */
    private static final int DEFAULT_COLUMN_LEN = 4;

    private static final String DEFAULT_TYPE = "";

    /**
     * Thread lookups run by getThreadIdByType. Each selects _id and message_count, the same two
     * columns newThreadId puts into the MatrixCursor of a freshly created thread. Callers can read
     * column 0 as the thread id in either case.
     */
    private static final String BASE_PHONE_NUMBER_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_number=? AND type IN (0, 60)";

    private static final String BASE_PHONE_NUMBER_COM_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_number=? AND recipient_ids=? AND type=?";

    private static final String BASE_COM_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_ids=? AND type=?";

    private static final String BASE_ACCOUNT_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_account_id=? AND type=?";

    /**
     * Appended to the table name, not to the selection. With this join, a column that exists in
     * both tables such as _id must be qualified, which is why getMessages writes messages._id.
     */
    private static final String MESSAGE_JOIN_THREADS = " LEFT JOIN threads ON (messages.thread_id = threads._id)";

    /**
     * Reads one config value by key. It is bound with last_msg_seq or read_msg_seq.
     */
    private static final String CONFIG_QUERY = "SELECT int_value FROM config WHERE key=?";

    private static final String DO_NOT_SUPPORT_URI = "MessageProvider does not support deletes, inserts, or updates for this URI: ";

    /**
     * Default projection for getThreadMessages when the caller passes none.
     */
    private static final String[] MESSAGES_COLUMNS = new String[]{"_id", "thread_id", "address", "date", "date_sent", "read",
            "status", "type", "body", "error_code", "seen", "content_type", "global_msg_id", "msg_seq",
            "story_topic_id", "story_comment_id", "apply_id"};

    /**
     * Default projection for group queries when the caller passes none. getCertainGroupMembers and
     * getGroupMembers both fall back to it, including when reading group_members_view.
     */
    private static final String[] GROUPS_COLUMNS = new String[]{"_id", "name", "status", "global_group_id", "update_time", "type",
        "open_apps", "logo_version", "group_tag", "announcement", "qrcode", "qrcode_expirytime", "stick_time",
        "description", "group_story_count"};

    private static final String NEED_USERID_PROMPT = "Any operator must need userId";
    /**
     * Single quote wrapped around text values spliced into selections. For example, a
     * global_group_id of abc becomes 'abc' in global_group_id = 'abc'.
     */
    private static final String DB_TEXT_FORMAT = "'";
    private static final String SEPERATOR_DOT = ".";
    private static final String EQUAL_CALUSE = " = ";
    public static final String NOT_EQUAL_CALUSE = " != ";
    private static final String SQL_LEFT_BRACKETS = "(";
    private static final String SQL_RIGHT_BRACKETS = ")";

    /**
     * Milliseconds per second. constructNewThreadValues subtracts now % MSPS to drop the
     * sub-second part, so a time of 12345 ms is stored as 12000.
     */
    private static final int MSPS = 1000;
    /**
     * Column positions in the array built in findAllFilePathsWithContition. They must follow that
     * array's order: content_type, body, file_local_path, thumb_local_path, data1, type. So data1
     * is read as the copy-finished flag and type as the message type.
     */
    private static final int COL_IDX_CONTENT_TYPE = 0;
    private static final int COL_IDX_BODY = 1;
    private static final int COL_IDX_LOCAL_FILE_PATH = 2;
    private static final int COL_IDX_THUMB_FILE_PATH = 3;
    private static final int COL_IDX_COPY_FINISH = 4;
    private static final int COL_IDX_MSG_TYPE = 5;

    /**
     * When a projection names any of these columns, getMessages and getThreadMessages read
     * messages_file_view instead of messages. The cursor's notification URI switches to the
     * file-transfer URI as well.
     */
    private static final Set<String> FILE_TRANSFER_COLUMNS = new HashSet(DEFAULT_COLUMN_LEN);

    /**
     * Projection columns that switch a single-group query from groups to group_members_view. They
     * also make processCertainGroup point the cursor at member changes.
     */
    private static final Set<String> GROUP_MEMBERS_COLUMNS = new HashSet(DEFAULT_COLUMN_LEN);

    /**
     * Projection columns that switch a story query from story to story_comment_view. They also
     * make processCertainStory point the cursor at comment changes.
     */
    private static final Set<String> COMMENTS_COLUMNS = new HashSet(DEFAULT_COLUMN_LEN);

    static {
        // Filled once at class load. The contents decide which table or view the query helpers
        // read, so adding a column here changes the source for any projection that names it.
        FILE_TRANSFER_COLUMNS.add("file_local_path");
        FILE_TRANSFER_COLUMNS.add("file_uri");
        FILE_TRANSFER_COLUMNS.add("file_name");
        FILE_TRANSFER_COLUMNS.add("file_size");
        FILE_TRANSFER_COLUMNS.add("file_duration");
        FILE_TRANSFER_COLUMNS.add("file_sound_wave");
        FILE_TRANSFER_COLUMNS.add("file_width");
        FILE_TRANSFER_COLUMNS.add("file_height");
        FILE_TRANSFER_COLUMNS.add("thumb_local_path");
        FILE_TRANSFER_COLUMNS.add("thumb_uri");
        FILE_TRANSFER_COLUMNS.add("thumb_width");
        FILE_TRANSFER_COLUMNS.add("thumb_height");
        FILE_TRANSFER_COLUMNS.add("latitude");
        FILE_TRANSFER_COLUMNS.add("longitude");
        FILE_TRANSFER_COLUMNS.add("file_note");
        FILE_TRANSFER_COLUMNS.add("transfer_size");
        FILE_TRANSFER_COLUMNS.add("transfer_status");
        FILE_TRANSFER_COLUMNS.add("global_transfer_id");
        FILE_TRANSFER_COLUMNS.add("children_files");
        FILE_TRANSFER_COLUMNS.add("file_play_time");
        FILE_TRANSFER_COLUMNS.add("file_display_index");
        FILE_TRANSFER_COLUMNS.add("file_media_type");
        FILE_TRANSFER_COLUMNS.add("file_play_status");
        FILE_TRANSFER_COLUMNS.add("share_file_type");
        FILE_TRANSFER_COLUMNS.add("file_source_type");
        FILE_TRANSFER_COLUMNS.add("file_hash_code");
        FILE_TRANSFER_COLUMNS.add("thumb_hash_code");
        FILE_TRANSFER_COLUMNS.add("compressed_hash_code");
        FILE_TRANSFER_COLUMNS.add("real_sent_hash");
        FILE_TRANSFER_COLUMNS.add("file_local_config");
        GROUP_MEMBERS_COLUMNS.add("group_id");
        GROUP_MEMBERS_COLUMNS.add("address");
        GROUP_MEMBERS_COLUMNS.add("nick_name");
        GROUP_MEMBERS_COLUMNS.add("is_me");
        GROUP_MEMBERS_COLUMNS.add("is_chairman");
        COMMENTS_COLUMNS.add("comment_id");
        COMMENTS_COLUMNS.add("comment_createTime");
        COMMENTS_COLUMNS.add("comment_type");
        COMMENTS_COLUMNS.add("comment_read");
    }

    /**
     * applyBatch
     *
     * @param operations operations
     * @return ContentProviderResult[]
     * @throws OperationApplicationException error
     */
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // An empty batch returns an empty result array without opening a transaction.
        if ((operations == null) || (operations.size() == 0)) {
            return new ContentProviderResult[0];
        }
        // Only the first operation's URI is read for userId, so the transaction below is opened on
        // that user's database.
        Uri uri = operations.get(0).getUri();
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            return new ContentProviderResult[0];
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        if (db == null) {
            Log.e(TAG, "get writable database error in applyBatch");
            return new ContentProviderResult[0];
        }
        // The whole super.applyBatch call runs between beginTransaction and endTransaction. If any
        // operation throws, setTransactionSuccessful is skipped, the transaction ends without
        // being marked successful, and the exception propagates to the caller.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * bulkInsert
     *
     * @param uri    uri info
     * @param values values
     * @return int
     */
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Null or empty input returns 0 without touching the database.
        if ((uri == null) || (values == null) || (values.length == 0)) {
            Log.e(TAG, "bulkInsert uri or values is null");
            return 0;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "bulkInsert userId is null");
            return 0;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase writableDatabase = messageDbHelper.getWritableDatabase();
        if (writableDatabase == null) {
            Log.e(TAG, "bulkInsert db is null");
            return 0;
        }
        int insertCount = 0;
        // The base bulkInsert calls insert once for each value set and returns how many it
        // processed. The surrounding transaction commits them together.
        writableDatabase.beginTransaction();
        try {
            insertCount = super.bulkInsert(uri, values);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            Log.e(TAG, "bulkInsert insert failed");
        } catch (Exception exception) {
            Log.e(TAG, "bulkInsert insert exception");
        } finally {
            Log.i(TAG, "bulkInsert insert " + insertCount + " values successful, "
                + (values.length - insertCount) + " values failed");
            writableDatabase.endTransaction();
        }
        return insertCount;
    }

    /**
     * delete
     *
     * @param uri           uri info
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return int
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        // userId is required for every delete route; without it nothing is deleted and 0 is
        // returned.
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, NEED_USERID_PROMPT);
            return 0;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        if (messageDbHelper.getWritableDatabase() == null) {
            Log.e(TAG, "get writeable database error in delete");
            return 0;
        }

        // processDelete routes by URI and throws UnsupportedOperationException for a URI it does
        // not route.
        return processDelete(userId, uri, selection, selectionArgs);
    }

    /**
     * insert
     *
     * @param uri    uri info
     * @param values values
     * @return Uri
     */
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null) {
            return null;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        if (db == null) {
            Log.e(TAG, "get writable database error in insert");
            return null;
        }
        // table only steers processInsertUri. For most routes the row is written inside the case
        // by an insert helper, and rowId carries that helper's result, -1 when the values were
        // rejected.
        String table = null;
        Uri resultUri = null;
        Boolean insertFlag = true;
        long rowId = ROWID_DEFAULT;
        // msgType becomes insertMessage's optType. INBOX, SENT and DRAFT fix it at 1, 2 and 3.
        // ALL_MESSAGES takes type from values and falls back to 1.
        int msgType = 0;
        switch (URI_MATCHER.match(uri)) {
            // The four message routes only choose table and msgType here. The row is written later
            // by insertMessage through processInsertUri.
            case ALL_MESSAGES:
                msgType = 1;
                if ((values != null) && values.containsKey("type")) {
                    msgType = values.getAsInteger("type");
                }
                table = "messages";
                break;
            case INBOX:
                msgType = 1;
                table = "messages";
                break;
            case SENT:
                msgType = 2;
                table = "messages";
                break;
            case DRAFT:
                msgType = 3;
                table = "messages";
                break;
            case MESSAGE_FRAGMENTS:
                rowId = insertFragments(userId, values);
                table = "fragment";
                break;
            // Nothing is inserted in this case. processInsertUri sees file_transfer and calls
            // insertFileTransfer, so rowId stays -1.
            case FILE_TRANSFER:
                table = "file_transfer";
                break;
            case ALL_CONFIG:
                rowId = insertConfig(userId, values);
                table = "config";
                break;

            case ALL_COMMON_RECORDS:
                rowId = insertCommonRecords(userId, values);
                table = "common_records";
                break;

            case ALL_GROUPS:
                rowId = insertGroup(userId, values);
                table = "groups";
                break;

            case ALL_MEMBERS:
                rowId = insertMember(userId, values);
                table = "group_members";
                break;

            case ALL_STORYS:
                rowId = insertStory(userId, values);
                table = "story";
                break;

            case ALL_COMMENTS:
                rowId = insertComment(userId, values);
                table = "comment";
                break;

            case ALL_DYNAMIC:
                rowId = insertDynamic(userId, values);
                table = "dynamic";
                break;
            case FILE_COMMENT:
                rowId = insertFileComment(userId, values);
                table = "file_comment";
                break;
            case FILE_COMMENT_CACHE:
                rowId = insertFileCommentCache(userId, values);
                table = "file_comment";
                break;
            case SHARE_INFO:
                rowId = insertShareInfo(userId, values);
                table = "share";
                break;
            case USER_EMOT:
                rowId = insertUserEmotIcon(userId, values);
                table = "emoticon";
                break;
            case ALL_OFFICIAL_ACCOUNT:
                rowId = insertOfficialAccount(userId, values);
                table = "official_account";
                break;
            // An unrouted URI returns null without writing anything.
            default:
                insertFlag = false;
                break;
        }
        if (insertFlag) {
            return processInsertUri(uri, table, rowId, msgType, values);
        } else {
            return resultUri;
        }
    }

    @Override
    public boolean onCreate() {
        // insert, query, update and delete all depend on URI_MATCHER, so the routes are registered
        // before the provider serves any call.
        initUriMatcher();
        return true;
    }

    /**
     * query
     *
     * @param uri           uri info
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return Cursor
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Each route reads userId from the URI again inside its own helper. This check only
        // rejects URIs that lack one.
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, NEED_USERID_PROMPT);
            return null;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        if (messageDbHelper.getReadableDatabase() == null) {
            Log.e(TAG, "get readable database error in query");
            return null;
        }
        // Routes listed here return directly. Any other code, including the -1 of an unregistered
        // URI, goes to queryExt, which returns null when nothing matches.
        switch (URI_MATCHER.match(uri)) {
            case GET_THREAD_ID:
                return processGetThreadId(uri, projection, selection, selectionArgs, sortOrder);
            case NEW_THREAD:
                // NEW_THREAD finds the thread for the recipients or creates one, so this query can
                // write a threads row.
                return processNewThread(uri, userId);
            case NEWEST_MSG:
                return processNewestMsg(uri, projection, selection, selectionArgs, sortOrder);
            case ALL_MESSAGE_FILE:
                return processAllMsgFile(uri, projection, selection, selectionArgs, sortOrder);
            case CERTAIN_THREAD:
                return processCertainThread(uri, projection, selection, selectionArgs, sortOrder);
            case ALL_THREADS:
                return processAllThreads(uri, projection, selection, selectionArgs, sortOrder);
            case MESSAGE_FRAGMENTS:
                return processFragmentQuery(uri, selection, selectionArgs);
            case ALL_GROUPS:
                return processAllGroups(uri, projection, selection, selectionArgs, sortOrder);
            case THREADS_GROUP_VIEW:
                return processThreadsWithGroups(uri, projection, selection, selectionArgs,
                    sortOrder);
            case ALL_MESSAGES: // fall-through
            case CERTAIN_MESSAGE:
                return getMessages(uri, projection, selection, selectionArgs, sortOrder, false);
            case ALL_OFFICIAL_ACCOUNT:
                return processOfficialAccount(uri, projection, selection, selectionArgs, sortOrder);
            case QUERY_THREAD_ID:
                return queryThreadId(uri, userId);
            default:
                return queryExt(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // values must be non-null, since every update helper either writes it or reads keys from
        // it.
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId) || (values == null)) {
            Log.e(TAG, "Any operator must need userId and contentValues must not null");
            return 0;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        if (messageDbHelper.getWritableDatabase() == null) {
            Log.e(TAG, "get writable database error in update");
            return 0;
        }
        int updateRows = DEFAULT_CHANGED_COUNT;
        // Message and file routes return straight from their helpers, which send their own
        // per-thread notifications. The other routes fall through to the generic notifyChange
        // below when the count is above zero.
        switch (URI_MATCHER.match(uri)) {
            case CERTAIN_THREAD:
                // threads/# only matches a numeric segment, so what is spliced is a number. For
                // example, selection read = 0 on threads/42 becomes (read = 0) AND (_id = 42).
                updateRows = updateThreads(userId, values,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_THREADS:
                updateRows = updateThreads(userId, values, concatSelections(selection, null), selectionArgs);
                break;
            case ALL_MESSAGES:
                return updateMessages(userId, values, concatSelections(selection, null), selectionArgs, uri);
            case CERTAIN_MESSAGE:
                return updateMessages(userId, values,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs, uri);
            case FILE_TRANSFER: // fall-through
            case CERTAIN_FILE_TRANSFER:
                return updateFiles(userId, values, concatSelections(selection, null), selectionArgs, uri);
            case ALL_GROUPS:
                // The group and official-account list routes pass selection as is.
                // concatSelections with a null second part would return it unchanged anyway.
                updateRows = updateGroup(userId, values, selection, selectionArgs);
                break;
            case CERTAIN_GROUP:
                updateRows = updateGroup(userId, values,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_MEMBERS:
                updateRows = updateMemeber(userId, values, concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_MEMBER:
                updateRows = updateMemeber(userId, values,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_STORYS:
                updateRows = updateStory(userId, values, concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_STORY:
                updateRows = updateStory(userId, values,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_OFFICIAL_ACCOUNT:
                updateRows = updateOfficialAccount(userId, values, selection, selectionArgs);
                break;
            case USER_EMOT:
                updateRows = updateUserEmot(userId, values, concatSelections(selection, null), selectionArgs);
                break;
            default:
                // processUpdateExt handles comments, dynamics, config, common records and the
                // sequence values, and throws for anything else. The sequence routes report 0, so
                // no notification follows for them.
                updateRows = processUpdateExt(userId, uri, values, selection, selectionArgs);
                break;
        }
        if (updateRows > 0) {
            Log.d(TAG, "notifyChange update succeeded");
            notifyChange(uri, null);
        }
        return updateRows;
    }

    private void addUri(String authority) {
        URI_MATCHER.addURI(authority, "getThreadId", GET_THREAD_ID);
        URI_MATCHER.addURI(authority, "threads/#", CERTAIN_THREAD);
        URI_MATCHER.addURI(authority, "threads", ALL_THREADS);
        URI_MATCHER.addURI(authority, "newThread", NEW_THREAD);
        URI_MATCHER.addURI(authority, "newestMsg", NEWEST_MSG);
        URI_MATCHER.addURI(authority, "messages", ALL_MESSAGES);
        URI_MATCHER.addURI(authority, "messages/#", CERTAIN_MESSAGE);
        URI_MATCHER.addURI(authority, "messages_file_view", ALL_MESSAGE_FILE);
        URI_MATCHER.addURI(authority, "inbox", INBOX);
        URI_MATCHER.addURI(authority, "sent", SENT);
        URI_MATCHER.addURI(authority, "draft", DRAFT);
        URI_MATCHER.addURI(authority, "fragment", MESSAGE_FRAGMENTS);
        URI_MATCHER.addURI(authority, "fileTransfer", FILE_TRANSFER);
        URI_MATCHER.addURI(authority, "fileTransfer/#", CERTAIN_FILE_TRANSFER);
        URI_MATCHER.addURI(authority, "fileComment", FILE_COMMENT);
        URI_MATCHER.addURI(authority, "fileCommentCache", FILE_COMMENT_CACHE);
        URI_MATCHER.addURI(authority, "groups", ALL_GROUPS);
        URI_MATCHER.addURI(authority, "groups/#", CERTAIN_GROUP);
        URI_MATCHER.addURI(authority, "members", ALL_MEMBERS);
        URI_MATCHER.addURI(authority, "members/#", CERTAIN_MEMBER);
        URI_MATCHER.addURI(authority, "story", ALL_STORYS);
        URI_MATCHER.addURI(authority, "story/#", CERTAIN_STORY);
        URI_MATCHER.addURI(authority, "comment", ALL_COMMENTS);
        URI_MATCHER.addURI(authority, "comment/#", CERTAIN_COMMENT);
        URI_MATCHER.addURI(authority, "config/lastMsgSeq", QUERY_LAST_MSG_SEQ);
        URI_MATCHER.addURI(authority, "config/lastMsgSeq/*", UPDATE_LAST_MSG_SEQ_VALUE);
        URI_MATCHER.addURI(authority, "config/readMsgSeq", QUERY_READ_MSG_SEQ);
        URI_MATCHER.addURI(authority, "config/readMsgSeq/*", UPDATE_READ_MSG_SEQ_VALUE);
        URI_MATCHER.addURI(authority, "newest_group_view", NEWEST_GROUP_VIEW);
        URI_MATCHER.addURI(authority, "dynamic", ALL_DYNAMIC);
        URI_MATCHER.addURI(authority, "dynamic/#", CERTAIN_DYNAMIC);
        URI_MATCHER.addURI(authority, "messageinfo/#", MESSAGE_INFO);
        URI_MATCHER.addURI(authority, "share", SHARE_INFO);
        URI_MATCHER.addURI(authority, "share/#", CERTAIN_SHARE_INFO);
        URI_MATCHER.addURI(authority, "emoticon", USER_EMOT);
        URI_MATCHER.addURI(authority, "group_members_view", GROUP_MEMBERS_VIEW);
        URI_MATCHER.addURI(authority, "threads_groups_view", THREADS_GROUP_VIEW);
        URI_MATCHER.addURI(authority, "reset_tables", RESET_TABLES);
        URI_MATCHER.addURI(authority, "reset_tables/*", CERTAIN_RESET_TABLES);
        URI_MATCHER.addURI(authority, "config", ALL_CONFIG);
        URI_MATCHER.addURI(authority, "config/#", CERTAIN_CONFIG);
        URI_MATCHER.addURI(authority, "common_records", ALL_COMMON_RECORDS);
        URI_MATCHER.addURI(authority, "common_records/#", CERTAIN_COMMON_RECORDS);
        URI_MATCHER.addURI(authority, "official_account", ALL_OFFICIAL_ACCOUNT);
        URI_MATCHER.addURI(authority, "queryThreadId", QUERY_THREAD_ID);
    }

    /**
     * Builds baseUri/rowId with optType and threadId query parameters. For example, threadId 9,
     * optType 2 and rowId 5 give base/5?optType=2&threadId=9. notifyFileTransChange passes rowId
     * -1, giving a /-1 segment.
     */
    private Uri buildFileTransRowUri(Uri baseUri, long threadId, int optType, long rowId) {
        Uri.Builder builder = Uri.withAppendedPath(baseUri, String.valueOf(rowId)).buildUpon();
        builder.appendQueryParameter(KEY_OPT_TYPE, String.valueOf(optType));
        builder.appendQueryParameter(KEY_THREADID, String.valueOf(threadId));
        return builder.build();
    }

    /**
     * Returns true when the current row must be skipped. It reads COL_IDX_MSG_TYPE and
     * COL_IDX_COPY_FINISH, so the cursor must use the column order of
     * findAllFilePathsWithContition. For example, type 2 with data1 null gives true, type 2 with
     * data1 1 gives false, and type 1 always gives false.
     */
    private boolean checkNeedReturnInFindPath(Cursor cursor) {
        // only outgoing (not inbox) messages whose files are not yet copied into the app's
        // folder are skipped: their paths may still name the source files
        boolean needReturn = (cursor.getInt(COL_IDX_MSG_TYPE) != 1);
        if (needReturn && !"1".equals(
            cursor.getString(COL_IDX_COPY_FINISH))) {
            Log.i(TAG, "findAllFilePaths in no copied condtion");
            return true;
        }
        return false;
    }

    /**
     * Null-tolerant close for cursors that may not have been opened when an exception was thrown.
     */
    private void closeCursorSafe(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Joins two WHERE fragments with AND, wrapping each in brackets. For example, (read = 0, _id =
     * 5) gives (read = 0) AND (_id = 5), (empty, _id = 5) gives _id = 5, and (read = 0, null)
     * gives read = 0 unchanged. Two empty inputs return the second one, which may be null.
     */
    private static String concatSelections(String existSelection, String newSelection) {
        String returnSelection = existSelection;
        if (TextUtils.isEmpty(returnSelection)) {
            return newSelection;
        }
        if (!TextUtils.isEmpty(newSelection)) {
            returnSelection = SQL_LEFT_BRACKETS + returnSelection + SQL_RIGHT_BRACKETS
                + " AND (" + newSelection + SQL_RIGHT_BRACKETS;
        }
        return returnSelection;
    }

    /**
     * Builds the threads row for newThreadId: message_count starts at 0 and date is now, truncated
     * to whole seconds. Types 0, 30, 50 and 60 also store number, account id and device type.
     * Types 20 and 40 store only the account id. Type 10 and any other type store only
     * recipient_ids. These are the columns getThreadIdByType searches per type, so a created
     * thread can be found again.
     */
    private ContentValues constructNewThreadValues(String recipientId, String recipientNumber,
        String accountId, int type, int deviceType) {
        ContentValues values = new ContentValues();
        long threadDate = System.currentTimeMillis();
        values.put("date",
            threadDate - threadDate % MSPS);
        values.put("recipient_ids", recipientId);
        values.put("message_count", 0);
        values.put("type", type);
        switch (type) {
            case 0:
            case 30:
            case 50:
            case 60:
                values.put("recipient_number", recipientNumber);
                values.put("recipient_account_id", accountId);
                values.put("recipient_device_type", deviceType);
                break;
            case 40:
            case 20:
                values.put("recipient_account_id", accountId);
                break;
            case 10:
            default:
                break;
        }
        return values;
    }

    /**
     * Plain single-table delete. processDelete builds the selection with concatSelections and
     * notifies when the returned count is above zero.
     */
    private int deleteComment(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("comment", selection, selectionArgs);
    }

    private int deleteConfig(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("config", selection, selectionArgs);
    }

    private int deleteDynamic(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("dynamic", selection, selectionArgs);
    }

    /**
     * The delete count is dropped and 0 is returned, so processDelete sends no change notification
     * for this route.
     */
    private int deleteFileComment(String userId, String selection) {
        Log.d(TAG, "deleteFileComment");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        db.delete("file_comment", selection, null);
        return 0;
    }

    /**
     * Like deleteFileComment but on file_comment_cache. It also returns 0 whatever was removed, so
     * no notification follows.
     */
    private int deleteFileCommentCache(String userId, String selection) {
        Log.d(TAG, "deleteFileCommentCache");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        db.delete("file_comment_cache", selection, null);
        return 0;
    }

    /**
     * Removes file_transfer rows only; no files on disk are touched here. It returns 0, so
     * processDelete does not notify.
     */
    private int deleteFileTransfer(String userId, String selection, String[] selectionArgs) {
        Log.d(TAG, "deleteFileTransfer");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        db.delete("file_transfer", selection, selectionArgs);
        return 0;
    }

    /**
     * Returns the real count, so a fragment delete that removes rows triggers notifyChange, which
     * has no fragment case and sends nothing further.
     */
    private int deleteFragments(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        int deleteCount = db.delete("fragment", selection,
            selectionArgs);
        Log.i(TAG, "delete " + deleteCount + " fragments.");
        return deleteCount;
    }

    /**
     * Deletes matching groups together with their stories and threads. The global_group_id values
     * are read first because they are gone once the groups rows are deleted. Each id removes its
     * story rows immediately and is kept, quoted, in groupIdSet. After the groups delete,
     * deleteThreads removes the threads whose recipient_ids equal one of those ids, which also
     * deletes their message files. If no group matches, 0 is returned before anything is deleted.
     */
    private int deleteGroup(String userId, String selection, String[] selectionArgs) {
        Set<String> groupIdSet = null;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        try (Cursor cursor = messageDbHelper.getReadableDatabase().query("groups",
            new String[]{"global_group_id"}, selection, selectionArgs, null, null, null)) {
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return DEFAULT_CHANGED_COUNT;
            }
            groupIdSet = new HashSet(cursor.getCount());
            while (cursor.moveToNext()) {
                String column = cursor.getString(0);
                groupIdSet.add(DB_TEXT_FORMAT + column + DB_TEXT_FORMAT);
                String queryCondition = "global_group_id" +
                   EQUAL_CALUSE + DB_TEXT_FORMAT + column + DB_TEXT_FORMAT;
                deleteStory(userId, queryCondition, null);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "deleteGroup SQLException");
        }
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        int count = db.delete("groups", selection, selectionArgs);
        // groupIdSet stays null only when the read above failed before the set was created. The
        // groups rows are then deleted without touching threads.
        if (groupIdSet != null) {
            String conditions = SqlUtil.getColumnValueIn("recipient_ids", groupIdSet).toString();
            deleteThreads(userId, conditions, null);
        } else {
            Log.e(TAG, "deleteGroup groupIdSet is null.");
        }
        return count;
    }

    private int deleteMember(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("group_members", selection, selectionArgs);
    }

    /**
     * Runs the steps in a fixed order. Files go first, because their paths are read from the
     * messages_file_view rows that the delete removes. Thread ids are collected before the delete
     * for the same reason. Afterwards thread counts and dates are rebuilt and one optType 3
     * notification per thread is sent. fileDeleteFlag=false keeps the files; any other value, or
     * no value, deletes them.
     */
    private int deleteMessages(String userId, String selection, String[] selectionArgs, Uri uri) {
        int deleteCount;
        String filesDelete = SqlUtil.getQueryParameter(uri, "fileDeleteFlag");
        if (!"false".equals(filesDelete)) {
            onlyDeleteFiles(userId, selection, selectionArgs);
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Set<Long> threads = new HashSet(1);
        fillThreadIdSet(messageDbHelper, selection, selectionArgs, threads);

        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        deleteCount = db.delete("messages", selection, selectionArgs);
        Log.i(TAG, "delete " + deleteCount + " messages. thread count: " + threads.size());
        // When no thread matched, the threads table is left as it is, including the reset of empty
        // threads.
        if (!threads.isEmpty()) {
            updateThreads(userId, threads);
        }
        // Called even when nothing was deleted. An empty thread set sends no notification, and
        // processDelete returns before its own notifyChange for message routes.
        notifyMessageChange(uri, MessageTable.Messages.MESSAGE_FILE_VIEW, threads, OPT_TYPE_DELETE);
        return deleteCount;
    }

    /**
     * A null selection is refused with -1. processDelete treats that as no change and sends no
     * notification.
     */
    private int deleteOfficialAccount(String userId, String selection, String[] selectionArgs) {
        if (selection == null) {
            Log.e(TAG, "deleteOfficialAccountInfo: selection or type is null");
            return -1;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("official_account", selection, selectionArgs);
    }

    private int deleteStory(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("story", selection, selectionArgs);
    }

    /**
     * Deletes one thread by id. The id is parsed first so only a number is spliced into SQL, and
     * non-numeric text returns 0. The files of the thread's messages are removed next, then the
     * threads row. No delete is issued on messages here.
     */
    private int deleteThread(String userId, String threadId) {
        long threadIdValue;
        try {
            threadIdValue = Long.parseLong(threadId);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "deleteThread: Thread ID must be Long.");
            return DEFAULT_CHANGED_COUNT;
        }
        String selection = "thread_id" + EQUAL_CALUSE + threadIdValue;
        onlyDeleteFiles(userId, selection, null);
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        String query = "_id" + EQUAL_CALUSE + threadIdValue;
        return db.delete("threads", query, null);
    }

    /**
     * The selection targets threads columns, so matching thread ids are read first and turned into
     * a thread_id condition for finding message files. Files are removed before the thread rows
     * are deleted with the caller's selection. No match or a failed read returns 0 without
     * deleting anything.
     */
    private int deleteThreads(String userId, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        Set<Long> ids;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        try {
            cursor = messageDbHelper.getReadableDatabase().query("threads",
                new String[]{"_id"}, selection, selectionArgs,
                null, null, null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return DEFAULT_CHANGED_COUNT;
            }
            ids = new HashSet(cursor.getCount());
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (SQLException exception) {
            Log.e(TAG, "deleteThreads IOException.");
            return DEFAULT_CHANGED_COUNT;
        } finally {
            closeCursorSafe(cursor);
        }
        onlyDeleteFiles(userId,
            SqlUtil.getColumnValueIn("thread_id", ids).toString(), null);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("threads", selection, selectionArgs);
    }

    /**
     * An empty selection or an empty first argument returns 0, so an emoticon delete always needs
     * at least one non-empty bound value.
     */
    private int deleteUserEmoticon(String userId, String selection, String[] selectionArgs) {
        Log.d(TAG, "deleteUserEmoticon");
        if (TextUtils.isEmpty(selection) || (selectionArgs.length <= 0)
            || TextUtils.isEmpty(selectionArgs[0])) {
            return 0;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.delete("emoticon", selection, selectionArgs);
    }

    /**
     * Adds the distinct thread_id of each messages_file_view row that matches the selection.
     * Callers run it before changing rows so the ids reflect the rows as they were. The selection
     * is applied to the view, so its column names must exist there. Query failures are logged and
     * leave the set as filled so far, which only means fewer threads are recounted or notified.
     */
    private void fillThreadIdSet(MessageDbHelper messageDbHelper, String selection,
        String[] selectionArgs, Set<Long> threads) {
        String[] col = new String[]{"thread_id"};
        try (Cursor cursor = messageDbHelper.getReadableDatabase().query(true,
            "messages_file_view", col, selection, selectionArgs, null, null, null, null)) {
            while ((cursor != null) && (cursor.moveToNext())) {
                threads.add(cursor.getLong(cursor.getColumnIndex("thread_id")));
            }
        } catch (SQLException exception) {
            Log.e(TAG, "fillThreadIdSet SQLException");
        } catch (IllegalStateException exception) {
            Log.e(TAG, "fillThreadIdSet, IllegalStateException");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "fillThreadIdSet, IllegalArgumentException");
        }
    }

    /**
     * Collects the local file and thumbnail paths of each message matched by condition in
     * messages_file_view, skipping rows that checkNeedReturnInFindPath rejects. A merged forward
     * message adds the paths listed in its JSON body as well as its own columns. Paths are only
     * gathered here; reallyClearFiles decides which are deleted. The output is a list, so a path
     * shared by two rows appears twice.
     */
    private void findAllFilePathsWithContition(String userId, String condition,
        String[] conditionArgs, List<String> filePathSet) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String[] columns = new String[]{"content_type",
            "body", "file_local_path",
            "thumb_local_path", "data1",
            "type"};
        try (Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(),
                    "messages_file_view", columns, condition, conditionArgs,
                    null, null, null, null)) {
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return;
            }
            while (cursor.moveToNext()) {
                if (checkNeedReturnInFindPath(cursor)) {
                    continue;
                }
                // content type 12 is a merged forward message carrying its own file list
                if (cursor.getInt(COL_IDX_CONTENT_TYPE) == 12) {
                    // When parsing gives null, only the row's own path columns below are
                    // collected.
                    List<ForwardMessageInfo> forwardMessageInfoList =
                        GsonUtils.parseArray(cursor.getString(COL_IDX_BODY), ForwardMessageInfo.class);
                    if (forwardMessageInfoList != null) {
                        queryAllFilesInMergedFwd(forwardMessageInfoList, filePathSet);
                    }
                }
                String temp = cursor.getString(COL_IDX_LOCAL_FILE_PATH);
                if (!TextUtils.isEmpty(temp)) {
                    filePathSet.add(temp);
                }
                temp = cursor.getString(COL_IDX_THUMB_FILE_PATH);
                if (!TextUtils.isEmpty(temp)) {
                    filePathSet.add(temp);
                }
            }
        } catch (SQLException exception) {
            Log.e(TAG, "SQLException in findAllFilePaths");
        }
    }

    /**
     * Reads one group by _id. The parse only checks that the last segment is a number; the
     * unparsed text is what goes into the selection. If the projection asks for a member column,
     * the same selection runs against group_members_view instead of groups.
     */
    private Cursor getCertainGroupMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String newSelection;
        String lastPathSegment = uri.getLastPathSegment();
        try {
            Long.parseLong(lastPathSegment);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "getGroupMembers: groupId must be a Long.");
            return null;
        }
        newSelection = concatSelections(selection, "_id = " + lastPathSegment);

        String table = "groups";
        if (hasGroupMembersColumn(projection)) {
            table = "group_members_view";
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        String[] realProjection = projection != null ? projection : GROUPS_COLUMNS;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        return SqlUtil.query(messageDbHelper.getReadableDatabase(), table, realProjection, newSelection, selectionArgs,
            groupBy, having, sortOrder, limit);
    }

    /**
     * For comment/5 the path segments are comment and 5, so get(1) yields _id = 5. Both comment
     * routes read the comment table with the groupBy, having and limit query parameters.
     */
    private Cursor getComments(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String comments = selection;
        int isCommentUri = URI_MATCHER.match(uri);
        if (isCommentUri == CERTAIN_COMMENT) {
            String commentId = "_id = " + uri.getPathSegments().get(1);
            comments = concatSelections(selection, commentId);
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "comment",
            projection, comments, selectionArgs,
            groupBy, having, sortOrder, limit);
    }

    /**
     * config/7 adds _id = 7 to the selection. Grouping and limit parameters are not applied to
     * config queries.
     */
    private Cursor getConfig(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String configSelection = selection;
        int lastIndex = URI_MATCHER.match(uri);
        if (lastIndex == CERTAIN_CONFIG) {
            String configId = "_id = " + uri.getPathSegments().get(1);
            configSelection = concatSelections(selection, configId);
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "config",
            projection, configSelection, selectionArgs, null, null, sortOrder, null);
    }

    /**
     * Returns the int_value rows for last_msg_seq. Unlike the read sequence, no default row is
     * created here, so an empty cursor means the key has never been stored.
     */
    private Cursor getConfigLastMsgSeq(String userId) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getReadableDatabase();
        return db.rawQuery(CONFIG_QUERY, new String[]{"last_msg_seq"});
    }

    /**
     * Returns the stored read sequence and creates it on first use. When no row exists it inserts
     * read_msg_seq = -1 and returns a one-column MatrixCursor holding -1 instead of querying
     * again. On an SQLException the cursor obtained so far is returned.
     */
    private Cursor getConfigReadMsgSeq(String userId) {
        Cursor cursor = null;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db.rawQuery(CONFIG_QUERY, new String[]{"read_msg_seq"});
            if (cursor.getCount() == 0) {
                cursor.close();

                ContentValues values = new ContentValues();
                values.put("key", "read_msg_seq");
                values.put("int_value", -1L);
                long row = messageDbHelper.getWritableDatabase().insert("config", null, values);
                if (row > 0L) {
                    MatrixCursor config = new MatrixCursor(
                        new String[]{"int_value"});
                    Object[] defaultMsgSeq = new Object[]{-1L};
                    config.addRow(defaultMsgSeq);
                    cursor = config;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException exception) {
            Log.e(TAG, "getConfigReadMsgSeq, SQLException");
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * Every helper goes through this, so the userId from the URI decides which user's database
     * each call reads and writes.
     */
    private MessageDbHelper getDatabaseHelper(String userId) {
        return MessageDbHelper.getInstance(getContext(), userId);
    }

    /**
     * The limit query parameter is read into the local named having and passed in the limit
     * position. The having parameter is read inline. dynamic/# adds _id from the second path
     * segment.
     */
    private Cursor getDynamics(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String dynamicSelection = selection;
        int isDynamicUri = URI_MATCHER.match(uri);
        if (isDynamicUri == CERTAIN_DYNAMIC) {
            String dynamicId = uri.getPathSegments().get(1);
            dynamicSelection = concatSelections(selection, "_id = " + dynamicId);
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String field = SqlUtil.getQueryParameter(uri, "groupBy");
        String having = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "dynamic",
            projection, dynamicSelection, selectionArgs,
            field, SqlUtil.getQueryParameter(uri, "having"), sortOrder, having);
    }

    /**
     * Reads group_members_view with the caller's selection only. With no projection it falls back
     * to GROUPS_COLUMNS.
     */
    private Cursor getGroupMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        String[] realProjection = projection != null ? projection : GROUPS_COLUMNS;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "group_members_view",
            realProjection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * members/# adds _id from the second segment. Both member routes read the group_members table
     * directly, never the view.
     */
    private Cursor getMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String memberSelection = selection;
        int isMemberUri = URI_MATCHER.match(uri);
        if (isMemberUri == CERTAIN_MEMBER) {
            String memberId = uri.getPathSegments().get(1);
            memberSelection = concatSelections(selection, "_id = " + memberId);
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "group_members",
            projection, memberSelection, selectionArgs, groupBy,
            SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Builds the query for the message routes. A specific id from messages/# or messageinfo/# is
     * written as messages._id because the threads join also has an _id. The source is
     * messages_file_view when the projection names a file-transfer column, and the threads join is
     * added only for messageinfo. The notification URI follows the same projection test.
     */
    private Cursor getMessages(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean isNeedJoinThreads) {
        Cursor cursor = null;
        String realSelection = selection;
        int isMsgUri = URI_MATCHER.match(uri);
        if ((isMsgUri == CERTAIN_MESSAGE) || (isMsgUri == MESSAGE_INFO)) {
            String certainMsgId = uri.getPathSegments().get(1);
            String whereCalause = "messages" + SEPERATOR_DOT
                + "_id" + EQUAL_CALUSE + certainMsgId;
            realSelection = concatSelections(selection, whereCalause);
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        String finalTable = "messages";
        if (hasFileTransferColumn(projection)) {
            finalTable = "messages_file_view";
        }
        if (isNeedJoinThreads) {
            finalTable = finalTable + MESSAGE_JOIN_THREADS;
        }
        String groupBy = SqlUtil.getQueryParameter(uri, KEY_GROUP_BY);
        String limit = SqlUtil.getQueryParameter(uri, KEY_LIMIT);
        String having = SqlUtil.getQueryParameter(uri, KEY_HAVING);

        cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), finalTable, projection, realSelection,
            selectionArgs, groupBy, having, sortOrder, limit);

        setNotificationUri(cursor, hasFileTransferColumn(projection) ? MessageTable.FileTransfer.CONTENT_URI :
            MessageTable.Messages.CONTENT_URI);
        return cursor;
    }

    /**
     * Copies values and fills defaults for a new message: date defaults to now, and type defaults
     * to optType when that is non-zero. A missing or non-positive thread_id is resolved from the
     * recipient and thread_type parameters through newThreadId, which finds or creates the thread.
     * It throws IllegalArgumentException when thread_type is absent or the lookup returns null;
     * insertMessage catches that. An empty cursor leaves no thread_id.
     */
    private ContentValues getNewMessageContentValues(Uri uri, String userId, int optType,
        ContentValues values) {
        ContentValues newValues = null;
        if (values == null) {
            newValues = new ContentValues(1);
        } else {
            newValues = new ContentValues(values);
        }
        if (!newValues.containsKey("date")) {
            Long now = Long.valueOf(System.currentTimeMillis());
            newValues.put("date", now);
        }
        if ((!newValues.containsKey("type")) && (optType != 0)) {
            newValues.put("type", Integer.valueOf(optType));
        }
        if ((!newValues.containsKey("thread_id"))
            || (newValues.getAsLong("thread_id") <= 0L)) {
            String threadType = SqlUtil.getQueryParameter(uri, "thread_type");
            if (TextUtils.isEmpty(threadType)) {
                throw new IllegalArgumentException(
                    "ThreadType is emtpy, Unable to find or allocate thread ID.");
            }
            // The short form passes empty strings for number, account id and device type. For
            // example, recipients b and a with type 10 look up or create the thread whose
            // recipient_ids is a b.
            Cursor c = newThreadId(SqlUtil.getQueryParameters(uri, "recipient"),
                threadType, userId);
            if (c == null) {
                Log.e(TAG, "newThreadId failed");
                throw new IllegalArgumentException("Unable to find or allocate thread ID.");
            }
            if (c.moveToFirst()) {
                newValues.put("thread_id", Long.valueOf(c.getLong(0)));
            } else {
                Log.e(TAG, "newThreadId returned no rows!");
            }
            c.close();
        }
        return newValues;
    }

    private Cursor getOfficialAccount(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), "official_account",
            projection, selection, selectionArgs,
            groupBy, having, sortOrder, limit);
    }

    /**
     * Turns a recipient list into the recipient_ids key: a sorted copy joined by single spaces, so
     * the same recipients in any order give the same key. For example, b, a gives a b. Empty or
     * null entries sort first, and a null entry is appended as the text null.
     */
    private String getParsedAddressesBySpace(List<String> addresses) {
        List<String> parsedAddresses = new ArrayList<>(addresses.size());
        parsedAddresses.addAll(addresses);
        Collections.sort(parsedAddresses, new Comparator<String>() {
            @Override
            public int compare(String address1, String address2) {
                if (TextUtils.isEmpty(address1)) {
                    return DEFAULT_COMPARE_NEGATIVE_VALUE;
                }
                if (TextUtils.isEmpty(address2)) {
                    return DEFAULT_COMPARE_POSITIVE_VALUE;
                }
                return address1.compareTo(address2);
            }
        });
        StringBuilder finalString = new StringBuilder(parsedAddresses.size());
        int i = 0;
        for (String address : parsedAddresses) {
            if (i != 0) {
                finalString.append(' ');
            }
            finalString.append(address);

            i++;
        }
        return finalString.toString();
    }

    /**
     * story/# adds _id from the second segment. A projection with any comment column reads
     * story_comment_view instead of story.
     */
    private Cursor getStorys(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String storySelection = selection;
        int isStoryUri = URI_MATCHER.match(uri);
        if (isStoryUri == CERTAIN_STORY) {
            String storyId = uri.getPathSegments().get(1);
            storySelection = concatSelections(selection, "_id = " + storyId);
        }

        String table = "story";
        if (hasCommentColumn(projection)) {
            table = "story_comment_view";
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(messageDbHelper.getReadableDatabase(), table, projection, storySelection,
            selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Returns the thread of a message, or 0 when no message has that id. insertFileTransfer uses
     * it for the threadId in its returned URI.
     */
    private long getThreadIdByMessageId(long messageId, SQLiteDatabase db) {
        long threadId = 0L;
        String[] projection = new String[]{"messages.thread_id"};
        String selection = "messages._id" + EQUAL_CALUSE
            + messageId;

        try (Cursor cursor = SqlUtil.query(db, "messages", projection,
            selection, null, null, null, null, null)) {
            if ((cursor != null) && (cursor.moveToFirst())) {
                threadId = cursor.getLong(0);
            }
        }
        return threadId;
    }

    /**
     * 通过recipientId或recipient获取threadId
     *
     * @param recipientId     recipientId
     * @param recipientNumber recipient
     * @param comId           recipient account id
     * @param type            type
     * @param userId          userId
     */
    private synchronized Cursor getThreadIdByType(String recipientId, String recipientNumber,
        String comId, String type, String userId) {
        Cursor threadCursor = null;
        int threadType;
        try {
            // A type that is not an integer returns null before any query is run.
            threadType = Integer.parseInt(type);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "getThreadIdByType failed: type must be int");
            return null;
        }

        MessageDbHelper messagedDatabaseHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messagedDatabaseHelper.getReadableDatabase();
        // The columns searched per type mirror what constructNewThreadValues stores: number for 0
        // and 60, recipient_ids and type for 10 and 30, account id and type for 20 and 40, and
        // number, recipient_ids and type for 50. Types 0 and 60 share one query with type IN (0,
        // 60), so a number finds its thread whichever of the two it was created with.
        db.beginTransaction();
        try {
            switch (threadType) {
                case 0:  // fall-through
                case 60:
                    threadCursor = db.rawQuery(BASE_PHONE_NUMBER_THREAD_QUERY,
                            new String[]{recipientNumber});
                    break;
                case 10:
                    threadCursor = db.rawQuery(BASE_COM_ID_THREAD_QUERY,
                            new String[]{recipientId, type});
                    break;
                case 20:
                case 40:
                    threadCursor = db.rawQuery(BASE_ACCOUNT_ID_THREAD_QUERY,
                            new String[]{comId, type});
                    break;
                case 50:
                    threadCursor = db.rawQuery(BASE_PHONE_NUMBER_COM_ID_THREAD_QUERY, new String[]{recipientNumber, recipientId, type});
                    break;
                case 30:
                    threadCursor = db.rawQuery(BASE_COM_ID_THREAD_QUERY, new String[]{recipientId, type});
                    break;
                // An unknown type returns null. The transaction is still marked successful since
                // nothing was written.
                default:
                    Log.e(TAG, "getThreadIdByType fail: invalid thread type");
                    db.setTransactionSuccessful();
                    return null;
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "getThreadIdByType SqlException");
        } finally {
            db.endTransaction();
        }

        // More than one row means duplicate threads exist. They are only logged, and
        // getNewMessageContentValues reads the first row.
        if ((threadCursor != null) && (threadCursor.getCount() > DEFAULT_COMPARE_POSITIVE_VALUE)) {
            Log.i(TAG, "getThreadIdByType : Threads are dulplicate");
        }

        return threadCursor;
    }

    /**
     * Reads the messages of threads/n. The segment is checked to be a number, then thread_id = n
     * is joined with the caller's selection. A file-transfer column in the projection switches to
     * messages_file_view, and no projection falls back to MESSAGES_COLUMNS.
     */
    private Cursor getThreadMessages(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String lastPathSegment = uri.getLastPathSegment();
        try {
            Long.parseLong(lastPathSegment);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "getThreadMessages: Thread ID must be Long.");
            return null;
        }

        String newSelection = concatSelections(selection, "thread_id = " + lastPathSegment);
        String table = "messages";
        if (hasFileTransferColumn(projection)) {
            table = "messages_file_view";
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        String[] realProjection = projection != null ? projection : MESSAGES_COLUMNS;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        return SqlUtil.query(messageDbHelper.getReadableDatabase(), table, realProjection, newSelection,
            selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * True when any projected column is in COMMENTS_COLUMNS. A null projection, meaning all
     * columns, gives false, so the plain story table is read.
     */
    private static boolean hasCommentColumn(String[] commentProjection) {
        if (commentProjection != null) {
            for (String c : commentProjection) {
                if (COMMENTS_COLUMNS.contains(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any projected column is a file-transfer column. A null projection gives false, so
     * the messages table is read.
     */
    private static boolean hasFileTransferColumn(String[] fileProjection) {
        if (fileProjection != null) {
            for (String c : fileProjection) {
                if (FILE_TRANSFER_COLUMNS.contains(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any projected column is a member column. A null projection gives false, so a
     * single-group query reads the groups table.
     */
    private static boolean hasGroupMembersColumn(String[] groupProjection) {
        if (groupProjection != null) {
            for (String c : groupProjection) {
                if (GROUP_MEMBERS_COLUMNS.contains(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds this provider's authority among the package's declared providers and registers all
     * routes under it. The flag is set before the lookup, so a failed lookup is not retried. Flag
     * 8, PackageManager.GET_PROVIDERS, fills PackageInfo.providers. The entry whose class name
     * equals MessageProvider gives the authority stored in MessageTable. If none is found, addUri
     * uses whatever MessageTable.getAuthority returns.
     */
    private void initUriMatcher() {
        if (isUriMatcherInited) {
            return;
        }

        isUriMatcherInited = true;
        Context context = getContext();
        String pkg = context.getPackageName();
        String clazz = MessageProvider.class.getName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            if (pm != null) {
                pi = pm.getPackageInfo(pkg, 8);
            }
            if ((pi != null) && (pi.providers != null)) {
                for (ProviderInfo provider : pi.providers) {
                    if ((provider != null) && (clazz.equals(provider.name))) {
                        MessageTable.setAuthority(provider.authority);
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "initUriMatcher, NameNotFoundException");
        }
        addUri(MessageTable.getAuthority());
    }

    /**
     * Inserts values as given; null values return -1, so processInsertUri returns null.
     */
    private long insertComment(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertComment: values is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("comment", null, values);
    }

    /**
     * A common record needs a type; without one -1 is returned and nothing is written.
     */
    private long insertCommonRecords(String userId, ContentValues values) {
        if ((values == null) || !values.containsKey("type")) {
            Log.e(TAG, "insertRecordsInfo: values or type is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("common_records", null, values);
    }

    /**
     * A config row needs a key and at least one of int_value or str_value. Otherwise -1 is
     * returned and nothing is written.
     */
    private long insertConfig(String userId, ContentValues values) {
        if (values == null) {
            return ROWID_DEFAULT;
        }
        if ((!values.containsKey("key")) || (
            (!values.containsKey("int_value")) && (!values
                .containsKey("str_value")))) {
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("config", null, values);
    }

    private long insertDynamic(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertDynamic: values is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("dynamic", null, values);
    }

    private long insertFileComment(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertFileComment: values is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("file_comment", null, values);
    }

    private long insertFileCommentCache(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertFileComment: values is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("file_comment_cache", null, values);
    }

    /**
     * Inserts a file_transfer row only when values carry a message_id above 0. The message's
     * thread is read first so the returned URI can be MESSAGE_FILE_VIEW/row?optType=2&threadId=t,
     * which marks the change as an update to that message. Without a valid message_id nothing is
     * inserted and the bare MESSAGE_FILE_VIEW URI is returned, which processInsertUri then
     * notifies.
     */
    private Uri insertFileTransfer(Uri uri, String userId, ContentValues values) {
        Uri msgUri = MessageTable.Messages.MESSAGE_FILE_VIEW;
        Uri fileUri = null;
        long msgIdKey = ROWID_DEFAULT;
        if ((values != null) && values.containsKey("message_id")) {
            msgIdKey = values.getAsLong("message_id");
        }
        long row = ROWID_DEFAULT;
        if (msgIdKey > 0L) {
            MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
            //获取 messageId 的关联 threadId
            long threadId = getThreadIdByMessageId(msgIdKey, messageDbHelper.getReadableDatabase());
            row = messageDbHelper.getWritableDatabase().insert("file_transfer",
                null, values);
            fileUri = buildFileTransRowUri(msgUri, threadId, OPT_TYPE_UPDATE, row);
        }

        return fileUri != null ? fileUri : msgUri;
    }

    /**
     * Inserts values into fragment as given; null values return -1.
     */
    private long insertFragments(String userId, ContentValues values) {
        Log.d(TAG, "insertFragment");
        if (values == null) {
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return messageDbHelper.getWritableDatabase().insert("fragment",
            null, values);
    }

    /**
     * update_time defaults to the current time in milliseconds. The values are copied first so the
     * caller's object is not changed.
     */
    private long insertGroup(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertGroup: values is null");
            return ROWID_DEFAULT;
        }

        ContentValues newValues = new ContentValues(values);
        if (!newValues.containsKey("update_time")) {
            newValues.put("update_time", System.currentTimeMillis());
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("groups", null, newValues);
    }

    /**
     * Inserts or updates a member keyed by address, group_id and com_id. If the row exists it is
     * updated with all new values and its _id returned, or -1 when the update changed nothing;
     * otherwise a row is inserted. is_me defaults to whether address equals userId, so address u1
     * under userId u1 gives true.
     */
    private long insertMember(String userId, ContentValues values) {
        if ((values == null) || (!values.containsKey("address")) || (!values
            .containsKey("is_chairman"))) {
            Log.w(TAG, "insertGroup: address is null or chairman is null");
            return ROWID_DEFAULT;
        }

        ContentValues newValues = new ContentValues(values);
        String selection;
        String address = newValues.getAsString("address");
        long groupId = newValues.getAsLong("group_id");
        String comId = newValues.getAsString("com_id");
        if (TextUtils.isEmpty(address) || groupId < 0L) {
            Log.w(TAG, "insertGroup: address is empty or groupId is invalid");
            return ROWID_DEFAULT;
        }
        // hasComId is true when com_id is empty. That case matches only rows whose com_id IS NULL;
        // a non-empty com_id is matched by value.
        boolean hasComId = TextUtils.isEmpty(comId);
        String[] selectionArgs;
        if (hasComId) {
            selectionArgs = new String[] {address, String.valueOf(groupId)};
            selection = "address = ? AND group_id = ? AND com_id IS NULL ";
        } else {
            selectionArgs = new String[] {address, String.valueOf(groupId), comId};
            selection = "address = ? AND group_id = ?  AND com_id = ? ";
        }

        // an existing member row is updated instead of inserted again
        boolean needUpdate;
        long memberId = ROWID_DEFAULT;
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        try (Cursor idCursor = SqlUtil.query(messageDbHelper.getReadableDatabase(),
                "group_members",  new String[]{"_id"}, selection, selectionArgs,
                null, null, null, null)) {
            needUpdate = idCursor != null && idCursor.getCount() > 0;
            if (needUpdate && idCursor.moveToFirst()) {
                memberId = idCursor.getLong(0);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "insertMember SQLException.");
            return ROWID_DEFAULT;
        }
        if (!newValues.containsKey("is_me")) {
            newValues.put("is_me", TextUtils.equals(userId, address));
        }
        if (needUpdate) {
            SQLiteDatabase db = messageDbHelper.getWritableDatabase();
            int updated = db.update("group_members", newValues, selection, selectionArgs);
            return updated > 0 ? memberId : ROWID_DEFAULT;
        } else {
            SQLiteDatabase db = messageDbHelper.getWritableDatabase();
            return db.insert("group_members", null, newValues);
        }
    }

    /**
     * Writes one message and returns MESSAGE_FILE_VIEW/msgId with threadId and optType=1
     * parameters, or null when defaults could not be filled or the insert failed. Messages not
     * routed as inbox (optType other than 1) are stored as read when read is absent or 0. An
     * incoming message (type 1) carrying msg_seq may raise the stored last_msg_seq.
     */
    private Uri insertMessage(Uri uri, String userId, int optType, ContentValues values) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        ContentValues newValues;
        try {
            newValues = getNewMessageContentValues(uri, userId, optType, values);
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "insertMessage: IllegalArgumentException " + exception.getMessage());
            return null;
        }

        Uri.Builder builder = MessageTable.Messages.MESSAGE_FILE_VIEW.buildUpon();
        if (newValues.containsKey("thread_id")) {
            String threadId = newValues.getAsString("thread_id");
            builder.appendQueryParameter("threadId", threadId);
        }

        // a thread keeps only one draft, so the old one is removed first
        if (newValues.getAsInteger("type") == 3) {
            String threadId = newValues.getAsString("thread_id");
            db.delete("messages",
                "thread_id=? AND type=?",
                new String[]{threadId, Integer.toString(3)});
        }

        Integer read = newValues.getAsInteger("read");
        if ((optType != 1) && ((read == null)
            || (read == 0))) {
            newValues.put("read", 1);
        }

        // body is the null-column hack of SQLiteDatabase.insert. It lets SQLite accept a row even
        // if no other column had a value.
        long msgId = db.insert("messages", "body",
            newValues);

        // Passing false means last_msg_seq only moves up. For example, stored 10 and new 8 leaves
        // 10, while new 12 stores 12.
        if ((newValues.getAsInteger("type") == 1) && (newValues.containsKey("msg_seq"))) {
            updateConfigLastMsgSeq(userId, newValues.getAsLong("msg_seq"),
                false);
        }
        // The resulting query looks like threadId=7&optType=1. The message id is appended as a
        // path segment only when the insert produced a positive row id.
        builder.appendQueryParameter(KEY_OPT_TYPE, String.valueOf(OPT_TYPE_INSERT));
        Uri msgUri = null;
        if (msgId > 0L) {
            msgUri = Uri.withAppendedPath(builder.build(), String.valueOf(msgId));
        }
        return msgUri;
    }

    private long insertOfficialAccount(String userId, ContentValues values) {
        if (values == null) {
            Log.e(TAG, "insertOfficialAccountInfo: values or type is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("official_account", null, values);
    }

    private long insertShareInfo(String userId, ContentValues values) {
        if (values == null) {
            Log.w(TAG, "insertShareInfo: values is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return messageDbHelper.getWritableDatabase().insert("share", null,
            values);
    }

    /**
     * A story needs topic_type. user_id defaults to the provider call's userId when values do not
     * carry one.
     */
    private long insertStory(String userId, ContentValues values) {
        if ((values == null) || !values.containsKey("topic_type")) {
            Log.w(TAG, "insertStory: topic_type is null");
            return ROWID_DEFAULT;
        }
        ContentValues newValues = new ContentValues(values);
        if (!newValues.containsKey("user_id")) {
            newValues.put("user_id", userId);
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return messageDbHelper.getWritableDatabase().insert("story", null,
            newValues);
    }

    /**
     * An emoticon row needs both origin_mediaid and origin_filepath; otherwise -1 is returned and
     * nothing is written.
     */
    private long insertUserEmotIcon(String userId, ContentValues values) {
        if ((values == null) || !values.containsKey("origin_mediaid")
            || !values.containsKey("origin_filepath")) {
            Log.w(TAG, "insertStory: topic_type is null");
            return ROWID_DEFAULT;
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.insert("emoticon", null, values);
    }

    /**
     * Short form used by the message insert path. It passes empty strings, so the device type
     * stays unknown and the number and account id columns of a new thread are empty.
     */
    private synchronized Cursor newThreadId(List<String> recipients, String threadType,
        String userId) {
        return newThreadId(recipients, "", "", threadType, userId, "");
    }

    /**
     * Returns a cursor of (_id, message_count) for the thread of these recipients, creating it if
     * none is found. This method and getThreadIdByType are synchronized on the provider, so two
     * callers on the same instance cannot both miss the lookup and each insert a thread. A new
     * thread is announced on the threads URI and returned in a MatrixCursor with message_count 0.
     * A non-numeric type or no recipients returns null.
     */
    private synchronized Cursor newThreadId(List<String> recipients, String recipientNumber,
        String accountId, String type, String userId, String deviceType) {
        Log.w(TAG, "newThreadId: create new thread for recipient num:"
            + MoreStrings.maskPhoneNumber(recipientNumber) + " type:" + type);
        int recipientDeviceType = DeviceTypeEnum.UNKNOWN.value();
        int threadType;
        try {
            threadType = Integer.parseInt(type);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "newThreadId failed: type must be int");
            return null;
        }
        if ((recipients == null) || (recipients.isEmpty())) {
            Log.e(TAG, "newThreadId failed: No recipients");
            return null;
        }
        // A device type that does not parse, including the empty string from the short form,
        // leaves DeviceTypeEnum.UNKNOWN.
        try {
            recipientDeviceType = Integer.parseInt(deviceType);
        } catch (NumberFormatException exception) {
            Log.w(TAG, "newThreadId deviceType is not number");
        }
        String parsedAddresses = getParsedAddressesBySpace(recipients);
        Cursor threadCursor = getThreadIdByType(parsedAddresses, recipientNumber, accountId, type, userId);
        // A null cursor comes from a failed lookup query. Like an empty cursor, it leads to
        // creating a new thread.
        if ((threadCursor == null) || (threadCursor.getCount() == 0)) {
            MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
            SQLiteDatabase db = messageDbHelper.getReadableDatabase();
            db.beginTransaction();
            try {
                if (threadCursor != null) {
                    threadCursor.close();
                }
                ContentValues values = constructNewThreadValues(parsedAddresses, recipientNumber,
                    accountId, threadType, recipientDeviceType);
                long threadId = messageDbHelper.getWritableDatabase().insert("threads", null, values);
                Log.d(TAG, "notifyChange insertThread id " + threadId + " for recipients:"
                    + MoreStrings.maskPhoneNumber(parsedAddresses) + " recipientNum:"
                    + MoreStrings.maskPhoneNumber(recipientNumber));
                getContext().getContentResolver().notifyChange(MessageTable.Threads.CONTENT_URI, null);
                MatrixCursor newThread = new MatrixCursor(new String[]{"_id", "message_count"});
                newThread.addRow(new Object[]{Long.valueOf(threadId), Integer.valueOf(0)});
                threadCursor = newThread;
                db.setTransactionSuccessful();
            } catch (SQLException exception) {
                Log.e(TAG, "newThreadId SqlException");
            } finally {
                db.endTransaction();
            }
        }
        if ((threadCursor != null) && (threadCursor.getCount() > 1)) {
            Log.w(TAG, "newThreadId : Threads are dulplicate");
        }
        return threadCursor;
    }

    /**
     * Sends change notifications for a write on uri. A specific messageUri, when given, is
     * notified first; then the route decides the broader URIs. Message and file-transfer routes
     * notify MESSAGE_FILE_VIEW only when no messageUri was given, because then nothing more
     * specific was sent. Routes without a case send nothing beyond messageUri.
     */
    private void notifyChange(Uri uri, Uri messageUri) {
        ContentResolver contentResolver = getContext().getContentResolver();
        if (messageUri != null) {
            contentResolver.notifyChange(messageUri, null);
        }
        switch (URI_MATCHER.match(uri)) {
            case CERTAIN_THREAD:
            case ALL_THREADS:
                contentResolver.notifyChange(MessageTable.Threads.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, null);
                break;
            case SENT:// fall-through
            case DRAFT:// fall-through
            case INBOX:// fall-through
            case ALL_MESSAGES:// fall-through
            case CERTAIN_MESSAGE:
                contentResolver.notifyChange(MessageTable.Threads.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Messages.CONTENT_URI, null);
                if (messageUri == null) {
                    contentResolver.notifyChange(MessageTable.Messages.MESSAGE_FILE_VIEW, null);
                }
                break;
            case FILE_TRANSFER:
                contentResolver.notifyChange(MessageTable.FileTransfer.CONTENT_URI, null);
                if (messageUri == null) {
                    contentResolver.notifyChange(MessageTable.Messages.MESSAGE_FILE_VIEW, null);
                }
                break;
            case CERTAIN_GROUP:// fall-through
            case ALL_GROUPS:
                contentResolver.notifyChange(MessageTable.Threads.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Groups.GROUP_STORY_VIEW_URI, null);
                contentResolver.notifyChange(MessageTable.Groups.CONTENT_URI, null);
                break;
            case CERTAIN_MEMBER:// fall-through
            case ALL_MEMBERS:
                contentResolver.notifyChange(MessageTable.Story.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Comment.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Groups.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.GroupMembers.CONTENT_URI, null);
                break;
            case CERTAIN_STORY:// fall-through
            case ALL_STORYS:
                contentResolver.notifyChange(MessageTable.Story.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Groups.GROUP_STORY_VIEW_URI, null);
                break;
            case CERTAIN_COMMENT:// fall-through
            case ALL_COMMENTS:
                contentResolver.notifyChange(MessageTable.Story.CONTENT_URI, null);
                contentResolver.notifyChange(MessageTable.Comment.CONTENT_URI, null);
                break;
            default:
                break;
        }
    }

    /**
     * One notification per thread, each built as MESSAGE_FILE_VIEW/-1?optType=2&threadId=t and
     * followed by the route notifications of notifyChange. An empty set sends nothing.
     */
    private void notifyFileTransChange(Uri uri, Set<Long> threadIds) {
        for (Long id : threadIds) {
            Uri messageUri = buildFileTransRowUri(MessageTable.Messages.MESSAGE_FILE_VIEW, id,
                OPT_TYPE_UPDATE, -1L);
            notifyChange(uri, messageUri);
        }
    }

    /**
     * One notification per thread: messageUri with optType and threadId appended, each followed by
     * notifyChange's route notifications. Three threads therefore repeat the route notifications
     * three times. An empty set sends nothing.
     */
    private void notifyMessageChange(Uri uri, Uri messageUri, Set<Long> threadIds,
        int optType) {
        for (Long id : threadIds) {
            Uri.Builder builder = messageUri.buildUpon();
            builder.appendQueryParameter(KEY_OPT_TYPE, String.valueOf(optType));
            builder.appendQueryParameter("threadId", String.valueOf(id));
            notifyChange(uri, builder.build());
        }
    }

    /**
     * Removes files from disk for matching messages and leaves the rows in place. Callers must run
     * it before deleting rows, because the paths are read from those rows.
     */
    private void onlyDeleteFiles(String userId, String selection, String[] selectionArgs) {
        List<String> filePathSet = new LinkedList();
        Log.i(TAG, "start delete files");
        findAllFilePathsWithContition(userId, selection, selectionArgs, filePathSet);
        reallyClearFiles(filePathSet);
    }

    /**
     * Reads all groups with the optional groupBy, having and limit query parameters. The cursor
     * watches the groups URI, which notifyChange fires on group writes.
     */
    private Cursor processAllGroups(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "groups",
            projection, selection, selectionArgs, groupBy, having, sortOrder, limit);

        setNotificationUri(cursor, MessageTable.Groups.CONTENT_URI);
        return cursor;
    }

    /**
     * Reads messages_file_view with the caller's selection and the grouping parameters. The cursor
     * watches the messages URI rather than the file-transfer one.
     */
    private Cursor processAllMsgFile(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(),
            "messages_file_view", projection, selection, selectionArgs, groupBy, having, sortOrder,
            limit);

        setNotificationUri(cursor, MessageTable.Messages.CONTENT_URI);
        return cursor;
    }

    /**
     * Reads the threads table. The cursor watches the threads URI, which notifyChange fires for
     * thread, message and group writes.
     */
    private Cursor processAllThreads(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "threads",
            projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(cursor, MessageTable.Threads.CONTENT_URI);
        return cursor;
    }

    /**
     * common_records/n adds _id = n from the last segment. Both record routes read common_records
     * and watch its URI.
     */
    private Cursor processCertainCommonRecords(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String recordsSelection = selection;
        int isRecordUri = URI_MATCHER.match(uri);
        if (isRecordUri == CERTAIN_COMMON_RECORDS) {
            String recordsId = uri.getLastPathSegment();
            recordsSelection = concatSelections(selection, "_id = " + recordsId);
        }

        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);

        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "common_records",
            projection, recordsSelection, selectionArgs, groupBy,
            SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
        setNotificationUri(cursor, MessageTable.CommonRecords.CONTENT_URI);
        return cursor;
    }

    /**
     * When member columns are projected, the second setNotificationUri call replaces the groups
     * URI, so such a cursor watches member changes instead.
     */
    private Cursor processCertainGroup(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = getCertainGroupMembers(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(cursor, MessageTable.Groups.CONTENT_URI);
        if (hasGroupMembersColumn(projection)) {
            setNotificationUri(cursor, MessageTable.GroupMembers.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * Serves both story routes. With comment columns projected, the cursor's notification URI is
     * replaced by the comment URI.
     */
    private Cursor processCertainStory(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = getStorys(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(cursor, MessageTable.Story.CONTENT_URI);
        if (hasCommentColumn(projection)) {
            setNotificationUri(cursor, MessageTable.Comment.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * With file-transfer columns projected, the cursor's notification URI is replaced by the
     * file-transfer URI.
     */
    private Cursor processCertainThread(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = getThreadMessages(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(cursor, MessageTable.Messages.CONTENT_URI);
        if (hasFileTransferColumn(projection)) {
            setNotificationUri(cursor, MessageTable.FileTransfer.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * Routes a delete by URI and sends notifyChange when the count is above zero. Message routes
     * return directly because deleteMessages sends its own per-thread notifications. The file
     * transfer, file comment and cache helpers return 0 even after deleting, and
     * deleteOfficialAccount returns -1 for a null selection; none of these notify. Unknown URIs
     * throw UnsupportedOperationException.
     */
    private int processDelete(String userId, Uri uri, String selection, String[] selectionArgs) {
        int deleteRows = DEFAULT_CHANGED_COUNT;
        switch (URI_MATCHER.match(uri)) {
            case CERTAIN_THREAD:
                // threads/# deletes by id only; any selection passed with it is not applied.
                deleteRows = deleteThread(userId, uri.getLastPathSegment());
                break;
            case ALL_THREADS:
                deleteRows = deleteThreads(userId, selection, selectionArgs);
                break;
            case ALL_MESSAGES:
                return deleteMessages(userId, concatSelections(selection, null), selectionArgs, uri);
            case CERTAIN_MESSAGE:
                return deleteMessages(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs, uri);
            case FILE_TRANSFER:
                deleteRows = deleteFileTransfer(userId, selection, selectionArgs);
                break;
            case ALL_GROUPS:
                deleteRows = deleteGroup(userId, concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_GROUP:
                deleteRows = deleteGroup(userId,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_MEMBERS:
                deleteRows = deleteMember(userId, concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_MEMBER:
                deleteRows = deleteMember(userId,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_STORYS:
                deleteRows = deleteStory(userId, concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_STORY:
                deleteRows = deleteStory(userId,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_COMMENTS:
                deleteRows = deleteComment(userId, concatSelections(selection, null), selectionArgs);
                break;
            case MESSAGE_FRAGMENTS:
                deleteRows = deleteFragments(userId, selection, selectionArgs);
                break;
            case CERTAIN_COMMENT:
                deleteRows = deleteComment(userId,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case CERTAIN_DYNAMIC:
                deleteRows = deleteDynamic(userId,
                    concatSelections(selection, "_id = " + uri.getLastPathSegment()),
                    selectionArgs);
                break;
            case ALL_DYNAMIC:
                deleteRows = deleteDynamic(userId, concatSelections(selection, null), selectionArgs);
                break;
            case FILE_COMMENT:
                deleteRows = deleteFileComment(userId, selection);
                break;
            case FILE_COMMENT_CACHE:
                deleteRows = deleteFileCommentCache(userId, selection);
                break;
            case RESET_TABLES:
                deleteRows = resetTables(userId);
                break;
            case USER_EMOT:
                deleteRows = deleteUserEmoticon(userId, selection, selectionArgs);
                break;
            case CERTAIN_CONFIG:
                deleteRows = deleteConfig(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case ALL_CONFIG:
                deleteRows = deleteConfig(userId, concatSelections(selection, null), selectionArgs);
                break;
            case ALL_COMMON_RECORDS:
                // Common records are deleted inline, with the same selection joining as the other
                // certain-id routes.
                deleteRows = getDatabaseHelper(userId).getWritableDatabase().delete("common_records", concatSelections(selection, null), selectionArgs);
                break;
            case CERTAIN_COMMON_RECORDS:
                deleteRows = getDatabaseHelper(userId).getWritableDatabase().delete("common_records", concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case ALL_OFFICIAL_ACCOUNT:
                deleteRows = deleteOfficialAccount(userId, selection, selectionArgs);
                break;
            case CERTAIN_RESET_TABLES:
                deleteRows = resetCertainTables(uri, userId);
                break;

            default:
                throw new UnsupportedOperationException(DO_NOT_SUPPORT_URI + uri);
        }
        if (deleteRows > 0) {
            Log.d(TAG, "notifyChange delete succeeded");
            notifyChange(uri, null);
        }

        return deleteRows;
    }

    private Cursor processFileComment(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil
            .query(messageDbHelper.getReadableDatabase(), "file_comment",
                projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(cursor, MessageTable.FileComment.CONTENT_URI);
        return cursor;
    }

    private Cursor processFileCommentCache(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(),
            "file_comment_cache", projection, selection, selectionArgs, groupBy,
            having, sortOrder, limit);
        setNotificationUri(cursor, MessageTable.FileCommentCache.CONTENT_URI);
        return cursor;
    }

    private Cursor processFileTransfor(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "file_transfer",
            projection, selection, selectionArgs, groupBy, having, sortOrder,
            limit);
        setNotificationUri(cursor, MessageTable.FileTransfer.CONTENT_URI);
        return cursor;
    }

    /**
     * Returns all fragment columns; projection and sort order are not taken, and the query runs on
     * the writable database handle.
     */
    private Cursor processFragmentQuery(Uri uri, String selection, String[] selectionArgs) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        return SqlUtil.query(messageDbHelper.getWritableDatabase(), "fragment",
            null, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Looks up newest_msg_view for an exact recipient set without creating a thread. The
     * recipients are sorted and space-joined, then escaped with DatabaseUtils.sqlEscapeString
     * before being spliced. For example, b and a become recipient_ids = 'a b'. No recipient
     * parameters returns null.
     */
    private Cursor processGetThreadId(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<String> recipients = SqlUtil.getQueryParameters(uri, "recipient");
        if ((recipients == null) || (recipients.isEmpty())) {
            Log.e(TAG, "getThreadId failed: No recipients");
            return cursor;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");

        String parsedAddresses = getParsedAddressesBySpace(recipients);
        String commonSelection =
            "recipient_ids" + EQUAL_CALUSE + DatabaseUtils.sqlEscapeString(parsedAddresses);

        String newSelection = concatSelections(selection, commonSelection);
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "newest_msg_view",
            projection, newSelection, selectionArgs, groupBy, having, sortOrder, limit);

        setNotificationUri(cursor, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
        return cursor;
    }

    private Cursor processGroupView(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "newest_group_view",
            projection, selection, selectionArgs, groupBy, having, sortOrder,
            limit);
        setNotificationUri(cursor, MessageTable.Groups.GROUP_STORY_VIEW_URI);
        return cursor;
    }

    /**
     * Finishes an insert. Message and file-transfer routes do their own insert here and notify
     * with the URI they return. Every other table was written already, and a positive row appends
     * it as a path segment, so groups?userId=u with row 5 becomes groups/5?userId=u. A row of 0 or
     * less returns null without notifying.
     */
    private Uri processInsertUri(Uri uri, String table, long row, int optType, ContentValues values) {
        Uri uriValue = null;
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (table.equals("messages")) {
            uriValue = insertMessage(uri, userId, optType, values);

            notifyChange(uri, uriValue);
            return uriValue;
        }
        if (table.equals("file_transfer")) {
            uriValue = insertFileTransfer(uri, userId, values);
            notifyChange(uri, uriValue);
            return uriValue;
        }
        // This line is logged for every other table, successful inserts included.
        Log.e(TAG, "table neither message nor filetransfer table");
        if (row > 0L) {
            uriValue = Uri.withAppendedPath(uri, String.valueOf(row));
            notifyChange(uri, uriValue);
        }
        return uriValue;
    }

    /**
     * Finds or creates the thread for the recipient, number, account id and device type
     * parameters. Without thread_type it returns null and writes nothing.
     */
    private Cursor processNewThread(Uri uri, String userId) {
        String threadType = SqlUtil.getQueryParameter(uri, "thread_type");
        Cursor cursor = null;
        if (!TextUtils.isEmpty(threadType)) {
            List<String> recipients = SqlUtil.getQueryParameters(uri, "recipient");

            cursor = newThreadId(recipients, SqlUtil.getQueryParameter(uri, "recipient_num"),
                SqlUtil.getQueryParameter(uri, "recipient_accountid"), threadType, userId,
                SqlUtil.getQueryParameter(uri, "recipient_device_type"));

            setNotificationUri(cursor, MessageTable.Threads.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * Reads newest_msg_view with the caller's selection. Unlike processGetThreadId, it adds no
     * recipient condition.
     */
    private Cursor processNewestMsg(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "newest_msg_view",
            projection, selection, selectionArgs, groupBy, having, sortOrder,
            limit);
        setNotificationUri(cursor, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
        return cursor;
    }

    private Cursor processOfficialAccount(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = getOfficialAccount(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(cursor, MessageTable.OfficialAccount.CONTENT_URI);
        return cursor;
    }

    /**
     * share/n reads the shares of message n, because the last segment becomes share.message_id =
     * n. Only the CERTAIN_SHARE_INFO route reaches this method.
     */
    private Cursor processShareInfo(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String messageId = uri.getLastPathSegment();
        String commonSelection =
            "share" + SEPERATOR_DOT + "message_id"
                + EQUAL_CALUSE + messageId;
        String newSelection = concatSelections(selection, commonSelection);
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "share",
            projection, newSelection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(cursor, MessageTable.Share.CONTENT_URI);
        return cursor;
    }

    private Cursor processThreadsWithGroups(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(), "threads_groups_view",
            projection, selection, selectionArgs, groupBy, having,
            sortOrder, limit);

        setNotificationUri(cursor, MessageTable.Threads.CONTENT_URI);
        return cursor;
    }

    /**
     * Handles the update routes not switched in update. Certain-id routes set memberSelection to
     * _id = n and fall through to their all-rows case, which joins it with the caller's selection.
     * For all-rows routes memberSelection stays null and the selection passes unchanged. The
     * sequence routes store a value and report 0, so update sends no notification for them.
     */
    private int processUpdateExt(String userId, Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        String commentSelection;
        int updateRows;
        int uriMatch = URI_MATCHER.match(uri);
        String memberSelection = null;
        switch(uriMatch) {
            case UPDATE_LAST_MSG_SEQ_VALUE:
            case UPDATE_READ_MSG_SEQ_VALUE:
                // The last sequence comes as a query parameter, the read sequence as the path's id.
                updateConfigMsgSeq(userId, uriMatch == UPDATE_LAST_MSG_SEQ_VALUE
                        ? uri.getQueryParameter("last_msg_seq") : uri.getLastPathSegment(), uriMatch);
                updateRows = DEFAULT_CHANGED_COUNT;
                break;
            case CERTAIN_COMMENT:
                memberSelection = "_id = " + uri.getLastPathSegment();
                // fall-through
            case ALL_COMMENTS:
                commentSelection = concatSelections(selection, memberSelection);
                updateRows = updateComment(userId, values, commentSelection, selectionArgs);
                break;
            case CERTAIN_DYNAMIC:
                memberSelection = "_id = " + uri.getLastPathSegment();
                // fall-through
            case ALL_DYNAMIC:
                commentSelection = concatSelections(selection, memberSelection);
                updateRows = updateDynamic(userId, values, commentSelection, selectionArgs);
                break;
            case CERTAIN_CONFIG:
                memberSelection = "_id = " + uri.getLastPathSegment();
                // fall-through
            case ALL_CONFIG:
                commentSelection = concatSelections(selection, memberSelection);
                updateRows = updateConfig(userId, values, commentSelection, selectionArgs);
                break;
            case CERTAIN_COMMON_RECORDS:
                memberSelection = "_id = " + uri.getLastPathSegment();
                // fall-through
            case ALL_COMMON_RECORDS:
                commentSelection = concatSelections(selection, memberSelection);
                updateRows = getDatabaseHelper(userId).getWritableDatabase().update("common_records", values, commentSelection, selectionArgs);
                break;
            default:
                Log.e(TAG, "match is " + uriMatch);
                throw new UnsupportedOperationException(DO_NOT_SUPPORT_URI + uri);
        }
        return updateRows;
    }

    private Cursor processUseremot(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Cursor cursor = SqlUtil.query(messageDbHelper.getReadableDatabase(),
            "emoticon", projection, selection, selectionArgs, groupBy,
            having, sortOrder, limit);
        setNotificationUri(cursor, MessageTable.UserEmoticon.CONTENT_URI);
        return cursor;
    }

    /**
     * Walks a merged forward list and adds each media item's file and thumbnail paths to fileset.
     * An entry of content type 12 is walked again through its own nested list. A null entry or a
     * null file item is skipped.
     */
    private void queryAllFilesInMergedFwd(List<ForwardMessageInfo> forwardMessageList,
        List<String> fileset) {
        String textContent;
        List<ForwardMessageInfo> infoList;
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageList) {
            if (forwardMessageInfo == null) {
                Log.e(TAG, "queryAllFilesInMergedFwd forwardMessageInfo == null");
                continue;
            }
            int contentType = forwardMessageInfo.getMsgContentType();
            textContent = forwardMessageInfo.getTextContent();
            if ((AdvancedCommonUtils.isMediaContent(contentType, textContent))
                && (forwardMessageInfo.getFileContentList() != null)) {
                int size = forwardMessageInfo.getFileContentList().size();
                Log.i(TAG, "deleteFilesInMergedFwd getForwardDownloadMediaIdList size " + size);
                for (int i = 0; i < size; i++) {
                    MessageFileContent messageFileContent =
                        forwardMessageInfo.getFileContentList().get(i);
                    if (messageFileContent == null) {
                        continue;
                    }
                    String localPath = messageFileContent.getFilePath();
                    String thumbPath = messageFileContent.getThumbPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        fileset.add(localPath);
                    }
                    if (!TextUtils.isEmpty(thumbPath)) {
                        fileset.add(thumbPath);
                    }
                }
            }
            // merged forward messages may nest further forwarded lists
            if (contentType == 12) {
                Log.i(TAG, "deleteFilesInMergedFwd list of list");
                infoList = forwardMessageInfo.getForwardMessageInfoList();
                queryAllFilesInMergedFwd(infoList, fileset);
            }
        }
    }

    /**
     * Second query dispatch for the routes query does not switch itself. ALL_STORYS goes through
     * processCertainStory, whose getStorys adds an _id condition only for story/#. Unmatched URIs
     * leave cursor null.
     */
    private Cursor queryExt(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        int matchUri = URI_MATCHER.match(uri);
        switch (matchUri) {
            case CERTAIN_GROUP:
                cursor = processCertainGroup(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_STORYS: // fall-through
            case CERTAIN_STORY:
                cursor = processCertainStory(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_COMMENTS:  // fall-through
            case CERTAIN_COMMENT:
                cursor = getComments(uri, projection, selection, selectionArgs, sortOrder);
                setNotificationUri(cursor, MessageTable.Comment.CONTENT_URI);
                break;
            case NEWEST_GROUP_VIEW:
                cursor = processGroupView(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_DYNAMIC: // fall-through
            case CERTAIN_DYNAMIC:
                cursor = getDynamics(uri, projection, selection, selectionArgs, sortOrder);
                setNotificationUri(cursor, MessageTable.Dynamic.CONTENT_URI);
                break;
            case FILE_TRANSFER:
                cursor = processFileTransfor(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_MEMBERS: //fall-through
            case CERTAIN_MEMBER:
                cursor = getMembers(uri, projection, selection, selectionArgs, sortOrder);
                setNotificationUri(cursor, MessageTable.GroupMembers.CONTENT_URI);
                break;
            case MESSAGE_INFO:
                cursor = getMessages(uri, projection, selection, selectionArgs, sortOrder, true);
                break;
            case FILE_COMMENT:
                cursor = processFileComment(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case FILE_COMMENT_CACHE:
                cursor =
                    processFileCommentCache(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case CERTAIN_SHARE_INFO:
                cursor = processShareInfo(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case USER_EMOT:
                cursor = processUseremot(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case GROUP_MEMBERS_VIEW:
                cursor = getGroupMembers(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_CONFIG: // fall-through
            case CERTAIN_CONFIG:
                cursor = getConfig(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case QUERY_LAST_MSG_SEQ:
                cursor = getConfigLastMsgSeq(userId);
                setNotificationUri(cursor, MessageTable.Config.CONTENT_URI);
                break;
            case QUERY_READ_MSG_SEQ:
                cursor = getConfigReadMsgSeq(userId);
                setNotificationUri(cursor, MessageTable.Config.CONTENT_URI);
                break;
            case ALL_COMMON_RECORDS:
            case CERTAIN_COMMON_RECORDS:
                cursor = processCertainCommonRecords(uri, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Lookup only: getThreadIdByType returns the matching threads, or an empty cursor, and nothing
     * is created, unlike processNewThread. The device type parameter is not read. Without
     * thread_type or recipients it returns null.
     */
    private Cursor queryThreadId(Uri uri, String userId) {
        Cursor cursor = null;
        String threadType = SqlUtil.getQueryParameter(uri, "thread_type");
        if (!TextUtils.isEmpty(threadType)) {
            List<String> recipients = SqlUtil.getQueryParameters(uri, "recipient");
            String recipientNumber = SqlUtil.getQueryParameter(uri, "recipient_num");
            String comId = SqlUtil.getQueryParameter(uri, "recipient_accountid");
            if ((recipients == null) || (recipients.isEmpty())) {
                Log.e(TAG, "queryThreadId failed: No recipients");
                return cursor;
            }
            String parsedAddresses = getParsedAddressesBySpace(recipients);

            cursor =
                getThreadIdByType(parsedAddresses, recipientNumber, comId, threadType, userId);
            setNotificationUri(cursor, MessageTable.Threads.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * Deletes a collected path only when it starts with the user's root directory from
     * FileUtils.getRootDirWithUserId; other paths are skipped. Files that fail to delete are
     * counted and logged with the list size. A SecurityException on one file does not stop the
     * rest.
     */
    private void reallyClearFiles(List<String> filePathSet) {
        if (filePathSet.isEmpty()) {
            Log.i(TAG, "reallyClearFiles filePathSet empty");
            return;
        }
        String imRooDir = FileUtils.getRootDirWithUserId(getContext());
        if (TextUtils.isEmpty(imRooDir)) {
            Log.e(TAG, "clear files error, root dir is null");
            return;
        }
        int i = 0;
        for (String filePath : filePathSet) {
            if ((filePath == null) || (!filePath.startsWith(imRooDir))) {
                continue;
            }
            try {
                boolean result = FileUtils.delete(filePath);
                if (!result) {
                    i++;
                }
            } catch (SecurityException securityException) {
                Log.e(TAG, "SecurityException in clear files");
            }
        }
        Log.i(TAG, "delete file fail count " + i + " in " + filePathSet.size());
    }

    /**
     * Only the story module is supported; any other last segment returns 0 and nothing is reset.
     */
    private int resetCertainTables(Uri uri, String userId) {
        Log.i(TAG, "resetCertainTables");
        String module = uri.getLastPathSegment();
        if (TextUtils.equals(module, MODULE_STORY)) {
            MessageDbHelper dbHelper = getDatabaseHelper(userId);
            return dbHelper.resetStoryTables();
        }
        return 0;
    }

    private int resetTables(String userId) {
        Log.d(TAG, "resetTables");
        MessageDbHelper dbHelper = getDatabaseHelper(userId);
        return dbHelper.resetTables();
    }

    /**
     * Query helpers can return null, so the notification URI is set only on a real cursor.
     */
    private void setNotificationUri(Cursor cursor, Uri uri) {
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
    }

    private int updateComment(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "comment", values, selection,
            selectionArgs);
    }

    private int updateConfig(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.update("config", values, selection, selectionArgs);
    }

    /**
     * Writes last_msg_seq. With grateForm false the row changes only when the stored value is
     * smaller, so stored 10 with 12 becomes 12 but with 8 stays 10. With grateForm true the value
     * is overwritten. Neither form creates the row when the key is missing.
     */
    private void updateConfigLastMsgSeq(String userId, long lastMsgSeq, boolean grateForm) {
        ContentValues values = new ContentValues(1);
        values.put("int_value", lastMsgSeq);
        String whereClause;
        String[] whereArgs;
        if (!grateForm) {
            // only move the stored sequence forward
            whereClause = "key = ? AND int_value < ?";
            whereArgs = new String[]{"last_msg_seq", String.valueOf(lastMsgSeq)};
        } else {
            whereClause = "key = ?";
            whereArgs = new String[]{"last_msg_seq"};
        }

        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        SqlUtil.update(db, "config", values,
            whereClause, whereArgs);
    }

    /**
     * A missing or empty value does nothing, and non-numeric text is logged and ignored. Last
     * sequences come in with grateForm true, so this route can lower the stored value, unlike
     * message inserts and updates.
     */
    private void updateConfigMsgSeq(String userId, String seqString, int uriMatch) {
        try {
            if (!TextUtils.isEmpty(seqString)) {
                long msgSeq = Long.parseLong(seqString);
                if (uriMatch == UPDATE_LAST_MSG_SEQ_VALUE) {
                    updateConfigLastMsgSeq(userId, msgSeq, true);
                } else {
                    updateConfigReadMsgSeq(userId, msgSeq);
                }
            }
        } catch (NumberFormatException exception) {
            Log.e(TAG, "update config value must be Long.");
        }
    }

    /**
     * Upsert: updates read_msg_seq and inserts the row when no row was updated. This leaves one
     * row per key as long as the key is only written here or by getConfigReadMsgSeq.
     */
    private void updateConfigReadMsgSeq(String userId, long readMsgSeq) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("int_value", readMsgSeq);
        int row = SqlUtil.update(db, "config", values,
            "key = ?", new String[]{"read_msg_seq"});
        if (row == 0) {
            values.put("key", "read_msg_seq");
            db.insert("config", null, values);
        }
    }

    private int updateDynamic(String userId, ContentValues values, String selection,
        String[] args) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "dynamic", values, selection, args);
    }

    /**
     * Updates file_transfer rows and notifies each affected thread. The fileID parameter is
     * normalized by parsing, so 007 becomes 7. It is used as file_id = 7 to find thread ids in
     * messages_file_view, then as _id = 7 on file_transfer, each joined with the caller's
     * selection. A fileID that does not parse returns 0. Notifications go out for the collected
     * threads whatever the update count.
     */
    private int updateFiles(String userId, ContentValues values, String selection,
        String[] selectionArgs, Uri uri) {
        String completeWhere = selection;
        String fileId = SqlUtil.getQueryParameter(uri, "fileID");
        if (!TextUtils.isEmpty(fileId)) {
            try {
                fileId = String.valueOf(Long.parseLong(fileId));
            } catch (NumberFormatException exception) {
                Log.e(TAG, "updateFiles: fileId must be Long.");
                return DEFAULT_CHANGED_COUNT;
            }
            String where =
                "file_id" + EQUAL_CALUSE + fileId;
            completeWhere = concatSelections(completeWhere, where);
        }

        Set<Long> threadIds = new HashSet<>(1);
        final MessageDbHelper helper = getDatabaseHelper(userId);
        fillThreadIdSet(helper, completeWhere, selectionArgs, threadIds);
        if (!TextUtils.isEmpty(fileId)) {
            String where = "_id" + EQUAL_CALUSE + fileId;
            completeWhere = concatSelections(selection, where);
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        int updateRows = SqlUtil.update(db, "file_transfer", values,
            completeWhere, selectionArgs);
        notifyFileTransChange(uri, threadIds);
        return updateRows;
    }

    /**
     * Status 1 deletes the stories of each matching group before the update, and returns 0 without
     * updating if no group matches. A status that reads as null, whether absent or not
     * convertible, is removed before the update. Other values are written as given.
     */
    private int updateGroup(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        Integer status = values.getAsInteger("status");
        // a disbanded group loses its stories
        if ((status != null) && (status == 1)) {
            try (Cursor cursor = messageDbHelper.getReadableDatabase().query("groups",
                new String[]{"global_group_id"}, selection, selectionArgs, null, null, null)) {
                if ((cursor == null) || (cursor.getCount() == 0)) {
                    return DEFAULT_CHANGED_COUNT;
                }
                while (cursor.moveToNext()) {
                    String column = cursor.getString(0);
                    String queryCondition = "global_group_id"
                        + EQUAL_CALUSE + DB_TEXT_FORMAT + column + DB_TEXT_FORMAT;
                    deleteStory(userId, queryCondition, null);
                }
            } catch (SQLException exception) {
                Log.e(TAG, "updateGroup to disband SQLException");
            }
        }
        if (status == null) {
            Log.e(TAG, "invalid group status");
            values.remove("status");
        }
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return db.update("groups", values, selection, selectionArgs);
    }

    private int updateMemeber(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "group_members", values, selection,
            selectionArgs);
    }

    /**
     * Thread ids are read before the update because the update may change columns the selection
     * tests. A msg_seq in values raises the stored last_msg_seq only when it is higher. Per-thread
     * notifications with optType 2 go out only when rows changed.
     */
    private int updateMessages(String userId, ContentValues values, String selection,
        String[] selectionArgs, Uri uri) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        Set<Long> threads = new HashSet(1);
        fillThreadIdSet(messageDbHelper, selection, selectionArgs, threads);
        int updateRows = SqlUtil.update(db, "messages", values, selection, selectionArgs);
        if (values.containsKey("msg_seq")) {
            updateConfigLastMsgSeq(userId, values.getAsLong("msg_seq"), false);
        }
        if (updateRows > 0) {
            notifyMessageChange(uri, MessageTable.Messages.MESSAGE_FILE_VIEW, threads,
                OPT_TYPE_UPDATE);
        }

        return updateRows;
    }

    /**
     * For each thread, counts its non-draft messages and takes the newest date from the first row
     * of the date-descending query. For example, messages dated 5 and 9 plus a draft give
     * message_count 2 and date 9. Threads with no such message are skipped. An SQL failure is
     * logged for that thread and the loop goes on.
     */
    private void updateMsgCountAndDate(SQLiteDatabase db, Set<Long> threads) {
        for (Long threadId : threads) {
            String[] columns = new String[]{"_id", "date"};
            // drafts are not counted
            String selection = "thread_id = ? AND type != ?";
            String[] selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(3)};
            try (Cursor c = SqlUtil.query(db, "messages", columns,
                    selection, selectionArgs, null, null, "date DESC", null)) {
                if ((c == null) || (!c.moveToFirst())) {
                    continue;
                }
                ContentValues threadValues = new ContentValues();

                int msgCount = c.getCount();
                threadValues.put("message_count", msgCount);

                long date = c.getLong(c.getColumnIndex("date"));
                threadValues.put("date", date);
                selection = "_id = ?";
                selectionArgs = new String[]{String.valueOf(threadId)};
                SqlUtil.update(db, "threads", threadValues,
                        selection, selectionArgs);
            } catch (SQLException exception) {
                Log.e(TAG, "updateMsgCountAndDate SQLException");
            }
        }
    }

    private int updateOfficialAccount(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "official_account", values, selection,
            selectionArgs);
    }

    private int updateStory(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "story", values, selection, selectionArgs);
    }

    /**
     * Runs as one SQL statement over all threads, not only the affected ones. updateThreads calls
     * it before the per-thread recount.
     */
    private void updateThreadKeyValues(SQLiteDatabase db) {
        // resets threads that no longer have any message
        StringBuilder builder = new StringBuilder();
        builder.append(" UPDATE threads ");
        builder.append("SET message_count = 0, read = 1, unread_message_count = 0, error = 0, has_attachment = 0 ");
        builder.append("WHERE _id NOT IN ( SELECT DISTINCT thread_id FROM messages WHERE thread_id IS NOT NULL)");
        db.execSQL(builder.toString());
    }

    /**
     * Rebuilds thread summaries after messages are deleted: empty threads are reset first, then
     * each affected thread gets its count and date. An SQLException from the reset skips
     * setTransactionSuccessful, so both steps are rolled back. Failures inside the per-thread loop
     * are caught there and do not roll anything back.
     */
    private void updateThreads(String userId, Set<Long> threads) {

        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            updateThreadKeyValues(db);
            updateMsgCountAndDate(db, threads);
            db.setTransactionSuccessful();
        } catch (SQLException exception) {
            Log.e(TAG, "updateThreads SQLException");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keys outside the copied set are dropped, so values with none of them give an empty set to
     * SqlUtil.update. A thread_tag with bit 2 set, such as 3, only logs a warning when stick_time
     * is absent and is still written. date is copied as text.
     */
    private int updateThreads(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        // only these thread columns may be changed from outside
        ContentValues threadValues = new ContentValues();
        if (values.containsKey("thread_tag")) {
            int threadTag = values.getAsInteger("thread_tag");
            if (((threadTag & 2) == 2) && !values.containsKey("stick_time")) {
                Log.w(TAG, "update threadTag not contain stickTime");
            }
            threadValues.put("thread_tag", Integer.valueOf(threadTag));
        }
        if (values.containsKey("stick_time")) {
            threadValues.put("stick_time", values.getAsLong("stick_time"));
        }
        if (values.containsKey("recipient_ids")) {
            threadValues.put("recipient_ids", values.getAsString("recipient_ids"));
        }
        if (values.containsKey("recipient_account_id")) {
            threadValues.put("recipient_account_id", values.getAsString("recipient_account_id"));
        }
        if (values.containsKey("recipient_number")) {
            threadValues.put("recipient_number", values.getAsString("recipient_number"));
        }
        if (values.containsKey("type")) {
            threadValues.put("type", values.getAsInteger("type"));
        }
        if (values.containsKey("date")) {
            threadValues.put("date", values.getAsString("date"));
        }
        if (values.containsKey("thread_config")) {
            threadValues.put("thread_config", values.getAsString("thread_config"));
        }
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "threads", threadValues, selection, selectionArgs);
    }

    private int updateUserEmot(String userId, ContentValues values, String selection,
        String[] selectionArgs) {
        MessageDbHelper messageDbHelper = getDatabaseHelper(userId);
        SQLiteDatabase db = messageDbHelper.getWritableDatabase();
        return SqlUtil.update(db, "emoticon", values, selection,
            selectionArgs);
    }

    /**
     * Returns an empty string for every URI, so no MIME type is reported to callers.
     */
    public String getType(Uri uri) {
        return "";
    }
}
