/*
 * Copies an on-device messaging store into the local one. It reads conversations, messages, file
 * transfers, canonical addresses and two config sequence values from content URIs under the hiim
 * authority, and writes each row through a content resolver or MessageDataManager. The caller must
 * call init first and then syncBoardMessages on the instance from getInstance. syncBoardMessages
 * runs six stages in a fixed order through startSyncMessage. Each stage copies its rows one at a
 * time: a query handler walks the cursor, a load method builds ContentValues and an insert method
 * writes them. Two atomic flags stop overlapping runs, latch the first failure, and decide which
 * callback ends the pass.
 */
package com.huawei.caas.message.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.UserManager;
import android.util.Log;

import com.huawei.caas.message.provider.HiImTables;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A process-wide singleton that holds the application context, the result callback and the two
 * flags shared by every stage of a sync pass.
 */
public class HwMessageTransfers {
    /**
     * Column names for conversation rows. Each name is used both to read the source cursor and as
     * the key in the ContentValues that get inserted, so a row keeps its column names when it is
     * copied.
     */
    private static final String CONVERSATION_ATTRIBUTE_DATE = "date";
    private static final String CONVERSATION_ATTRIBUTE_RECIPIENT_IDS = "recipient_ids";
    private static final String CONVERSATION_ATTRIBUTE_MESSAGE_COUNT = "message_count";
    private static final String CONVERSATION_ATTRIBUTE_READ = "read";
    private static final String CONVERSATION_ATTRIBUTE_UNREAD_MESSAGE_COUNT = "unread_message_count";
    private static final String CONVERSATION_ATTRIBUTE_SNIPPET = "snippet";
    private static final String CONVERSATION_ATTRIBUTE_SNIPPET_CS = "snippet_cs";
    private static final String CONVERSATION_ATTRIBUTE_SNIPPET_STATUS = "snippet_status";
    private static final String CONVERSATION_ATTRIBUTE_TYPE = "type";
    private static final String CONVERSATION_ATTRIBUTE_ERROR = "error";
    private static final String CONVERSATION_ATTRIBUTE_HAS_ATTACHMENT = "has_attachment";
    private static final String CONVERSATION_ATTRIBUTE_PRIORITY = "priority";
    private static final String CONVERSATION_ATTRIBUTE_OWNER_ACCOUNT = "owner_account";

    /**
     * Column names for message rows. As with conversations, each one is read from the source and
     * written back under the same key.
     */
    private static final String MESSAGE_ATTRIBUTE_THREAD_ID = "thread_id";
    private static final String MESSAGE_ATTRIBUTE_ADDRESS = "address";
    private static final String MESSAGE_ATTRIBUTE_DEVICE_TYPE = "device_type";
    private static final String MESSAGE_ATTRIBUTE_TYPE = "type";
    private static final String MESSAGE_ATTRIBUTE_CONTENT_TYPE = "content_type";
    private static final String MESSAGE_ATTRIBUTE_RELATED_NUMBER = "related_number";
    private static final String MESSAGE_ATTRIBUTE_DATE = "date";
    private static final String MESSAGE_ATTRIBUTE_DATE_SENT = "date_sent";
    private static final String MESSAGE_ATTRIBUTE_READ = "read";
    private static final String MESSAGE_ATTRIBUTE_SEEN = "seen";
    private static final String MESSAGE_ATTRIBUTE_STATUS = "status";
    private static final String MESSAGE_ATTRIBUTE_SUBJECT = "subject";
    private static final String MESSAGE_ATTRIBUTE_BODY = "body";
    private static final String MESSAGE_ATTRIBUTE_PERSON = "person";
    private static final String MESSAGE_ATTRIBUTE_PROTOCOL = "protocol";
    private static final String MESSAGE_ATTRIBUTE_SERVICE_CENTER = "service_center";
    private static final String MESSAGE_ATTRIBUTE_LOCKED = "locked";
    private static final String MESSAGE_ATTRIBUTE_ERROR_CODE = "error_code";
    private static final String MESSAGE_ATTRIBUTE_MSG_CONTENT_TYPE = "content_type";
    private static final String MESSAGE_ATTRIBUTE_GLOBAL_MSG_ID = "global_msg_id";
    private static final String MESSAGE_ATTRIBUTE_MSG_SEQ = "msg_seq";

