package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntity extends SdkShareEntity implements Parcelable {
    protected Object appIcon;
    protected Object thumb;
    protected String appIconId;
    protected String thumbId;

    public void setAppIcon(Object arg0) {
        this.appIcon = arg0;
    }

    public void setThumb(Object arg0) {
        this.thumb = arg0;
    }

    public void setAppIconId(String arg0) {
        this.appIconId = arg0;
    }

    public void setThumbId(String arg0) {
        this.thumbId = arg0;
    }


    public ShareEntity() {
    }

    protected ShareEntity(Parcel in) {
        super(in);
        appIcon = (Object) in.readValue(getClass().getClassLoader());
        thumb = (Object) in.readValue(getClass().getClassLoader());
        appIconId = in.readString();
        thumbId = in.readString();
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(appIcon);
        dest.writeValue(thumb);
        dest.writeString(appIconId);
        dest.writeString(thumbId);
    }
}
