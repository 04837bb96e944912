package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import java.util.ArrayList;
import java.util.List;

public class MessageData {
    private FileTrans fileTrans = new FileTrans();
    protected long threadId;
    protected String address;
    protected long date;
    protected long sentDate;
    protected int msgServiceType;
    protected int msgOpType;
    protected int contentType;
    protected int type;
    protected String body;
    protected int read;
    protected int status;
    protected int deliveryAckStatus;
    protected int displayAckStatus;
    protected String accountId;
    protected String recipient;
    protected long id;
    protected String globalMsgId;
    protected String msgSignature;
    protected String pubKeySignature;
    protected Object applyId;
    protected Object stroyTopicId;
    protected Object stroyCommentId;
    protected Object storyCommentText;
    protected String number;
    protected String recipientPhoneNumber;
    protected String recipientAccountId;
    protected Object refGlobalMsgId;
    protected long msgSeq;
    protected Object atMemberList;
    protected int deviceType;
    protected Object chatType;
    protected Object msgConfig;
    protected Object notifyControl;
    protected Object extParams;
    protected int msgControl;
    protected int sendType;
    protected ShareInfo shareInfo;
    protected String storyTopicId;

    public MessageData(String arg0, int arg1) {
        this.body = arg0;
        this.type = arg1;
    }

    public MessageData() {
    }

    public void setThreadId(long arg0) {
        this.threadId = arg0;
    }

    public void setAddress(String arg0) {
        this.address = arg0;
    }

    public void setDate(long arg0) {
        this.date = arg0;
    }

    public void setSentDate(long arg0) {
        this.sentDate = arg0;
    }

    public void setMsgServiceType(int arg0) {
        this.msgServiceType = arg0;
    }

    public void setMsgOpType(int arg0) {
        this.msgOpType = arg0;
    }

    public void setContentType(int arg0) {
        this.contentType = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setBody(String arg0) {
        this.body = arg0;
    }

    public void setRead(int arg0) {
        this.read = arg0;
    }

    public void setStatus(int arg0) {
        this.status = arg0;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getStroyCommentId() {
        return text(stroyCommentId);
    }

    public String getStoryCommentText() {
        return text(storyCommentText);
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

    public Object getProtocol() {
        return null;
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
        return 0;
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
        return text(refGlobalMsgId);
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

    public Object getAtMemberList() {
        return atMemberList;
    }

    public int getSendType() {
        return sendType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getChatType() {
        return chatType instanceof Number ? ((Number) chatType).intValue() : 0;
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

    public Object getMsgConfig() {
        return msgConfig;
    }

    public String getNotifyControl() {
        return text(notifyControl);
    }

    public String getExtParams() {
        return text(extParams);
    }

    public int getMsgControl() {
        return msgControl;
    }

    public void setDeliveryAckStatus(int arg0) {
        this.deliveryAckStatus = arg0;
    }

    public void setDisplayAckStatus(int arg0) {
        this.displayAckStatus = arg0;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setRecipient(String arg0) {
        this.recipient = arg0;
    }

    /**
     * One MessageData per row of a messages query, read by column name; the cursor is closed. A
     * null cursor gives an empty list.
     */
    public static List<MessageData> convertToMessageList(Cursor cursor) {
        List<MessageData> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MessageData data = new MessageData();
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
                data.setRead((int) getLong(cursor, "read"));
                data.setStatus((int) getLong(cursor, "status"));
                data.setType((int) getLong(cursor, "type"));
                data.setBody(getString(cursor, "body"));
                data.setContentType((int) getLong(cursor, "content_type"));
                data.setGlobalMsgId(getString(cursor, "global_msg_id"));
                data.setRefGlobalMsgId(getString(cursor, "quoted_global_msg_id"));
                data.setMsgOpType((int) getLong(cursor, "msg_opt"));
                data.setMsgServiceType((int) getLong(cursor, "msg_service_type"));
                data.setMsgSeq(getLong(cursor, "msg_seq"));
                data.setSendType((int) getLong(cursor, "send_type"));
                data.setDeviceType((int) getLong(cursor, "device_type"));
                data.setChatType((int) getLong(cursor, "chat_type"));
                data.setMsgControl((int) getLong(cursor, "msg_ctrl"));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    public void setId(long arg0) {
        this.id = arg0;
    }

    public long getId() {
        return id;
    }

    public void setGlobalMsgId(String arg0) {
        this.globalMsgId = arg0;
    }

    public void setMsgSignature(String arg0) {
        this.msgSignature = arg0;
    }

    public void setPubKeySignature(String arg0) {
        this.pubKeySignature = arg0;
    }

    public FileTrans getFileTrans() {
        return fileTrans;
    }

    public void setApplyId(Object arg0) {
        this.applyId = arg0;
    }

    public void setStroyTopicId(Object arg0) {
        this.stroyTopicId = arg0;
    }

    public void setStroyCommentId(Object arg0) {
        this.stroyCommentId = arg0;
    }

    public void setStoryCommentText(Object arg0) {
        this.storyCommentText = arg0;
    }

    public void setNumber(String arg0) {
        this.number = arg0;
    }

    public void setRecipientPhoneNumber(String arg0) {
        this.recipientPhoneNumber = arg0;
    }

    public void setRecipientAccountId(String arg0) {
        this.recipientAccountId = arg0;
    }

    public void setRefGlobalMsgId(Object arg0) {
        this.refGlobalMsgId = arg0;
    }

    public void setMsgSeq(long arg0) {
        this.msgSeq = arg0;
    }

    public void setAtMemberList(Object arg0) {
        this.atMemberList = arg0;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setChatType(Object arg0) {
        this.chatType = arg0;
    }

    public void setMsgConfig(Object arg0) {
        this.msgConfig = arg0;
    }

    public void setNotifyControl(Object arg0) {
        this.notifyControl = arg0;
    }

    public void setExtParams(Object arg0) {
        this.extParams = arg0;
    }

    public void setMsgControl(int arg0) {
        this.msgControl = arg0;
    }

    public void setSendType(int arg0) {
        this.sendType = arg0;
    }

    public static class FileTrans {
        protected long messageId;

        public void setMessageId(long arg0) {
            this.messageId = arg0;
        }

        public long getMessageId() {
            return messageId;
        }
    }
}
