/*
 * Describes one downloadable media item as a Parcelable for cross-process calls: thumbnail and
 * original media IDs, a content index, free-text notes and a source type. Callers build instances
 * with the no-argument constructor and setters, then flatten them with writeToParcel. CREATOR
 * rebuilds them through the Parcel constructor, which reads the same five values in the same
 * order.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class DownloadMediaIdEntity implements Parcelable {
    public static final Parcelable.Creator<DownloadMediaIdEntity> CREATOR = new Parcelable.Creator<DownloadMediaIdEntity>() {
        @Override // android.os.Parcelable.Creator
        public DownloadMediaIdEntity createFromParcel(Parcel parcel) {
            return new DownloadMediaIdEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DownloadMediaIdEntity[] newArray(int size) {
            return new DownloadMediaIdEntity[size];
        }
    };
    private int contentIndex;
    /**
     * Starts at 1 for objects built with the no-argument constructor. The Parcel constructor
     * overwrites it with whatever the sender wrote, so the default applies only to locally created
     * instances.
     */
    private int fileSourceType = 1;
    private String notes;
    private String originMediaId;
    private String thumbMediaId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public int getFileSourceType() {
        return this.fileSourceType;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * The accessors for the two media IDs are named getOriginId, getThumbId, setOriginId and
     * setThumbId, while the fields are originMediaId and thumbMediaId.
     */
    public String getOriginId() {
        return this.originMediaId;
    }

    public String getThumbId() {
        return this.thumbMediaId;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setFileSourceType(int fileSourceType) {
        this.fileSourceType = fileSourceType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginId(String originMediaId) {
        this.originMediaId = originMediaId;
    }

    public void setThumbId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    @Override
    public String toString() {
        // Both media IDs pass through MoreStrings.maskPhoneNumber and notes through toSafeString,
        // while the two ints print unchanged.
        return "MediaIdEntity{thumbId = " + MoreStrings.maskPhoneNumber(this.thumbMediaId) + ", originId = " + MoreStrings.maskPhoneNumber(this.originMediaId) + ", contentIndex = " + this.contentIndex + ", notes = " + MoreStrings.toSafeString(this.notes) + ", fileSourceType = " + this.fileSourceType + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel order is thumb ID, origin ID, content index, notes, then source type. The Parcel
        // constructor mirrors this exactly, so a new field must be added at the same position in
        // both.
        parcel.writeString(this.thumbMediaId);
        parcel.writeString(this.originMediaId);
        parcel.writeInt(this.contentIndex);
        parcel.writeString(this.notes);
        parcel.writeInt(this.fileSourceType);
    }

    protected DownloadMediaIdEntity(Parcel parcel) {
        this.thumbMediaId = parcel.readString();
        this.originMediaId = parcel.readString();
        this.contentIndex = parcel.readInt();
        this.notes = parcel.readString();
        this.fileSourceType = parcel.readInt();
    }

    public DownloadMediaIdEntity() {
    }
}
