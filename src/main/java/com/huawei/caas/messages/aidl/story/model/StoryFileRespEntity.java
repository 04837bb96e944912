/*
 * Holds one returned story file and moves it through an Android Parcel. writeToParcel writes
 * twelve fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that order. The thumb is another StoryFileRespEntity written first, so a file and its
 * thumb travel as one nested record. Setters fill an instance built with the no-argument
 * constructor before it is parcelled.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A story file as the app gets it back: its media id, local path, content index, notes, thumb size and thumb
 * file.
 */
public class StoryFileRespEntity implements Parcelable {
    public static final Parcelable.Creator<StoryFileRespEntity> CREATOR = new Parcelable.Creator<StoryFileRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryFileRespEntity createFromParcel(Parcel parcel) {
            return new StoryFileRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryFileRespEntity[] newArray(int size) {
            return new StoryFileRespEntity[size];
        }
    };
    /**
     * The same type as the owner, so the recursion in writeToParcel stops only at the first null
     * thumbFile.
     */
    private StoryFileRespEntity thumbFile;
    private String filePath;
    private int contentIndex;
    private String notes;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    private String mediaId;
    private String contentSuffix;
    private String groupId;
    private int imageType;
    private int shareFileType;

    /**
     * Returns 0, so the entity declares no file descriptors in its own contents.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getNotes() {
        return this.notes;
    }

    public StoryFileRespEntity getThumbFile() {
        return this.thumbFile;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setShareFileType(int shareFileType) {
        this.shareFileType = shareFileType;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setThumbFile(StoryFileRespEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    /**
     * The nested thumb goes first, so a reader must consume the whole thumb record before it
     * reaches filePath. The order here must match the Parcel constructor field for field.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.thumbFile, flags);
        parcel.writeString(this.filePath);
        parcel.writeInt(this.contentIndex);
        parcel.writeString(this.notes);
        parcel.writeInt(this.thumbWidth);
        parcel.writeInt(this.thumbHeight);
        parcel.writeInt(this.thumbDirection);
        parcel.writeString(this.mediaId);
        parcel.writeString(this.contentSuffix);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.imageType);
        parcel.writeInt(this.shareFileType);
    }

    protected StoryFileRespEntity(Parcel parcel) {
        // Reads the thumb with this class's loader so its CREATOR resolves. The null marker
        // written for an absent thumb gives null.
        this.thumbFile = parcel.readParcelable(StoryFileRespEntity.class.getClassLoader());
        this.filePath = parcel.readString();
        this.contentIndex = parcel.readInt();
        this.notes = parcel.readString();
        this.thumbWidth = parcel.readInt();
        this.thumbHeight = parcel.readInt();
        this.thumbDirection = parcel.readInt();
        this.mediaId = parcel.readString();
        this.contentSuffix = parcel.readString();
        this.groupId = parcel.readString();
        this.imageType = parcel.readInt();
        this.shareFileType = parcel.readInt();
    }

    /**
     * Fields start at 0 or null. Null strings and a null thumb are written as null markers and
     * come back as null.
     */
    public StoryFileRespEntity() {
    }
}
