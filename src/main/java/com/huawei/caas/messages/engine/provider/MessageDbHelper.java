/*
 * Manages one SQLite message store per user: a static map hands out one MessageDbHelper per user
 * id, and each owns a lazily built OpenHelper whose file sits in a per-user folder under the app
 * data directory. The OpenHelper holds the full schema as SQL strings and builds it on the first
 * open. The schema has tables for threads, messages, file transfers, stories, groups and more,
 * views that join them, and triggers that keep thread counters current. Upgrades run as a
 * fall-through switch from the stored version up to DATABASE_VERSION, and each step adds missing
 * columns and rebuilds the views that list them. Callers get connections through
 * getReadableDatabase or getWritableDatabase, which retry helper creation while the user is still
 * locked, and can drop and rebuild all tables or only the story ones.
 */
package com.huawei.caas.messages.engine.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Database helper class
 */
public class MessageDbHelper {

    /**
     * Base log tag for the static paths inside OpenHelper; instance code logs with mTag instead,
     * which appends a prefix of the user id.
     */
    private static final String TAG = "MessageDbHelper";

    /**
     * Holds one helper per user id for the life of the process; getInstance fills it and nothing
     * here removes entries. ConcurrentHashMap rejects null keys, so a null user id makes
     * getInstance throw a NullPointerException.
     */
    private static ConcurrentHashMap<String, MessageDbHelper> sHelperMap = new ConcurrentHashMap<>(0);

    /**
     * Context from the first getInstance call for this user; later calls for the same user with
     * another context still get this instance. It is used for the data directory, the user service
     * and the security label call.
     */
    private final Context mContext;
    /**
     * Names the per-user subfolder under DATABASE_DIR_NAME, so each user id gets its own database
     * file.
     */
    private final String mUserId;
    /**
     * Log tag made of TAG plus at most SUBSTRING_USERID_END leading characters of the user id.
     */
    private final String mTag;
    /**
     * Stays null until the user is unlocked and the folder can be made. It is written only inside
     * the synchronized tryCreateOpenHelper and read without the lock by the getters, and volatile
     * makes a finished helper visible to those threads.
     */
    private volatile OpenHelper mOpenHelper = null;

    /**
     * File name inside the per-user folder; tryCreateOpenHelper joins it to the folder path.
     */
    private static final String DATABASE_NAME = "Message.db";
    /**
     * Schema version handed to SQLiteOpenHelper, and it must match the last case in onUpgrade.
     * SQLiteOpenHelper stores the new version after onUpgrade returns, so raising this without
     * adding a matching step and case leaves old databases at the old schema under the new number.
     */
    private static final int DATABASE_VERSION = 131;
    /**
     * Folder under the app data directory that holds one subfolder per user.
     */
    private static final String DATABASE_DIR_NAME = "MEETime";

    /**
     * Case labels for onUpgrade, one per past schema version. Versions 3 to 99 have no label, so a
     * database stored at one of them goes to the default branch and gets no migration.
     */
    private static final int DATABASE_VERSION_1 = 1;
    private static final int DATABASE_VERSION_2 = 2;
    private static final int DATABASE_VERSION_100 = 100;
    private static final int DATABASE_VERSION_101 = 101;
    private static final int DATABASE_VERSION_102 = 102;
    private static final int DATABASE_VERSION_103 = 103;
    private static final int DATABASE_VERSION_104 = 104;
    private static final int DATABASE_VERSION_105 = 105;
    private static final int DATABASE_VERSION_106 = 106;
    private static final int DATABASE_VERSION_107 = 107;
    private static final int DATABASE_VERSION_108 = 108;
    private static final int DATABASE_VERSION_109 = 109;
    private static final int DATABASE_VERSION_110 = 110;
    private static final int DATABASE_VERSION_111 = 111;
    private static final int DATABASE_VERSION_112 = 112;
    private static final int DATABASE_VERSION_113 = 113;
    private static final int DATABASE_VERSION_114 = 114;
    private static final int DATABASE_VERSION_115 = 115;
    private static final int DATABASE_VERSION_116 = 116;
    private static final int DATABASE_VERSION_117 = 117;
    private static final int DATABASE_VERSION_118 = 118;
    private static final int DATABASE_VERSION_119 = 119;
    private static final int DATABASE_VERSION_120 = 120;
    private static final int DATABASE_VERSION_121 = 121;
    private static final int DATABASE_VERSION_122 = 122;
    private static final int DATABASE_VERSION_123 = 123;
    private static final int DATABASE_VERSION_124 = 124;
    private static final int DATABASE_VERSION_125 = 125;
    private static final int DATABASE_VERSION_126 = 126;
    private static final int DATABASE_VERSION_127 = 127;
    private static final int DATABASE_VERSION_128 = 128;
    private static final int DATABASE_VERSION_129 = 129;
    private static final int DATABASE_VERSION_130 = 130;
    private static final int DATABASE_VERSION_131 = 131;

    /**
     * Number of leading user-id characters kept in mTag; shorter or empty ids are used whole.
     */
    private static final int SUBSTRING_USERID_END = 6;

    /**
     * Flag shared by both getters; compareAndSet lets exactly one thread win it, even when the
     * readable and writable getters race on the first open.
     */
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    /**
     * Builds the log tag, then tries to create the open helper at once. If the user is still
     * locked or the folder cannot be made, mOpenHelper stays null and each getter tries again
     * later. Example: user id "a1b2c3d4" gives the tag "MessageDbHelpera1b2c3", while "ab" gives
     * "MessageDbHelperab".
     */
    private MessageDbHelper(Context context, String userId) {
        mContext = context;
        mUserId = userId;
        mTag = TAG + (TextUtils.isEmpty(userId) || userId.length() < SUBSTRING_USERID_END
            ? userId
            : userId.substring(0, SUBSTRING_USERID_END));
        tryCreateOpenHelper();
    }

    /**
     * Corruption handler given to each OpenHelper. It logs the database path under the per-user
     * tag, then hands off to the platform default handler, which deletes the corrupt database file
     * so that the next open creates a new one through onCreate.
     */
    private static final class MsnDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler mDefaultDatabaseErrorHandler = new DefaultDatabaseErrorHandler();
        private final String mTag;

        MsnDatabaseErrorHandler(String tag) {
            this.mTag = tag;
        }