    /**
     * Column names for file-transfer rows, read from the source cursor and written under the same
     * keys.
     */
    private static final String FILE_TRANSFOR_ATTRIBUTE_MESSAGE_ID = "message_id";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_LOCAL_PATH = "file_local_path";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_URI = "file_uri";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_NAME = "file_name";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_SIZE = "file_size";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_DURATION = "file_duration";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_SOUND_WAVE = "file_sound_wave";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_WIDTH = "file_width";
    private static final String FILE_TRANSFOR_ATTRIBUTE_FILE_HEIGHT = "file_height";
    private static final String FILE_TRANSFOR_ATTRIBUTE_THUMB_LOCAL_PATH = "thumb_local_path";
    private static final String FILE_TRANSFOR_ATTRIBUTE_THUMB_URI = "thumb_uri";
    private static final String FILE_TRANSFOR_ATTRIBUTE_THUMB_WIDTH = "thumb_width";
    private static final String FILE_TRANSFOR_ATTRIBUTE_THUMB_HEIGHT = "thumb_height";
    private static final String FILE_TRANSFOR_ATTRIBUTE_LATITUDE = "latitude";
    private static final String FILE_TRANSFOR_ATTRIBUTE_LONGITUDE = "longitude";
    private static final String FILE_TRANSFOR_ATTRIBUTE_TRANSFER_SIZE = "transfer_size";
    private static final String FILE_TRANSFOR_ATTRIBUTE_TRANSFER_STATUS = "transfer_status";
    private static final String FILE_TRANSFOR_ATTRIBUTE_GLOBAL_TRANSFER_ID = "global_transfer_id";

    /**
     * The only column that is read from and written for canonical address rows.
     */
    private static final String CANONICAL_ADDR_ATTRIBUTE_ADDRESS = "address";

    /**
     * Config columns. The config queries ask only for int_value; key and str_value are filled in
     * by the load methods and are not read from the source.
     */
    private static final String CONFIG_ATTRIBUTE_KEY = "key";
    private static final String CONFIG_ATTRIBUTE_STR_VALUE = "str_value";
    private static final String CONFIG_ATTRIBUTE_INT_VALUE = "int_value";

    /**
     * Fixed key values that loadConfigLastMsgData and loadConfigReadMsgData put into the
     * ContentValues they build.
     */
    private static final String CONFIG_KEY_LAST_MSG_SEQ = "last_msg_seq";
    private static final String CONFIG_KEY_READ_MSG_SEQ = "read_msg_seq";

    /**
     * Query parameter that startSyncMessage adds only to the conversation source URI.
     */
    private static final String PARAMETER_KEY_SIMPLE = "simple";
    private static final String PARAMETER_VALUE_SIMPLE_TRUE = "true";

    private static final String TAG = HwMessageTransfers.class.getSimpleName();

    private static final String SORT_BY_DATE = "date asc";

    /**
     * Tokens that pick which source startSyncMessage queries. syncBoardMessages passes them in
     * ascending order, from 1 to 6.
     */
    private static final int TOKEN_CONVERSATION_LIST = 1;
    private static final int TOKEN_MESSAGE_LIST = 2;
    private static final int TOKEN_FILE_TRANSFER_LIST = 3;
    private static final int TOKEN_CANONICAL_ADDR_LIST = 4;
    private static final int TOKEN_CONFIG_LAST_MSG_LIST = 5;
    private static final int TOKEN_CONFIG_READ_MSG_LIST = 6;

    /**
     * Source URIs under the hiim authority. Rows read from them are written to the HiImTables URIs
     * or to MessageDataManager, not back to these URIs.
     */
    private static final Uri CONTENT_THREADS_URI = Uri.parse("content://hiim/conversations");
    private static final Uri CONTENT_MESSAGES_URI = Uri.parse("content://hiim/messages");
    private static final Uri CONTENT_FILE_TRANSFER_URI = Uri.parse("content://hiim/file-transfer");
    private static final Uri CONTENT_CANONICAL_ADDR_URI = Uri.parse("content://hiim/canonical-addresses");
    /**
     * Both config sources are queried with CONFIG_PROJECTION, so each of their rows gives one
     * int_value.
     */
    private static final Uri CONTENT_CONFIG_LAST_MSG_URI = Uri.parse("content://hiim/config/lastMsgSeq");
    private static final Uri CONTENT_CONFIG_READ_MSG_URI = Uri.parse("content://hiim/config/readMsgSeq");

