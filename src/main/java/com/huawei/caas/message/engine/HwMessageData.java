/*
 * Holds the fields of one instant message and builds MessageParams for sending it as text or
 * voice. Constructors and setters keep the content type among 1, 2, 8, 9 and 10 and the recipient
 * device type among 1 to 3, falling back to 1 and 3 for other values. Voice data lives in a
 * MessageFileContent, and the file getters return null or 0 when it is absent.
 * getTextMessageParams and getVoiceMessageParams each return null unless the content type matches,
 * so callers must pick the builder by type.
 */
package com.huawei.caas.message.engine;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.io.File;

public class HwMessageData {
    private final static String TAG = "MessageData";

    // Message parameters.
    private long mThreadId = 0L;
    private long mMsgId = 0L;
    private String mSender = null;
    private String mRecipient = null;
    private String mSenderPhoneNumber = null;
    private String mRecipientPhoneNumber = null;
    /**
     * Default 3, which is also the fallback used by setRecipientDevType and by the constructors
     * for unknown input.
     */
    private int mRecipientDevType = 3;
    private int mMsgType = 0;
    private int mMsgStatus = 0;
    /**
     * Default 1 (text); getTextMessageParams builds parameters only for this value.
     */
    private int mContentType = 1;
    private String mTextContent = null;
    private MessageFileContent mFileContent = null;
    /**
     * Kept non-negative by setFileLength; 0 means the length is unknown, and getFileLength then
     * reads the file.
     */
    private long mFileLength = 0L;

    private long mMsgTime = 0L;
    private String mGlobalMsgId = null;
    /**
     * -1 until setMsgSeq stores a real sequence.
     */
    private long mMsgSeq = -1L;
    private int mMsgSkippedReason = 0;

    public final int getContentType() {
        return mContentType;
    }

    /**
     * Returns getFileNote's value unchanged, including null when no file content is attached.
     */
    public final String getEncryptedFileNote() {
        String fileNote = getFileNote();
        if (!TextUtils.isEmpty(fileNote)) {
            // The note is returned as is, without encryption.
        }

        return fileNote;
    }

    /**
     * Both branches return mTextContent, so the result always equals getTextContent.
     */
    public final String getEncryptedTextContent() {
        if (!TextUtils.isEmpty(mTextContent)) {
            // The text is returned as is, without encryption.
            return mTextContent;
        } else {
            return mTextContent;
        }
    }

    public final int getFileDuration() {
        // 0 when no file content is attached.
        return (mFileContent != null) ? mFileContent.getFileDuration() : 0;
    }

    /**
     * Uses the stored length when it is positive. Otherwise it reads the length of the file at
     * getFilePath, and stays 0 when there is no path. File.length gives 0 for a missing file, and
     * a SecurityException leaves the result at 0.
     */
    public final long getFileLength() {
        long fileLength = mFileLength;

        if (fileLength <= 0) {
            try {
                String filePath = getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    fileLength = file.length();
                }
            } catch (SecurityException e) {
                Log.w(TAG, "getFileLength, SecurityException");
            }
        }

