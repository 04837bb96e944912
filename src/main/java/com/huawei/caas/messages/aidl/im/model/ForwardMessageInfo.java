/*
 * Describes a forwarded message: text, caller and callee accounts, service and content type codes,
 * one file content and a file list, a timestamp, share info, a split-media tag and two Base64
 * signature strings. It can nest further ForwardMessageInfo objects, singly and in a list, so one
 * Parcel carries a whole tree of forwards. Setters store values as given, except
 * setMsgServiceType, which narrows the code to a fixed set. isSplitMedia derives its answer from
 * the tag, the file list size and the content type.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class ForwardMessageInfo implements Parcelable {
    public static final Creator<ForwardMessageInfo> CREATOR = new Creator<ForwardMessageInfo>() {
        public ForwardMessageInfo createFromParcel(Parcel source) {
            return new ForwardMessageInfo(source);
        }

        public ForwardMessageInfo[] newArray(int size) {
            return new ForwardMessageInfo[size];
        }
    };
    protected String mBase64MsgSignature;
    protected String mBase64PubKeySignature;
    protected AccountInfo mCalleeAccountInfo = null;
    protected AccountInfo mCallerAccountInfo = null;
    /**
     * Defaults are content type 1 and service type 5; 5 is one of the codes setMsgServiceType
     * keeps.
     */
    protected int mContentType = 1;
    protected MessageFileContent mFileContent = null;
    protected List<MessageFileContent> mFileContentList = null;
    /**
     * writeToParcel and the Parcel constructor recurse through these nested forwards, so the
     * nesting must stay acyclic for parceling to finish.
     */
    protected ForwardMessageInfo mForwardMessageInfo = null;
    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;
    protected long mMsgTime = 0;
    protected ShareInfo mShareInfo = null;
    protected int mServiceType = 5;
    protected int mSplitMediaTag = 0;
    protected String mTextContent = null;

    public ForwardMessageInfo() {
    }

    public String getBase64MsgSignature() {
        return this.mBase64MsgSignature;
    }

    public String getBase64PubKeySignature() {
        return this.mBase64PubKeySignature;
    }

    public AccountInfo getCalleeAccountInfo() {
        return this.mCalleeAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return this.mCallerAccountInfo;
    }

    public MessageFileContent getFileContent() {
        return this.mFileContent;
    }

    public List<MessageFileContent> getFileContentList() {
        return this.mFileContentList;
    }

    public ForwardMessageInfo getForwardMessageInfo() {
        return this.mForwardMessageInfo;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return this.mForwardMessageInfoList;
    }

    public int getMsgContentType() {
        return this.mContentType;
    }

    public int getMsgServiceType() {
        return this.mServiceType;
    }

    public long getMsgTime() {
        return this.mMsgTime;
    }

    public ShareInfo getShareInfo() {
        return this.mShareInfo;
    }

    public int getSplitMediaTag() {
        return this.mSplitMediaTag;
    }

    public String getTextContent() {
        return this.mTextContent;
    }

    /**
     * Checks in order: tag 2 forces true, tag 1 forces false, and any other tag gives true only
     * when the file list holds more than one entry and the content type is not 15, 16, 17, 18 or
     * 21. Example: tag 0, three files and content type 1 give true; the same with content type 17
     * gives false; a null or one-item list gives false.
     */
    public boolean isSplitMedia() {
        // Starts true and is cleared by the switch default, so it stays true only for the listed
        // content types.
        boolean isFileCard = true;
        if (this.mSplitMediaTag == 2) {
            return true;
        }
        if (this.mSplitMediaTag == 1) {
            return false;
        }
        boolean hasMultiFile = this.mFileContentList != null && this.mFileContentList.size() > 1;
        switch (this.mContentType) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
                break;
            default:
                isFileCard = false;
                break;
        }
        if (!hasMultiFile || isFileCard) {
            return false;
        }
        return true;
    }

    public void setBase64MsgSignature(String mBase64MsgSignature) {
        this.mBase64MsgSignature = mBase64MsgSignature;
    }

    public void setBase64PubKeySignature(String mBase64PubKeySignature) {
        this.mBase64PubKeySignature = mBase64PubKeySignature;
    }

    public void setCalleeAccountInfo(AccountInfo mCalleeAccountInfo) {
        this.mCalleeAccountInfo = mCalleeAccountInfo;
    }

    public void setCallerAccountInfo(AccountInfo mCallerAccountInfo) {
        this.mCallerAccountInfo = mCallerAccountInfo;
    }

    public void setFileContent(MessageFileContent mFileContent) {
        this.mFileContent = mFileContent;
    }

    public void setFileContentList(List<MessageFileContent> fileContentList) {
        this.mFileContentList = fileContentList;
    }

    public void setForwardMessageInfo(ForwardMessageInfo forwardMessageInfo) {
        this.mForwardMessageInfo = forwardMessageInfo;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        this.mForwardMessageInfoList = forwardMessageInfoList;
    }

    public void setMsgContentType(int contentType) {
        this.mContentType = contentType;
    }

    /**
     * Keeps the code only if it is 4, 5, 7, 9, 11, 12, 14, 15, 17 or 18; any other value, such as
     * 3 or 6, is stored as 4. The Parcel constructor assigns the field directly, so values read
     * from a Parcel skip this narrowing.
     */
    public void setMsgServiceType(int serviceType) {
        switch (serviceType) {
            case 4:
            case 5:
            case 7:
            case 9:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
            case 18:
                this.mServiceType = serviceType;
                return;
            default:
                this.mServiceType = 4;
                return;
        }
    }

    public void setMsgTime(long msgTime) {
        this.mMsgTime = msgTime;
    }

    public void setShareInfo(ShareInfo mShareInfo) {
        this.mShareInfo = mShareInfo;
    }

    public void setSplitMediaTag(int splitMediaTag) {
        this.mSplitMediaTag = splitMediaTag;
    }

    public void setTextContent(String textContent) {
        this.mTextContent = textContent;
    }

    /**
     * The text goes through MoreStrings.toSafeString, while nested accounts print through their
     * own toString, which masks the phone number.
     */
    public String toString() {
        return "ForwardMessageInfo{, mTextContent = " + MoreStrings.toSafeString(this.mTextContent) + ", mCallerAccountInfo = " + this.mCallerAccountInfo + ", mCalleeAccountInfo = " + this.mCalleeAccountInfo + ", mServiceType = " + this.mServiceType + ", mContentType = " + this.mContentType + ", mFileContent = " + this.mFileContent + ", mFileContentList = " + this.mFileContentList + ", mForwardMessageInfo = " + this.mForwardMessageInfo + ", mForwardMessageInfoList = " + this.mForwardMessageInfoList + ", mMsgTime = " + this.mMsgTime + ", " + this.mShareInfo + ", mSplitMediaTag = " + this.mSplitMediaTag + "}";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; single objects go through
     * writeParcelable and lists through writeTypedList, both of which record null so the reader
     * gets null back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTextContent);
        dest.writeParcelable(this.mCallerAccountInfo, flags);
        dest.writeParcelable(this.mCalleeAccountInfo, flags);
        dest.writeInt(this.mServiceType);
        dest.writeInt(this.mContentType);
        dest.writeParcelable(this.mFileContent, flags);
        dest.writeTypedList(this.mFileContentList);
        dest.writeParcelable(this.mForwardMessageInfo, flags);
        dest.writeTypedList(this.mForwardMessageInfoList);
        dest.writeLong(this.mMsgTime);
        dest.writeParcelable(this.mShareInfo, flags);
        dest.writeInt(this.mSplitMediaTag);
        dest.writeString(this.mBase64MsgSignature);
        dest.writeString(this.mBase64PubKeySignature);
    }

    /**
     * Reads in the order writeToParcel wrote; each nested Parcelable is loaded with its own
     * class's class loader, and the nested list uses this class's CREATOR, recursing into this
     * constructor.
     */
    protected ForwardMessageInfo(Parcel in) {
        this.mTextContent = in.readString();
        this.mCallerAccountInfo = (AccountInfo) in.readParcelable(AccountInfo.class.getClassLoader());
        this.mCalleeAccountInfo = (AccountInfo) in.readParcelable(AccountInfo.class.getClassLoader());
        this.mServiceType = in.readInt();
        this.mContentType = in.readInt();
        this.mFileContent = (MessageFileContent) in.readParcelable(MessageFileContent.class.getClassLoader());
        this.mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        this.mForwardMessageInfo = (ForwardMessageInfo) in.readParcelable(ForwardMessageInfo.class.getClassLoader());
        this.mForwardMessageInfoList = in.createTypedArrayList(CREATOR);
        this.mMsgTime = in.readLong();
        this.mShareInfo = (ShareInfo) in.readParcelable(ShareInfo.class.getClassLoader());
        this.mSplitMediaTag = in.readInt();
        this.mBase64MsgSignature = in.readString();
        this.mBase64PubKeySignature = in.readString();
    }
}
