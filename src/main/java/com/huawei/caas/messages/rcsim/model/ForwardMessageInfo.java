/*
 * Describes one forwarded message: text, caller and callee accounts, service and content type
 * codes, one or more file contents and a time. It can nest further forwarded messages, singly or
 * as a list, so a forward chain forms a tree of these objects. The two type setters accept only
 * listed codes and reset any other value to the defaults, while every other setter stores what it
 * is given.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

public class ForwardMessageInfo {
    protected String mTextContent = null;
    protected AccountInfo mCallerAccountInfo = null;
    protected AccountInfo mCalleeAccountInfo = null;
    /**
     * Starts at 181, which is also the value setMsgServiceType falls back to for an unlisted code.
     */
    protected int mServiceType = 181;
    /**
     * Starts at 1, the same value setMsgContentType writes when given a code outside its list.
     */
    protected int mContentType = 1;
    protected MessageFileContent mFileContent = null;
    protected List<MessageFileContent> mFileContentList = null;
    protected ForwardMessageInfo mForwardMessageInfo = null;
    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;
    /**
     * Stays 0 until setMsgTime is called; no unit conversion happens here.
     */
    protected long mMsgTime = 0;

    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    public ForwardMessageInfo getForwardMessageInfo() {
        return mForwardMessageInfo;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return mForwardMessageInfoList;
    }

    public int getMsgContentType() {
        return mContentType;
    }

    public int getMsgServiceType() {
        return mServiceType;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        mCalleeAccountInfo = calleeAccountInfo;
    }

    public void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        mCallerAccountInfo = callerAccountInfo;
    }

    public void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * here too.
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    public void setForwardMessageInfo(ForwardMessageInfo forwardMessageInfo) {
        mForwardMessageInfo = forwardMessageInfo;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        mForwardMessageInfoList = forwardMessageInfoList;
    }

    /**
     * A rejected code overwrites whatever was set before rather than keeping it: after
     * setMsgContentType(3) then setMsgContentType(8), the type reads 1.
     */
    public void setMsgContentType(int contentType) {
        // Unknown content types fall back to the default type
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
                mContentType = 1;
                break;
        }
    }

    /**
     * For example, 185 is stored as is, while 190 or 0 sets the type to 181 regardless of any
     * earlier value.
     */
    public void setMsgServiceType(int serviceType) {
        // Unknown service types fall back to the default type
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
                mServiceType = 181;
                break;
        }
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    /**
     * Nested forwards, accounts and file contents are printed through their own toString, so the
     * text grows with each level of nesting; of the plain fields only the text content passes
     * through MoreStrings.
     */
    public String toString() {
        return "ForwardMessageInfo{" +
                ", mTextContent = " + MoreStrings.toSafeString(mTextContent) +
                ", mCallerAccountInfo = " + mCallerAccountInfo +
                ", mCalleeAccountInfo = " + mCalleeAccountInfo +
                ", mServiceType = " + mServiceType +
                ", mContentType = " + mContentType +
                ", mFileContent = " + mFileContent +
                ", mFileContentList = " + mFileContentList +
                ", mForwardMessageInfo = " + mForwardMessageInfo +
                ", mForwardMessageInfoList = " + mForwardMessageInfoList +
                ", mMsgTime = " + mMsgTime +
                "}";
    }

}
