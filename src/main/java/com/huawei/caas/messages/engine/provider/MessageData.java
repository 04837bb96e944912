package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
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
        return null;
    }

    public String getStoryCommentText() {
        return null;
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

    public Object getRecipientNumber() {
        return null;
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

    public Object getErrorCode() {
        return null;
    }

    public Object getSeen() {
        return null;
    }

    public int getContentType() {
        return contentType;
    }

    public MessageParams getGlobalMsgId() {
        return null;
    }

    public String getRefGlobalMsgId() {
        return null;
    }

    public int getMsgOpType() {
        return msgOpType;
    }

    public int getMsgServiceType() {
        return msgServiceType;
    }

    public Object getSeq() {
        return null;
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
        return 0;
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
        return null;
    }

    public String getExtParams() {
        return null;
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

    public static List<MessageData> convertToMessageList(Cursor arg0) {
        return null;
    }

    public void setId(long arg0) {
        this.id = arg0;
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