        @Override
        public void onCorruption(SQLiteDatabase sqLiteDatabase) {
            // A null database skips both the log line and the default handling.
            if (sqLiteDatabase != null) {
                String msg = "Corruption reported by sqlite on database: " + sqLiteDatabase.getPath();
                Log.w(mTag, msg);
                mDefaultDatabaseErrorHandler.onCorruption(sqLiteDatabase);
            }
        }
    }

    /**
     * SQLiteOpenHelper that holds the whole schema as SQL text. onCreate builds tables, then
     * views, then triggers; onUpgrade walks the version chain step by step; onOpen turns on
     * foreign keys for writable connections.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {
        /**
         * Key/value settings table; createConfigTable seeds it with a last_msg_seq row of -1.
         */
        private static final String CREATE_CONFIG_TABLE = "CREATE TABLE config (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "key TEXT NOT NULL,"
            + "str_value TEXT,"
            + "int_value INTEGER"
            + ");";

        /**
         * One row per conversation. recipient_ids is matched against groups.global_group_id by
         * threads_groups_view and by the group triggers, and the message triggers keep
         * message_count, read, unread_message_count and date current.
         */
        private static final String CREATE_THREADS_TABLE = "CREATE TABLE threads (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "date INTEGER,"
            + "message_count INTEGER,"
            + "recipient_ids TEXT NOT NULL,"
            + "recipient_number TEXT,"
            + "recipient_account_id TEXT,"
            + "read INTEGER DEFAULT 1,"
            + "unread_message_count INTEGER DEFAULT 0,"
            + "type INTEGER NOT NULL,"
            + "error INTEGER DEFAULT 0,"
            + "priority INTEGER DEFAULT 0,"
            + "thread_tag INTEGER DEFAULT 0,"
            + "stick_time INTEGER DEFAULT 0,"
            + "has_attachment INTEGER DEFAULT 0,"
            + "recipient_device_type INTEGER DEFAULT 0,"
            + "thread_config TEXT"
            + ");";

        /**
         * Each message belongs to a thread. ON DELETE CASCADE removes a thread's messages only on
         * connections where onOpen has turned foreign keys on. newest_msg_view and the date
         * triggers filter on msg_ctrl, and type 3 rows are left out of message_count and
         * unread_message_count.
         */
        private static final String CREATE_MESSAGES_TABLE = "CREATE TABLE messages (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thread_id INTEGER NOT NULL REFERENCES threads (_id) ON DELETE CASCADE,"
            + "address TEXT NOT NULL,"
            + "number TEXT,"
            + "account_id TEXT,"
            + "recv_address TEXT,"
            + "recv_number TEXT,"
            + "recv_account_id TEXT,"
            + "date INTEGER DEFAULT 0,"
            + "date_sent INTEGER DEFAULT 0,"
            + "protocol INTEGER,"
            + "read INTEGER DEFAULT 0,"
            + "status INTEGER DEFAULT -1,"
            + "type INTEGER,"
            + "body TEXT,"
            + "error_code INTEGER DEFAULT 0,"
            + "seen INTEGER DEFAULT 0,"
            + "content_type INTEGER NOT NULL,"
            + "global_msg_id TEXT,"
            + "msg_opt INTEGER DEFAULT 0,"
            + "msg_service_type INTEGER DEFAULT 5,"
            + "quoted_global_msg_id TEXT,"
            + "at_member_list TEXT,"
            + "msg_seq INTEGER DEFAULT -1,"
            + "story_topic_id TEXT,"
            + "story_comment_id TEXT,"
            + "apply_id TEXT,"
            + "send_type INTEGER DEFAULT 0,"
            + "device_type INTEGER DEFAULT 0,"
            + "chat_type INTEGER DEFAULT 0,"
            + "fts_op_info TEXT,"
            + "delivery_ack_status INTEGER DEFAULT 0,"
            + "display_ack_status INTEGER DEFAULT 0,"
            + "data1 TEXT,"
            + "data2 TEXT,"
            + "data3 TEXT,"
            + "msg_signature TEXT,"
            + "pub_key_signature TEXT,"
            + "msg_config INTEGER DEFAULT 0,"
            + "notify_control TEXT,"
            + "ext_params TEXT,"
            + "msg_ctrl INTEGER DEFAULT 0"
            + ");";

        /**
         * Files attached to a message. A message can have several rows here, and each one gives
         * messages_file_view a separate row. Rows cascade from messages under the same foreign-key
         * rule.
         */
        private static final String CREATE_FILE_TRANSFER_TABLE = "CREATE TABLE file_transfer (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message_id INTEGER NOT NULL REFERENCES messages (_id) ON DELETE CASCADE,"
            + "file_local_path TEXT,"
            + "file_uri TEXT,"
            + "file_name TEXT,"
            + "file_size INTEGER,"
            + "file_duration INTEGER,"
            + "file_sound_wave TEXT,"
            + "file_width INTEGER,"
            + "file_height INTEGER,"
            + "thumb_width INTEGER,"
            + "thumb_height INTEGER,"
            + "thumb_uri TEXT,"
            + "thumb_local_path TEXT,"
            + "latitude REAL,"
            + "longitude REAL,"
            + "file_note TEXT,"
            + "transfer_size INTEGER,"
            + "transfer_status INTEGER,"
            + "children_files TEXT,"
            + "aes_key TEXT,"
            + "file_play_time INTEGER DEFAULT 0,"
            + "file_display_index INTEGER DEFAULT -1,"
            + "file_media_type INTEGER DEFAULT -1,"
            + "file_play_status INTEGER DEFAULT 0,"
            + "share_file_type INTEGER DEFAULT 0,"
            + "global_transfer_id TEXT,"
            + "file_source_type INTEGER DEFAULT 1,"
            + "file_hash_code TEXT,"
            + "thumb_hash_code TEXT,"
            + "compressed_hash_code TEXT,"
            + "real_sent_hash TEXT,"
            + "file_local_config TEXT"
            + ");";

        /**
         * Story entries keyed by a unique topic_id. global_group_id ties a story to a group for
         * newest_group_view, and is_me marks the user's own stories, which that view skips.
         */
        private static final String CREATE_STORY_TABLE = "CREATE TABLE story (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "topic_id TEXT NOT NULL UNIQUE,"
            + "user_id TEXT NOT NULL,"
            + "global_group_id TEXT,"
            + "create_time INTEGER,"
            + "topic_type INTEGER NOT NULL,"
            + "policy INTEGER DEFAULT 0,"
            + "read INTEGER DEFAULT 0,"
            + "remind_tag INTEGER DEFAULT 0 ,"
            + "view_times INTEGER DEFAULT 0 ,"
            + "publish_type INTEGER DEFAULT 0 ,"
            + "meta_data_path TEXT,"
            + "data_integer INTEGER,"
            + "data_text TEXT,"
            + "publish_data TEXT,"
            + "publish_status INTEGER,"
            + "is_me INTEGER DEFAULT 0 ,"
            + "extras_contents TEXT,"
            + "display_duration INTEGER,"
            + "publish_id TEXT,"
            + "contact_ids TEXT,"
            + "device_id TEXT,"
            + "device_type INTEGER,"
            + "display_type INTEGER DEFAULT 0 ,"
            + "opt_type INTEGER "
            + ");";

        /**
         * Has no foreign keys; it is dropped and rebuilt together with story and comment.
         */
        private static final String CREATE_DYNAMIC_TABLE = "CREATE TABLE " + "dynamic (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "type INTEGER,"
            + "topic_list_id TEXT NOT NULL,"
            + "end_topic_id TEXT NOT NULL,"
            + "begin_topic_id TEXT,"
            + "data_integer INTEGER,"
            + "data_text TEXT"
            + ");";

        /**
         * Comments on a story. They go with their story both through the foreign-key cascade and
         * through the delete_comments_when_delete_story trigger, so they are removed even on a
         * connection without foreign keys.
         */
        private static final String CREATE_COMMENT_TABLE = "CREATE TABLE comment (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "story_id INTEGER NOT NULL REFERENCES story (_id) ON DELETE CASCADE,"
            + "comment_id TEXT NOT NULL UNIQUE,"
            + "topic_id TEXT NOT NULL,"
            + "account_id TEXT NOT NULL,"
            + "create_time INTEGER NOT NULL,"
            + "comment_type INTEGER NOT NULL,"
            + "read INTEGER DEFAULT 0,"
            + "relay_account_id TEXT,"
            + "group_id_list TEXT,"
            + "meta_data_path TEXT NOT NULL,"
            + "publish_type INTEGER DEFAULT 0 ,"
            + "related_tag INTEGER DEFAULT 0 ,"
            + "data_integer INTEGER,"
            + "data_text TEXT,"
            + "status INTEGER DEFAULT 0,"
            + "publish_id TEXT"
            + ");";

        /**
         * Groups keyed by a unique global_group_id. The group triggers copy group_tag and
         * stick_time into the matching threads.
         */
        private static final String CREATE_GROUP_TABLE = "CREATE TABLE groups (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "name TEXT,"
            + "status INTEGER DEFAULT 0,"
            + "global_group_id TEXT NOT NULL UNIQUE,"
            + "update_time INTEGER DEFAULT 0,"
            + "type INTEGER NOT NULL,"
            + "open_apps TEXT,"
            + "logo_version TEXT,"
            + "group_tag INTEGER DEFAULT 0,"
            + "announcement TEXT,"
            + "qrcode TEXT,"
            + "qrcode_expirytime INTEGER,"
            + "stick_time INTEGER DEFAULT 0,"
            + "group_manager_uid TEXT NOT NULL,"
            + "local_name TEXT,"
            + "group_nick_name TEXT,"
            + "group_feature INTEGER DEFAULT 0,"
            + "meta_data_path TEXT,"
            + "description TEXT,"
            + "group_story_count INTEGER DEFAULT 0,"
            + "group_last_version INTEGER DEFAULT 0,"
            + "group_current_version INTEGER DEFAULT 0,"
            + "command INTEGER,"
            + "capacityList TEXT,"
            + "startTime INTEGER,"
            + "endTime INTEGER"
            + ");";

        /**
         * Members of a group; rows cascade from groups, and group_members_view inner-joins them
         * back to their group.
         */
        private static final String CREATE_GROUP_MEMBERS_TABLE = "CREATE TABLE group_members (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "group_id INTEGER NOT NULL REFERENCES groups (_id) ON DELETE CASCADE,"
            + "com_id TEXT,"
            + "device_type INTEGER,"
            + "address TEXT NOT NULL,"
            + "user_nick_name TEXT,"
            + "nick_name TEXT,"
            + "is_me INTEGER,"
            + "number TEXT,"
            + "is_chairman INTEGER DEFAULT 0"
            + ");";

        /**
         * Emoticon entries; origin_mediaid is unique, so a second insert of the same media id
         * fails.
         */
        private static final String CREATE_EMOTICON_TABLE = "CREATE TABLE emoticon (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "account_id TEXT NOT NULL,"
            + "origin_filepath TEXT NOT NULL,"
            + "origin_mediaid TEXT NOT NULL UNIQUE,"
            + "thumb_filepath TEXT,"
            + "thumb_mediaid TEXT,"
            + "native_file TEXT,"
            + "native_thumbfile TEXT,"
            + "create_time INTEGER NOT NULL"
            + ");";

        /**
         * Has no primary key or unique column, so nothing stops duplicate rows. frg_timestamp was
         * added to older databases by the version 100 step.
         */
        private static final String CREATE_FRAGMENT_TABLE = "CREATE TABLE fragment (" + "global_msg_id TEXT,"
            + "source_msg_id TEXT,"
            + "msg_content TEXT,"
            + "frg_file_size INTEGER DEFAULT -1,"
            + "frg_offset INTEGER DEFAULT -1,"
            + "frg_size INTEGER DEFAULT -1,"
            + "msg_seq INTEGER DEFAULT -1,"
            + "frg_timestamp INTEGER DEFAULT 0"
            + ");";

        /**
         * IF NOT EXISTS lets updateDbForVersion110 run this same statement on a database that
         * already holds the table, for example one just rebuilt by the version 2 reset.
         */
        private static final String CREATE_OFFICIAL_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS official_account (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "official_account_id TEXT NOT NULL,"
            + "official_account_no TEXT NOT NULL,"
            + "official_account_name TEXT NOT NULL,"
            + "com_id TEXT NOT NULL,"
            + "version TEXT NOT NULL,"
            + "menu_info TEXT,"
            + "update_time INTEGER,"
            + "media_id TEXT,"
            + "url TEXT,"
            + "media_suffix TEXT,"
            + "headers TEXT,"
            + "official_account_type INTEGER,"
            + "official_account_identity INTEGER,"
            + "bind_type INTEGER,"
            + "official_account_desc TEXT,"
            + "extend_info TEXT,"
            + "enable_status INTEGER,"
            + "bind_status INTEGER"
            + ");";

        /**
         * Per-file comment rows on a message. file_id defaults to -1, and each row cascades with
         * its message.
         */
        private static final String CREATE_FILE_COMMENT_TABLE = "CREATE TABLE file_comment (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message_id INTEGER NOT NULL REFERENCES messages (_id) ON DELETE CASCADE,"
            + "file_id INTEGER NOT NULL DEFAULT -1,"
            + "account_id TEXT NOT NULL,"
            + "create_time INTEGER NOT NULL,"
            + "read INTEGER DEFAULT 0"
            + ");";

        /**
         * Rows are keyed by global message id and file display index rather than by row ids, so
         * there is no foreign key and nothing removes them when a message is deleted.
         */
        private static final String CREATE_FILE_COMMENT_CACHE_TABLE = "CREATE TABLE file_comment_cache (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "global_msg_id TEXT NOT NULL,"
            + "file_display_id INTEGER NOT NULL,"
            + "account_id TEXT NOT NULL,"
            + "create_time INTEGER NOT NULL"
            + ");";

        /**
         * IF NOT EXISTS makes the create succeed when the table is already there.
         * messages_file_view left-joins this table, so a message without a share row shows null
         * share columns there.
         */
        private static final String CREATE_SHARE_TABLE = "CREATE TABLE IF NOT EXISTS share (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message_id INTEGER NOT NULL REFERENCES messages (_id) ON DELETE CASCADE,"
            + "share_title TEXT,"
            + "share_url TEXT,"
            + "quick_play_url TEXT,"
            + "introduction TEXT,"
            + "template_id INTEGER DEFAULT -1"
            + ");";

        /**
         * Created with IF NOT EXISTS, so updateDbForVersion108 can reuse this statement without
         * failing when the table already exists.
         */
        private static final String CREATE_COMMON_RECORDS_TABLE = "CREATE TABLE IF NOT EXISTS common_records (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "type TEXT NOT NULL,"
            + "account_id TEXT,"
            + "message_id TEXT,"
            + "group_id TEXT,"
            + "story_id TEXT,"
            + "tag INTEGER,"
            + "time_stamp INTEGER,"
            + "body TEXT,"
            + "date_integer INTEGER,"
            + "data_text TEXT"
            + ");";

        /**
         * Shows the latest visible message per thread. The subquery keeps messages whose status is
         * not 4 and whose msg_ctrl is 0, groups them by thread, and SQLite fills the bare columns
         * of a max() query from the row that holds the largest date. Example: a thread with a
         * status-4 message at date 200 and a status-0 message at date 150 shows the date-150
         * message. Threads with no qualifying message still appear through the LEFT JOIN, with
         * message_id and status set to -1.
         */
        private static final String CREATE_NEWEST_MESSAGE_VIEW = "CREATE VIEW newest_msg_view AS SELECT threads._id," + "IFNULL(msg._id, -1) AS message_id,"
            + "address,"
            + "number,"
            + "account_id,"
            + "recv_address,"
            + "recv_number,"
            + "recv_account_id,"
            + "msg.date AS message_date,"
            + "date_sent,"
            + "protocol,"
            + "IFNULL(status, -1) AS status,"
            + "body,"
            + "msg.type AS message_type,"
            + "error_code,"
            + "seen,"
            + "content_type,"
            + "global_msg_id,"
            + "msg_seq,"
            + "msg_opt,"
            + "msg_service_type,"
            + "quoted_global_msg_id,"
            + "at_member_list,"
            + "device_type,"
            + "chat_type,"
            + "msg_signature,"
            + "pub_key_signature,"
            + "msg_config,"
            + "notify_control,"
            + "ext_params,"
            + "msg_ctrl,"
            + "threads.date,"
            + "message_count,"
            + "recipient_ids,"
            + "recipient_number,"
            + "recipient_account_id,"
            + "threads.read,"
            + "unread_message_count,"
            + "threads.type,"
            + "error,"
            + "priority,"
            + "has_attachment,"
            + "thread_tag,"
            + "stick_time,"
            + "recipient_device_type,"
            + "thread_config "
            + "FROM threads LEFT OUTER JOIN " + " (SELECT * , max(date) FROM messages WHERE status != 4 AND msg_ctrl = 0 GROUP BY thread_id ) msg "
            + " ON threads._id = thread_id;";

        /**
         * One row per member joined to its group; the inner join leaves out groups that have no
         * members.
         */
        private static final String CREATE_GROUP_JOIN_MEMBER_VIEW = "CREATE VIEW group_members_view AS SELECT groups._id,"
            + "name,"
            + "status,"
            + "status,"
            + "global_group_id,"
            + "update_time,"
            + "type,"
            + "open_apps,"
            + "logo_version,"
            + "group_tag,"
            + "announcement,"
            + "qrcode,"
            + "qrcode_expirytime,"
            + "stick_time,"
            + "description,"
            + "local_name,"
            + "group_nick_name,"
            + "group_feature,"
            + "group_last_version,"
            + "group_current_version,"
            + "address,"
            + "com_id,"
            + "device_type,"
            + "user_nick_name,"
            + "nick_name,"
            + "is_me,"
            + "number,"
            + "is_chairman "
            + "FROM groups INNER JOIN group_members ON groups._id = group_id;";

        /**
         * Per-group story summary. The innermost query counts unread stories (read 0, is_me 0) per
         * group, and the middle query takes each group's newest non-own story time together with
         * that count. The outer join matches with instr, so a group joins any story group id that
         * contains its own id, and only groups with type 1 and status 0 are listed. Example: two
         * unread stories, the newest at 500, give newest_story_time 500, story_unread_count 2 and
         * read 0; a group with no stories gets -1, 0 and 1.
         */
        private static final String CREATE_NEWEST_GROUP_STORY_VIEW =
            "CREATE VIEW " + "newest_group_view AS SELECT groups._id,"
                + "IFNULL(max(unread_group_story.newest_time), -1) AS newest_story_time,"
                + "IFNULL(sum(unread_group_story.unread_count), 0) AS story_unread_count,"
                + "IFNULL(CASE WHEN (sum(unread_group_story.unread_count) > 0) THEN 0 ELSE 1 END, 1) AS read,"
                + "name,"
                + "status,"
                + "groups.global_group_id,"
                + "update_time,"
                + "type,"
                + "open_apps,"
                + "logo_version,"
                + "group_tag,"
                + "announcement,"
                + "qrcode,"
                + "qrcode_expirytime,"
                + "stick_time,"
                + "group_manager_uid,"
                + "local_name,"
                + "group_nick_name,"
                + "group_feature,"
                + "description,"
                + "command,"
                + "capacityList,"
                + "startTime,"
                + "endTime "
                + "FROM groups LEFT OUTER JOIN (SELECT max(create_time) AS newest_time,"
                + "story.global_group_id,"
                + "IFNULL (unread_count, 0) AS unread_count "
                + "FROM story LEFT OUTER JOIN (SELECT count(_id) AS unread_count,"
                + "story.global_group_id FROM story WHERE read = 0 AND is_me = 0 AND story.global_group_id NOT NULL "
                + " GROUP BY story.global_group_id) unread_story "
                + "ON story.global_group_id = unread_story.global_group_id "
                + "WHERE story.global_group_id NOT NULL AND story.is_me = 0 "
                + "GROUP BY story.global_group_id "
                + "ORDER BY newest_time desc) unread_group_story "
                + "ON instr(unread_group_story.global_group_id, groups.global_group_id) "
                + "WHERE type = 1 AND status = 0 "
                + "GROUP BY groups.global_group_id "
                + "ORDER BY newest_story_time desc";

        /**
         * Threads with their group columns, matched on recipient_ids equal to global_group_id. A
         * thread with no matching group keeps its row through the LEFT JOIN, with group_id -1 and
         * null group columns. groups.stick_time is renamed to group_stick_time so it does not
         * clash with the thread's own stick_time.
         */
        private static final String CREATE_THREAD_JOIN_GROUP_VIEW = "CREATE VIEW threads_groups_view AS SELECT threads._id,"
            + "date,"
            + "message_count,"
            + "recipient_ids,"
            + "recipient_number,"
            + "recipient_account_id,"
            + "threads.read,"
            + "unread_message_count,"
            + "threads.type,"
            + "error,"
            + "priority,"
            + "has_attachment,"
            + "thread_tag,"
            + "threads.stick_time,"
            + "IFNULL(groups._id, -1) AS group_id,"
            + "name,"
            + "status,"
            + "global_group_id,"
            + "update_time,"
            + "groups.type AS group_type,"
            + "open_apps,"
            + "logo_version,"
            + "group_tag,"
            + "announcement,"
            + "qrcode,"
            + "qrcode_expirytime,"
            + "description,"
            + "local_name,"
            + "group_nick_name,"
            + "group_feature,"
            + "groups.stick_time AS group_stick_time "
            + "FROM threads LEFT OUTER JOIN groups ON threads.recipient_ids = global_group_id;";

        /**
         * Messages left-joined to file_transfer and share, so a message appears once per attached
         * file, with file_id -1 and null file columns when it has none. A view exposes only the
         * columns named in its text, so each time a column listed here is added to messages,
         * file_transfer or share, an upgrade step must drop and recreate this view.
         */
        private static final String CREATE_MESSAGES_JOIN_FILETRANS_VIEW = "CREATE VIEW messages_file_view AS SELECT messages._id,"
            + "thread_id,"
            + "address,"
            + "number,"
            + "account_id,"
            + "recv_address,"
            + "recv_number,"
            + "recv_account_id,"
            + "date,"
            + "date_sent,"
            + "protocol,"
            + "read,"
            + "status,"
            + "type,"
            + "body,"
            + "error_code,"
            + "seen,"
            + "content_type,"
            + "global_msg_id,"
            + "msg_seq,"
            + "msg_opt,"
            + "msg_service_type,"
            + "quoted_global_msg_id,"
            + "at_member_list,"
            + "story_topic_id,"
            + "story_comment_id,"
            + "send_type,"
            + "device_type,"
            + "chat_type,"
            + "fts_op_info,"
            + "delivery_ack_status,"
            + "display_ack_status,"
            + "apply_id,"
            + "data1,"
            + "data2,"
            + "data3,"
            + "msg_signature,"
            + "pub_key_signature,"
            + "msg_config,"
            + "notify_control,"
            + "ext_params,"
            + "msg_ctrl,"
            + "IFNULL(file_transfer._id, -1) AS file_id,"
            + "file_local_path,"
            + "file_uri,"
            + "file_name,"
            + "file_size,"
            + "file_duration,"
            + "file_sound_wave,"
            + "file_width,"
            + "file_height,"
            + "thumb_local_path,"
            + "thumb_uri,"
            + "thumb_width,"
            + "thumb_height,"
            + "latitude,"
            + "longitude,"
            + "file_note,"
            + "transfer_size,"
            + "transfer_status,"
            + "global_transfer_id,"
            + "children_files,"
            + "aes_key,"
            + "file_play_time,"
            + "file_display_index,"
            + "file_media_type,"
            + "file_play_status,"
            + "share_file_type,"
            + "file_source_type,"
            + "file_hash_code,"
            + "thumb_hash_code,"
            + "compressed_hash_code,"
            + "real_sent_hash,"
            + "file_local_config,"
            + "share_title,"
            + "share_url,"
            + "quick_play_url,"
            + "introduction,"
            + "template_id "
            + "FROM messages LEFT OUTER JOIN file_transfer ON messages._id = file_transfer.message_id LEFT OUTER JOIN share ON messages._id = share.message_id;";

        /**
         * Stories with their comments, one row per comment; a story without comments gives one row
         * with null comment columns. Columns that exist in both tables are renamed with story_ and
         * comment_ prefixes.
         */
        private static final String CREATE_STORY_JOIN_COMMENT_VIEW = "CREATE VIEW " + "story_comment_view AS SELECT story._id,"
            + "story.topic_id,"
            + "user_id,"
            + "global_group_id,"
            + "story.create_time AS story_createTime,"
            + "topic_type,"
            + "story.read AS story_read,"
            + "comment_id,"
            + "comment.create_time AS comment_createTime,"
            + "comment_type,"
            + "comment.read AS comment_read" + " FROM story LEFT OUTER JOIN comment ON story._id = story_id;";

        /**
         * The constructor to create an OpenHelper instance.
         */
        OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler databaseErrorHandler) {
            super(context, name, factory, version, databaseErrorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database file. It lays down the latest schema in one pass, so
            // none of the onUpgrade steps run for that file.
            createMessageAllTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (db != null && !db.isReadOnly()) {
                db.execSQL("PRAGMA foreign_keys = ON;");
            }
        }

        /**
         * Upgrade the database when version update
         * Drop all the tables and recreate them if the old version is DATABASE_VERSION_1,
         * then run every later version update in turn up to the new version
         *
         * @param db the database to upgrade
         * @param oldVersion the old version of data
         * @param newVersion the new version of data
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case runs the step that lifts the schema out of that version and then falls
            // through to the next case, which first checks whether newVersion has been reached. A
            // step that returns false breaks out with error still true, and the failure is logged
            // below. Example: oldVersion 128 with newVersion 131 runs steps 129, 130 and 131,
            // reaches case 131 and clears error.
            Log.d(TAG, "database oldVersion : " + oldVersion + " newVersion : " + newVersion);
            // Starts true, so only a path that reaches its target version clears it.
            boolean error = true;
            switch (oldVersion) {
                // A version 1 database is wiped and rebuilt at the current schema. The later
                // column steps then find every column already present and only rebuild views and
                // triggers.
                case DATABASE_VERSION_1:
                    if (!updateDbForVersion2(db)) {
                        break;
                    }
                case DATABASE_VERSION_2:
                    // Stops here when the target is version 2; the same check leads every later
                    // case.
                    if (newVersion <= DATABASE_VERSION_2) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion100(db)) {
                        break;
                    }
                case DATABASE_VERSION_100:
                    if (newVersion <= DATABASE_VERSION_100) {
                        error = false;
                        break;
                    }
                    updateDbForVersion101(db);
                case DATABASE_VERSION_101:
                    if (newVersion <= DATABASE_VERSION_101) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion102(db)) {
                        break;
                    }
                case DATABASE_VERSION_102:
                    if (newVersion <= DATABASE_VERSION_102) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion103(db)) {
                        break;
                    }
                case DATABASE_VERSION_103:
                    if (newVersion <= DATABASE_VERSION_103) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion104(db)) {
                        break;
                    }
                case DATABASE_VERSION_104:
                    if (newVersion <= DATABASE_VERSION_104) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion105(db)) {
                        break;
                    }
                case DATABASE_VERSION_105:
                    if (newVersion <= DATABASE_VERSION_105) {
                        error = false;
                        break;
                    }
                    // updateDbForVersion106 returns nothing, so the chain always goes on past it.
                    updateDbForVersion106(db);
                case DATABASE_VERSION_106:
                    if (newVersion <= DATABASE_VERSION_106) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion107(db)) {
                        break;
                    }
                case DATABASE_VERSION_107:
                    if (newVersion <= DATABASE_VERSION_107) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion108(db)) {
                        break;
                    }
                case DATABASE_VERSION_108:
                    if (newVersion <= DATABASE_VERSION_108) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion109(db)) {
                        break;
                    }
                case DATABASE_VERSION_109:
                    if (newVersion <= DATABASE_VERSION_109) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion110(db)) {
                        break;
                    }
                case DATABASE_VERSION_110:
                    if (newVersion <= DATABASE_VERSION_110) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion111(db)) {
                        break;
                    }
                case DATABASE_VERSION_111:
                    if (newVersion <= DATABASE_VERSION_111) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion112(db)) {
                        break;
                    }
                case DATABASE_VERSION_112:
                    if (newVersion <= DATABASE_VERSION_112) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion113(db)) {
                        break;
                    }
                case DATABASE_VERSION_113:
                    if (newVersion <= DATABASE_VERSION_113) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion114(db)) {
                        break;
                    }
                case DATABASE_VERSION_114:
                    if (newVersion <= DATABASE_VERSION_114) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion115(db)) {
                        break;
                    }
                case DATABASE_VERSION_115:
                    if (newVersion <= DATABASE_VERSION_115) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion116(db)) {
                        break;
                    }
                case DATABASE_VERSION_116:
                    if (newVersion <= DATABASE_VERSION_116) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion117(db)) {
                        break;
                    }
                case DATABASE_VERSION_117:
                    if (newVersion <= DATABASE_VERSION_117) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion118(db)) {
                        break;
                    }
                case DATABASE_VERSION_118:
                    if (newVersion <= DATABASE_VERSION_118) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion119(db)) {
                        break;
                    }
                case DATABASE_VERSION_119:
                    if (newVersion <= DATABASE_VERSION_119) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion120(db)) {
                        break;
                    }
                case DATABASE_VERSION_120:
                    if (newVersion <= DATABASE_VERSION_120) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion121(db)) {
                        break;
                    }
                case DATABASE_VERSION_121:
                    if (newVersion <= DATABASE_VERSION_121) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion122(db)) {
                        break;
                    }
                case DATABASE_VERSION_122:
                    if (newVersion <= DATABASE_VERSION_122) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion123(db)) {
                        break;
                    }
                case DATABASE_VERSION_123:
                    if (newVersion <= DATABASE_VERSION_123) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion124(db)) {
                        break;
                    }
                case DATABASE_VERSION_124:
                    if (newVersion <= DATABASE_VERSION_124) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion125(db)) {
                        break;
                    }
                case DATABASE_VERSION_125:
                    if (newVersion <= DATABASE_VERSION_125) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion126(db)) {
                        break;
                    }
                case DATABASE_VERSION_126:
                    if (newVersion <= DATABASE_VERSION_126) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion127(db)) {
                        break;
                    }
                case DATABASE_VERSION_127:
                    if (newVersion <= DATABASE_VERSION_127) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion128(db)) {
                        break;
                    }
                case DATABASE_VERSION_128:
                    if (newVersion <= DATABASE_VERSION_128) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion129(db)) {
                        break;
                    }
                case DATABASE_VERSION_129:
                    if (newVersion <= DATABASE_VERSION_129) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion130(db)) {
                        break;
                    }
                case DATABASE_VERSION_130:
                    if (newVersion <= DATABASE_VERSION_130) {
                        error = false;
                        break;
                    }
                    if (!updateDbForVersion131(db)) {
                        break;
                    }
                case DATABASE_VERSION_131:
                    // There is no special upgrade operation.
                    error = false;
                    break;
                // Versions without a case, such as 3 to 99, get no changes and no error log.
                default:
                    error = false;
                    break;
            }
            // Failures are reported through the log only; onUpgrade throws nothing.
            if (error) {
                Log.e(TAG, "onUpgrade exception.");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade.
            // The newer schema is kept as it is, and only a warning is logged.
            Log.w(TAG, "Downgrade MessageProvider version from " + oldVersion + " to " + newVersion);
        }

        /**
         * Version 2 step: drops and recreates everything, so any data from version 1 is lost. It
         * returns false only if an SQLException escapes resetTable, whose helpers catch their own
         * exceptions.
         */
        private boolean updateDbForVersion2(SQLiteDatabase db) {
            try {
                resetTable(db);
                return true;
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion2 SQLException");
            }
            return false;
        }

        private boolean updateDbForVersion100(SQLiteDatabase db) {
            // Returns true also when the column already exists, as it does after a version 2
            // reset.
            return createColumnIfNotExist(db, "fragment", "frg_timestamp", " INTEGER DEFAULT 0");
        }

        /**
         * Update db to version 101
         * Update the newest_group_view
         */
        private boolean updateDbForVersion101(SQLiteDatabase db) {
            boolean ret = false;
            try {
                // The drop must come first because CREATE VIEW without IF NOT EXISTS fails on an
                // existing name; every view rebuild below uses the same drop-then-create pair.
                db.execSQL("DROP VIEW IF EXISTS newest_group_view");
                db.execSQL(CREATE_NEWEST_GROUP_STORY_VIEW);
                ret = true;
            } catch (SQLException e) {
                Log.e(TAG, "SQLException in updateDbForVersion101");
            }
            return ret;
        }

        /**
         * Update db to version 102, add command, capacityList, startTime and endTime columns to groups
         */
        private boolean updateDbForVersion102(SQLiteDatabase db) {
            boolean ret = false;
            // The && chain stops at the first failed column add, which leaves the later columns
            // unadded and the view untouched. newest_group_view selects all four new columns and
            // could not be built without them.
            ret = (createColumnIfNotExist(db, "groups", "command", " INTEGER"));
            ret = ret && (createColumnIfNotExist(db, "groups", "capacityList", " TEXT"));
            ret = ret && (createColumnIfNotExist(db, "groups", "startTime", " INTEGER"));
            ret = ret && (createColumnIfNotExist(db, "groups", "endTime", " INTEGER"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_group_view");
                    db.execSQL(CREATE_NEWEST_GROUP_STORY_VIEW);
                }
            } catch (SQLException e) {
                Log.e(TAG, "updateDbForVersion102 SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 103, add file_source_type column
         */
        private boolean updateDbForVersion103(SQLiteDatabase db) {
            boolean ret = false;
            // messages_file_view lists file_source_type, so it is rebuilt only once the column
            // exists.
            ret = (createColumnIfNotExist(db, "file_transfer", "file_source_type", " INTEGER DEFAULT 1"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException e) {
                Log.e(TAG, "updataDbForVersion103 SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 104, update the newest_msg_view
         */
        private boolean updateDbForVersion104(SQLiteDatabase db) {
            try {
                // Only the view definition changes; no table is touched.
                db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
            } catch (SQLException e) {
                Log.e(TAG, "updataDbForVersion104 SQLException");
                return false;
            }
            return true;
        }

        /**
         * Update db to version 105, add column to story table
         */
        private boolean updateDbForVersion105(SQLiteDatabase db) {
            boolean ret = true;
            // No view is rebuilt, because story_comment_view selects neither new column.
            ret = (ret && createColumnIfNotExist(db, "story", "extras_contents", " TEXT"));
            ret = (ret && createColumnIfNotExist(db, "story", "display_duration", " INTEGER"));
            return ret;
        }

        /**
         * Update db to version 106, recreate the message triggers
         */
        private void updateDbForVersion106(SQLiteDatabase db) {
            // Drops the triggers before creating them, because CREATE TRIGGER without IF NOT
            // EXISTS fails while the old triggers are still there. Both helpers catch their own
            // errors, which is why this step returns nothing.
            dropMessageTriggers(db);
            createMessageTriggers(db);
        }

        /**
         * Update db to version 107, add device_type and chat_type columns to messages
         */
        private boolean updateDbForVersion107(SQLiteDatabase db) {
            // Both message views list device_type and chat_type, so both are dropped and recreated
            // after the columns exist.
            boolean ret = (createColumnIfNotExist(db, "messages", "device_type", " INTEGER DEFAULT 0"));
            ret = ret && (createColumnIfNotExist(db, "messages", "chat_type", " INTEGER DEFAULT 0"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion107, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 108, add common records table
         */
        private boolean updateDbForVersion108(SQLiteDatabase db) {
            try {
                // The IF NOT EXISTS in this statement keeps the step from failing when the table
                // already exists, as it does after a version 2 reset.
                db.execSQL(CREATE_COMMON_RECORDS_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion108 SQLException");
                return false;
            }
            return true;
        }

        /**
         * Update db to version 109, add recipient_device_type to threads table
         */
        private boolean updateDbForVersion109(SQLiteDatabase db) {
            // SQLite gives every existing thread the DEFAULT value in the new column, here
            // DeviceTypeEnum.HANDSET.value().
            boolean ret = (createColumnIfNotExist(db, "threads", "recipient_device_type", " INTEGER DEFAULT " + DeviceTypeEnum.HANDSET.value()));
            try {
                if (ret) {
                    // newest_msg_view lists recipient_device_type; messages_file_view is dropped
                    // and rebuilt along with it.
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion109, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 110, add official account table
         */
        private boolean updateDbForVersion110(SQLiteDatabase db) {
            try {
                // The statement carries the table's full current column list, so on a table
                // created here the column steps 121, 124 and 126 find their columns already
                // present.
                db.execSQL(CREATE_OFFICIAL_ACCOUNT_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion110, SQLException");
                return false;
            }
            return true;
        }

        /**
         * Update db to version 111, add msg ack status columns
         */
        private boolean updateDbForVersion111(SQLiteDatabase db) {
            // Only messages_file_view lists the two ack status columns, so newest_msg_view is left
            // as it is.
            boolean ret = createColumnIfNotExist(db, "messages", "delivery_ack_status", " INTEGER DEFAULT 0")
                && createColumnIfNotExist(db, "messages", "display_ack_status", " INTEGER DEFAULT 0");
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion111, SQLException");
                return false;
            }
            return ret;
        }

        private boolean updateDbForVersion112(SQLiteDatabase db) {
            // messages_file_view takes introduction and template_id from share, so it is rebuilt
            // once both columns exist.
            boolean ret = (createColumnIfNotExist(db, "share", "introduction", " TEXT")
            ) && (createColumnIfNotExist(db, "share", "template_id", " INTEGER DEFAULT -1")
            );
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion112, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 113, no columns or tables change, only recreate view messages_file_view
         */
        private boolean updateDbForVersion113(SQLiteDatabase db) {
            // No table changes here; only the view text is replaced.
            try {
                db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion113, SQLException");
                return false;
            }
            return true;
        }

        /**
         * Update db to version 114, add publish_id and contact_ids columns to story and status column to comment
         * And create the messages_file_view if needed
         */
        private boolean updateDbForVersion114(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion114");
            // The three adds are chained with &&, so a failure on story.publish_id skips the
            // comment status add, the contact_ids add and the view rebuild.
            boolean ret = (createColumnIfNotExist(db, "story", "publish_id", " TEXT")
            ) && (createColumnIfNotExist(db, "comment", "status", " INTEGER DEFAULT 0")
            ) && (createColumnIfNotExist(db, "story", "contact_ids", " TEXT")
            );
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion114, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 115, add a new column "publish_id" to comment
         * And create the messages_file_view if needed
         */
        private boolean updateDbForVersion115(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion115");
            // The view rebuild runs only when the column add reports success.
            boolean ret = (createColumnIfNotExist(db, "comment", "publish_id", " TEXT"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion115, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 116, add a new column "thread_config" to threads
         * And create the newest_msg_view if needed
         */
        private boolean updateDbForVersion116(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion116");
            // newest_msg_view selects thread_config, so that view is rebuilt after the column is
            // added.
            boolean ret = (createColumnIfNotExist(db, "threads", "thread_config", " TEXT"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion116, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 117, add three new columns "file_hash_code,thumb_hash_code,compressed_hash_code" to file_transfer.
         * And create the messages_file_view if needed
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion117(SQLiteDatabase db) {
            Log.i(TAG, "updateDbForVersion117");
            // All three hash columns must be present before messages_file_view, which lists them,
            // can be recreated.
            boolean ret = (createColumnIfNotExist(db, "file_transfer", "file_hash_code", " TEXT")) &&
                (createColumnIfNotExist(db, "file_transfer", "thumb_hash_code", " TEXT")) &&
                (createColumnIfNotExist(db, "file_transfer", "compressed_hash_code", " TEXT"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updataDbForVersion117 SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 118, add com_id, device_type columns to group_members tables
         * And create the group_members_view if needed
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion118(SQLiteDatabase db) {
            // Existing members get device_type 2 from the DEFAULT clause; group_members_view lists
            // both new columns and is rebuilt.
            boolean ret = (createColumnIfNotExist(db, "group_members", "com_id", " TEXT")) &&
                (createColumnIfNotExist(db, "group_members", "device_type", " INTEGER DEFAULT 2"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS group_members_view");
                    db.execSQL(CREATE_GROUP_JOIN_MEMBER_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion118 SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 119, recreate newest_msg_view
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion119(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion119");
            try {
                // View-only step; the tables stay as they are.
                db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion119, SQLException");
                return false;
            }
            return true;
        }

        /**
         * Update db to version 120, add msg columns msg_signature, msg_config, pub_key_signature.
         * add file real_sent_hash
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion120(SQLiteDatabase db) {
            // Spans two tables, with three new columns on messages and one on file_transfer.
            // newest_msg_view needs the three messages columns and messages_file_view needs all
            // four.
            boolean ret = (createColumnIfNotExist(db, "messages", "msg_signature", " TEXT")) &&
                (createColumnIfNotExist(db, "messages", "pub_key_signature", " TEXT")) &&
                (createColumnIfNotExist(db, "messages", "msg_config", " INTEGER DEFAULT 0")) &&
                (createColumnIfNotExist(db, "file_transfer", "real_sent_hash", " TEXT"));
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion119, SQLException");
                return false;
            }
            return ret;
        }

        private boolean updateDbForVersion121(SQLiteDatabase db) {
            // No view lists official_account columns, so nothing is rebuilt.
            boolean ret = (createColumnIfNotExist(db, "official_account", "official_account_type", " INTEGER"))
                && (createColumnIfNotExist(db, "official_account", "official_account_identity", " INTEGER"))
                && (createColumnIfNotExist(db, "official_account", "bind_type", " INTEGER"))
                && (createColumnIfNotExist(db, "official_account", "official_account_desc", " TEXT"));
            return ret;
        }

        /**
         * Update db to version 122, add msg column notify_control.
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion122(SQLiteDatabase db) {
            // notify_control appears in both message views, so both are rebuilt.
            boolean ret = createColumnIfNotExist(db, "messages", "notify_control", " TEXT");
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion122, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 123, modify the story table, add the three columns deviceId, deviceType, displayType
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion123(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion123");
            // story_comment_view lists none of these columns, so no view is rebuilt.
            boolean ret = (createColumnIfNotExist(db, "story", "device_id", " TEXT")) &&
                (createColumnIfNotExist(db, "story", "device_type", " INTEGER")) &&
                (createColumnIfNotExist(db, "story", "display_type", " INTEGER DEFAULT 0"));
            return ret;
        }

        /**
         * Version 124 adds the extend information column to official_account
         *
         * @param db the database to upgrade
         * @return  true if success to add information columns in database
         */
        private boolean updateDbForVersion124(SQLiteDatabase db) {
            Log.i(TAG, "updateDbForVersion124");
            // Returns true when extend_info already exists or was just added.
            boolean ret = createColumnIfNotExist(db, "official_account", "extend_info", " TEXT");
            return ret;
        }

        /**
         * Update db to version 125, modify the story table, add the column opt_type
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion125(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion125");
            // No view reads opt_type, so the step's result is the column add alone.
            boolean ret = (createColumnIfNotExist(db, "story", "opt_type", " INTEGER "));
            return ret;
        }

        private boolean updateDbForVersion126(SQLiteDatabase db) {
            Log.d(TAG, "updateDbForVersion126");
            // enable_status is added first; if that fails, bind_status is not attempted.
            boolean ret = (createColumnIfNotExist(db, "official_account", "enable_status", " INTEGER")) &&
                (createColumnIfNotExist(db, "official_account", "bind_status", " INTEGER"));
            return ret;
        }

        /**
         * Update db to version 127, add msg column ext_params and recreate newest_msg_view and messages_file_view
         */
        private boolean updateDbForVersion127(SQLiteDatabase db) {
            // Both message views list ext_params, so both are rebuilt after the add.
            boolean ret = createColumnIfNotExist(db, "messages", "ext_params", " TEXT");
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion127, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 128, add file column file_local_config and recreate messages_file_view
         */
        private boolean updateDbForVersion128(SQLiteDatabase db) {
            // Only messages_file_view lists file_local_config.
            boolean ret = createColumnIfNotExist(db, "file_transfer", "file_local_config", " TEXT");
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updataDbForVersion128 SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 129, repeat the version 127 update
         */
        private boolean updateDbForVersion129(SQLiteDatabase db) {
            // On a second run the column add finds ext_params present and returns true, so only
            // the two message views are dropped and rebuilt.
            return updateDbForVersion127(db);
        }

        /**
         * Update db to version 130, add msg_ctrl column.
         *
         * @param db the database to upgrade
         */
        private boolean updateDbForVersion130(SQLiteDatabase db) {
            // newest_msg_view filters on msg_ctrl = 0, so it can be rebuilt only once the column
            // exists; messages_file_view lists the column too.
            boolean ret = createColumnIfNotExist(db, "messages", "msg_ctrl", " INTEGER DEFAULT 0");
            try {
                if (ret) {
                    db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                    db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                    db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                    db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                }
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion130, SQLException");
                return false;
            }
            return ret;
        }

        /**
         * Update db to version 131, no columns or tables change, recreate the message triggers
         */
        private boolean updateDbForVersion131(SQLiteDatabase db) {
            // update_thread_data_on_update_messages_ctrl and update_thread_data_on_insert_messages
            // read msg_ctrl, which the version 130 step adds, and this step recreates all four
            // message triggers on upgraded databases.
            Log.d(TAG, "updateDbForVersion131");
            try {
                dropMessageTriggers(db);
                createMessageTriggers(db);
            } catch (SQLException se) {
                Log.e(TAG, "updateDbForVersion131, SQLException");
                return false;
            }
            return true;
        }

        /**
         * Triggers are defined on tables, so tables come first and triggers last. Each helper
         * catches its own SQLException, so a failing group is logged and the groups after it still
         * run.
         */
        private void createMessageAllTables(SQLiteDatabase db) {
            createHiMessageTables(db);
            createGroupTables(db);
            createStoryTables(db);
            createConfigTable(db);
            createUserTables(db);
            createFragmentTable(db);
            createCommonRecordsTables(db);
            createAllViews(db);
            createAllTriggers(db);
        }

        /**
         * Views and triggers are dropped by name with IF EXISTS, so ones that are already gone are
         * skipped.
         */
        private void dropMessageAllTables(SQLiteDatabase db) {
            dropHiMessageTables(db);
            dropGroupTables(db);
            dropStoryTables(db);
            dropConfigTables(db);
            dropUserTables(db);
            dropFragmentTables(db);
            dropCommonRecordsTables(db);
        }

        /**
         * Wipes all data; called by the version 2 step and by resetTables.
         */
        private void resetTable(SQLiteDatabase db) {
            dropMessageAllTables(db);
            createMessageAllTables(db);
        }

        /**
         * Rebuilds only story, dynamic and comment plus their view and trigger. newest_group_view
         * also reads story but is not dropped; SQLite resolves a view's tables at query time, so
         * it works again once story is back.
         */
        private void resetStoryTable(SQLiteDatabase db) {
            dropStoryTables(db);
            createStoryTables(db);
            createStoryView(db);
            createStoryTriggers(db);
        }

        /**
         * One try covers all six statements, so if one fails the rest of this group are skipped.
         */
        private void createHiMessageTables(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_THREADS_TABLE);
                db.execSQL(CREATE_MESSAGES_TABLE);
                db.execSQL(CREATE_FILE_TRANSFER_TABLE);
                db.execSQL(CREATE_FILE_COMMENT_TABLE);
                db.execSQL(CREATE_FILE_COMMENT_CACHE_TABLE);
                db.execSQL(CREATE_SHARE_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "createHiMessageTables SQLException");
            }
        }

        /**
         * groups is created before group_members, which references it.
         */
        private void createGroupTables(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_GROUP_TABLE);
                db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
            } catch (SQLException e) {
                Log.e(TAG, "createGroupTables SQLException");
            }
        }

        /**
         * comment references story, which is created first.
         */
        private void createStoryTables(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_STORY_TABLE);
                db.execSQL(CREATE_DYNAMIC_TABLE);
                db.execSQL(CREATE_COMMENT_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "createStoryTables SQLException");
            }
        }

        /**
         * The seed row gives last_msg_seq a starting value of -1; it is not inserted if the table
         * create fails.
         */
        private void createConfigTable(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_CONFIG_TABLE);
                db.execSQL("INSERT INTO config(key, int_value) VALUES ('last_msg_seq', -1);");
            } catch (SQLException se) {
                Log.e(TAG, "createConfigTable SQLException");
            }
        }

        /**
         * A failure is logged and the other table groups are still created.
         */
        private void createFragmentTable(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_FRAGMENT_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "createFragmentTable SQLException");
            }
        }

        /**
         * Same statement as the version 108 step, where IF NOT EXISTS keeps a repeat from failing.
         */
        private void createCommonRecordsTables(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_COMMON_RECORDS_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "createRecordsTables SQLException");
            }
        }

        /**
         * All six views share one try, so one failure stops the views after it. Each view needs
         * its tables, which createMessageAllTables builds first.
         */
        private void createAllViews(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_MESSAGES_JOIN_FILETRANS_VIEW);
                db.execSQL(CREATE_NEWEST_MESSAGE_VIEW);
                db.execSQL(CREATE_THREAD_JOIN_GROUP_VIEW);
                db.execSQL(CREATE_GROUP_JOIN_MEMBER_VIEW);
                db.execSQL(CREATE_NEWEST_GROUP_STORY_VIEW);
                db.execSQL(CREATE_STORY_JOIN_COMMENT_VIEW);
            } catch (SQLException se) {
                Log.e(TAG, "createAllViews SQLException");
            }
        }

        /**
         * Used by resetStoryTable to restore story_comment_view after the story tables are
         * rebuilt.
         */
        private void createStoryView(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_STORY_JOIN_COMMENT_VIEW);
            } catch (SQLException se) {
                Log.e(TAG, "createStoryView SQLException");
            }
        }

        /**
         * emoticon and official_account share one try, so a failure on emoticon also skips
         * official_account.
         */
        private void createUserTables(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_EMOTICON_TABLE);
                db.execSQL(CREATE_OFFICIAL_ACCOUNT_TABLE);
            } catch (SQLException se) {
                Log.e(TAG, "createUserTables SQLException");
            }
        }

        /**
         * The views built on these tables are dropped too, so createAllViews can recreate them
         * without name clashes.
         */
        private void dropHiMessageTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS threads");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS file_transfer");
                db.execSQL("DROP VIEW IF EXISTS messages_file_view");
                db.execSQL("DROP VIEW IF EXISTS newest_msg_view");
                db.execSQL("DROP TABLE IF EXISTS file_comment");
                db.execSQL("DROP TABLE IF EXISTS file_comment_cache");
                db.execSQL("DROP TABLE IF EXISTS share");
                db.execSQL("DROP VIEW IF EXISTS threads_groups_view");
                // Only the four named message triggers are dropped explicitly. Triggers on
                // threads and messages also vanish with their tables.
                dropMessageTriggers(db);
            } catch (SQLException se) {
                Log.e(TAG, "dropHiMessageTables SQLException");
            }
        }

        /**
         * Also drops update_thread_threadtag_on_insert_thread, which is defined on threads. When
         * threads has already been dropped, that trigger is already gone and IF EXISTS skips it.
         */
        private void dropGroupTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS groups");
                db.execSQL("DROP TABLE IF EXISTS group_members");
                db.execSQL("DROP VIEW IF EXISTS group_members_view");
                db.execSQL("DROP VIEW IF EXISTS newest_group_view");
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_threadtag_on_update_groups_grouptag");
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_threadtag_on_insert_thread");
            } catch (SQLException e) {
                Log.e(TAG, "dropGroupTables SQLException");
            }
        }

        /**
         * Dropping story already removes its trigger, so the DROP TRIGGER IF EXISTS that follows
         * finds nothing in that case.
         */
        private void dropStoryTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS story");
                db.execSQL("DROP TABLE IF EXISTS dynamic");
                db.execSQL("DROP TABLE IF EXISTS comment");
                db.execSQL("DROP VIEW IF EXISTS story_comment_view");
                db.execSQL("DROP TRIGGER IF EXISTS delete_comments_when_delete_story");
            } catch (SQLException se) {
                Log.e(TAG, "dropStoryTables SQLException");
            }
        }

        /**
         * Errors are logged and not passed on, as in every drop helper.
         */
        private void dropConfigTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS config");
            } catch (SQLException se) {
                Log.e(TAG, "dropConfigTables SQLException");
            }
        }

        private void dropFragmentTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS fragment");
            } catch (SQLException se) {
                Log.e(TAG, "dropFragmentTables SQLException");
            }
        }

        private void dropCommonRecordsTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS common_records");
            } catch (SQLException se) {
                Log.e(TAG, "dropRecordsTables SQLException");
            }
        }

        /**
         * emoticon and official_account share one try, so a failure on the first skips the second.
         */
        private void dropUserTables(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS emoticon");
                db.execSQL("DROP TABLE IF EXISTS official_account");
            } catch (SQLException se) {
                Log.e(TAG, "dropUserTables SQLException");
            }
        }

        /**
         * Each helper catches its own SQLException, so a failure in one trigger group does not
         * stop the others.
         */
        private void createAllTriggers(SQLiteDatabase db) {
            try {
                createMessageTriggers(db);
                createGroupTriggers(db);
                createThreadInsertTrigger(db);
                createStoryTriggers(db);
            } catch (SQLException se) {
                Log.e(TAG, "createAllTriggers SQLException");
            }
        }

        /**
         * Four triggers keep threads in step with messages. On a read update, the thread's read
         * becomes 1 only when no message in it has read 0 or 2, and unread_message_count counts
         * messages with read 0 and a type other than 3. Example: messages with read 1, 2 and 0,
         * none of type 3, give read 0 and unread_message_count 1. An insert also recounts
         * message_count, leaving out type 3, and the two date triggers copy the message date to
         * the thread only when msg_ctrl is 0.
         */
        private void createMessageTriggers(SQLiteDatabase db) {
            try {
                db.execSQL(
                    "CREATE TRIGGER update_thread_read_on_update_messages_read AFTER  UPDATE OF read  ON messages BEGIN  UPDATE threads SET read =    CASE (     SELECT COUNT(* ) FROM messages     WHERE (read = 0 OR read = 2) AND thread_id = threads._id)   WHEN 0 THEN 1   ELSE 0 END WHERE threads._id = new.thread_id;"
                        + "  UPDATE threads SET unread_message_count = (   SELECT COUNT(messages._id) FROM messages   WHERE thread_id = threads._id AND messages.type != 3 AND messages.read = 0) WHERE threads._id = new.thread_id; END;");
                db.execSQL(
                    "CREATE TRIGGER update_thread_on_insert_messages AFTER INSERT ON messages BEGIN "
                        + " UPDATE threads SET message_count = (   SELECT COUNT(messages._id) FROM messages   WHERE thread_id = threads._id AND messages.type != 3) WHERE threads._id = new.thread_id;"
                        + "  UPDATE threads SET read =    CASE (     SELECT COUNT(* ) FROM messages     WHERE (read = 0 OR read = 2) AND thread_id = threads._id)   WHEN 0 THEN 1   ELSE 0 END WHERE threads._id = new.thread_id;"
                        + "  UPDATE threads SET unread_message_count = (   SELECT COUNT(messages._id) FROM messages   WHERE thread_id = threads._id AND messages.type != 3 AND messages.read = 0) WHERE threads._id = new.thread_id; END;");
                db.execSQL(
                    "CREATE TRIGGER update_thread_data_on_update_messages_ctrl AFTER  UPDATE OF msg_ctrl  ON messages BEGIN  UPDATE threads SET date = new.date  WHERE threads._id = new.thread_id AND new.msg_ctrl = 0; END;");
                db.execSQL(
                    "CREATE TRIGGER update_thread_data_on_insert_messages AFTER INSERT ON messages BEGIN  UPDATE threads SET date = new.date  WHERE threads._id = new.thread_id AND new.msg_ctrl = 0; END;");
            } catch (SQLException se) {
                Log.e(TAG, "createTriggers SQLException");
            }
        }

        /**
         * When a group's group_tag or stick_time changes, the new values are copied into every
         * thread whose recipient_ids equals the group's global_group_id.
         */
        private void createGroupTriggers(SQLiteDatabase db) {
            try {
                db.execSQL(
                    "CREATE TRIGGER update_thread_threadtag_on_update_groups_grouptag AFTER  UPDATE OF group_tag,stick_time  ON groups BEGIN  UPDATE threads SET "
                        + " thread_tag = new.group_tag," + "  stick_time = new.stick_time"
                        + "   WHERE threads.recipient_ids = new.global_group_id; END;");

            } catch (SQLException se) {
                Log.e(TAG, "createGroupTriggers SQLException");
            }
        }

        /**
         * A new thread that matches a known group takes its thread_tag and stick_time from that
         * group, with LIMIT 1 picking one group row. The WHEN clause leaves threads with no
         * matching group as they were inserted.
         */
        private void createThreadInsertTrigger(SQLiteDatabase db) {
            try {
                db.execSQL(
                    "CREATE TRIGGER update_thread_threadtag_on_insert_thread AFTER INSERT ON threads  "
                        + "WHEN EXISTS (SELECT group_tag as time FROM groups "
                        + "WHERE global_group_id = new.recipient_ids)"
                        + "BEGIN UPDATE threads SET " + " thread_tag = (SELECT group_tag FROM groups WHERE global_group_id = new.recipient_ids limit 1),"
                        + "  stick_time = (SELECT stick_time FROM groups WHERE global_group_id = new.recipient_ids limit 1)"
                        + "   WHERE threads._id = new._id; END;");
            } catch (SQLException se) {
                Log.e(TAG, "createThreadInsertTrigger SQLException");
            }
        }

        /**
         * Deletes a story's comments after the story row is removed, without relying on
         * foreign-key enforcement.
         */
        private void createStoryTriggers(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TRIGGER delete_comments_when_delete_story AFTER DELETE ON story " + "BEGIN  DELETE FROM comment WHERE story_id = old._id ; END;");
            } catch (SQLException se) {
                Log.e(TAG, "createStoryTriggers SQLException");
            }

        }

        /**
         * All four message triggers are dropped here, so createMessageTriggers can recreate them.
         */
        private void dropMessageTriggers(SQLiteDatabase db) {
            // These names must match those in createMessageTriggers. A trigger added there also
            // needs a drop here, or recreating it in the version 106 and 131 steps fails on the
            // existing name.
            try {
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_read_on_update_messages_read");
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_insert_messages");
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_data_on_update_messages_ctrl");
                db.execSQL("DROP TRIGGER IF EXISTS update_thread_data_on_insert_messages");
            } catch (SQLException se) {
                Log.e(TAG, "dropMessageTriggers SQLException");
            }
        }

        /**
         * Returns true when the column is already present or was just added, and false only when
         * ALTER TABLE fails, for example because the table is missing. The definition is appended
         * right after the name, so it must start with a space: (messages, msg_ctrl, " INTEGER
         * DEFAULT 0") builds ALTER TABLE messages ADD COLUMN msg_ctrl INTEGER DEFAULT 0. Names go
         * in without quoting, and the callers here pass fixed literals.
         */
        private boolean createColumnIfNotExist(SQLiteDatabase db, String tableName, String columnName, String columnDefinition) {
            if (!checkColumnExist(db, tableName, columnName)) {
                final String addColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + columnDefinition;
                try {
                    db.execSQL(addColumnSql);
                } catch (SQLException se) {
                    Log.e(TAG, addColumnSql + " get into exception");
                    return false;
                }
            }
            return true;
        }

        /**
         * Probes by selecting the column with LIMIT 0, which prepares the query but returns no
         * rows. A missing column or table makes SQLite reject the query with an SQLException,
         * which is caught here and gives false; otherwise getColumnIndex finds the column.
         * try-with-resources closes the cursor.
         */
        private boolean checkColumnExist(SQLiteDatabase db, String table, String newColumn) {
            try {
                try (Cursor cursor = db.rawQuery("SELECT " + newColumn + " FROM " + table + " LIMIT 0", null)) {
                    if (cursor == null) {
                        return false;
                    }
                    int newColumnIndex = cursor.getColumnIndex(newColumn);
                    if (newColumnIndex >= 0) {
                        return true;
                    }
                }
            } catch (SQLException se) {
                Log.i(TAG, "checkColumnExist SQLException");
            }
            return false;
        }

    }

    /**
     * Synchronized so that two callers cannot both build a helper for the same user; for a given
     * user, the context from the first call is the one kept.
     */
    static synchronized MessageDbHelper getInstance(Context context, String userId) {
        MessageDbHelper helper;
        if (!sHelperMap.containsKey(userId)) {
            helper = new MessageDbHelper(context, userId);
            sHelperMap.putIfAbsent(userId, helper);
        } else {
            helper = sHelperMap.get(userId);
        }
        return helper;
    }

    /**
     * Builds the path data dir, then DATABASE_DIR_NAME, then the user id. From API 24 it uses the
     * canonical path of getDataDir, and earlier releases, which lack getDataDir, use the parent of
     * getFilesDir. Returns null when the canonical path cannot be resolved.
     */
    private String getDatabaseDir() {
        String path = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = mContext.getDataDir().getCanonicalPath() + File.separator + DATABASE_DIR_NAME + File.separator + mUserId;
            } else {
                path = mContext.getFilesDir().getParent() + File.separator + DATABASE_DIR_NAME + File.separator + mUserId;
            }
        } catch (IOException e) {
            Log.e(mTag, "IOException error in tryCreateOpenHelper msg:" + e.getMessage());
        }
        return path;
    }

    /**
     * Credential-encrypted storage is not available until the user unlocks, so on API 24 and later
     * a locked user gives false and no helper is made. Earlier releases, and a service that is not
     * a UserManager, count as unlocked.
     */
    private boolean isUserUnlocked(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object user = context.getSystemService(Context.USER_SERVICE);
            if (user instanceof UserManager) {
                return ((UserManager) user).isUserUnlocked();
            }
        }
        return true;
    }

    /**
     * Create OpenHelper
     */
    private synchronized OpenHelper tryCreateOpenHelper() {
        // Both checks run under the instance lock, so concurrent callers build at most one helper,
        // and a helper once set is never replaced.
        if (mOpenHelper == null && isUserUnlocked(mContext)) {
            String fileDirPath = getDatabaseDir();
            if (fileDirPath == null) {
                Log.e(mTag, "fileDirPath is null");
                return null;
            }
            File fileDir = new File(fileDirPath);
            // mkdirs also creates the DATABASE_DIR_NAME parent for the first user.
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                Log.e(mTag, "database dir mkdirs failed");
                return null;
            }
            // This absolute path is passed as the database name, so each user's file sits in its
            // own folder rather than in the default databases directory.
            String filePath = fileDirPath + File.separator + DATABASE_NAME;
            mOpenHelper = new OpenHelper(mContext, filePath, null, DATABASE_VERSION, new MsnDatabaseErrorHandler(mTag));
        }
        return mOpenHelper;
    }

    /**
     * Get the readable database.
     *
     * @return The read database
     */
    SQLiteDatabase getReadableDatabase() {
        // Cheap check without the lock first; tryCreateOpenHelper checks again under its lock.
        // While the user is still locked, this getter returns null.
        if (mOpenHelper == null) {
            tryCreateOpenHelper();
        }
        // SQLiteOpenHelper opens the file here and runs onCreate or onUpgrade on the first open,
        // so schema errors show up at this call.
        SQLiteDatabase db = (mOpenHelper == null ? null : mOpenHelper.getReadableDatabase());
        // The label is applied at most once per helper. Whichever getter first opens the database
        // sets the flag, and the call comes after the open so the file has been created.
        if (db != null && atomicBoolean.compareAndSet(false, true) && getDatabaseDir() != null) {
            FileUtils.setSecurityLabel(mContext, new File(getDatabaseDir() + File.separator + DATABASE_NAME), "S2", 0);
        }
        return db;
    }

    /**
     * Get the writable database
     *
     * @return The write database
     */
    SQLiteDatabase getWritableDatabase() {
        if (mOpenHelper == null) {
            tryCreateOpenHelper();
        }
        SQLiteDatabase db = (mOpenHelper == null ? null : mOpenHelper.getWritableDatabase());
        if (db != null && atomicBoolean.compareAndSet(false, true) && getDatabaseDir() != null) {
            FileUtils.setSecurityLabel(mContext, new File(getDatabaseDir() + File.separator + DATABASE_NAME), "S2", 0);
        }
        return db;
    }

    /**
     * Reset story tables
     */
    public int resetStoryTables() {
        // Returns 1 when the story tables were rebuilt. It returns 0 when no helper exists (user
        // locked or folder unavailable) or when an SQLException escapes, mainly from opening the
        // database. The drop and create helpers log their own errors, and the call still counts as
        // a success.
        try {
            // Called directly instead of going through the getters, so the security label step in
            // the getters does not run here.
            OpenHelper openHelper = tryCreateOpenHelper();
            if (openHelper != null) {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                openHelper.resetStoryTable(db);
                return 1;
            }
        } catch (SQLException se) {
            Log.e(TAG, "reset story tables, SQL exception");
        }
        return 0;
    }

    /**
     * Drops and recreates every table, view and trigger, losing all data for this user; the 1 or 0
     * result follows the same rules as resetStoryTables.
     */
    public int resetTables() {
        try {
            OpenHelper openHelper = tryCreateOpenHelper();
            if (openHelper != null) {
                // Opening the database here can itself run onCreate or onUpgrade before the reset
                // starts.
                SQLiteDatabase db = openHelper.getWritableDatabase();
                openHelper.resetTable(db);
                return 1;
            }
        } catch (SQLException se) {
            Log.e(TAG, "reset tables, SQL exception");
        }
        return 0;
    }

}
