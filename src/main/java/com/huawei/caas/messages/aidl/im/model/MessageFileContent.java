package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.Arrays;

/**
 * Message file content, only used for transfer in aidl
 *
 */
public class MessageFileContent implements Parcelable {
    /* message file content param : file url */
    protected String mFileUrl = null;

    /* message file content param : file path */
    protected String mFilePath = null;

    /* message file content param : file name */
    protected String mFileName = null;

    /* message file content param : file duration */
    protected int mFileDuration = 0;

    /* message file content param : file size */
    protected long mFileSize = 0;

    /* message file content param : file sound wave */
    protected String mFileSoundWave = null;

    /* message file content param : file note */
    protected String mFileNote = null;

    /* message file content param : file width */
    protected int mFileWidth = 0;

    /* message file content param : file height */
    protected int mFileHeight = 0;

    /* message file content param : thumb url */
    protected String mThumbUrl = null;

    /* message file content param : thumb localPath */
    protected String mThumbPath = null;

    /* message file content param : thumb name */
    protected String mThumbName = null;

    /* message file content param : thumb width */
    protected int mThumbWidth = 0;

    /* message file content param : thumb height */
    protected int mThumbHeight = 0;

    /* message file content param : longitude */
    protected double mLongitude = 0;

    /* message file content param : latitude */
    protected double mLatitude = 0;

    /* message file content param : aes key */
    protected String mFileAesKey = null;

    /* message file content param : file sub index */
    protected int mSubFileIndex = 0;

    /* message file content param : file display index */
    protected int mFileDisplayIndex = -1;

    /* message file content param : file media type */
    protected int mFileMediaType = 0;

    /* message file content param : file transfer status */ // 错误类型，默认为 -1
    protected int mFileTransferStatus = -1;

    /* message file content param : file source type */
    protected int mFileSourceType = 1;

    /* message file content param : file real sent hash */
    protected String mRealSentHash;

    /* message file content param : file hash code */
    protected transient String mFileHashCode;

    /* message file content param : thumb hash code */
    protected transient String mThumbHashCode;

    /* message file content param : compressed file hash code */
    protected transient String mCompressedHashCode;

    /**
     * Transient and never written to the parcel, so the id is meaningful only in the process that
     * set it. A received instance always starts at 0.
     */
    protected transient int mCompressTaskId;

    /* message file content param : share file type as self biz file type */
    protected int mShareFileType = 0;

    /* message file content param : file share */
    protected transient byte[] mShareFile = null;

    /**
     * Transient and not parceled, so a received instance always reports false here until
     * setHasFileCopy is called.
     */
    protected transient boolean mHasFileCopy = false;

    /* message file content param : file config */
    protected String mFileConfig = null;

