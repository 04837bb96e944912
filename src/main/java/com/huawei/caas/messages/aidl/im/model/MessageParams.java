/*
 * Holds the parameters of one instant message (sender and recipient, content type, text or file
 * payloads, ids, sequence and timing, story, share and signature data) in a mutable object that
 * can cross Android process boundaries as a Parcelable. Callers fill it through setters. The
 * phone-number, text and service-type setters check their input through RegexUtils, and only the
 * service-type setter refuses to store a bad value. Predicates such as isSplitMedia and
 * isForwardMessage derive answers from the content type, the file list and tags. writeToParcel and
 * the Parcel constructor must read and write fields in exactly the same order, and several fields
 * are not parceled at all.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Fields used by subclasses are protected, and the Parcel constructor is protected so a subclass
 * can chain to it; every other field is reached only through the accessors below.
 */
public class MessageParams implements Parcelable {
    protected int mSenderDevType;

    protected String mSenderPhoneNumber;

    protected String mRecipientPhoneNumber;

    protected int mRecipientDevType;

    protected int mMessageOption;

    protected int mServiceType;

    protected int mContentType;

    protected String mTextContent;

    protected MessageFileContent mFileContent;

    protected List<MessageFileContent> mFileContentList;

    protected List<GroupAtPart> mGroupAtPartListContents;

    protected AccountInfo mCallerAccountInfo;

    protected AccountInfo mCalleeAccountInfo;

    protected List<AccountInfo> mBatchCalleeList;

    protected String mGlobalMsgId;

    protected String mRefGlobalMsgId;

    protected List<ForwardMessageInfo> mForwardMessageInfoList;

    protected int mMsgDisplayEnable;

    protected boolean mFwdhasMts;

    protected boolean mShouldHandleByIm;

    protected int mChatType;

    /**
     * Starts at -1, as does mMsgSeq, so a value of -1 means no id or sequence has been assigned
     * yet.
     */
    private long mMsgId;

    private int mMsgType;

    private int mMsgDeliveryEnable;

    private String mSender;

    private String mRecipient;

    private String mMsgGroupId;

    private long mMsgTime;

    private int mRead;

    private long mMsgSeq;

    private String mStoryTopicId;

    private String mStoryCommentId;

    private String mStoryCommentText;

    private ShareInfo mShareInfo;

    private int mUserChoice;

    private int mExtId;

    private int mMultiDeviceFlag;

    private String mFragmentSourceMsgId;

    private NewPipelineMsgContent mNewPipelineMsgContent;

    private int mSplitMediaTag;

    private String mMediaFlag;

    private long mProcessId;

    private String mExtraMsg;

    private int mInternalMsgType;

    /**
     * The transient keyword affects only Java serialization: writeToParcel still writes this field
     * and the Parcel constructor reads it back.
     */
    private transient FragmentContent mFragmentContent;

    private String mBase64MsgSignature;

    private String mBase64SignatureByCloud;

    protected String mNotifyControl;
    protected String mExtParams;

    protected int mMsgControl;

    /**
     * These two values are never written to a Parcel, so a copy made by unparceling always starts
     * with zero for both.
     */
    private transient int mMsgConfig;

    private transient int mFileRetryCount;