    /**
     * Every name listed here must be a column that loadConversationData looks up by name. Columns
     * are found with getColumnIndex, so the order in this list does not matter.
     */
    private static final String[] THREADS_PROJECTION =  {
        CONVERSATION_ATTRIBUTE_DATE,
        CONVERSATION_ATTRIBUTE_RECIPIENT_IDS,
        CONVERSATION_ATTRIBUTE_MESSAGE_COUNT,
        CONVERSATION_ATTRIBUTE_READ,
        CONVERSATION_ATTRIBUTE_UNREAD_MESSAGE_COUNT,
        CONVERSATION_ATTRIBUTE_SNIPPET,
        CONVERSATION_ATTRIBUTE_SNIPPET_CS,
        CONVERSATION_ATTRIBUTE_SNIPPET_STATUS,
        CONVERSATION_ATTRIBUTE_TYPE,
        CONVERSATION_ATTRIBUTE_ERROR,
        CONVERSATION_ATTRIBUTE_HAS_ATTACHMENT,
        CONVERSATION_ATTRIBUTE_PRIORITY,
        CONVERSATION_ATTRIBUTE_OWNER_ACCOUNT
    };

    /**
     * The projection for the message query. loadMessageData reads each of these columns by name.
     */
    private static final String[] MESSAGES_PROJECTION =  {
        MESSAGE_ATTRIBUTE_THREAD_ID,
        MESSAGE_ATTRIBUTE_ADDRESS,
        MESSAGE_ATTRIBUTE_DEVICE_TYPE,
        MESSAGE_ATTRIBUTE_TYPE,
        MESSAGE_ATTRIBUTE_CONTENT_TYPE,
        MESSAGE_ATTRIBUTE_RELATED_NUMBER,
        MESSAGE_ATTRIBUTE_DATE,
        MESSAGE_ATTRIBUTE_DATE_SENT,
        MESSAGE_ATTRIBUTE_READ,
        MESSAGE_ATTRIBUTE_SEEN,
        MESSAGE_ATTRIBUTE_STATUS,
        MESSAGE_ATTRIBUTE_SUBJECT,
        MESSAGE_ATTRIBUTE_BODY,
        MESSAGE_ATTRIBUTE_PERSON,
        MESSAGE_ATTRIBUTE_PROTOCOL,
        MESSAGE_ATTRIBUTE_SERVICE_CENTER,
        MESSAGE_ATTRIBUTE_LOCKED,
        MESSAGE_ATTRIBUTE_ERROR_CODE,
        MESSAGE_ATTRIBUTE_MSG_CONTENT_TYPE,
        MESSAGE_ATTRIBUTE_GLOBAL_MSG_ID,
        MESSAGE_ATTRIBUTE_MSG_SEQ
    };

    /**
     * The projection for the file-transfer query. It matches the columns that loadFileTransferData
     * reads, latitude and longitude included.
     */
    private static final String[] FILE_TRANSFOR_PROJECTION =  {
        FILE_TRANSFOR_ATTRIBUTE_MESSAGE_ID,
        FILE_TRANSFOR_ATTRIBUTE_FILE_LOCAL_PATH,
        FILE_TRANSFOR_ATTRIBUTE_FILE_URI,
        FILE_TRANSFOR_ATTRIBUTE_FILE_NAME,
        FILE_TRANSFOR_ATTRIBUTE_FILE_SIZE,
        FILE_TRANSFOR_ATTRIBUTE_FILE_DURATION,
        FILE_TRANSFOR_ATTRIBUTE_FILE_SOUND_WAVE,
        FILE_TRANSFOR_ATTRIBUTE_FILE_WIDTH,
        FILE_TRANSFOR_ATTRIBUTE_FILE_HEIGHT,
        FILE_TRANSFOR_ATTRIBUTE_THUMB_LOCAL_PATH,
        FILE_TRANSFOR_ATTRIBUTE_THUMB_URI,
        FILE_TRANSFOR_ATTRIBUTE_THUMB_WIDTH,
        FILE_TRANSFOR_ATTRIBUTE_THUMB_HEIGHT,
        FILE_TRANSFOR_ATTRIBUTE_LATITUDE,
        FILE_TRANSFOR_ATTRIBUTE_LONGITUDE,
        FILE_TRANSFOR_ATTRIBUTE_TRANSFER_SIZE,
        FILE_TRANSFOR_ATTRIBUTE_TRANSFER_STATUS,
        FILE_TRANSFOR_ATTRIBUTE_GLOBAL_TRANSFER_ID
    };

    /**
     * Canonical address rows are copied as a single address column.
     */
    private static final String[] CANONICAL_ADDR_PROJECTION =  {
        CANONICAL_ADDR_ATTRIBUTE_ADDRESS
    };

    /**
     * Shared by both config queries. Only the numeric value is needed, because the load methods
     * supply the key themselves.
     */
    private static final String[] CONFIG_PROJECTION =  {
        CONFIG_ATTRIBUTE_INT_VALUE
    };

