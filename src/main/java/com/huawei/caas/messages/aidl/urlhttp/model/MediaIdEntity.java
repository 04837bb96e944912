package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class MediaIdEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    public static final int arg0 = 0;
    protected Object originId;
    protected Object thumbId;
    protected String originSuffix;
    protected String thumbSuffix;

    public MediaIdEntity() {
    }

    public void setOriginId(Object arg0) {
        this.originId = arg0;
    }

    public void setThumbId(Object arg0) {
        this.thumbId = arg0;
    }

    public void setOriginId(String arg0) {
        this.originId = arg0;
    }

    public void setThumbId(String arg0) {
        this.thumbId = arg0;
    }

    public void setOriginSuffix(String arg0) {
        this.originSuffix = arg0;
    }

    public void setThumbSuffix(String arg0) {
        this.thumbSuffix = arg0;
    }


    protected MediaIdEntity(Parcel in) {
        originId = (Object) in.readValue(getClass().getClassLoader());
        thumbId = (Object) in.readValue(getClass().getClassLoader());
        originSuffix = in.readString();
        thumbSuffix = in.readString();
    }

    public static final Creator<MediaIdEntity> CREATOR = new Creator<MediaIdEntity>() {
        @Override
        public MediaIdEntity createFromParcel(Parcel in) {
            return new MediaIdEntity(in);
        }

        @Override
        public MediaIdEntity[] newArray(int size) {
            return new MediaIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(originId);
        dest.writeValue(thumbId);
        dest.writeString(originSuffix);
        dest.writeString(thumbSuffix);
    }
}
