package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaLogEntity implements Parcelable {
    protected String contentSuffix;
    protected String contentType;
    protected long contentLength;
    protected String storageInfo;
    protected int mediaType;
    protected boolean report;
    protected int optionReturnCode;
    protected int optionResult;
    protected int optionType;
    protected long optionEndTimeStamp;
    protected MediaLogExtEntity mediaLogExtEntity;
    protected String clientExtInfo;
    protected long optionStartTimeStamp;

    public void setContentSuffix(String arg0) {
        this.contentSuffix = arg0;
    }

    public void setContentType(String arg0) {
        this.contentType = arg0;
    }

    public void setContentLength(long arg0) {
        this.contentLength = arg0;
    }

    public void setStorageInfo(String arg0) {
        this.storageInfo = arg0;
    }

    public void setMediaType(int arg0) {
        this.mediaType = arg0;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean arg0) {
        this.report = arg0;
    }

    public void setOptionReturnCode(int arg0) {
        this.optionReturnCode = arg0;
    }

    public void setOptionResult(int arg0) {
        this.optionResult = arg0;
    }

    public MediaLogExtEntity getMediaLogExtEntity() {
        return mediaLogExtEntity;
    }

    public void setOptionType(int arg0) {
        this.optionType = arg0;
    }

    public void setOptionEndTimeStamp(long arg0) {
        this.optionEndTimeStamp = arg0;
    }

    public void setMediaLogExtEntity(MediaLogExtEntity arg0) {
        this.mediaLogExtEntity = arg0;
    }

    public void setClientExtInfo(String arg0) {
        this.clientExtInfo = arg0;
    }

    public void setOptionStartTimeStamp(long arg0) {
        this.optionStartTimeStamp = arg0;
    }


    public MediaLogEntity() {
    }

    protected MediaLogEntity(Parcel in) {
        contentSuffix = in.readString();
        contentType = in.readString();
        contentLength = in.readLong();
        storageInfo = in.readString();
        mediaType = in.readInt();
        report = in.readByte() != 0;
        optionReturnCode = in.readInt();
        optionResult = in.readInt();
        optionType = in.readInt();
        optionEndTimeStamp = in.readLong();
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
        dest.writeParcelable(mediaLogExtEntity, flags);
        dest.writeString(clientExtInfo);
        dest.writeLong(optionStartTimeStamp);
    }
}
