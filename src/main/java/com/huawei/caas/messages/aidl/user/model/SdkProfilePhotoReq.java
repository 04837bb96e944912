package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

/**
 * Class for profile photo request parameter entity.
 */
public class SdkProfilePhotoReq implements Parcelable {


    /**
     * Creator for generating SdkProfilePhotoReq instances.
     */
    public static final Creator<SdkProfilePhotoReq> CREATOR = new Creator<SdkProfilePhotoReq>() {
        @Override
        public SdkProfilePhotoReq createFromParcel(Parcel source) {
            return new SdkProfilePhotoReq(source);
        }

        @Override
        public SdkProfilePhotoReq[] newArray(int size) {
            return new SdkProfilePhotoReq[size];
        }
    };


    /**
     * profile photo
     */
    private MediaIdEntity mediaId;

    /**
     * client specified photo type
     */
    private Integer mediaTag;

    /**
     * symmetric key used for encryption
     */
    private String aesKey;

    /**
     * Instantiates a new Sdk profile photo req.
     */
    public SdkProfilePhotoReq() {
    }

    /**
     * Gets media id.
     *
     * @return the media id
     */
    public MediaIdEntity getMediaId() {
        return mediaId;
    }

    /**
     * Gets media tag.
     *
     * @return the media tag
     */
    public Integer getMediaTag() {
        return mediaTag;
    }

    /**
     * Gets aes key.
     *
     * @return the aes key
     */
    public String getAesKey() {
        return aesKey;
    }

    /**
     * Sets media id.
     *
     * @param mediaId the media id
     */
    public void setMediaId(MediaIdEntity mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Sets media tag.
     *
     * @param mediaTag the media tag
     */
    public void setMediaTag(Integer mediaTag) {
        this.mediaTag = mediaTag;
    }

    /**
     * Sets aes key.
     *
     * @param aesKey the aes key
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public String toString() {
        // aesKey is left out of this string, so the key is not printed. mediaId prints through its
        // own toString.
        return "SdkProfilePhotoReq{, mediaId = "
            + mediaId
            + ", mediaTag = "
            + mediaTag
            + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the data, so a null mediaId is allowed and
        // reads back as null.
        dest.writeParcelable(this.mediaId, flags);
        // A presence byte, 0 for null and 1 for set, lets a null mediaTag survive. The int follows
        // only when the byte is 1.
        if (this.mediaTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mediaTag);
        }
        dest.writeString(this.aesKey);
    }

    /**
     * Instantiates a new Sdk profile photo req.
     *
     * @param in the source parcel
     */
    protected SdkProfilePhotoReq(Parcel in) {
        // MediaIdEntity's class loader is passed so its class can be found when the object is
        // rebuilt.
        this.mediaId = in.readParcelable(MediaIdEntity.class.getClassLoader());
        if (in.readByte() == 0) {
            this.mediaTag = null;
        } else {
            this.mediaTag = in.readInt();
        }
        // aesKey is read last to match the write order.
        this.aesKey = in.readString();
    }
}
