package com.huawei.caas.messages.engine.im;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A message as the client side of the SDK keeps it: the engine's MessageParams plus the local
 * thread, account ids, send state and the accounts mentioned with @.
 */
public class HwMessageData extends MessageParams {
    private String senderAccountId;
    private String recipientAccountId;
    private long threadId;
    private int sendType;
    private int msgStatus;
    private String ftsOpInfo;
    private int threadMsgCount;
    private int msgSkippedReason;
    private List<UserInfo> atAccounts;

    public HwMessageData() {
    }

    public HwMessageData(int serviceType, int contentType, MessageFileContent fileContent) {
        setMsgServiceType(serviceType);
        setMsgContentType(contentType);
        setFileContent(fileContent);
    }

    /**
     * Forwards are content types 11 (with files) and 12 (text only).
     */
    public static boolean isForwardContent(int contentType) {
        return contentType == 11 || contentType == 12;
    }

    public MessageParams getMessageParams() {
        return this;
    }

    /**
     * A forward needs its forward list and a recipient.
     */
    public boolean isValidForwardMessage() {
        List<?> forwardList = getForwardMessageInfoList();
        return isForwardContent(getMsgContentType()) && forwardList != null && !forwardList.isEmpty()
            && getRecipient() != null;
    }

    /**
     * 0 when the message carries a file or a file list to send, else 1.
     */
    public int isValidMtsForSend() {
        List<MessageFileContent> files = getFileContentList();
        boolean hasFiles = getFileContent() != null || (files != null && !files.isEmpty());
        return hasFiles && getRecipient() != null ? 0 : 1;
    }


    /**
     * Outgoing media are copied to the SDK's storage before sending.
     */
    public boolean isCopyMedia() {
        return true;
    }

    /**
     * Outgoing pictures and videos are compressed before sending (P2P content and forwards are
     * left as they are by their senders).
     */
    public boolean isCompressMedia() {
        return true;
    }

    public String getJsonAtAccounts() {
        return atAccounts == null ? null : GsonUtils.parseJsonString(atAccounts);
    }

    public List<UserInfo> getAtAccounts() {
        return atAccounts;
    }

    public void setAtAccounts(List<UserInfo> accounts) {
        this.atAccounts = accounts == null ? null : new ArrayList<>(accounts);
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public void setSenderAccountId(String accountId) {
        this.senderAccountId = accountId;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public void setRecipientAccountId(String accountId) {
        this.recipientAccountId = accountId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setFtsOpInfo(String ftsOpInfo) {
        this.ftsOpInfo = ftsOpInfo;
    }

    public void setThreadMsgCount(int count) {
        this.threadMsgCount = count;
    }

    public int getMsgSkippedReason() {
        return msgSkippedReason;
    }

    public void setMsgSkippedReason(int reason) {
        this.msgSkippedReason = reason;
    }

    /**
     * An account mentioned with @ in a group message.
     */
    public static class UserInfo {
        private String accountId;

        public UserInfo(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