    public MessageFileContent() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any new field must be added at
     * the same position in both methods, or every later value is read from the wrong slot. Fields
     * not read here keep their initializer values on the receiving side. These are the hash codes,
     * the compress task id, the share file bytes, the copy flag and mFileConfig.
     */
    protected MessageFileContent(Parcel in) {
        mFileUrl = in.readString();
        mFilePath = in.readString();
        mFileName = in.readString();
        mFileDuration = in.readInt();
        mFileSize = in.readLong();
        mFileSoundWave = in.readString();
        mFileNote = in.readString();
        mFileWidth = in.readInt();
        mFileHeight = in.readInt();
        mThumbUrl = in.readString();
        mThumbPath = in.readString();
        mThumbWidth = in.readInt();
        mThumbHeight = in.readInt();
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
        mFileAesKey = in.readString();
        mSubFileIndex = in.readInt();
        mFileDisplayIndex = in.readInt();
        mFileMediaType = in.readInt();
        mFileTransferStatus = in.readInt();
        // Share file type comes before source type here, matching the write order rather than the
        // declaration order.
        mShareFileType = in.readInt();
        mFileSourceType = in.readInt();
        // Thumb name and real sent hash are read last, after source type, not beside the other
        // thumb fields. This follows the write order.
        mThumbName = in.readString();
        mRealSentHash = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<MessageFileContent> CREATOR = new Creator<MessageFileContent>() {
        @Override
        public MessageFileContent createFromParcel(Parcel in) {
            return new MessageFileContent(in);
        }

        @Override
        public MessageFileContent[] newArray(int size) {
            return new MessageFileContent[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get file url for self
     *
     * @return file url
     */
    public String getFileUrl() {
        return mFileUrl;
    }

    /**
     * get file path for self
     *
     * @return file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * get file name for self
     *
     * @return file name
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * get file duration for self
     *
     * @return file duration
     */
    public int getFileDuration() {
        return mFileDuration;
    }

    /**
     * get file size for self
     *
     * @return file size
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * get sound wave for sound message
     *
     * @return sound wave
     */
    public String getFileSoundWave() {
        return mFileSoundWave;
    }

    /**
     * get file note
     *
     * @return file note
     */
    public String getFileNote() {
        return mFileNote;
    }

    /**
     * get file width
     *
     * @return file width
     */
    public int getFileWidth() {
        return mFileWidth;
    }

    /**
     * get file height
     *
     * @return file height
     */
    public int getFileHeight() {
        return mFileHeight;
    }

    /**
     * get thumb url
     *
     * @return thumb url
     */
    public String getThumbUrl() {
        return mThumbUrl;
    }

    /**
     * get thumb localPath
     *
     * @return thumb localPath
     */
    public String getThumbPath() {
        return mThumbPath;
    }

    /**
     * get thumb width
     *
     * @return thumb width
     */
    public int getThumbWidth() {
        return mThumbWidth;
    }

    /**
     * get thumb height
     *
     * @return thumb height
     */
    public int getThumbHeight() {
        return mThumbHeight;
    }

    /**
     * get longitude for locate message
     *
     * @return longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * get latitude for locate message
     *
     * @return latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * get file aes key
     *
     * @return file aes key
     */
    public String getFileAesKey() {
        return mFileAesKey;
    }

    /**
     * get file sub index
     *
     * @return file sub index
     */
    public int getFileSubIndex() {
        return mSubFileIndex;
    }

    /**
     * get file display index
     *
     * @return index
     */
    public int getFileDisplayIndex() {
        // Stays at -1 until it is set or read from a parcel, so callers can tell "not set" apart
        // from index 0.
        return mFileDisplayIndex;
    }

    /**
     * 获取媒体文件类型，是否为动图
     *
     * @return 媒体文件类型， 0是静图，1是动图，默认为0
     */
    public int getFileMediaType() {
        return mFileMediaType;
    }

    /**
     * get file transfer status
     *
     * @return file transfer status
     */
    public int getFileTransferStatus() {
        return mFileTransferStatus;
    }

    /**
     * get share file type
     *
     * @return share file type
     */
    public int getShareFileType() {
        return mShareFileType;
    }

    /**
     * get share file
     *
     * @return share file
     */
    public byte[] getShareFile() {
        // Returns the stored array itself, not a copy. Changes made by the caller affect this
        // object.
        return mShareFile;
    }

    /**
     * get file copy flag
     *
     * @return true if has file copy
     */
    public boolean hasFileCopy() {
        return mHasFileCopy;
    }

    /**
     * get file config
     *
     * @return file config
     */
    public String getFileConfig() {
        return mFileConfig;
    }

    /**
     * set file url
     *
     * @param fileUrl file url
     */
    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    /**
     * set file path
     *
     * @param filePath file path
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * set file name
     *
     * @param fileName file name
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * set duration param for file message
     *
     * @param duration file duration
     */
    public void setFileDuration(int duration) {
        mFileDuration = duration;
    }

    /**
     * set file size param
     *
     * @param size file size
     */
    public void setFileSize(long size) {
        mFileSize = size;
    }

    /**
     * set sound wave param for sound message
     *
     * @param soundWave sound wave
     */
    public void setFileSoundWave(String soundWave) {
        mFileSoundWave = soundWave;
    }

    /**
     * set file note
     *
     * @param fileNote file note
     */
    public void setFileNote(String fileNote) {
        mFileNote = fileNote;
    }

    /**
     * set file width
     *
     * @param width file width
     */
    public void setFileWidth(int width) {
        mFileWidth = width;
    }

    /**
     * set file height
     *
     * @param height file height
     */
    public void setFileHeight(int height) {
        mFileHeight = height;
    }

    /**
     * set thumb url
     *
     * @param thumbUrl thumb url
     */
    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    /**
     * set thumb low path
     *
     * @param thumbLowPath thumb low path
     */
    public void setThumbPath(String thumbLowPath) {
        mThumbPath = thumbLowPath;
    }

    /**
     * set thumb width
     *
     * @param thumbWidth thumb width
     */
    public void setThumbWidth(int thumbWidth) {
        mThumbWidth = thumbWidth;
    }

    /**
     * set thumb height param
     *
     * @param thumbHeight thumb height
     */
    public void setThumbHeight(int thumbHeight) {
        mThumbHeight = thumbHeight;
    }

    /**
     * set longitude param for locate message
     *
     * @param longitude longitude
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * set latitude param for locate message
     *
     * @param latitude latitude
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * set file aes key
     *
     * @param aesKey file aes key
     */
    public void setFileAesKey(String aesKey) {
        mFileAesKey = aesKey;
    }

    /**
     * set file sub index
     *
     * @param fileIndex sub file index
     */
    public void setFileSubIndex(int fileIndex) {
        mSubFileIndex = fileIndex;
    }

    /**
     * set display file index
     *
     * @param displayIndex file index
     */
    public void setFileDisplayIndex(int displayIndex) {
        mFileDisplayIndex = displayIndex;
    }

    /**
     * 设置媒体文件类型，是否为动图
     *
     * @param type 媒体文件类型， 0是静图，1是动图，默认为0
     */
    public void setFileMediaType(int type) {
        mFileMediaType = type;
    }

    /**
     * get real sent hash
     *
     * @return real sent hash
     */
    public String getRealSentHash() {
        return mRealSentHash;
    }

    /**
     * set real sent hash
     *
     * @param realSentHash real sent hash
     */
    public void setRealSentHash(String realSentHash) {
        mRealSentHash = realSentHash;
    }

    /**
     * set file transfer status
     *
     * @param status transfer status
     */
    public void setFileTransferStatus(int status) {
        mFileTransferStatus = status;
    }

    public int getFileSourceType() {
        return mFileSourceType;
    }

    /**
     * set source type, default is 1
     *
     * @param sourceType source type
     */
    public void setFileSourceType(int sourceType) {
        mFileSourceType = sourceType;
    }

    /**
     * set thumb name
     *
     * @param thumbName thumb name
     */
    public void setThumbName(String thumbName) {
        mThumbName = thumbName;
    }

    /**
     * get thumb name for self
     *
     * @return thumb name
     */
    public String getThumbName() {
        return mThumbName;
    }

    /**
     * get thumb hash code for self
     *
     * @return thumb hash code
     */
    public String getThumbHashCode() {
        return mThumbHashCode;
    }

    /**
     * set thumb hash code
     *
     * @param code thumb hash code
     */
    public void setThumbHashCode(String code) {
        mThumbHashCode = code;
    }

    /**
     * get file hash code for self
     *
     * @return file hash code
     */
    public String getFileHashCode() {
        return mFileHashCode;
    }

    /**
     * set file hash code
     *
     * @param code file hash code
     */
    public void setFileHashCode(String code) {
        mFileHashCode = code;
    }

    /**
     * 获取压缩文件数据
     *
     * @return 存储压缩文件数据的字符串
     */
    public String getCompressedHashCode() {
        return mCompressedHashCode;
    }

    /**
     * 设置压缩文件数据
     *
     * @param code 压缩文件数据字符串
     */
    public void setCompressedHashCode(String code) {
        mCompressedHashCode = code;
    }

    /**
     * get compress task id
     *
     * @return compress task id
     */
    public int getCompressTaskId() {
        return mCompressTaskId;
    }

    /**
     * set compress task id
     *
     * @param id compress task id
     */
    public void setCompressTaskId(int id) {
        mCompressTaskId = id;
    }

    /**
     * set share file type as self biz type
     *
     * @param type  biz file type
     */
    public void setShareFileType(int type) {
        mShareFileType = type;
    }

    /**
     * set share file
     *
     * @param file  share file
     */
    public void setShareFile(byte[] file) {
        // Only input accepted by RegexUtils.isValidShareFile is kept. Any other input clears the
        // previously stored bytes to null instead of leaving them in place.
        if (!RegexUtils.isValidShareFile(file)) {
            mShareFile = null;
        } else {
            // Stores a copy, so later changes to the caller's array do not reach this object.
            mShareFile = Arrays.copyOf(file, file.length);
        }
    }

    /**
     * set has file copy
     *
     * @param isCopy file copy flag
     */
    public void setHasFileCopy(boolean isCopy) {
        mHasFileCopy = isCopy;
    }

    /**
     * set file config
     *
     * @param config file config
     */
    public void setFileConfig(String config) {
        mFileConfig = config;
    }

    /**
     * Write order must match the Parcel constructor field for field. The transient fields, the
     * share file bytes and mFileConfig are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileUrl);
        dest.writeString(mFilePath);
        dest.writeString(mFileName);
        dest.writeInt(mFileDuration);
        dest.writeLong(mFileSize);
        dest.writeString(mFileSoundWave);
        dest.writeString(mFileNote);
        dest.writeInt(mFileWidth);
        dest.writeInt(mFileHeight);
        dest.writeString(mThumbUrl);
        dest.writeString(mThumbPath);
        dest.writeInt(mThumbWidth);
        dest.writeInt(mThumbHeight);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
        dest.writeString(mFileAesKey);
        dest.writeInt(mSubFileIndex);
        dest.writeInt(mFileDisplayIndex);
        dest.writeInt(mFileMediaType);
        dest.writeInt(mFileTransferStatus);
        dest.writeInt(mShareFileType);
        dest.writeInt(mFileSourceType);
        dest.writeString(mThumbName);
        dest.writeString(mRealSentHash);
    }

    /**
     * String fields go through MoreStrings.toSafeString before being printed. The coordinates are
     * turned into text first so they are passed through the same masking.
     */
    @Override
    public String toString() {
        return "MessageFileContent{"
                + "mFileUrl = " + MoreStrings.toSafeString(mFileUrl)
                + ", mFilePath = " + MoreStrings.toSafeString(mFilePath)
                + ", mFileName = " + MoreStrings.toSafeString(mFileName)
                + ", mFileDuration = " + mFileDuration
                + ", mFileSize = " + mFileSize
                + ", mFileSoundWave = " + MoreStrings.toSafeString(mFileSoundWave)
                + ", mFileNote = " + MoreStrings.toSafeString(mFileNote)
                + ", mFileWidth = " + mFileWidth
                + ", mFileHeight = " + mFileHeight
                + ", mThumbUrl = " + MoreStrings.toSafeString(mThumbUrl)
                + ", mThumbPath = " + MoreStrings.toSafeString(mThumbPath)
                + ", mThumbWidth = " + mThumbWidth
                + ", mThumbHeight = " + mThumbHeight
                + ", mLongitude = " + MoreStrings.toSafeString("" + mLongitude)
                + ", mLatitude = " + MoreStrings.toSafeString("" + mLatitude)
                + ", mFileAesKey = " + MoreStrings.toSafeString(mFileAesKey)
                + ", mSubFileIndex = " + mSubFileIndex
                + ", mFileTransferStatus = " + mFileTransferStatus
                + ", mFileDisplayIndex = " + mFileDisplayIndex
                + ", mFileMediaType = " + mFileMediaType
                + ", mShareFileType = " + mShareFileType
                + ", mFileSourceType = " + mFileSourceType
                + ", mFileConfig = " + MoreStrings.toSafeString(mFileConfig) + "}";
    }
}
