/*
 * Moves one story file's state into and out of an Android Parcel. writeToParcel writes twenty
 * fields in a fixed order, and the Parcel constructor, which CREATOR calls, reads them back in the
 * same order. Callers fill an instance through the no-argument constructor and the setters, then
 * hand it on as a Parcelable, and the receiving side gets a new instance from CREATOR. The thumb
 * is itself a StoryFileEntity, so parcelling nests one entity inside another. The two sequences
 * are the only contract between writer and reader, so a new field must be written and read at the
 * same position.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * A story file on its way up or down: its local and encrypted paths, key, type, content index, upload or
 * download state, its input and output file info and thumb.
 */
public class StoryFileEntity implements Parcelable {
    /**
     * Android finds this public static field by its name, CREATOR, when unmarshalling.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<StoryFileEntity> CREATOR = new Parcelable.Creator<StoryFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryFileEntity createFromParcel(Parcel parcel) {
            return new StoryFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryFileEntity[] newArray(int size) {
            return new StoryFileEntity[size];
        }
    };
    private String aesKey;
    private int publishId;
    private int shareFileType;
    private int contentIndex;
    private String filePath;
    private int sendStatus;
    private int fileType;
    /**
     * A nested entity of the same type that writeToParcel parcels recursively. The chain of thumbs
     * must end in a null thumbFile, which writeParcelable marks and readParcelable turns back into
     * null.
     */
    private StoryFileEntity thumbFile;
    /**
     * Held by reference: setShareFile stores, and getShareFile returns, the same array the caller
     * holds. A caller's later change to it shows in what is parcelled.
     */
    private byte[] shareFile;
    private OutputFileInfoEntity outputFileInfo;
    private InputFileInfoEntity inputFileInfo;
    private String encryptFilePath;
    private int downloadType;
    private int sendStatusCode;
    /**
     * Parcelled as one byte, 1 for true and 0 for false, because writeToParcel writes no boolean
     * directly.
     */
    private boolean disableCompress;
    private long retryTaskId;
    /**
     * thumbWidth, thumbHeight and thumbDirection are plain ints that stay 0 until set. They are
     * written after retryTaskId and before fileUrl.
     */
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    private String fileUrl;

    /**
     * Returns 0, so this entity reports no CONTENTS_FILE_DESCRIPTOR bit for its own contents.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public boolean getDisableCompress() {
        return this.disableCompress;
    }

    public int getDownloadType() {
        return this.downloadType;
    }

    public String getEncryptFilePath() {
        return this.encryptFilePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getFileType() {
        return this.fileType;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public InputFileInfoEntity getInputFileInfo() {
        return this.inputFileInfo;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return this.outputFileInfo;
    }

    public int getPublishId() {
        return this.publishId;
    }

    public long getRetryTaskId() {
        return this.retryTaskId;
    }

    public int getSendStatus() {
        return this.sendStatus;
    }

    public int getSendStatusCode() {
        return this.sendStatusCode;
    }

    public byte[] getShareFile() {
        return this.shareFile;
    }

    public int getShareFileType() {
        return this.shareFileType;
    }

    public StoryFileEntity getThumbFile() {
        return this.thumbFile;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setDisableCompress(boolean disableCompress) {
        this.disableCompress = disableCompress;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public void setRetryTaskId(long retryTaskId) {
        this.retryTaskId = retryTaskId;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendStatusCode(int sendStatusCode) {
        this.sendStatusCode = sendStatusCode;
    }

    public void setShareFile(byte[] shareFile) {
        this.shareFile = shareFile;
    }

    public void setShareFileType(int shareFileType) {
        this.shareFileType = shareFileType;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setThumbFile(StoryFileEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    /**
     * The field order here must match the Parcel constructor exactly. If a new int were written
     * after publishId but read after fileUrl, the reader would take it as shareFileType and every
     * later field would shift. flags are passed on to the nested thumb and to the output and input
     * info so they parcel under the same mode.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.aesKey);
        parcel.writeInt(this.publishId);
        parcel.writeInt(this.shareFileType);
        parcel.writeInt(this.contentIndex);
        parcel.writeString(this.filePath);
        parcel.writeInt(this.sendStatus);
        parcel.writeInt(this.fileType);
        // A null thumb is written as a null marker rather than skipped, which keeps shareFile and
        // every later field at a fixed position.
        parcel.writeParcelable(this.thumbFile, flags);
        // A null array is written as length -1, which createByteArray reads back as null, so null
        // and an empty array stay distinct.
        parcel.writeByteArray(this.shareFile);
        parcel.writeParcelable(this.outputFileInfo, flags);
        parcel.writeParcelable(this.inputFileInfo, flags);
        parcel.writeString(this.encryptFilePath);
        parcel.writeInt(this.downloadType);
        parcel.writeInt(this.sendStatusCode);
        // true becomes byte 1 and false becomes byte 0; the constructor maps any nonzero byte back
        // to true.
        parcel.writeByte((byte) (this.disableCompress ? 1 : 0));
        parcel.writeLong(this.retryTaskId);
        parcel.writeInt(this.thumbWidth);
        parcel.writeInt(this.thumbHeight);
        parcel.writeInt(this.thumbDirection);
        parcel.writeString(this.fileUrl);
    }

    /**
     * Rebuilds an entity by reading each field in exactly the order writeToParcel wrote it. It is
     * protected so that CREATOR and any subclass can use it.
     */
    protected StoryFileEntity(Parcel parcel) {
        this.aesKey = parcel.readString();
        this.publishId = parcel.readInt();
        this.shareFileType = parcel.readInt();
        this.contentIndex = parcel.readInt();
        this.filePath = parcel.readString();
        this.sendStatus = parcel.readInt();
        this.fileType = parcel.readInt();
        // Passes this class's loader so readParcelable can find the StoryFileEntity CREATOR for
        // the nested thumb; a null marker yields a null thumb.
        this.thumbFile = parcel.readParcelable(StoryFileEntity.class.getClassLoader());
        this.shareFile = parcel.createByteArray();
        this.outputFileInfo = parcel.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        this.inputFileInfo = parcel.readParcelable(InputFileInfoEntity.class.getClassLoader());
        this.encryptFilePath = parcel.readString();
        this.downloadType = parcel.readInt();
        this.sendStatusCode = parcel.readInt();
        // Reverses the byte encoding, so 1 gives true and 0 gives false.
        this.disableCompress = parcel.readByte() != 0;
        this.retryTaskId = parcel.readLong();
        this.thumbWidth = parcel.readInt();
        this.thumbHeight = parcel.readInt();
        this.thumbDirection = parcel.readInt();
        this.fileUrl = parcel.readString();
    }

    /**
     * Leaves the ints and the long at 0, the boolean false and every reference null until setters
     * run. writeToParcel writes those nulls as markers.
     */
    public StoryFileEntity() {
    }
}
