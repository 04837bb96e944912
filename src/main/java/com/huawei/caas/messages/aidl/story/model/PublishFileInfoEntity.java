/*
 * Describes one file for a story publish and moves it across a Parcel. writeToParcel and the
 * Parcel constructor use one identical field order, and the getters expose the values. Only the
 * Parcel constructor assigns the fields, so a default-constructed instance holds a null path and
 * null notes, zeros and false.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a story to publish: its path, content index, whether compression is off, the size and direction of
 * its thumb, and its notes.
 */
public class PublishFileInfoEntity implements Parcelable {
    /**
     * createFromParcel hands off to the protected constructor, and newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<PublishFileInfoEntity> CREATOR = new Parcelable.Creator<PublishFileInfoEntity>() {
        @Override // android.os.Parcelable.Creator
        public PublishFileInfoEntity createFromParcel(Parcel parcel) {
            return new PublishFileInfoEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PublishFileInfoEntity[] newArray(int size) {
            return new PublishFileInfoEntity[size];
        }
    };
    private String filePath;
    private int contentIndex;
    private boolean disableCompress;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    private String notes;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public boolean getDisableCompress() {
        return this.disableCompress;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getNotes() {
        return this.notes;
    }

    public int getThumbDirection() {
        return this.thumbDirection;
    }

    public int getThumbHeight() {
        return this.thumbHeight;
    }

    public int getThumbWidth() {
        return this.thumbWidth;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.filePath);
        parcel.writeInt(this.contentIndex);
        // The boolean goes as a single byte, and the reader maps 0 to false and any other value to
        // true.
        parcel.writeByte((byte) (this.disableCompress ? 1 : 0));
        parcel.writeInt(this.thumbWidth);
        parcel.writeInt(this.thumbHeight);
        parcel.writeInt(this.thumbDirection);
        parcel.writeString(this.notes);
    }

    /**
     * Each read must mirror writeToParcel, with the two strings framing five primitive fields. An
     * added or dropped read would shift every value after it into the wrong field.
     */
    protected PublishFileInfoEntity(Parcel parcel) {
        this.filePath = parcel.readString();
        this.contentIndex = parcel.readInt();
        this.disableCompress = parcel.readByte() != 0;
        this.thumbWidth = parcel.readInt();
        this.thumbHeight = parcel.readInt();
        this.thumbDirection = parcel.readInt();
        this.notes = parcel.readString();
    }

    public PublishFileInfoEntity() {
    }
}