    /**
     * Sets defaults for a new outgoing message: service type 4, content type 1, message option 1,
     * split-media tag 1, media flag "0", and no id or sequence (-1).
     */
    public MessageParams() {
        this.mSenderPhoneNumber = null;
        this.mRecipientPhoneNumber = null;
        this.mRecipientDevType = DeviceTypeEnum.UNKNOWN.ordinal();
        this.mMessageOption = 1;
        // 4 is one of the values setMsgServiceType accepts, so the default already passes that
        // setter's check.
        this.mServiceType = 4;
        this.mContentType = 1;
        this.mTextContent = null;
        this.mFileContent = null;
        this.mFileContentList = null;
        this.mGroupAtPartListContents = null;
        this.mCallerAccountInfo = null;
        this.mCalleeAccountInfo = null;
        this.mBatchCalleeList = null;
        this.mGlobalMsgId = null;
        this.mRefGlobalMsgId = null;
        this.mForwardMessageInfoList = null;
        this.mMsgDisplayEnable = 0;
        this.mSenderDevType = DeviceTypeEnum.UNKNOWN.value();
        this.mFwdhasMts = false;
        this.mShouldHandleByIm = true;
        this.mChatType = 0;

        this.mMsgId = -1;
        this.mMsgType = 0;
        this.mMsgDeliveryEnable = 0;
        this.mSender = null;
        this.mRecipient = null;
        this.mMsgGroupId = null;
        this.mMsgTime = 0;
        this.mRead = 0;
        this.mMsgSeq = -1;
        this.mStoryTopicId = null;
        this.mStoryCommentId = null;
        this.mStoryCommentText = null;
        this.mShareInfo = null;
        this.mUserChoice = 0;
        this.mExtId = 0;
        this.mMultiDeviceFlag = 0;
        this.mFragmentSourceMsgId = null;
        this.mNewPipelineMsgContent = null;
        // With tag 1, isSplitMedia returns false whatever the file list holds, until a caller sets
        // another tag.
        this.mSplitMediaTag = 1;
        this.mMediaFlag = "0";
        this.mProcessId = 0;
        this.mExtraMsg = null;
        this.mInternalMsgType = 0;
        mFileRetryCount = 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so each read consumes the bytes
     * of its matching write. Inserting, removing or reordering a read here without the same change
     * in writeToParcel shifts every later field and yields garbage values or a read failure.
     */
    protected MessageParams(Parcel in) {
        this.mSenderPhoneNumber = in.readString();
        this.mRecipientPhoneNumber = in.readString();
        this.mRecipientDevType = in.readInt();
        this.mMessageOption = in.readInt();
        this.mServiceType = in.readInt();
        this.mContentType = in.readInt();
        this.mTextContent = in.readString();
        this.mFileContent = in.readParcelable(MessageFileContent.class.getClassLoader());
        this.mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        this.mGroupAtPartListContents = in.createTypedArrayList(GroupAtPart.CREATOR);
        this.mCallerAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        this.mCalleeAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        this.mBatchCalleeList = in.createTypedArrayList(AccountInfo.CREATOR);
        this.mGlobalMsgId = in.readString();
        this.mRefGlobalMsgId = in.readString();
        this.mForwardMessageInfoList = in.createTypedArrayList(ForwardMessageInfo.CREATOR);
        this.mMsgDisplayEnable = in.readInt();

        // These fields are not in the parcel stream at this point; sender device type and
        // mShouldHandleByIm are never parceled, so a received copy always holds these defaults.
        this.mSenderDevType = DeviceTypeEnum.UNKNOWN.value();
        this.mFwdhasMts = false;
        this.mShouldHandleByIm = true;
        // Placeholder only: the parcel's chat type is read further down, as is mFwdhasMts, which
        // replace these values.
        this.mChatType = 0;

        this.mMsgId = in.readLong();
        this.mMsgType = in.readInt();
        this.mMsgDeliveryEnable = in.readInt();
        this.mSender = in.readString();
        this.mRecipient = in.readString();
        this.mMsgGroupId = in.readString();
        this.mMsgTime = in.readLong();
        // mRead and mStoryCommentText have no read here and no write in writeToParcel, so a
        // received copy keeps their Java defaults of 0 and null.
        this.mMsgSeq = in.readLong();
        this.mStoryTopicId = in.readString();
        this.mStoryCommentId = in.readString();
        this.mShareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.mUserChoice = in.readInt();
        // The extend id is not parceled, so whatever the sender set is lost and the copy holds 0.
        this.mExtId = 0;
        this.mMultiDeviceFlag = in.readInt();
        this.mFragmentSourceMsgId = in.readString();
        this.mNewPipelineMsgContent = in.readParcelable(NewPipelineMsgContent.class.getClassLoader());
        this.mSplitMediaTag = in.readInt();

        // The media flag is not parceled either; a received copy always reports "0".
        this.mMediaFlag = "0";
        this.mProcessId = in.readLong();

        this.mExtraMsg = in.readString();
        this.mInternalMsgType = in.readInt();

        // writeToParcel stores the boolean as a single byte, 1 or 0; any non-zero byte reads back
        // as true.
        this.mFwdhasMts = in.readByte() != 0;

        // Read with FragmentContent's class loader so the nested Parcelable can be rebuilt in the
        // receiving process.
        this.mFragmentContent = in.readParcelable(FragmentContent.class.getClassLoader());

        this.mBase64MsgSignature = in.readString();
        this.mBase64SignatureByCloud = in.readString();
        this.mChatType = in.readInt();
        this.mNotifyControl = in.readString();
        this.mExtParams = in.readString();
        this.mMsgControl = in.readInt();
    }

    public final long getMsgId() {
        return this.mMsgId;
    }

    public final void setMsgId(long mId) {
        this.mMsgId = mId;
    }

    public final int getMsgType() {
        return this.mMsgType;
    }

    public void setMsgType(int type) {
        this.mMsgType = type;
    }

    public final int getDeliveryEnable() {
        return this.mMsgDeliveryEnable;
    }

    public final void setDeliveryEnable(int deliveryEnable) {
        this.mMsgDeliveryEnable = deliveryEnable;
    }

    public final String getSender() {
        return this.mSender;
    }

    public final void setSender(String sender) {
        this.mSender = sender;
    }

    public final String getRecipient() {
        return this.mRecipient;
    }

    public final void setRecipient(String recipient) {
        this.mRecipient = recipient;
    }

    public final String getMsgGroupId() {
        return this.mMsgGroupId;
    }

    public final void setMsgGroupId(String groupId) {
        this.mMsgGroupId = groupId;
    }

    public final long getMsgTime() {
        return this.mMsgTime;
    }

    public final void setMsgTime(long time) {
        this.mMsgTime = time;
    }

    public int getRead() {
        return this.mRead;
    }

    public void setRead(int readRead) {
        this.mRead = readRead;
    }

    public final long getMsgSeq() {
        return this.mMsgSeq;
    }

    public final void setMsgSeq(long seq) {
        this.mMsgSeq = seq;
    }

    public final int getExtendId() {
        return this.mExtId;
    }

    public final void setExtendId(int id) {
        this.mExtId = id;
    }

    /**
     * A message type of 1 counts as inbox; every other type, including the default 0, returns
     * false.
     */
    public final boolean isInboxMessage() {
        return this.mMsgType == 1;
    }

    public final int getMsgContentType() {
        return this.mContentType;
    }

    public final void setMsgContentType(int type) {
        this.mContentType = type;
    }

    public final int getMsgOptionType() {
        return this.mMessageOption;
    }

    public final void setMsgOptionType(int type) {
        this.mMessageOption = type;
    }

    public final int getDisplayEnable() {
        return this.mMsgDisplayEnable;
    }

    public final void setDisplayEnable(int displayEnable) {
        this.mMsgDisplayEnable = displayEnable;
    }

    public final int getRecipientDevType() {
        return this.mRecipientDevType;
    }

    public final void setRecipientDevType(int devType) {
        this.mRecipientDevType = devType;
    }

    public final int getMsgServiceType() {
        return this.mServiceType;
    }

    public final void setMsgServiceType(int serviceType) {
        // Only the listed service types are stored; for example setMsgServiceType(6) falls to the
        // default branch, reports the value, and leaves mServiceType at its previous value, 4 on a
        // fresh object.
        switch (serviceType) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                this.mServiceType = serviceType;
                break;
            // Reporting does not throw, so the caller gets no signal besides the report, and the
            // field keeps its old value.
            default:
                RegexUtils.reportInvalidData("invalid serviceType", serviceType);
                break;
        }
    }

