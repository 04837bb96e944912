package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share content of a story as the app gets it back: the media ids of its app icon and thumb.
 */
public class ShareRespEntity implements Parcelable {
    public static final Parcelable.Creator<ShareRespEntity> CREATOR = new Parcelable.Creator<ShareRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public ShareRespEntity createFromParcel(Parcel parcel) {
            return new ShareRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ShareRespEntity[] newArray(int size) {
            return new ShareRespEntity[size];
        }
    };
    private String appIcon;
    private String thumb;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appIcon);
        parcel.writeString(this.thumb);
    }

    protected ShareRespEntity(Parcel parcel) {
        this.appIcon = parcel.readString();
        this.thumb = parcel.readString();
    }

    public ShareRespEntity() {
    }

    /**
     * A story this device published: the media ids its upload gave.
     */
    public ShareRespEntity(ShareEntity shareEntity) {
        this.appIcon = shareEntity.getAppIconId();
        this.thumb = shareEntity.getThumbId();
    }

    /**
     * A story fetched from the service: the media ids it carries.
     */
    public ShareRespEntity(SdkShareEntity shareEntity) {
        this.appIcon = shareEntity.getAppIcon();
        this.thumb = shareEntity.getThumb();
    }
}
