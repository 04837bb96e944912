/*
 * Holds the record of one media operation. This covers the content suffix, type, length and
 * storage information, the media type and a report flag. It also covers the operation's return
 * code, result, type, start and end timestamps, an extension entity and client text. Each field
 * has a setter, but only report and mediaLogExtEntity can be read back through this class. The
 * parcel constructor and writeToParcel handle all thirteen fields in one fixed order.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaLogEntity implements Parcelable {
    protected String contentSuffix;
    protected String contentType;
    protected long contentLength;
    protected String storageInfo;
    protected int mediaType;
    /**
     * Parceled as a single byte, 1 for true and 0 for false, through writeByte and readByte.
     */
    protected boolean report;
    protected int optionReturnCode;
    protected int optionResult;
    protected int optionType;
    protected long optionEndTimeStamp;
    protected MediaLogExtEntity mediaLogExtEntity;
    protected String clientExtInfo;
    /**
     * Placed last in the parcel, after clientExtInfo rather than beside optionEndTimeStamp; any
     * new field must keep the order the same on both sides.
     */
    protected long optionStartTimeStamp;

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setStorageInfo(String storageInfo) {
        this.storageInfo = storageInfo;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setOptionReturnCode(int optionReturnCode) {
        this.optionReturnCode = optionReturnCode;
    }

    public void setOptionResult(int optionResult) {
        this.optionResult = optionResult;
    }

    public MediaLogExtEntity getMediaLogExtEntity() {
        return mediaLogExtEntity;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public void setOptionEndTimeStamp(long optionEndTimeStamp) {
        this.optionEndTimeStamp = optionEndTimeStamp;
    }

    /**
     * Keeps the given reference, so the caller and this entity share one extension object.
     */
    public void setMediaLogExtEntity(MediaLogExtEntity mediaLogExtEntity) {
        this.mediaLogExtEntity = mediaLogExtEntity;
    }

    public void setClientExtInfo(String clientExtInfo) {
        this.clientExtInfo = clientExtInfo;
    }

    public void setOptionStartTimeStamp(long optionStartTimeStamp) {
        this.optionStartTimeStamp = optionStartTimeStamp;
    }


    public MediaLogEntity() {
    }

    protected MediaLogEntity(Parcel in) {
        contentSuffix = in.readString();
        contentType = in.readString();
        contentLength = in.readLong();
        storageInfo = in.readString();
        mediaType = in.readInt();
        // Any non-zero byte reads as true, and writeToParcel only ever writes 1 or 0.
        report = in.readByte() != 0;
        optionReturnCode = in.readInt();
        optionResult = in.readInt();
        optionType = in.readInt();
        optionEndTimeStamp = in.readLong();
        // Uses MediaLogExtEntity's class loader to find the class named by writeParcelable; a null
        // extension is read back as null.
        mediaLogExtEntity = in.readParcelable(MediaLogExtEntity.class.getClassLoader());
        clientExtInfo = in.readString();
        optionStartTimeStamp = in.readLong();
    }

    public static final Creator<MediaLogEntity> CREATOR = new Creator<MediaLogEntity>() {
        @Override
        public MediaLogEntity createFromParcel(Parcel in) {
            return new MediaLogEntity(in);
        }

        @Override
        public MediaLogEntity[] newArray(int size) {
            return new MediaLogEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentSuffix);
        dest.writeString(contentType);
        dest.writeLong(contentLength);
        dest.writeString(storageInfo);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (report ? 1 : 0));
        dest.writeInt(optionReturnCode);
        dest.writeInt(optionResult);
        dest.writeInt(optionType);
        dest.writeLong(optionEndTimeStamp);
        // Writes the extension's class name and contents, and passes the flags on. Null is allowed
        // here and is read back as null.
        dest.writeParcelable(mediaLogExtEntity, flags);
        dest.writeString(clientExtInfo);
        dest.writeLong(optionStartTimeStamp);
    }
}