        return fileLength;
    }

    /**
     * Prefers the explicit name in the file content; when that is empty, it falls back to the last
     * path segment, for example "/sdcard/a/voice.amr" gives "voice.amr". Returns null when there
     * is no file content.
     */
    public final String getFileName() {
        String fileName = null;

        if (mFileContent != null) {
            fileName = mFileContent.getFileName();

            if (TextUtils.isEmpty(fileName)) {
                File file = new File(mFileContent.getFilePath());
                fileName = file.getName();
            }
        }

        return fileName;
    }

    public final String getFileNote() {
        return (mFileContent != null) ? mFileContent.getFileNote() : null;
    }

    public final String getFilePath() {
        return (mFileContent != null) ? mFileContent.getFilePath() : null;
    }

    public final String getFileSoundWave() {
        return (mFileContent != null) ? mFileContent.getFileSoundWave() : null;
    }

    final String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    final long getMsgId() {
        return mMsgId;
    }

    final long getMsgSeq() {
        return mMsgSeq;
    }

    final int getMsgSkippedReason() {
        return mMsgSkippedReason;
    }

    final int getMsgStatus() {
        return mMsgStatus;
    }

    final long getMsgTime() {
        return mMsgTime;
    }

    final int getMsgType() {
        return mMsgType;
    }

    final String getRecipient() {
        return mRecipient;
    }

    public final int getRecipientDevType() {
        return mRecipientDevType;
    }

    public final String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    final String getSender() {
        return mSender;
    }

    public final String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public final String getTextContent() {
        return mTextContent;
    }

    /**
     * Only for content type 1: copies the phone numbers, device type and text and sets service
     * type 4. The global message id is added only when non-empty, so an empty id is never set on
     * the parameters.
     */
    MessageParams getTextMessageParams() {
        if (getContentType() != 1) {
            return null;
        }

        MessageParams params = new MessageParams();
        params.setSenderPhoneNumber(getSenderPhoneNumber());
        params.setRecipientPhoneNumber(getRecipientPhoneNumber());
        params.setRecipientDevType(getRecipientDevType());
        params.setTextContent(getTextContent());
        params.setMsgServiceType(4);
        String globalMsgId = getGlobalMsgId();
        if (!TextUtils.isEmpty(globalMsgId)) {
            params.setGlobalMsgId(globalMsgId);
        }

        return params;
    }

    final long getThreadId() {
        return mThreadId;
    }

    /**
     * Voice counterpart for content type 2; instead of text, it passes the path, derived file
     * name, duration, sound wave and note from the file content.
     */
    MessageParams getVoiceMessageParams() {
        if (getContentType() != 2) {
            return null;
        }

        MessageParams params = new MessageParams();
        params.setSenderPhoneNumber(getSenderPhoneNumber());
        params.setRecipientPhoneNumber(getRecipientPhoneNumber());
        params.setRecipientDevType(getRecipientDevType());
        params.setFileContent(getFilePath(), getFileName(), getFileDuration(),
                getFileSoundWave(), getFileNote());
        String globalMsgId = getGlobalMsgId();
        if (!TextUtils.isEmpty(globalMsgId)) {
            params.setGlobalMsgId(globalMsgId);
        }

        return params;
    }

    /**
     * Accepts types 1, 2, 8, 9 and 10; any other value, for example 5, is logged and stored as 1.
     */
    public final void setContentType(int contentType) {
        switch (contentType) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
                mContentType = contentType;
                break;
            default:
                Log.w(TAG, "setContentType, invalid content type: " + contentType + ", reset as text");
                mContentType = 1;
                break;
        }
    }

    /**
     * Zero and negative lengths are both stored as 0, which makes getFileLength read the file
     * instead.
     */
    final void setFileLength(long fileLength) {
        if (fileLength > 0) {
            mFileLength = fileLength;
        } else {
            mFileLength = 0;
        }
    }

    final void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    final void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    final void setMsgSeq(long msgSeq) {
        mMsgSeq = msgSeq;
    }

    final void setMsgSkippedReason(int msgSkippedReason) {
        mMsgSkippedReason = msgSkippedReason;
    }

    final void setMsgStatus(int msgStatus) {
        mMsgStatus = msgStatus;
    }

    final void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    final void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    final void setRecipient(String recipient) {
        mRecipient = recipient;
    }

    /**
     * Keeps only 1, 2 or 3; any other value, for example 0, is logged and becomes 3.
     */
    public final void setRecipientDevType(int devType) {
        switch (devType) {
            case 1:
            case 2:
            case 3:
                mRecipientDevType = devType;
                break;
            default:
                Log.w(TAG, "setRecipientDevType, invalid device type: " + devType + ", reset as TV");
                mRecipientDevType = 3;
                break;
        }
    }

    public final void setRecipientPhoneNumber(String recipientPhoneNumber) {
        mRecipientPhoneNumber = recipientPhoneNumber;
    }

    final void setSender(String sender) {
        mSender = sender;
    }

    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        mSenderPhoneNumber = senderPhoneNumber;
    }

    public final void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    final void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * Copies the path, duration, sound wave and note into the existing or a new
     * MessageFileContent. No file name is copied, so getFileName falls back to the path's last
     * segment; null clears the file content.
     */
    public final void setVoiceContent(HwMessageEngine.MessageFileContent voiceContent) {
        if (voiceContent != null) {
            if (mFileContent == null) {
                mFileContent = new MessageFileContent();
            }

            mFileContent.setFilePath(voiceContent.getFilePath());
            mFileContent.setFileDuration(voiceContent.getFileDuration());
            mFileContent.setFileSoundWave(voiceContent.getFileSoundWave());
            mFileContent.setFileNote(voiceContent.getFileNote());
        } else {
            mFileContent = null;
        }
    }

    /**
     * Stores the given object itself instead of copying its fields, so later changes the caller
     * makes to it show through here.
     */
    final void setVoiceContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    public HwMessageData() {
        super();

        mRecipientDevType = 3;
        mContentType = 1;
    }

    /**
     * Chooses the default device type from the content type: 1 gives 3, 2 gives 2, and 8, 9 or 10
     * give 1. Any other value falls back to text with 3 and, unlike setContentType, logs no
     * warning.
     */
    public HwMessageData(int contentType) {
        super();

        switch (contentType) {
            case 1:
                mRecipientDevType = 3;
                mContentType = contentType;
                break;
            case 2:
                mRecipientDevType = 2;
                mContentType = contentType;
                break;
            case 8:
            case 9:
            case 10:
                mRecipientDevType = 1;
                mContentType = contentType;
                break;
            default:
                mRecipientDevType = 3;
                mContentType = 1;
                break;
        }
    }

    public HwMessageData(String textContent) {
        super();

        mRecipientDevType = 3;
        mContentType = 1;
        mTextContent = textContent;
    }

    /**
     * With null voice content, mFileContent stays null while the content type is still 2, so the
     * file getters return null or 0.
     */
    public HwMessageData(HwMessageEngine.MessageFileContent voiceContent) {
        super();

        mRecipientDevType = 2;
        mContentType = 2;
        if (voiceContent != null) {
            mFileContent = new MessageFileContent();
            mFileContent.setFilePath(voiceContent.getFilePath());
            mFileContent.setFileDuration(voiceContent.getFileDuration());
            mFileContent.setFileSoundWave(voiceContent.getFileSoundWave());
            mFileContent.setFileNote(voiceContent.getFileNote());
        }
    }

    /**
     * Always creates file content, even when every argument is null.
     */
    public HwMessageData(String filePath, int duration, String soundWave, String note) {
        super();

        mRecipientDevType = 2;
        mContentType = 2;
        mFileContent = new MessageFileContent();
        mFileContent.setFilePath(filePath);
        mFileContent.setFileDuration(duration);
        mFileContent.setFileSoundWave(soundWave);
        mFileContent.setFileNote(note);
    }
}
