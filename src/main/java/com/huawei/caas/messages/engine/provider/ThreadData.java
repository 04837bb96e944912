package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the message store, as the thread queries list them (a row of the newest
 * message view): its peer, date and counts, and the text of its newest message.
 */
public class ThreadData {
    private long threadId;
    private String recipient;
    private String recipientNumber;
    private String recipientAccountId;
    private long date;
    private int messageCount;
    private int unreadMessageCount;
    private String snippet;

    /**
     * One ThreadData per row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<ThreadData> convertToThreadList(Cursor cursor) {
        List<ThreadData> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                ThreadData thread = new ThreadData();
                thread.threadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                thread.recipient = cursor.getString(cursor.getColumnIndexOrThrow("recipient_ids"));
                thread.recipientNumber = cursor.getString(cursor.getColumnIndexOrThrow("recipient_number"));
                thread.recipientAccountId = cursor.getString(cursor.getColumnIndexOrThrow("recipient_account_id"));
                thread.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                thread.messageCount = cursor.getInt(cursor.getColumnIndexOrThrow("message_count"));
                thread.unreadMessageCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_message_count"));
                thread.snippet = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                list.add(thread);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public long getDate() {
        return date;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getSnippet() {
        return snippet;
    }
}