    public final String getRecipientPhoneNumber() {
        return this.mRecipientPhoneNumber;
    }

    public final void setRecipientPhoneNumber(String recipientPhoneNumber) {
        // Validation here only reports: the number is stored even when invalid, and only a masked
        // form of it is passed to the report.
        if (!RegexUtils.isPhoneNumberValid(recipientPhoneNumber, false)) {
            RegexUtils.reportInvalidData("invalid Recipient PhoneNumber", MoreStrings.maskPhoneNumber(recipientPhoneNumber));
        }
        this.mRecipientPhoneNumber = recipientPhoneNumber;
    }

    public final String getSenderPhoneNumber() {
        return this.mSenderPhoneNumber;
    }

    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        // Same report-then-store rule as the recipient setter; an invalid sender number still ends
        // up in the field.
        if (!RegexUtils.isPhoneNumberValid(senderPhoneNumber, false)) {
            RegexUtils.reportInvalidData("invalid Sender PhoneNumber", MoreStrings.maskPhoneNumber(senderPhoneNumber));
        }
        this.mSenderPhoneNumber = senderPhoneNumber;
    }

    public final String getTextContent() {
        return this.mTextContent;
    }

    /**
     * The text check runs only when the content type is already 1 at call time, so call
     * setMsgContentType before setTextContent: text set while the type is another value is never
     * checked. Invalid text is reported but still stored.
     */
    public final void setTextContent(String context) {
        // content type 1 is plain text
        if (this.mContentType == 1 && (RegexUtils.isValidContent(null, context, false) == false)) {
            RegexUtils.reportInvalidData("invalid content");
        }
        this.mTextContent = context;
    }

    public void setFileContent(MessageFileContent fileContent) {
        this.mFileContent = fileContent;
    }

    /**
     * Builds or updates the single file payload from its parts, keeping any other properties an
     * existing MessageFileContent already holds.
     */
    public void setFileContent(String filePath, String fileName, int fileDuration, String fileSoundWave, String fileNote) {
        // Creates the holder lazily; if one was passed to setFileContent(MessageFileContent)
        // earlier, that same object is changed in place, so the caller who passed it sees the new
        // values.
        if (this.mFileContent == null) {
            this.mFileContent = new MessageFileContent();
        }
        this.mFileContent.setFilePath(filePath);
        this.mFileContent.setFileName(fileName);
        this.mFileContent.setFileDuration(fileDuration);
        this.mFileContent.setFileSoundWave(fileSoundWave);
        this.mFileContent.setFileNote(fileNote);
    }

    public MessageFileContent getFileContent() {
        return this.mFileContent;
    }

    public void setFileContentList(List<MessageFileContent> fileContentList) {
        this.mFileContentList = fileContentList;
    }

    public List<MessageFileContent> getFileContentList() {
        return this.mFileContentList;
    }

    public void setGroupAtPartList(List<GroupAtPart> groupAtPartListContents) {
        this.mGroupAtPartListContents = groupAtPartListContents;
    }

    public List<GroupAtPart> getGroupAtPartList() {
        return this.mGroupAtPartListContents;
    }

    public void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        this.mCallerAccountInfo = callerAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return this.mCallerAccountInfo;
    }

    public void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        this.mCalleeAccountInfo = calleeAccountInfo;
    }

    public AccountInfo getCalleeAccountInfo() {
        return this.mCalleeAccountInfo;
    }

    public final void setBatchCalleeList(List<AccountInfo> batchCalleeList) {
        this.mBatchCalleeList = batchCalleeList;
    }

    public final List<AccountInfo> getBatchCalleeList() {
        return this.mBatchCalleeList;
    }

    public int getSenderDevType() {
        return mSenderDevType;
    }

    public void setSenderDevType(int senderDevType) {
        this.mSenderDevType = senderDevType;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.mGlobalMsgId = globalMsgId;
    }

    public String getRefGlobalMsgId() {
        return this.mRefGlobalMsgId;
    }

    public void setRefGlobalMsgId(String refGlobalMsgId) {
        this.mRefGlobalMsgId = refGlobalMsgId;
    }

    public void setHasForwardMtsInfo(boolean fwdhasMts) {
        this.mFwdhasMts = fwdhasMts;
    }

    public boolean getHasForwardMtsInfo() {
        return this.mFwdhasMts;
    }

    /**
     * Content types 11 and 12 mark forwarded messages; mForwardMessageInfoList carries their
     * details.
     */
    public boolean isForwardMessage() {
        return this.mContentType == 11 || this.mContentType == 12;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        this.mForwardMessageInfoList = forwardMessageInfoList;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return this.mForwardMessageInfoList;
    }

    /**
     * True for any non-null source id, even an empty string, so clearing this state requires
     * setting null.
     */
    public boolean isMsgSplicedFromFrg() {
        return this.mFragmentSourceMsgId != null;
    }

    public void setStoryTopicId(String storyTopicId) {
        this.mStoryTopicId = storyTopicId;
    }

    public String getStoryTopicId() {
        return this.mStoryTopicId;
    }

    public void setStoryCommentId(String storyCommentId) {
        this.mStoryCommentId = storyCommentId;
    }

    public String getStoryCommentId() {
        return this.mStoryCommentId;
    }

    public void setStoryCommentText(String commentText) {
        this.mStoryCommentText = commentText;
    }

    public String getStoryCommentText() {
        return this.mStoryCommentText;
    }

    public ShareInfo getShareInfo() {
        return this.mShareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.mShareInfo = shareInfo;
    }

    public void setUserChoice(int choice) {
        this.mUserChoice = choice;
    }

    public int getUserChoice() {
        return this.mUserChoice;
    }

    public int getMultiDeviceFlag() {
        return this.mMultiDeviceFlag;
    }

    public void setMultiDeviceFlag(int flag) {
        this.mMultiDeviceFlag = flag;
    }

    public String getFragmentSourceMsgId() {
        return this.mFragmentSourceMsgId;
    }

    public void setFragmentSourceMsgId(String messageId) {
        this.mFragmentSourceMsgId = messageId;
    }

    public NewPipelineMsgContent getNewPipelineMsgContent() {
        return mNewPipelineMsgContent;
    }

    public void setNewPipelineMsgContent(NewPipelineMsgContent newPipelineMsgContent) {
        this.mNewPipelineMsgContent = newPipelineMsgContent;
    }

    public int getSplitMediaTag() {
        return mSplitMediaTag;
    }

    public void setSplitMediaTag(int splitMediaTag) {
        this.mSplitMediaTag = splitMediaTag;
    }

    public boolean isSplitMedia() {
        // tag 2 forces splitting, tag 1 forbids it; any other tag decides by content
        if (mSplitMediaTag == 2) {
            return true;
        }
        if (mSplitMediaTag == 1) {
            return false;
        }
        // Worked cases with tag 0: three files and content type 1 give isMultiMedia true and no
        // exclusion, so the result is true; the same three files with type 15 or 21 give false; a
        // null list or a single file gives false whatever the type.
        boolean isMultiMedia = mFileContentList == null ? false : mFileContentList.size() > 1;
        boolean isMediaShareBigFile = mContentType == 15 || mContentType == 16
                || mContentType == 17 || mContentType == 18;
        boolean isGroupFileShare = (mContentType == 21);
        // Types 15 to 18 and 21 are never split by content, even with several files; only tag 2
        // can force them.
        return isMultiMedia && !(isMediaShareBigFile || isGroupFileShare);
    }

    public String getMediaFlag() {
        return mMediaFlag;
    }

    public void setMediaFlag(String mediaFlag) {
        this.mMediaFlag = mediaFlag;
    }

    public long getProcessId() {
        return mProcessId;
    }

    public void setProcessId(long processId) {
        this.mProcessId = processId;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.mExtraMsg = extraMsg;
    }

    public int getInternalMsgType() {
        return mInternalMsgType;
    }

    public void setInternalMsgType(int internalMsgType) {
        this.mInternalMsgType = internalMsgType;
    }

    public FragmentContent getFragmentContent() {
        return mFragmentContent;
    }

    public void setFragmentContent(FragmentContent fragmentContent) {
        this.mFragmentContent = fragmentContent;
    }

    public String getBase64MsgSignature() {
        return mBase64MsgSignature;
    }

    public void setBase64MsgSignature(String base64MsgSignature) {
        mBase64MsgSignature = base64MsgSignature;
    }

    public String getBase64SignatureByCloud() {
        return mBase64SignatureByCloud;
    }

    public void setBase64SignatureByCloud(String base64SignatureByCloud) {
        mBase64SignatureByCloud = base64SignatureByCloud;
    }

    public int getChatType() {
        return mChatType;
    }

    public void setChatType(int chatType) {
        mChatType = chatType;
    }

    /**
     * Content types 25 and 26 are the only ones this predicate accepts.
     */
    public boolean isP2PContet() {
        return this.mContentType == 25 || this.mContentType == 26;
    }

    public String getNotifyControl() {
        return mNotifyControl;
    }

    public void setNotifyControl(String notifyControl) {
        mNotifyControl = notifyControl;
    }

    public String getExtParams() {
        return mExtParams;
    }

    public void setExtParams(String extParams) {
        mExtParams = extParams;
    }

    public int getMsgControl() {
        return mMsgControl;
    }

    public void setMsgControl(int msgControl) {
        mMsgControl = msgControl;
    }

    public boolean isShouldHandleByIm() {
        return mShouldHandleByIm;
    }

    public void setShouldHandleByIm(boolean shouldHandleByIm) {
        mShouldHandleByIm = shouldHandleByIm;
    }

    public int getMsgConfig() {
        return mMsgConfig;
    }

    public void setMsgConfig(int msgConfig) {
        mMsgConfig = msgConfig;
    }

    public int getSendFileRetryCount() {
        return mFileRetryCount;
    }

    public void setFileRetryCount(int fileRetryCount) {
        mFileRetryCount = fileRetryCount;
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the wire contract with the Parcel constructor; any new field must be written
     * and read at the same position in both, usually appended at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSenderPhoneNumber);
        dest.writeString(this.mRecipientPhoneNumber);
        dest.writeInt(this.mRecipientDevType);
        dest.writeInt(this.mMessageOption);
        dest.writeInt(this.mServiceType);
        dest.writeInt(this.mContentType);
        dest.writeString(this.mTextContent);
        dest.writeParcelable(this.mFileContent, flags);
        // writeTypedList accepts a null list and writes a marker for it, and createTypedArrayList
        // on the reading side turns that marker back into null rather than an empty list.
        dest.writeTypedList(this.mFileContentList);
        dest.writeTypedList(this.mGroupAtPartListContents);
        // Nested Parcelables may be null; writeParcelable writes a null marker that readParcelable
        // returns as null.
        dest.writeParcelable(this.mCallerAccountInfo, flags);
        dest.writeParcelable(this.mCalleeAccountInfo, flags);
        dest.writeTypedList(this.mBatchCalleeList);
        dest.writeString(this.mGlobalMsgId);
        dest.writeString(this.mRefGlobalMsgId);
        dest.writeTypedList(this.mForwardMessageInfoList);
        dest.writeInt(this.mMsgDisplayEnable);
        dest.writeLong(this.mMsgId);
        dest.writeInt(this.mMsgType);
        dest.writeInt(this.mMsgDeliveryEnable);
        dest.writeString(this.mSender);
        dest.writeString(this.mRecipient);
        dest.writeString(this.mMsgGroupId);
        dest.writeLong(this.mMsgTime);
        dest.writeLong(this.mMsgSeq);
        dest.writeString(this.mStoryTopicId);
        dest.writeString(this.mStoryCommentId);
        dest.writeParcelable(this.mShareInfo, flags);
        dest.writeInt(this.mUserChoice);
        dest.writeInt(this.mMultiDeviceFlag);
        dest.writeString(this.mFragmentSourceMsgId);
        dest.writeParcelable(this.mNewPipelineMsgContent, flags);
        dest.writeInt(this.mSplitMediaTag);
        dest.writeLong(this.mProcessId);
        dest.writeString(mExtraMsg);
        dest.writeInt(this.mInternalMsgType);
        // Parcel has no boolean write in this stream, so the flag becomes one byte, 1 for true and
        // 0 for false.
        dest.writeByte((byte) (this.mFwdhasMts ? 1 : 0));

        // Written even though the field is transient, matching the read in the Parcel constructor.
        dest.writeParcelable(this.mFragmentContent, flags);
        dest.writeString(mBase64MsgSignature);
        dest.writeString(mBase64SignatureByCloud);
        dest.writeInt(this.mChatType);

        dest.writeString(this.mNotifyControl);
        dest.writeString(this.mExtParams);
        dest.writeInt(this.mMsgControl);
    }

    /**
     * Required by the Parcelable contract; it always builds a plain MessageParams through the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<MessageParams> CREATOR = new Creator<MessageParams>() {
        @Override
        public MessageParams createFromParcel(Parcel in) {
            return new MessageParams(in);
        }

        @Override
        public MessageParams[] newArray(int size) {
            return new MessageParams[size];
        }
    };

    /**
     * Builds a log string in which sender, recipient, phone numbers, text and group id go through
     * MoreStrings helpers instead of being appended as they are. Signatures, extra message, notify
     * control and ext params are not printed at all.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MessageParams{");
        // The global message id is appended without any MoreStrings helper, unlike the reference
        // id below it.
        builder.append(", mGlobalMsgId = ").append(mGlobalMsgId);
        builder.append(", mMsgGroupId = ").append(MoreStrings.maskPhoneNumber(mMsgGroupId));
        builder.append(", mRecipientPhoneNumber = ").append(MoreStrings.toSafeString(mRecipientPhoneNumber));
        builder.append(", mRefGlobalMsgId = ").append(MoreStrings.maskPhoneNumber(mRefGlobalMsgId));
        builder.append(", mSender = ").append(MoreStrings.toSafeString(mSender));
        builder.append(", mRecipient = ").append(MoreStrings.toSafeString(mRecipient));
        builder.append(", mSenderPhoneNumber = ").append(MoreStrings.maskPhoneNumber(mSenderPhoneNumber));
        builder.append(", mTextContent = ").append(MoreStrings.toSafeString(mTextContent));
        // Lists and nested objects are printed through their own toString, so what they reveal
        // depends on those classes; null prints as "null".
        builder.append(", mBatchCalleeList = ").append(mBatchCalleeList);
        builder.append(", mCallerAccountInfo = ").append(mCallerAccountInfo);
        builder.append(", mContentType = ").append(mContentType);
        builder.append(", mChatType = ").append(this.mChatType);
        builder.append(", mFileContent = ").append(mFileContent);
        builder.append(", mFileContentList = ").append(mFileContentList);
        builder.append(", mForwardMessageInfoList = ").append(mForwardMessageInfoList);
        builder.append(", mGroupAtPartListContents = ").append(mGroupAtPartListContents);
        builder.append(", mMessageOption = ").append(mMessageOption);

        // Numeric ids, sequence and time are printed raw, so a value of -1 here means the id or
        // sequence was never assigned.
        builder.append(", mMsgId = ").append(mMsgId);
        builder.append(", mMsgType = ").append(mMsgType);
        builder.append(", mMsgDeliveryEnable = ").append(mMsgDeliveryEnable);
        builder.append(", mMsgSeq = ").append(mMsgSeq);
        builder.append(", mMsgTime = ").append(mMsgTime);
        builder.append(", mMsgDisplayEnable = ").append(mMsgDisplayEnable);

        builder.append(", mServiceType = ").append(mServiceType);
        builder.append(", mRecipientDevType = ").append(mRecipientDevType);
        builder.append(", mStoryTopicId = ").append(mStoryTopicId);
        builder.append(", mStoryCommentId = ").append(mStoryCommentId);
        builder.append(", mShareInfo = ").append(mShareInfo);
        // Goes through the getter rather than the field, which returns the same value here since
        // the getter does not transform it.
        builder.append(", mFragmentSourceMsgId = ").append(getFragmentSourceMsgId());
        builder.append(", mSplitMediaTag = ").append(mSplitMediaTag);
        builder.append(", mProcessId = ").append(mProcessId);
        builder.append(", mInternalMsgType = ").append(mInternalMsgType);
        builder.append(", mFwdhasMts = ").append(mFwdhasMts);
        builder.append("}");
        return builder.toString();
    }
}
