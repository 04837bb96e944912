package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishFileInfoEntity implements Parcelable {
    protected String filePath;
    protected int contentIndex;
    protected boolean disableCompress;
    protected String notes;

    public String getFilePath() {
        return filePath;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public boolean getDisableCompress() {
        return disableCompress;
    }

    public Object getThumbWidth() {
        return null;
    }

    public Object getThumbHeight() {
        return null;
    }

    public Object getThumbDirection() {
        return null;
    }

    public String getNotes() {
        return notes;
    }


    public PublishFileInfoEntity() {
    }

    protected PublishFileInfoEntity(Parcel in) {
        filePath = in.readString();
        contentIndex = in.readInt();
        disableCompress = in.readByte() != 0;
        notes = in.readString();
    }

    public static final Creator<PublishFileInfoEntity> CREATOR = new Creator<PublishFileInfoEntity>() {
        @Override
        public PublishFileInfoEntity createFromParcel(Parcel in) {
            return new PublishFileInfoEntity(in);
        }

        @Override
        public PublishFileInfoEntity[] newArray(int size) {
            return new PublishFileInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(contentIndex);
        dest.writeByte((byte) (disableCompress ? 1 : 0));
        dest.writeString(notes);
    }
}
