/*
 * Stores threads, messages, file attachments, canonical addresses and a config table in one SQLite
 * file, building the schema on first open and migrating older files to version 2. Triggers on
 * messages keep each thread's date, snippet, message count and read flag in step with inserts and
 * updates. After deletions or bulk edits, the static helpers deleteOneMessage, updateThread and
 * updateThreads recompute thread rows. They also drop threads that have no messages and prune
 * canonical addresses that no remaining thread references. Callers share one helper from
 * getInstance, and resetTables drops and rebuilds every object in the same order onCreate uses.
 */
package com.huawei.caas.message.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * HiImDatabaseHelper
 *
 */
public class HiImDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Rows are referenced from threads.recipient_ids, which holds their _id values as
     * space-separated text that removeUnreferencedCanonicalAddresses parses.
     */
    private static final String CREATE_CANONICAL_ADDRESSES_TABLE_STRING = "CREATE TABLE "
            + "canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "address TEXT,"
            + "recent INTEGER);";

    /**
     * Key/value rows with separate text and integer slots; createConfigTable seeds one row,
     * last_msg_seq, with int_value -1.
     */
    private static final String CREATE_CONFIG_TABLE_STRING = "CREATE TABLE "
            + "config (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "key TEXT,"
            + "str_value TEXT,"
            + "int_value INTEGER);";

    /**
     * Attachment rows link to messages only through message_id, which is the column the
     * messages_join_ft view joins on.
     */
    private static final String CREATE_FILE_TRANSFER_TABLE_STRING = "CREATE TABLE "
            + "file_transfer (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message_id INTEGER," + "file_local_path TEXT," + "file_uri TEXT," + "file_name TEXT,"
            + "file_size INTEGER," + "file_duration INTEGER," + "file_sound_wave TEXT,"
            + "file_width INTEGER," + "file_height INTEGER," + "thumb_local_path TEXT,"
            + "thumb_uri TEXT," + "thumb_width INTEGER," + "thumb_height INTEGER," + "latitude INTEGER,"
            + "longitude INTEGER," + "transfer_size INTEGER," + "transfer_status INTEGER,"
            + "global_transfer_id INTEGER);";

    /**
     * The LEFT JOIN keeps messages without an attachment in the view, with null file columns.
     * Because the view lists device_type and related_number, it depends on the columns that
     * version 2 adds.
     */
    private static final String CREATE_MESSAGES_JOIN_FT_VIEW_STRING = "CREATE VIEW "
            + "messages_join_ft AS "
            + "SELECT messages._id,thread_id,address,device_type,related_number,person,date,date_sent,"
            + "protocol,read,status,type,subject,body,service_center,locked,error_code,seen,"
            + "content_type,global_msg_id,msg_seq," + "file_local_path,file_uri,file_name,file_size,"
            + "file_duration,file_sound_wave,"
            + "file_width,file_height,thumb_local_path,thumb_uri,"
            + "thumb_width,thumb_height,latitude,longitude,"
            + "transfer_size,transfer_status "
            + "FROM messages "
            + "LEFT JOIN file_transfer ON messages._id = file_transfer.message_id;";

    /**
     * The type column drives thread bookkeeping: updateThreads and the triggers leave type 3 out
     * of message_count, and updateThreads uses type 5 to set the thread error flag.
     */
    private static final String CREATE_MESSAGES_TABLE_STRING = "CREATE TABLE "
            + "messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thread_id INTEGER," + "address TEXT," + "device_type INTEGER DEFAULT 0,"
            + "related_number TEXT," + "person INTEGER," + "date INTEGER," + "date_sent INTEGER DEFAULT 0,"
            + "protocol INTEGER," + "read INTEGER DEFAULT 0," + "status INTEGER DEFAULT -1,"
            + "type INTEGER," + "subject TEXT," + "body TEXT," + "service_center TEXT,"
            + "locked INTEGER DEFAULT 0," + "error_code INTEGER DEFAULT 0," + "seen INTEGER DEFAULT 0,"
            + "content_type INTEGER DEFAULT 0," + "global_msg_id TEXT,"
            + "msg_seq INTEGER DEFAULT -1);";

    /**
     * A summary table whose date, snippet, message_count, read and error columns are derived from
     * messages, by the triggers and by updateThreads.
     */
    private static final String CREATE_THREADS_TABLE_STRING = "CREATE TABLE "
            + "threads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "date INTEGER," + "message_count INTEGER," + "recipient_ids TEXT,"
            + "snippet TEXT," + "snippet_cs INTEGER DEFAULT 0,"
            + "snippet_status INTEGER DEFAULT -1,"
            + "read INTEGER DEFAULT 1," + "unread_message_count INTEGER DEFAULT 0,"
            + "type INTEGER DEFAULT 0," + "error INTEGER DEFAULT 0,"
            + "priority INTEGER DEFAULT 0," + "has_attachment INTEGER DEFAULT 0,"
            + "owner_account TEXT);";

    static final String DATABASE_NAME = "hiim.db";

    /**
     * Raising this value requires a matching step in onUpgrade, while onCreate must build the
     * newest schema directly.
     */
    static final int DATABASE_VERSION = 2;

    private static final String TAG = "HiImDatabaseHelper";

    /**
     * Lets updateThreads pass non-null bind arguments to execSQL when the caller supplies none.
     */
    private static final String[] sEmptyStringArray = new String[0];

    /**
     * Built lazily by getDbErrorHandler under the class lock and shared by the single helper
     * instance.
     */
    private static HiImDatabaseErrorHandler sDbErrorHandler;

    /**
     * The one shared helper, created on the first getInstance call.
     */
    private static HiImDatabaseHelper sInstance;

    /**
     * Private, so instances come only from getInstance; SQLite corruption reports are routed to
     * the supplied handler.
     */
    private HiImDatabaseHelper(final Context context, final DatabaseErrorHandler dbErrorHandler) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, dbErrorHandler);
    }

    /**
     * Each create and drop helper catches SQLException and only logs it, so a failure skips the
     * rest of that helper but the later helpers still run.
     */
    private void createCommonTables(final SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_THREADS_TABLE_STRING);
            db.execSQL(CREATE_CANONICAL_ADDRESSES_TABLE_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "createCommonTables SQLException");
        }
    }

    /**
     * Installs the thread-maintenance triggers; the messages and threads tables must already
     * exist.
     */
    private void createCommonTriggers(final SQLiteDatabase db) {
        try {
            // On insert the thread date becomes the current wall-clock time in milliseconds, not
            // the message's own date. For example, a thread with three messages, one of them type
            // 3, gets message_count 2. The read flag becomes 1 only when no message in the thread
            // has read = 0.
            db.execSQL("CREATE TRIGGER update_thread_on_insert_messages "
                    + "AFTER INSERT ON messages BEGIN "
                    + "UPDATE threads SET "
                    + "  date = (strftime('%s','now') * 1000), "
                    + "  snippet = new.body, "
                    + "  snippet_cs = 0, "
                    + "  snippet_status = new.status "
                    + "WHERE threads._id = new.thread_id; "
                    + " UPDATE threads SET message_count = ( "
                    + "  SELECT COUNT(messages._id) FROM messages "
                    + "  LEFT JOIN threads ON threads._id = thread_id "
                    + "   WHERE thread_id = new.thread_id AND messages.type != 3)"
                    + " WHERE threads._id = new.thread_id; "
                    + " UPDATE threads SET read = "
                    + "   CASE ( "
                    + "    SELECT COUNT(* ) FROM messages "
                    + "    WHERE read = 0 AND thread_id = threads._id) "
                    + "  WHEN 0 THEN 1 "
                    + "  ELSE 0 END WHERE threads._id = new.thread_id;"
                    + " END;");

            // Runs the same recomputation as the insert trigger, but only when date, body, type or
            // status change; updates that touch only read are handled by the next trigger.
            db.execSQL("CREATE TRIGGER update_thread_on_update_messages_date_body_type "
                    + "AFTER "
                    + " UPDATE OF date, body, type, status "
                    + " ON messages BEGIN"
                    + " UPDATE threads SET "
                    + "  date = (strftime('%s','now') * 1000), "
                    + "  snippet = new.body, "
                    + "  snippet_cs = 0, "
                    + "  snippet_status = new.status "
                    + "WHERE threads._id = new.thread_id; "
                    + " UPDATE threads SET message_count = ( "
                    + "  SELECT COUNT(messages._id) FROM messages "
                    + "  LEFT JOIN threads ON threads._id = thread_id "
                    + "   WHERE thread_id = new.thread_id AND messages.type != 3)"
                    + " WHERE threads._id = new.thread_id; "
                    + " UPDATE threads SET read = "
                    + "   CASE ( "
                    + "    SELECT COUNT(* ) FROM messages "
                    + "    WHERE read = 0 AND thread_id = threads._id) "
                    + "  WHEN 0 THEN 1 "
                    + "  ELSE 0 END WHERE threads._id = new.thread_id;"
                    + " END;");

            // Only recomputes the read flag. For example, marking the last unread message read
            // brings the unread count to 0, which sets threads.read to 1.
            db.execSQL("CREATE TRIGGER update_thread_read_on_update_messages_read "
                    + "AFTER "
                    + " UPDATE OF read "
                    + " ON messages BEGIN "
                    + " UPDATE threads SET read = "
                    + "   CASE ( "
                    + "    SELECT COUNT(* ) FROM messages "
                    + "    WHERE read = 0 AND thread_id = threads._id) "
                    + "  WHEN 0 THEN 1 "
                    + "  ELSE 0 END WHERE threads._id = new.thread_id;"
                    + "END;");
        } catch (SQLException e) {
            Log.e(TAG, "createCommonTriggers SQLException");
        }
    }

    /**
     * Seeds last_msg_seq with -1 right after creating the table; if the CREATE fails, the insert
     * is skipped as well.
     */
    private void createConfigTable(final SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_CONFIG_TABLE_STRING);
            db.execSQL("INSERT INTO config(key, int_value) VALUES ('last_msg_seq', -1);");
        } catch (SQLException e) {
            Log.e(TAG, "createConfigTable SQLException");
        }
    }

    /**
     * The view is created after both tables because it selects from messages and file_transfer.
     */
    private void createMessagesTables(final SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_MESSAGES_TABLE_STRING);
            db.execSQL(CREATE_FILE_TRANSFER_TABLE_STRING);
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "createMessagesTables SQLException");
        }
    }

    /**
     * Messages tables come first because the triggers created afterwards are attached to messages
     * and update threads.
     */
    private void createTables(final SQLiteDatabase db) {
        createMessagesTables(db);
        createCommonTables(db);
        createCommonTriggers(db);
        createConfigTable(db);
    }

    /**
     * deleteOneMessage
     *
     * @param db db
     * @param id id
     * @return number of deleted rows
     */
    static public int deleteOneMessage(SQLiteDatabase db, int id) {
        // A null database yields 0 deleted rows and no thread work.
        if (db == null) {
            return 0;
        }
        // The thread id is read before the delete, because the row is gone afterwards; tid stays
        // -1 when no message has this id.
        Cursor c = db.query("messages", new String[] { "thread_id" }, "_id=" + id, null, null, null, null);
        int tid = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                tid = c.getInt(0);
            }
            c.close();
        }
        // _id is the primary key, so this returns 0 or 1.
        int ret = db.delete("messages", "_id=" + id, null);
        // Thread ids of 0 or less, including the -1 not-found case, skip recomputation; otherwise
        // only that thread is refreshed.
        if (tid > 0) {
            updateThread(db, tid);
        }
        return ret;
    }

    /**
     * Drops the tables that createCommonTables builds, logging rather than throwing on SQL errors.
     */
    private void dropCommonTables(final SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS threads");
            db.execSQL("DROP TABLE IF EXISTS canonical_addresses");
        } catch (SQLException e) {
            Log.e(TAG, "dropCommonTables SQLException");
        }
    }

    /**
     * SQLite removes a table's triggers when the table is dropped, so after dropMessagesTables
     * these IF EXISTS drops usually find nothing.
     */
    private void dropCommonTriggers(final SQLiteDatabase db) {
        try {
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_insert_messages");
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_update_messages_date_body_type");
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_read_on_update_messages_read");
        } catch (SQLException e) {
            Log.e(TAG, "dropCommonTriggers SQLException");
        }
    }

    /**
     * Dropping config also discards the seeded last_msg_seq row, which createConfigTable restores.
     */
    private void dropConfigTable(final SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS config");
        } catch (SQLException e) {
            Log.e(TAG, "dropConfigTable SQLException");
        }
    }

    /**
     * Removes the messages table, the attachment table and the view that joins them.
     */
    private void dropMessagesTables(final SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DROP TABLE IF EXISTS file_transfer");
            db.execSQL("DROP VIEW IF EXISTS messages_join_ft");
        } catch (SQLException e) {
            Log.e(TAG, "dropMessagesTables SQLException");
        }
    }

    /**
     * Mirrors createTables so that resetTables removes every object before rebuilding it.
     */
    private void dropTables(final SQLiteDatabase db) {
        dropMessagesTables(db);
        dropCommonTables(db);
        dropCommonTriggers(db);
        dropConfigTable(db);
    }

    /**
     * Uses the same class lock as getInstance, which calls it while already holding that lock.
     */
    private synchronized static HiImDatabaseErrorHandler getDbErrorHandler(final Context context) {
        if (sDbErrorHandler == null) {
            sDbErrorHandler = new HiImDatabaseErrorHandler(context);
        }
        return sDbErrorHandler;
    }

    /**
     * getInstance
     *
     * @param context context
     * @return HiImDatabaseHelper
     */
    synchronized static HiImDatabaseHelper getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new HiImDatabaseHelper(context, getDbErrorHandler(context));
        }
        return sInstance;
    }

    /**
     * Threads of type 10 are not read, so addresses referenced only by such threads are deleted
     * too. With no other threads at all, every address is removed.
     */
    private static void removeUnreferencedCanonicalAddresses(final SQLiteDatabase db) {
        try (Cursor cursor = db.query("threads", new String[] { "recipient_ids" }, "type != ?",
                new String[] { String.valueOf(10) }, null, null, null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() == 0) {
                db.delete("canonical_addresses", null, null);
                return;
            }
            Set<Integer> allCanonicalAddressIds = new HashSet<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // For example, recipient_ids "3 7" and "7" give the set {3, 7}. Tokens that are
                // not integers are logged and skipped.
                for (String canonicalAddressId : cursor.getString(0).split(" ")) {
                    try {
                        allCanonicalAddressIds.add(Integer.parseInt(canonicalAddressId));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid recipientId");
                    }
                }
            }
            // The capacity is only an initial size; the builder grows as ids are appended.
            StringBuilder where = new StringBuilder(allCanonicalAddressIds.size());
            Iterator<Integer> it = allCanonicalAddressIds.iterator();
            where.append("_id NOT IN (");
            // Builds a comma-separated list, so {3, 7} becomes "_id NOT IN (3,7)".
            while (it.hasNext()) {
                where.append(it.next());
                if (it.hasNext()) {
                    where.append(",");
                }
            }
            where.append(")");
            db.delete("canonical_addresses", where.toString(), null);
        } catch (CursorIndexOutOfBoundsException e) {
            Log.e(TAG, "removeUnreferencedCanonicalAddresses, CursorIndexOutOfBoundsException");
        } catch (SQLException e) {
            Log.e(TAG, "removeUnreferencedCanonicalAddresses, SQLException");
        }
    }

    /**
     * updateThread
     *
     * @param db       db
     * @param threadId threadId
     */
    public static void updateThread(SQLiteDatabase db, long threadId) {
        // A negative id refreshes every thread with messages; otherwise only threads that have a
        // message with that thread_id are refreshed.
        if (threadId < 0) {
            updateThreads(db, null /* where */, null /* whereArgs */);
        } else {
            updateThreads(db, "(thread_id = ?)", new String[] { String.valueOf(threadId) });
        }
    }

    /**
     * updateThreads
     *
     * @param db        db
     * @param where        where
     * @param whereArgs whereArgs
     */
    public static void updateThreads(SQLiteDatabase db, String where, String[] whereArgs) {
        // The where fragment is pasted into each of the three UPDATE statements, and whereArgs is
        // bound once per statement. The args must therefore match the placeholders in where alone;
        // a null where becomes "1", which matches every message.
        if (db == null) {
            return;
        }
        if (where == null) {
            where = "1";
        }
        if (whereArgs == null) {
            whereArgs = sEmptyStringArray;
        }
        // All steps commit together. On SQLException, setTransactionSuccessful is never reached,
        // so endTransaction rolls every step back.
        db.beginTransaction();
        try {
            // Runs regardless of where: every thread without messages is deleted, and addresses
            // are pruned only when at least one thread was removed.
            int deletedRows = db.delete("threads",
                    "_id NOT IN (SELECT DISTINCT thread_id FROM messages WHERE thread_id IS NOT NULL)",
                    null);
            if (deletedRows > 0) {
                removeUnreferencedCanonicalAddresses(db);
            }
            // Update the message count in one shot.
            String sql = " UPDATE threads SET message_count = ("
                    + " SELECT COUNT(messages._id) FROM messages WHERE thread_id = threads._id AND "
                    + "messages.type != 3)"
                    + " WHERE EXISTS ("
                    + " SELECT _id FROM messages WHERE thread_id = threads._id AND "
                    + "(" + where + ") LIMIT 1);";
            db.execSQL(sql, whereArgs);

            // The correlated CTE picks each thread's latest message by date, copying its date,
            // body and status into the thread. Only threads with at least one message matching
            // where are changed.
            sql = " WITH matches AS ("
                    + " SELECT date, body AS snippet, 0 AS snippet_cs, status AS snippet_status, thread_id"
                    + " FROM messages"
                    + " WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1)"
                    + " UPDATE threads SET "
                    + "   date = (SELECT date FROM matches),"
                    + "   snippet = (SELECT snippet FROM matches),"
                    + "   snippet_cs = (SELECT snippet_cs FROM matches),"
                    + "   snippet_status = (SELECT snippet_status FROM matches)"
                    + " WHERE EXISTS ("
                    + " SELECT _id FROM messages WHERE thread_id = threads._id AND (" + where + ")"
                    + " LIMIT 1);";
            db.execSQL(sql, whereArgs);

            // EXISTS evaluates to 1 when the thread has any type 5 message and to 0 otherwise.
            sql = " UPDATE threads SET error = EXISTS ("
                    + " SELECT type FROM messages WHERE thread_id = threads._id AND type = 5)"
                    + " WHERE EXISTS ("
                    + " SELECT _id FROM messages WHERE thread_id = threads._id AND (" + where + ")"
                    + " LIMIT 1);";
            db.execSQL(sql, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "updateThreads SQLException");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One try block covers every step, so a failure at any statement is logged and the remaining
     * statements are skipped. The view is recreated after the new columns exist because it selects
     * them.
     */
    private void upgradeToVersion2(final SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE messages ADD COLUMN device_type INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE messages ADD COLUMN related_number TEXT");
            db.execSQL("DROP VIEW messages_join_ft");
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "upgradeToVersion2 SQLException");
        }
    }

    /**
     * Delegates unchanged to SQLiteOpenHelper.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Delegates unchanged to SQLiteOpenHelper.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Runs only when the file has no schema yet, building the full version 2 layout so that no
     * upgrade step is needed.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Upgrade steps are keyed on oldVersion alone, so a future version adds another "oldVersion <
     * n" block after this one.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }
    }

    /**
     * resetTables
     *
     * @return 1 on success, 0 on SQL error
     */
    public int resetTables() {
        // The drop and create helpers swallow their own SQL errors, so a 0 here mainly reflects a
        // failure to open the database. The rebuild is not wrapped in a transaction.
        try {
            SQLiteDatabase db = getWritableDatabase();
            resetTables(db);
            return 1;
        } catch (SQLException e) {
            Log.e(TAG, "reset tables, SQL exception");
            return 0;
        }
    }

    /**
     * Drops everything before recreating it, so existing data is discarded.
     */
    private void resetTables(final SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    /**
     * HiImDatabaseErrorHandler
     */
    private static class HiImDatabaseErrorHandler implements DatabaseErrorHandler {
        /**
         * Performs the platform's standard corruption handling after this class has logged the
         * event.
         */
        private DefaultDatabaseErrorHandler mDefaultDatabaseErrorHandler;

        HiImDatabaseErrorHandler(Context context) {
            mDefaultDatabaseErrorHandler = new DefaultDatabaseErrorHandler();
        }

        @Override
        public void onCorruption(final SQLiteDatabase dbObj) {
            if (dbObj == null) {
                return;
            }
            Log.w(TAG, "Corruption reported by sqlite on database: " + MoreStrings.toSafeString(dbObj.getPath()));
            mDefaultDatabaseErrorHandler.onCorruption(dbObj);
        }
    }
}