    /**
     * Stays null until init succeeds. It is volatile so that the unlocked first check in init's
     * double-checked locking sees a fully built instance.
     */
    private static volatile HwMessageTransfers sInstance = null;

    /**
     * Always the application context. It stays null only if the constructor gets a null context,
     * and init refuses a null context before it gets that far.
     */
    private Context mContext;

    /**
     * True while a pass is running. syncBoardMessages sets it with compareAndSet so that a second
     * call made during a pass does nothing. It is cleared on the first failure or when the pass
     * ends.
     */
    private AtomicBoolean isSyncProcessing = new AtomicBoolean(false);
    /**
     * Latched by the first failure in a pass. While it is set, the fail callback fires only once
     * and startSyncMessage skips every later stage. handleSyncSuccess and the locked-user path
     * clear it.
     */
    private AtomicBoolean isSyncFail = new AtomicBoolean(false);

    /**
     * Receives the result of a pass: success if no failure was latched, fail when the first
     * failure is latched.
     */
    private IMessageTransferCallback mMsgTransferCallback;

    /**
     * Private, so instances are made only through init. The application context is taken again
     * here, so even a direct caller never holds an activity context.
     */
    private HwMessageTransfers(Context context, IMessageTransferCallback callback) {
        Log.i(TAG, "HwMessageTransfers");
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mMsgTransferCallback = callback;
    }

    /**
     * Returns null until a call to init has succeeded. It locks the same class monitor as the
     * synchronized block in init.
     */
    public static synchronized HwMessageTransfers getInstance() {
        return sInstance;
    }

    /**
     * Copies each canonical address row into the local canonical addresses table. A null cursor or
     * zero rows returns quietly without latching a failure. The cursor is closed by
     * try-with-resources on every path, exceptions included.
     */
    private void handleQueryCanonicalAddr(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection,
                null, null, null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryCanonicalAddr cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertCanonicalAddr(loadCanonicalData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            // Only SQLiteException and IllegalArgumentException are turned into a failure report
            // here. Any other exception leaves this method and is reported by syncBoardMessages.
            handleSyncException();
            Log.e(TAG, "handleQueryCanonicalAddr error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryCanonicalAddr IllegalArgumentException");
        }
    }

    /**
     * Copies the last-message sequence. Each row calls insertConfigLastMsgSeq, so the last row
     * wins: rows holding 5 and then 9 leave 9 stored. A null or empty cursor changes nothing and
     * is not counted as a failure.
     */
    private void handleQueryConfigLastMsg(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection,
                null, null, null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryConfigLastMsg cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertConfigLastMsgSeq(loadConfigLastMsgData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigLastMsg error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigLastMsg IllegalArgumentException");
        }
    }

    /**
     * Copies the read-message sequence the same way as handleQueryConfigLastMsg. With several
     * rows, the value of the last row is the one that remains stored.
     */
    private void handleQueryConfigReadMsgComplete(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection,
                null, null, null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryConfigReadMsgComplete cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertConfigReadMsgSeq(loadConfigReadMsgData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigReadMsgComplete error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigReadMsgComplete IllegalArgumentException");
        }
    }

    /**
     * Copies conversation rows into the local threads table one row at a time. An SQLiteException
     * or IllegalArgumentException from the query, the cursor or an insert latches a failure. Rows
     * already inserted before the exception stay in place.
     */
    private void handleQueryConversation(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri,
                projection,
                null,
                null,
                null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryConversation cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertThread(loadConversationData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConversation error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryConversation IllegalArgumentException");
        }
    }

    /**
     * Copies file-transfer rows. A failure here latches isSyncFail, so the canonical-address and
     * config stages after it are skipped.
     */
    private void handleQueryFileTransfer(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri,
                 projection,
                 null,
                 null,
                 null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryFileTransfer cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertFileTransfer(loadFileTransferData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryFileTransfer error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryFileTransfer IllegalArgumentException");
        }
    }

    /**
     * Copies message rows one insert at a time. A failure part way through keeps the rows already
     * inserted and stops the rest of the pass through the isSyncFail latch.
     */
    private void handleQueryMessage(Uri uri, String[] projection) {
        try (Cursor cursor = mContext.getContentResolver().query(uri,
                 projection,
                 null,
                 null,
                 null)) {
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {
                Log.i(TAG, "handleQueryMessage cursor.getCount: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    insertMessage(loadMessageData(cursor));
                }
            }
        } catch (SQLiteException sqlEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryMessage error");
        } catch (IllegalArgumentException illegalEx) {
            handleSyncException();
            Log.e(TAG, "handleQueryMessage IllegalArgumentException");
        }
    }

