/*
 * Mutable record of one stored message: its conversation, sender and recipient addresses, dates,
 * read and delivery state, body, content and service types, global and quoted ids, sequence number
 * and story fields. convertToMessageList builds a list of these from a messages query, filling a
 * fixed set of columns through two lenient readers that turn a missing column into 0 or null, and
 * it closes the cursor itself. Every other field keeps its default until a setter is called; the
 * FileTrans and ShareInfo parts are created with the object and no method here replaces them.
 */
package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import java.util.ArrayList;
import java.util.List;

public class MessageData {
    /**
     * Created with each instance and never replaced, so getFileTrans never returns null;
     * convertToMessageList copies the row id into it.
     */
    private FileTrans fileTrans = new FileTrans();
    private long threadId;
    private String address;
    private long date;
    private long sentDate;
    private int msgServiceType;
    private int msgOpType;
    private int contentType;
    private int type;
    private String body;
    private int read;
    private int status;
    private int deliveryAckStatus;
    private int displayAckStatus;
    private String accountId;
    private String recipient;
    private long id;
    private String globalMsgId;
    private String msgSignature;
    private String pubKeySignature;
    private String applyId;
    private String stroyCommentId;
    private String storyCommentText;
    private String number;
    private String recipientPhoneNumber;
    private String recipientAccountId;
    private String refGlobalMsgId;
    private long msgSeq;
    private String atMemberList;
    private int deviceType;
    private int chatType;
    private int msgConfig;
    private String notifyControl;
    private String extParams;
    private int msgControl;
    private int sendType;
    /**
     * Also created eagerly and has no setter, so getShareInfo always hands out this same object
     * and changes made to it stay on this message.
     */
    private ShareInfo shareInfo = new ShareInfo();
    /**
     * Neither protocol nor errorCode has a setter in this class, so an instance built by this
     * class reports 0 for both.
     */
    private int protocol;
    private int errorCode;
    private String storyTopicId;

    /**
     * Sets only body and type; every other field keeps its default of 0 or null, apart from the
     * eager FileTrans and ShareInfo.
     */
    public MessageData(String body, int type) {
        this.body = body;
        this.type = type;
    }

