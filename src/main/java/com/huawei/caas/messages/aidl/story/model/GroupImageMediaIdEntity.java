/*
 * Describes one group image entry as a Parcelable: a media tag, a nested MediaIdEntity, an AES key
 * string and an image type. The nested entity is written with writeParcelable, so its class name
 * precedes its fields in the parcel. The Parcel constructor restores it with MediaIdEntity's class
 * loader, then reads the remaining two values.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

public class GroupImageMediaIdEntity implements Parcelable {
    public static final Parcelable.Creator<GroupImageMediaIdEntity> CREATOR = new Parcelable.Creator<GroupImageMediaIdEntity>() {
        @Override // android.os.Parcelable.Creator
        public GroupImageMediaIdEntity createFromParcel(Parcel parcel) {
            return new GroupImageMediaIdEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GroupImageMediaIdEntity[] newArray(int size) {
            return new GroupImageMediaIdEntity[size];
        }
    };
    private String aesKey;
    private int imageType;
    private MediaIdEntity mediaId;
    private int mediaTag;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public int getImageType() {
        return this.imageType;
    }

    public MediaIdEntity getMediaId() {
        return this.mediaId;
    }

    public int getMediaTag() {
        return this.mediaTag;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setMediaId(MediaIdEntity mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    @Override
    public String toString() {
        // The key's value is never printed; only whether it is null or empty appears, through
        // TextUtils.isEmpty.
        return "GroupImageMediaIdEntity{mediaTag = " + this.mediaTag + ", mediaId = " + this.mediaId + ", aesKey is empty = " + TextUtils.isEmpty(this.aesKey) + ", imageType = " + this.imageType + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mediaTag);
        // writeParcelable accepts null and records it as such, so a missing mediaId is read back
        // as null.
        parcel.writeParcelable(this.mediaId, flags);
        parcel.writeString(this.aesKey);
        parcel.writeInt(this.imageType);
    }

    protected GroupImageMediaIdEntity(Parcel parcel) {
        this.mediaTag = parcel.readInt();
        // The class loader must be able to resolve the class name that writeParcelable recorded,
        // so MediaIdEntity's own loader is passed explicitly.
        this.mediaId = (MediaIdEntity) parcel.readParcelable(MediaIdEntity.class.getClassLoader());
        this.aesKey = parcel.readString();
        this.imageType = parcel.readInt();
    }

    public GroupImageMediaIdEntity() {
    }
}
