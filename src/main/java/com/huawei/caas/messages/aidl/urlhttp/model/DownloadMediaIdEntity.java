package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class DownloadMediaIdEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected String originId;
    protected String originSuffix;
    protected String thumbId;
    protected String thumbSuffix;
    protected Object thumbWidth;
    protected Object thumbHeight;
    protected Object thumbDirection;
    protected Object contentIndex;
    protected String notes;
    protected int fileSourceType;

    public DownloadMediaIdEntity() {
    }

    public int getContentIndex() {
        return 0;
    }

    public void setOriginId(String arg0) {
        this.originId = arg0;
    }

    public void setOriginSuffix(String arg0) {
        this.originSuffix = arg0;
    }

    public void setThumbId(String arg0) {
        this.thumbId = arg0;
    }

    public void setThumbSuffix(String arg0) {
        this.thumbSuffix = arg0;
    }

    public void setThumbWidth(Object arg0) {
        this.thumbWidth = arg0;
    }

    public void setThumbHeight(Object arg0) {
        this.thumbHeight = arg0;
    }

    public void setThumbDirection(Object arg0) {
        this.thumbDirection = arg0;
    }

    public void setContentIndex(Object arg0) {
        this.contentIndex = arg0;
    }

    public void setNotes(String arg0) {
        this.notes = arg0;
    }

    public void setFileSourceType(int arg0) {
        this.fileSourceType = arg0;
    }


    protected DownloadMediaIdEntity(Parcel in) {
        originId = in.readString();
        originSuffix = in.readString();
        thumbId = in.readString();
        thumbSuffix = in.readString();
        thumbWidth = (Object) in.readValue(getClass().getClassLoader());
        thumbHeight = (Object) in.readValue(getClass().getClassLoader());
        thumbDirection = (Object) in.readValue(getClass().getClassLoader());
        contentIndex = (Object) in.readValue(getClass().getClassLoader());
        notes = in.readString();
        fileSourceType = in.readInt();
    }

    public static final Creator<DownloadMediaIdEntity> CREATOR = new Creator<DownloadMediaIdEntity>() {
        @Override
        public DownloadMediaIdEntity createFromParcel(Parcel in) {
            return new DownloadMediaIdEntity(in);
        }

        @Override
        public DownloadMediaIdEntity[] newArray(int size) {
            return new DownloadMediaIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originId);
        dest.writeString(originSuffix);
        dest.writeString(thumbId);
        dest.writeString(thumbSuffix);
        dest.writeValue(thumbWidth);
        dest.writeValue(thumbHeight);
        dest.writeValue(thumbDirection);
        dest.writeValue(contentIndex);
        dest.writeString(notes);
        dest.writeInt(fileSourceType);
    }
}
