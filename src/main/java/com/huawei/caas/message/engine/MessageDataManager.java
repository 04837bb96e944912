/*
 * Writes the last received and last read message sequences as rows of the config table. Each key
 * is written with setConfig as an upsert, so a key keeps at most one row when it is written only
 * from here. The context must be non-null.
 */
package com.huawei.caas.message.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.huawei.caas.message.provider.HiImTables;

/**
 * Keeps the message sequence numbers in the config table of the message store: one row per key,
 * its value in int_value.
 */
final class MessageDataManager {
    private static final String KEY_LAST_MSG_SEQ = "last_msg_seq";

    private static final String KEY_READ_MSG_SEQ = "read_msg_seq";

    private MessageDataManager() {
    }

    static void setConfigLastMsgSeq(Context context, long msgSeq) {
        setConfig(context, KEY_LAST_MSG_SEQ, msgSeq);
    }

    static void setConfigReadMsgSeq(Context context, long msgSeq) {
        setConfig(context, KEY_READ_MSG_SEQ, msgSeq);
    }

    /**
     * Tries an update first and inserts only when no row has the key. The first call for
     * last_msg_seq updates 0 rows and inserts; every later call updates that row. HiImProvider's
     * update returns the row count this check relies on.
     */
    private static void setConfig(Context context, String key, long value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("int_value", value);
        if (resolver.update(HiImTables.Config.getContentUri(), values, "key = ?", new String[] {key}) == 0) {
            resolver.insert(HiImTables.Config.getContentUri(), values);
        }
    }
}