    /**
     * Form used by convertToMessageList; every field starts at its default.
     */
    public MessageData() {
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public void setMsgServiceType(int msgServiceType) {
        this.msgServiceType = msgServiceType;
    }

    public void setMsgOpType(int msgOpType) {
        this.msgOpType = msgOpType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getStroyCommentId() {
        return stroyCommentId;
    }

    public String getStoryCommentText() {
        return storyCommentText;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getNumber() {
        return number;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRecipient() {
        return recipient;
    }

    /**
     * Reads recipientPhoneNumber, the value convertToMessageList takes from the recv_number
     * column.
     */
    public String getRecipientNumber() {
        return recipientPhoneNumber;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public long getDate() {
        return date;
    }

    public long getSentDate() {
        return sentDate;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * A message counts as seen once it is read.
     */
    public int getSeen() {
        return read;
    }

    public int getContentType() {
        return contentType;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getRefGlobalMsgId() {
        return refGlobalMsgId;
    }

    public int getMsgOpType() {
        return msgOpType;
    }

    public int getMsgServiceType() {
        return msgServiceType;
    }

    public long getSeq() {
        return msgSeq;
    }

    public String getAtMemberList() {
        return atMemberList;
    }

    public int getSendType() {
        return sendType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getChatType() {
        return chatType;
    }

    public int getDeliveryAckStatus() {
        return deliveryAckStatus;
    }

    public int getDisplayAckStatus() {
        return displayAckStatus;
    }

    public String getStoryTopicId() {
        return storyTopicId;
    }

    public String getMsgSignature() {
        return msgSignature;
    }

    public String getPubKeySignature() {
        return pubKeySignature;
    }

    public int getMsgConfig() {
        return msgConfig;
    }

    public String getNotifyControl() {
        return notifyControl;
    }

    public String getExtParams() {
        return extParams;
    }

    public int getMsgControl() {
        return msgControl;
    }

    public void setDeliveryAckStatus(int deliveryAckStatus) {
        this.deliveryAckStatus = deliveryAckStatus;
    }

    public void setDisplayAckStatus(int displayAckStatus) {
        this.displayAckStatus = displayAckStatus;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * One MessageData per row of a messages query, read by column name; the cursor is closed. A
     * null cursor gives an empty list.
     */
    public static List<MessageData> convertToMessageList(Cursor cursor) {
        // Created before the null check, so a null cursor still yields an empty, mutable list
        // rather than null.
        List<MessageData> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // moveToNext starts from the cursor's current position: a fresh cursor sits before the
            // first row and yields every row, but rows the caller already moved past are skipped.
            while (cursor.moveToNext()) {
                MessageData data = new MessageData();
                // setId must come first because the next line copies data.id into FileTrans; in
                // the reverse order the FileTrans id would stay 0.
                data.setId(getLong(cursor, "_id"));
                data.getFileTrans().setMessageId(data.id);
                data.setThreadId(getLong(cursor, "thread_id"));
                data.setAddress(getString(cursor, "address"));
                data.setNumber(getString(cursor, "number"));
                data.setAccountId(getString(cursor, "account_id"));
                data.setRecipient(getString(cursor, "recv_address"));
                data.setRecipientPhoneNumber(getString(cursor, "recv_number"));
                data.setRecipientAccountId(getString(cursor, "recv_account_id"));
                data.setDate(getLong(cursor, "date"));
                data.setSentDate(getLong(cursor, "date_sent"));
                // The cast keeps only the low 32 bits, so a stored 4294967297 would become 1; the
                // same holds for every int-typed column below.
                data.setRead((int) getLong(cursor, "read"));
                data.setStatus((int) getLong(cursor, "status"));
                data.setType((int) getLong(cursor, "type"));
                data.setBody(getString(cursor, "body"));
                data.setContentType((int) getLong(cursor, "content_type"));
                data.setGlobalMsgId(getString(cursor, "global_msg_id"));
                data.setRefGlobalMsgId(getString(cursor, "quoted_global_msg_id"));
                data.setMsgOpType((int) getLong(cursor, "msg_opt"));
                data.setMsgServiceType((int) getLong(cursor, "msg_service_type"));
                // msg_seq keeps its full long width, unlike the int-typed columns around it.
                data.setMsgSeq(getLong(cursor, "msg_seq"));
                data.setSendType((int) getLong(cursor, "send_type"));
                data.setDeviceType((int) getLong(cursor, "device_type"));
                data.setChatType((int) getLong(cursor, "chat_type"));
                // Columns not read here, such as the signatures, story fields, ack states,
                // at-member list, config, notify control and ext params, stay at their defaults on
                // the returned objects.
                data.setMsgControl((int) getLong(cursor, "msg_ctrl"));
                list.add(data);
            }
        } finally {
            // Closing in finally means the caller gets the cursor back closed whether or not a
            // read throws, and must not read from it afterwards.
            cursor.close();
        }
        return list;
    }

    /**
     * Looks the column up by name on every row; a missing column (index -1) and a SQL NULL both
     * read as 0, so a stored 0 cannot be told apart from absent data.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    /**
     * A missing column gives null; unlike getLong there is no isNull check, so a NULL value is
     * left to Cursor.getString.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setMsgSignature(String msgSignature) {
        this.msgSignature = msgSignature;
    }

    public void setPubKeySignature(String pubKeySignature) {
        this.pubKeySignature = pubKeySignature;
    }

    public FileTrans getFileTrans() {
        return fileTrans;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Writes storyTopicId, the field getStoryTopicId returns.
     */
    public void setStroyTopicId(String storyTopicId) {
        this.storyTopicId = storyTopicId;
    }

    public void setStroyCommentId(String stroyCommentId) {
        this.stroyCommentId = stroyCommentId;
    }

    public void setStoryCommentText(String storyCommentText) {
        this.storyCommentText = storyCommentText;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public void setRecipientAccountId(String recipientAccountId) {
        this.recipientAccountId = recipientAccountId;
    }

    public void setRefGlobalMsgId(String refGlobalMsgId) {
        this.refGlobalMsgId = refGlobalMsgId;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setAtMemberList(String atMemberList) {
        this.atMemberList = atMemberList;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMsgConfig(int msgConfig) {
        this.msgConfig = msgConfig;
    }

    public void setNotifyControl(String notifyControl) {
        this.notifyControl = notifyControl;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public void setMsgControl(int msgControl) {
        this.msgControl = msgControl;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * File transfer part of a message; here it carries only the owning message's id, which
     * convertToMessageList fills from _id. Its protected messageId can also be written directly by
     * code in this package or by subclasses.
     */
    public static class FileTrans {
        protected long messageId;

        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        public long getMessageId() {
            return messageId;
        }
    }
}
