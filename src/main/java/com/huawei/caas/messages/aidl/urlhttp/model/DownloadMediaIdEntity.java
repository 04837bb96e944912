/*
 * Describes one downloadable media item with ten fields: ids and suffixes for the original file
 * and its thumbnail, the thumbnail's width, height and direction, a content index, notes and a
 * file source type. Callers fill it with setters, and it crosses a Parcel in the declared field
 * order, which the Parcel constructor reads back in the same order. getContentIndex is the only
 * getter.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadMediaIdEntity implements Parcelable {
    private String originId;
    private String originSuffix;
    private String thumbId;
    private String thumbSuffix;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    private int contentIndex;
    private String notes;
    private int fileSourceType;

    public DownloadMediaIdEntity() {
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFileSourceType(int fileSourceType) {
        this.fileSourceType = fileSourceType;
    }


    /**
     * Reads the ten values in the order writeToParcel writes them: four strings, three ints for
     * the thumbnail, the content index, notes and the source type. Strings and ints carry no tags,
     * so inserting a field on one side only shifts every later read.
     */
    protected DownloadMediaIdEntity(Parcel in) {
        originId = in.readString();
        originSuffix = in.readString();
        thumbId = in.readString();
        thumbSuffix = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        thumbDirection = in.readInt();
        contentIndex = in.readInt();
        notes = in.readString();
        fileSourceType = in.readInt();
    }

    public static final Creator<DownloadMediaIdEntity> CREATOR = new Creator<DownloadMediaIdEntity>() {
        @Override
        public DownloadMediaIdEntity createFromParcel(Parcel in) {
            return new DownloadMediaIdEntity(in);
        }

        @Override
        public DownloadMediaIdEntity[] newArray(int size) {
            return new DownloadMediaIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset ids and suffixes are sent as null and come back as
        // null.
        dest.writeString(originId);
        dest.writeString(originSuffix);
        dest.writeString(thumbId);
        dest.writeString(thumbSuffix);
        // Width, height and direction are written even when no thumbnail id is set; when unset
        // they are 0.
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(thumbDirection);
        dest.writeInt(contentIndex);
        dest.writeString(notes);
        // A new field must be added at the same position in both writeToParcel and the Parcel
        // constructor.
        dest.writeInt(fileSourceType);
    }
}
