/*
 * Holds the file-transfer state of one message, namely a format version, a p2p status and an
 * update time, and stores it as JSON in the fts_op_info column of the messages table. Rows are
 * addressed by _id or global_msg_id, and each query and update adds the current account id as the
 * userId URI parameter. The static helpers load an existing record or create a new one, set its
 * fields through updateToDb, and write the whole JSON back with a single-column update.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

public class FtsMsgInfo {
    private static final String TAG = FtsMsgInfo.class.getSimpleName();

    /**
     * Format version stamped into each record written through updateToDb, replacing whatever
     * version was loaded.
     */
    public static final byte VERSION = 2;

    /**
     * Selection suffix; values are passed as bound arguments rather than joined into the SQL text.
     */
    private static final String CONDITION = " = ?";

    private byte version;

    private int p2pStatus;

    private long updServerTime;

    public FtsMsgInfo() {
        version = VERSION;
        updServerTime = 0;
    }

    public int getP2pStatus() {
        return p2pStatus;
    }

    public long getUpdServerTime() {
        return updServerTime;
    }

    public byte getVersion() {
        return version;
    }

    public void setP2pStatus(int p2pStatus) {
        this.p2pStatus = p2pStatus;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public boolean update(Context context, long msgId) {
        return update(context, "_id" + CONDITION,
                new String[] {Long.toString(msgId)});
    }

    public boolean update(Context context, String globalMsgId) {
        return update(context, "global_msg_id" + CONDITION,
                new String[] {globalMsgId});
    }

    /**
     * An updServerTime of 0 keeps the current value, so a loaded record keeps its time, while
     * status is always overwritten. Returns whether exactly one row was updated.
     */
    public boolean updateToDb(Context context, long updServerTime, int p2pStatus, long msgId) {
        if (updServerTime != 0) {
            this.updServerTime = updServerTime;
        }
        this.version = VERSION;
        this.p2pStatus = p2pStatus;
        return update(context, msgId);
    }

    public static FtsMsgInfo load(Context context, long msgId) {
        return load(context, "_id" + CONDITION,
            new String[] {Long.toString(msgId)});
    }

    public static FtsMsgInfo load(Context context, String globalMsgId) {
        return load(context, "global_msg_id" + CONDITION,
                new String[] {globalMsgId});
    }

    public static FtsMsgInfo fromJson(String info) {
        return GsonUtils.parseObject(info, FtsMsgInfo.class);
    }

    public String toJson() {
        return GsonUtils.parseJsonString(this);
    }

    /**
     * Load-or-create: when no record is loaded, a fresh one is used. A date of 0 leaves a loaded
     * record's update time as it was.
     */
    public static void updateFtsMsg(Context context, long date, int status, long msgId) {
        FtsMsgInfo fts = load(context, msgId);
        if (fts == null) {
            fts = new FtsMsgInfo();
        }
        boolean bool = fts.updateToDb(context, date, status, msgId);
        Log.i(TAG, "Fts updateFtsMsg result: " + bool + " msgId " + msgId);
    }

    /**
     * Always starts from a fresh record, discarding any stored one, and takes the time from the
     * row's date_sent. If the row is missing, that time is 0 and the logged result is false,
     * because the write updates an existing message row.
     */
    public static void insertFtsMsgInfo(Context context, int status, long msgId) {
        FtsMsgInfo fts = new FtsMsgInfo();
        long date = getDataSent(context, msgId);
        boolean bool = fts.updateToDb(context, date, status, msgId);
        Log.i(TAG, "Fts updateFtsMsg result: " + bool + " msgId " + msgId);
    }

    private static long getDataSent(Context context, long msgId) {
        long date = 0;
        String[] projection = {"date_sent"};
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        String accountId = SharedPreferencesUtils.getAccountId();
        builder.appendQueryParameter("userId", accountId);
        String[] selectArg = {Long.toString(msgId)};
        // try-with-resources closes the cursor and tolerates a null one, which the next check
        // treats like an empty result.
        try (Cursor cursor = SqlUtil.query(context, builder.build(), projection,
                "_id" + CONDITION, selectArg)) {
            if (cursor != null && cursor.moveToFirst()) {
                date = cursor.getLong(0);
            }
        }
        return date;
    }

    /**
     * Returns null when no row matches; otherwise the first row's JSON is parsed.
     */
    private static FtsMsgInfo load(Context context, String selection, String[] selectArgs) {
        FtsMsgInfo fts = null;
        String[] projection = {"fts_op_info"};
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        String accountId = SharedPreferencesUtils.getAccountId();
        builder.appendQueryParameter("userId", accountId);
        try (Cursor cursor = SqlUtil.query(context, builder.build(), projection, selection,
            selectArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                String json = cursor.getString(0);
                fts = fromJson(json);
            }
        }
        return fts;
    }

    private boolean update(Context context, String selection, String[] selectionArgs) {
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        String accountId = SharedPreferencesUtils.getAccountId();
        builder.appendQueryParameter("userId", accountId);
        ContentValues values = new ContentValues(1);
        values.put("fts_op_info", this.toJson());
        // Success means exactly one row changed; zero or several matching rows both count as
        // failure.
        return SqlUtil.update(context, builder.build(), values, selection, selectionArgs) == 1;
    }
}
