package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class InputFileInfoEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    public static final int arg0 = 0;
    protected int contentIndex;
    protected String contentName;
    protected Object thumbInputFile;
    protected long length;
    protected Object originalContentSha256;
    protected String type;
    protected String suffix;
    protected String aesKey;
    protected String hashVal;

    public InputFileInfoEntity() {
    }

    public void setContentIndex(int arg0) {
        this.contentIndex = arg0;
    }

    public void setContentName(String arg0) {
        this.contentName = arg0;
    }

    public void setThumbInputFile(Object arg0) {
        this.thumbInputFile = arg0;
    }

    public void setLength(long arg0) {
        this.length = arg0;
    }

    public void setThumbInputFile(InputFileInfoEntity arg0) {
        this.thumbInputFile = arg0;
    }

    public void setOriginalContentSha256(Object arg0) {
        this.originalContentSha256 = arg0;
    }

    public Object getOriginalContentSha256() {
        return originalContentSha256;
    }

    public void setType(String arg0) {
        this.type = arg0;
    }

    public void setSuffix(String arg0) {
        this.suffix = arg0;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setHashVal(String arg0) {
        this.hashVal = arg0;
    }

    public static int getContentIndex() {
        return 0;
    }


    protected InputFileInfoEntity(Parcel in) {
        contentIndex = in.readInt();
        contentName = in.readString();
        thumbInputFile = (Object) in.readValue(getClass().getClassLoader());
        length = in.readLong();
        originalContentSha256 = (Object) in.readValue(getClass().getClassLoader());
        type = in.readString();
        suffix = in.readString();
        aesKey = in.readString();
        hashVal = in.readString();
    }

    public static final Creator<InputFileInfoEntity> CREATOR = new Creator<InputFileInfoEntity>() {
        @Override
        public InputFileInfoEntity createFromParcel(Parcel in) {
            return new InputFileInfoEntity(in);
        }

        @Override
        public InputFileInfoEntity[] newArray(int size) {
            return new InputFileInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentIndex);
        dest.writeString(contentName);
        dest.writeValue(thumbInputFile);
        dest.writeLong(length);
        dest.writeValue(originalContentSha256);
        dest.writeString(type);
        dest.writeString(suffix);
        dest.writeString(aesKey);
        dest.writeString(hashVal);
    }
}