    /**
     * compareAndSet makes sure only the first failure in a pass sends onBoardMsgMigrateFail. Later
     * failures only log in their handlers. isSyncProcessing is cleared right away, while
     * isSyncFail stays set until handleSyncSuccess. For example, an SQLiteException in the message
     * stage fires fail once, and stages 3 to 6 then return early.
     */
    private void handleSyncException() {
        if (isSyncFail.compareAndSet(false, true)) {
            Log.i(TAG, "notify board message sync fail.");
            mMsgTransferCallback.onBoardMsgMigrateFail();
            isSyncProcessing.set(false);
        }
    }

    /**
     * Runs at the end of every pass that started, failed passes included. Success is reported only
     * when nothing was latched. Both flags are reset afterwards so the next syncBoardMessages call
     * starts clean.
     */
    private void handleSyncSuccess() {
        if (!isSyncFail.get()) {
            Log.i(TAG, "notify board message sync sucess.");
            mMsgTransferCallback.onBoardMsgMigrateSucess();
        }
        isSyncFail.set(false);
        isSyncProcessing.set(false);
    }

    /**
     * Logs and returns without making the instance if the context or callback is null, so
     * getInstance stays null. Only the first successful call takes effect, and a later callback is
     * ignored.
     */
    public static void init(Context context, IMessageTransferCallback callback) {
        Log.i(TAG, "HwMessageTransfers initialize.");
        if (context == null) {
            Log.e(TAG, "HwMessageTransfers initialize fail, context is null!");
            return;
        }
        if (callback == null) {
            Log.e(TAG, "HwMessageTransfers initialize fail, callBack is null!");
            return;
        }
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from both building one.
        if (sInstance == null) {
            synchronized (HwMessageTransfers.class) {
                if (sInstance == null) {
                    sInstance = new HwMessageTransfers(
                            context.getApplicationContext(), callback);
                }
            }
        }
    }

    /**
     * Null or empty values are skipped. The Uri that insert returns is not used. An
     * SQLiteException or IllegalArgumentException thrown here is caught by
     * handleQueryCanonicalAddr as a sync failure.
     */
    private void insertCanonicalAddr(ContentValues data) {
        if (data != null && data.size() > 0) {
            mContext.getContentResolver().insert(
                    HiImTables.CanonicalAddresses.getContentUri(), data);
            Log.i(TAG, "migrate one pice of canonical address");
        }
    }

    /**
     * Uses only int_value from the values built by loadConfigLastMsgData, which always puts it,
     * and stores it through MessageDataManager rather than a content insert.
     */
    private void insertConfigLastMsgSeq(ContentValues data) {
        if (data != null && data.size() > 0) {
            long value = data.getAsLong(CONFIG_ATTRIBUTE_INT_VALUE);
            MessageDataManager.setConfigLastMsgSeq(mContext, value);
            Log.i(TAG, "migrate config last msg seq " + value);
        }
    }

    /**
     * Same as insertConfigLastMsgSeq, but stores the read-message sequence through
     * MessageDataManager.
     */
    private void insertConfigReadMsgSeq(ContentValues data) {
        if (data != null && data.size() > 0) {
            long value = data.getAsLong(CONFIG_ATTRIBUTE_INT_VALUE);
            MessageDataManager.setConfigReadMsgSeq(mContext, value);
            Log.i(TAG, "migrate config read msg seq " + value);
        }
    }

    /**
     * Writes to the content URI of HiImTables.FileTransfer. Null or empty values are skipped
     * without error.
     */
    private void insertFileTransfer(ContentValues data) {
        if (data != null && data.size() > 0) {
            mContext.getContentResolver().insert(
                    HiImTables.FileTransfer.getContentUri(), data);
            Log.i(TAG, "migrate one pice of file");
        }
    }

    /**
     * Messages go to getAllContentUri of HiImTables.Messages, a different HiImTables URI from the
     * other inserts.
     */
    private void insertMessage(ContentValues data) {
        if (data != null && data.size() > 0) {
            mContext.getContentResolver().insert(
                    HiImTables.Messages.getAllContentUri(), data);
            Log.i(TAG, "migrate one pice of message");
        }
    }

    /**
     * Conversation rows go to getThreadIdContentUri of HiImTables.Threads.
     */
    private void insertThread(ContentValues data) {
        if (data != null && data.size() > 0) {
            mContext.getContentResolver().insert(
                    HiImTables.Threads.getThreadIdContentUri(), data);
            Log.i(TAG, "migrate one pice of thread");
        }
    }

