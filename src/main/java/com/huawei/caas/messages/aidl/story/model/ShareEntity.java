/*
 * Holds a story's share content on the publishing side: the raw app icon and thumb bytes and the
 * media ids they received. SdkShareEntity and ShareRespEntity build themselves from this object by
 * copying only the two ids. writeToParcel writes the two arrays and then the two ids, and the
 * protected constructor, reached through CREATOR, reads them in that order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share content of a story to publish: the image data of its app icon and thumb, and the media ids they got
 * when uploaded.
 */
public class ShareEntity implements Parcelable {
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override // android.os.Parcelable.Creator
        public ShareEntity createFromParcel(Parcel parcel) {
            return new ShareEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
    /**
     * Parcelled with writeByteArray and read with createByteArray, so a null array comes back as
     * null.
     */
    private byte[] appIcon;
    private byte[] thumb;
    private String appIconId;
    private String thumbId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show in this object.
     */
    public byte[] getAppIcon() {
        return this.appIcon;
    }

    public String getAppIconId() {
        return this.appIconId;
    }

    public byte[] getThumb() {
        return this.thumb;
    }

    public String getThumbId() {
        return this.thumbId;
    }

    /**
     * Stores the caller's array as given, so later changes the caller makes to it show here too.
     */
    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconId(String appIconId) {
        this.appIconId = appIconId;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Both arrays go before the two id strings; the constructor reads in the same order.
        parcel.writeByteArray(this.appIcon);
        parcel.writeByteArray(this.thumb);
        parcel.writeString(this.appIconId);
        parcel.writeString(this.thumbId);
    }

    protected ShareEntity(Parcel parcel) {
        // createByteArray reads the length and the bytes that writeByteArray wrote in this slot.
        this.appIcon = parcel.createByteArray();
        this.thumb = parcel.createByteArray();
        this.appIconId = parcel.readString();
        this.thumbId = parcel.readString();
    }

    public ShareEntity() {
    }
}
