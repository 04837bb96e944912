/*
 * Collects everything describing one message: sender and recipient numbers, caller, callee and
 * batch callee accounts, ids, sequence and time, type codes, text, file contents, group mentions
 * and forwarded messages. Setters for the type codes and recipient device type accept only listed
 * values; an unlisted value is passed to RegexUtils.reportInvalidData and the field keeps its
 * previous value. setTextContent reads the current content type, so the order of setMsgContentType
 * and setTextContent calls decides whether text is checked. Lists and nested objects are stored by
 * reference as given.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

public class MessageParams {
    protected String mSenderPhoneNumber = null;
    protected String mRecipientPhoneNumber = null;
    /**
     * Default 3, one of the three values setRecipientDevType accepts.
     */
    protected int mRecipientDevType = 3;
    /**
     * Default 1; setMsgOptionType keeps this value when given a code outside its list.
     */
    protected int mMessageOption = 1;
    protected int mServiceType = 181;
    protected int mContentType = 1;
    protected String mTextContent = null;
    protected MessageFileContent mFileContent = null;
    protected List<MessageFileContent> mFileContentList = null;
    protected List<GroupAtPart> mGroupAtPartListContents = null;
    protected AccountInfo mCallerAccountInfo = null;
    protected AccountInfo mCalleeAccountInfo = null;
    protected List<AccountInfo> mBatchCalleeList = null;
    /**
     * Global id and reference global id are plain strings set without checks; null is allowed.
     */
    protected String mGlobalMsgId = null;
    protected String mRefGlobalMsgId = null;
    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;
    protected int mMsgDisplayEnable = 0;
    /**
     * Starts at -1 and stays so until setMsgId is called; mMsgSeq below starts the same way.
     */
    private long mMsgId = -1;
    private int mMsgDeliveryEnable = 0;
    private String mSender = null;
    private String mMsgGroupId = null;
    private long mMsgTime = 0;
    private long mMsgSeq = -1;

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public final List<AccountInfo> getBatchCalleeList() {
        return mBatchCalleeList;
    }

    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    public final int getDeliveryEnable() {
        return mMsgDeliveryEnable;
    }

    /**
     * Returns the value written by setDisplayEnable; getter and setter use different names for the
     * same field.
     */
    public final int getDisplayState() {
        return mMsgDisplayEnable;
    }

    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return mForwardMessageInfoList;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public List<GroupAtPart> getGroupAtPartList() {
        return mGroupAtPartListContents;
    }

    public final int getMsgContentType() {
        return mContentType;
    }

    public final String getMsgGroupId() {
        return mMsgGroupId;
    }

    public final long getMsgId() {
        return mMsgId;
    }

    public final int getMsgOptionType() {
        return mMessageOption;
    }

    public final long getMsgSeq() {
        return mMsgSeq;
    }

    public final int getMsgServiceType() {
        return mServiceType;
    }

    public final long getMsgTime() {
        return mMsgTime;
    }

    public final int getRecipientDevType() {
        return mRecipientDevType;
    }

    public final String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    public String getRefGlobalMsgId() {
        return mRefGlobalMsgId;
    }

    public final String getSender() {
        return mSender;
    }

    public final String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public final String getTextContent() {
        return mTextContent;
    }

    public final void setBatchCalleeList(List<AccountInfo> batchCalleeList) {
        mBatchCalleeList = batchCalleeList;
    }

    public void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        mCalleeAccountInfo = calleeAccountInfo;
    }

    public void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        mCallerAccountInfo = callerAccountInfo;
    }

    /**
     * Any int is stored; unlike the type setters there is no list of accepted values, and
     * setDisplayEnable behaves the same.
     */
    public final void setDeliveryEnable(int isDelivery) {
        mMsgDeliveryEnable = isDelivery;
    }

    public final void setDisplayEnable(int isDisplay) {
        mMsgDisplayEnable = isDisplay;
    }

    public void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    /**
     * Fills only five fields of the file content, creating a fresh MessageFileContent on first
     * use. If one was already set, it is changed in place, so an object handed in earlier through
     * setFileContent(MessageFileContent) sees these values too, and its other fields such as the
     * URL or size stay as they were.
     */
    public void setFileContent(String filePath,
                               String fileName,
                               int fileDuration,
                               String fileSoundWave,
                               String fileNote) {
        if (mFileContent == null) {
            mFileContent = new MessageFileContent();
        }
        mFileContent.setFilePath(filePath);
        mFileContent.setFileName(fileName);
        mFileContent.setFileDuration(fileDuration);
        mFileContent.setFileSoundWave(fileSoundWave);
        mFileContent.setFileNote(fileNote);
    }

    public void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        mForwardMessageInfoList = forwardMessageInfoList;
    }

    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    public void setGroupAtPartList(List<GroupAtPart> atContents) {
        mGroupAtPartListContents = atContents;
    }

    /**
     * Unlike ForwardMessageInfo, a rejected code does not reset the type: after
     * setMsgContentType(2) then setMsgContentType(9), the type is still 2 and 9 is only reported.
     */
    public final void setMsgContentType(int contentType) {
        // Unknown content types are reported and the current value is kept
        switch (contentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
                mContentType = contentType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid contentType", contentType);
                break;
        }
    }

    public final void setMsgGroupId(String groupId) {
        mMsgGroupId = groupId;
    }

    public final void setMsgId(long id) {
        mMsgId = id;
    }

    /**
     * Accepts 1, 2, 3, 4, 6, 8, 9, 11 and 12; gaps such as 5, 7 or 10 are reported and leave the
     * current option unchanged.
     */
    public final void setMsgOptionType(int operationType) {
        switch (operationType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
                mMessageOption = operationType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid operationType", operationType);
                break;
        }
    }

    public final void setMsgSeq(long seq) {
        mMsgSeq = seq;
    }

    /**
     * Same accepted codes as ForwardMessageInfo, 181 to 186, but an unlisted code keeps the
     * previous value instead of falling back to 181.
     */
    public final void setMsgServiceType(int serviceType) {
        switch (serviceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
                mServiceType = serviceType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid serviceType", serviceType);
                break;
        }
    }

    public final void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    /**
     * Only 1, 2 or 3 are stored; for example 0 or 4 is reported and the default 3 or the last
     * accepted value stays.
     */
    public final void setRecipientDevType(int recipientDevType) {
        if (recipientDevType == 1
                || recipientDevType == 2
                || recipientDevType == 3) {
            mRecipientDevType = recipientDevType;
        } else {
            RegexUtils.reportInvalidData("invalid RecipientDevType", recipientDevType);
        }
    }

    public final void setRecipientPhoneNumber(String recipientPhoneNumber) {
        mRecipientPhoneNumber = recipientPhoneNumber;
    }

    public void setRefGlobalMsgId(String refGlobalMsgId) {
        mRefGlobalMsgId = refGlobalMsgId;
    }

    public final void setSender(String sender) {
        mSender = sender;
    }

    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        mSenderPhoneNumber = senderPhoneNumber;
    }

    /**
     * The check depends on the content type set before this call: with the default type 1 the text
     * goes through RegexUtils.isValidContent, but after setMsgContentType(2) the same text is
     * stored without any check, so set the content type first if validation is wanted.
     */
    public final void setTextContent(String content) {
        // Invalid text is only reported; it is still stored
        if (mContentType == 1 && !RegexUtils.isValidContent(null, content, false)) {
            RegexUtils.reportInvalidData("invalid content");
        }
        mTextContent = content;
    }

    /**
     * Phone numbers, group id, reference id, sender and text pass through MoreStrings helpers,
     * while nested accounts, file contents, forwards and mentions are printed through their own
     * toString.
     */
    public String toString() {
        return "MessageParams{" +
                ", mGlobalMsgId = " + mGlobalMsgId +
                ", mMsgGroupId = " + MoreStrings.maskPhoneNumber(mMsgGroupId) +
                ", mRecipientPhoneNumber = " + MoreStrings.maskPhoneNumber(mRecipientPhoneNumber) +
                ", mRefGlobalMsgId = " + MoreStrings.toSafeString(mRefGlobalMsgId) +
                ", mSender = " + MoreStrings.toSafeString(mSender) +
                ", mSenderPhoneNumber = " + MoreStrings.maskPhoneNumber(mSenderPhoneNumber) +
                ", mTextContent = " + MoreStrings.toSafeString(mTextContent) +
                ", mBatchCalleeList = " + mBatchCalleeList +
                ", mCallerAccountInfo = " + mCallerAccountInfo +
                ", mContentType = " + mContentType +
                ", mFileContent = " + mFileContent +
                ", mFileContentList = " + mFileContentList +
                ", mForwardMessageInfoList = " + mForwardMessageInfoList +
                ", mGroupAtPartListContents = " + mGroupAtPartListContents +
                ", mMessageOption = " + mMessageOption +
                ", mMsgId = " + mMsgId +
                ", mMsgDeliveryEnable = " + mMsgDeliveryEnable +
                ", mMsgSeq = " + mMsgSeq +
                ", mMsgTime = " + mMsgTime +
                ", mMsgDisplayEnable = " + mMsgDisplayEnable +
                ", mServiceType = " + mServiceType +
                ", mRecipientDevType = " + mRecipientDevType +
                "}";
    }

}