    /**
     * Returns false for a null context, when the service is not a UserManager, or while the user
     * is locked. Only UserManager.isUserUnlocked can make the result true. syncBoardMessages
     * treats false as a failed pass.
     */
    public static boolean isUserUnlocked(Context context) {
        boolean result = false;
        UserManager userManager = null;
        if (context == null) {
            Log.e(TAG, "isUserUnlocked: param is invalid");
            return result;
        }
        // instanceof is also false for a null service, so the cast is done only on a real
        // UserManager, and otherwise the result stays false.
        Object object = context.getSystemService(Context.USER_SERVICE);
        if (object instanceof UserManager) {
            userManager = (UserManager) object;
        }
        if (userManager != null) {
            result = userManager.isUserUnlocked();
        }
        return result;
    }

    /**
     * Builds one-column values from the row the cursor is on now. The caller has already moved the
     * cursor with moveToNext.
     */
    private ContentValues loadCanonicalData(Cursor cursor) {
        ContentValues data = new ContentValues();
        data.put(CANONICAL_ADDR_ATTRIBUTE_ADDRESS,
                cursor.getString(cursor.getColumnIndex(CANONICAL_ADDR_ATTRIBUTE_ADDRESS)));
        return data;
    }

    /**
     * The key is always CONFIG_KEY_LAST_MSG_SEQ, because the query does not fetch the source row's
     * key. Only int_value comes from the cursor.
     */
    private ContentValues loadConfigLastMsgData(Cursor cursor) {
        ContentValues data = new ContentValues();
        data.put(CONFIG_ATTRIBUTE_KEY, CONFIG_KEY_LAST_MSG_SEQ);
        data.put(CONFIG_ATTRIBUTE_STR_VALUE, "");
        long value = cursor.getLong(cursor.getColumnIndex(CONFIG_ATTRIBUTE_INT_VALUE));
        data.put(CONFIG_ATTRIBUTE_INT_VALUE, value);
        return data;
    }

    /**
     * Same shape as loadConfigLastMsgData, with CONFIG_KEY_READ_MSG_SEQ as the fixed key.
     */
    private ContentValues loadConfigReadMsgData(Cursor cursor) {
        ContentValues data = new ContentValues();
        data.put(CONFIG_ATTRIBUTE_KEY, CONFIG_KEY_READ_MSG_SEQ);
        data.put(CONFIG_ATTRIBUTE_STR_VALUE, "");
        long value = cursor.getLong(cursor.getColumnIndex(CONFIG_ATTRIBUTE_INT_VALUE));
        data.put(CONFIG_ATTRIBUTE_INT_VALUE, value);
        return data;
    }

    /**
     * Copies the 13 THREADS_PROJECTION columns from the current row. Numeric columns are read with
     * getLong and text columns with getString. A column that is added to the projection is copied
     * only if a matching line is also added here.
     */
    private ContentValues loadConversationData(Cursor cursor) {
        ContentValues data = new ContentValues();
        long value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_DATE));
        data.put(CONVERSATION_ATTRIBUTE_DATE, value);
        data.put(CONVERSATION_ATTRIBUTE_RECIPIENT_IDS,
                cursor.getString(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_RECIPIENT_IDS)));
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_MESSAGE_COUNT));
        data.put(CONVERSATION_ATTRIBUTE_MESSAGE_COUNT, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_READ));
        data.put(CONVERSATION_ATTRIBUTE_READ, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_UNREAD_MESSAGE_COUNT));
        data.put(CONVERSATION_ATTRIBUTE_UNREAD_MESSAGE_COUNT, value);
        data.put(CONVERSATION_ATTRIBUTE_SNIPPET,
                cursor.getString(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_SNIPPET)));
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_SNIPPET_CS));
        data.put(CONVERSATION_ATTRIBUTE_SNIPPET_CS, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_SNIPPET_STATUS));
        data.put(CONVERSATION_ATTRIBUTE_SNIPPET_STATUS, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_TYPE));
        data.put(CONVERSATION_ATTRIBUTE_TYPE, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_ERROR));
        data.put(CONVERSATION_ATTRIBUTE_ERROR, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_HAS_ATTACHMENT));
        data.put(CONVERSATION_ATTRIBUTE_HAS_ATTACHMENT, value);
        value = cursor.getLong(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_PRIORITY));
        data.put(CONVERSATION_ATTRIBUTE_PRIORITY, value);
        data.put(CONVERSATION_ATTRIBUTE_OWNER_ACCOUNT,
                cursor.getString(cursor.getColumnIndex(CONVERSATION_ATTRIBUTE_OWNER_ACCOUNT)));
        return data;
    }

    /**
     * Copies the 18 FILE_TRANSFOR_PROJECTION columns from the current row. Numeric columns use
     * getLong, paths, names and URIs use getString, and coordinates use getDouble.
     */
    private ContentValues loadFileTransferData(Cursor cursor) {
        ContentValues data = new ContentValues();
        long value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_MESSAGE_ID));
        data.put(FILE_TRANSFOR_ATTRIBUTE_MESSAGE_ID, value);
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_LOCAL_PATH,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_LOCAL_PATH)));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_URI,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_URI)));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_NAME,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_NAME)));
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_SIZE));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_SIZE, value);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_DURATION));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_DURATION, value);
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_SOUND_WAVE,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_SOUND_WAVE)));
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_WIDTH));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_WIDTH, value);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_FILE_HEIGHT));
        data.put(FILE_TRANSFOR_ATTRIBUTE_FILE_HEIGHT, value);
        data.put(FILE_TRANSFOR_ATTRIBUTE_THUMB_LOCAL_PATH,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_THUMB_LOCAL_PATH)));
        data.put(FILE_TRANSFOR_ATTRIBUTE_THUMB_URI,
                cursor.getString(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_THUMB_URI)));
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_THUMB_WIDTH));
        data.put(FILE_TRANSFOR_ATTRIBUTE_THUMB_WIDTH, value);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_THUMB_HEIGHT));
        data.put(FILE_TRANSFOR_ATTRIBUTE_THUMB_HEIGHT, value);
        // Latitude and longitude are read as doubles so that their fractional parts survive the
        // copy. A getLong here would cut them to whole numbers.
        double coordinate = cursor.getDouble(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_LATITUDE));
        data.put(FILE_TRANSFOR_ATTRIBUTE_LATITUDE, coordinate);
        coordinate = cursor.getDouble(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_LONGITUDE));
        data.put(FILE_TRANSFOR_ATTRIBUTE_LONGITUDE, coordinate);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_TRANSFER_SIZE));
        data.put(FILE_TRANSFOR_ATTRIBUTE_TRANSFER_SIZE, value);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_TRANSFER_STATUS));
        data.put(FILE_TRANSFOR_ATTRIBUTE_TRANSFER_STATUS, value);
        value = cursor.getLong(cursor.getColumnIndex(FILE_TRANSFOR_ATTRIBUTE_GLOBAL_TRANSFER_ID));
        data.put(FILE_TRANSFOR_ATTRIBUTE_GLOBAL_TRANSFER_ID, value);
        return data;
    }

    /**
     * Copies the message columns from the current row by name. global_msg_id is copied as text and
     * msg_seq as a long.
     */
    private ContentValues loadMessageData(Cursor cursor) {
        ContentValues data = new ContentValues();
        long value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_THREAD_ID));
        data.put(MESSAGE_ATTRIBUTE_THREAD_ID, value);
        data.put(MESSAGE_ATTRIBUTE_ADDRESS,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_ADDRESS)));
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_DEVICE_TYPE));
        data.put(MESSAGE_ATTRIBUTE_DEVICE_TYPE, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_TYPE));
        data.put(MESSAGE_ATTRIBUTE_TYPE, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_CONTENT_TYPE));
        data.put(MESSAGE_ATTRIBUTE_CONTENT_TYPE, value);
        data.put(MESSAGE_ATTRIBUTE_RELATED_NUMBER,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_RELATED_NUMBER)));
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_DATE));
        data.put(MESSAGE_ATTRIBUTE_DATE, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_DATE_SENT));
        data.put(MESSAGE_ATTRIBUTE_DATE_SENT, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_READ));
        data.put(MESSAGE_ATTRIBUTE_READ, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_SEEN));
        data.put(MESSAGE_ATTRIBUTE_SEEN, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_STATUS));
        data.put(MESSAGE_ATTRIBUTE_STATUS, value);
        data.put(MESSAGE_ATTRIBUTE_SUBJECT,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_SUBJECT)));
        data.put(MESSAGE_ATTRIBUTE_BODY,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_BODY)));
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_PERSON));
        data.put(MESSAGE_ATTRIBUTE_PERSON, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_PROTOCOL));
        data.put(MESSAGE_ATTRIBUTE_PROTOCOL, value);
        data.put(MESSAGE_ATTRIBUTE_SERVICE_CENTER,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_SERVICE_CENTER)));
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_LOCKED));
        data.put(MESSAGE_ATTRIBUTE_LOCKED, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_ERROR_CODE));
        data.put(MESSAGE_ATTRIBUTE_ERROR_CODE, value);
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_MSG_CONTENT_TYPE));
        data.put(MESSAGE_ATTRIBUTE_MSG_CONTENT_TYPE, value);
        data.put(MESSAGE_ATTRIBUTE_GLOBAL_MSG_ID,
                cursor.getString(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_GLOBAL_MSG_ID)));
        value = cursor.getLong(cursor.getColumnIndex(MESSAGE_ATTRIBUTE_MSG_SEQ));
        data.put(MESSAGE_ATTRIBUTE_MSG_SEQ, value);
        return data;
    }

    /**
     * Returns at once while a failure is latched, so one failed stage skips every stage after it
     * in the pass. A token with no case reaches default and does nothing.
     */
    private void startSyncMessage(int token) {
        Log.i(TAG, "startSyncMessage, token: " + token);
        if (isSyncFail.get()) {
            Log.e(TAG, "startSyncMessage block, cause previous sync fail.");
            return;
        }
        switch (token) {
            case TOKEN_CONVERSATION_LIST:
                Uri builtUri = CONTENT_THREADS_URI.buildUpon()
                        .appendQueryParameter(PARAMETER_KEY_SIMPLE,
                        PARAMETER_VALUE_SIMPLE_TRUE)
                        .build();
                handleQueryConversation(builtUri, THREADS_PROJECTION);
                break;
            case TOKEN_MESSAGE_LIST:
                handleQueryMessage(CONTENT_MESSAGES_URI, MESSAGES_PROJECTION);
                break;
            case TOKEN_FILE_TRANSFER_LIST:
                handleQueryFileTransfer(CONTENT_FILE_TRANSFER_URI, FILE_TRANSFOR_PROJECTION);
                break;
            case TOKEN_CANONICAL_ADDR_LIST:
                handleQueryCanonicalAddr(CONTENT_CANONICAL_ADDR_URI, CANONICAL_ADDR_PROJECTION);
                break;
            case TOKEN_CONFIG_LAST_MSG_LIST:
                handleQueryConfigLastMsg(CONTENT_CONFIG_LAST_MSG_URI, CONFIG_PROJECTION);
                break;
            case TOKEN_CONFIG_READ_MSG_LIST:
                handleQueryConfigReadMsgComplete(CONTENT_CONFIG_READ_MSG_URI, CONFIG_PROJECTION);
                break;
            default:
                break;
        }
    }

    /**
     * 迁移入口，Began to query the board message database.
     */
    public void syncBoardMessages() {
        // Runs the whole migration on the calling thread. Every stage queries and inserts
        // synchronously before this method returns.
        Log.i(TAG, "syncBoardMessages");
        // A locked user counts as a failure. The fail callback fires, and isSyncFail is then
        // cleared so a later call can run a full pass.
        if (!HwMessageTransfers.isUserUnlocked(mContext)) {
            Log.w(TAG, "migrate stopped for user locked");
            handleSyncException();
            isSyncFail.set(false);
            return;
        }
        // If a pass is already running, this call returns without querying anything and without
        // firing either callback.
        if (isSyncProcessing.compareAndSet(false, true)) {
            try {
                // Stages run in this fixed order: conversations, messages, file transfers,
                // canonical addresses, then the two config values. If stage 2 fails, stages 3 to 6
                // return early in startSyncMessage.
                startSyncMessage(TOKEN_CONVERSATION_LIST);
                startSyncMessage(TOKEN_MESSAGE_LIST);
                startSyncMessage(TOKEN_FILE_TRANSFER_LIST);
                startSyncMessage(TOKEN_CANONICAL_ADDR_LIST);
                startSyncMessage(TOKEN_CONFIG_LAST_MSG_LIST);
                startSyncMessage(TOKEN_CONFIG_READ_MSG_LIST);
            } catch (RuntimeException runtimeEx) {
                Log.e(TAG, "board message sync RuntimeException");
                handleSyncException();
            }
            Log.i(TAG, "board message sync finish.");
            // Runs after the catch as well. If a failure was latched, no success is reported and
            // only the two flags are reset.
            handleSyncSuccess();
        }
    }

    /**
     * hiim迁移后回调.
     */
    public interface IMessageTransferCallback {
        /**
         * board msg sync finish
         */
        public void onBoardMsgMigrateSucess();

        /**
         * board msg sync finish for fail.
         */
        public void onBoardMsgMigrateFail();
    }
}
