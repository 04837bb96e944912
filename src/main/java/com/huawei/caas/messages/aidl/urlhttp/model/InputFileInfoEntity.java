/*
 * Describes one file to upload: its index, name, length, content hash, type, suffix, key and hash
 * value, plus an optional thumbnail described by another InputFileInfoEntity. Setters fill it, and
 * writeToParcel and the Parcel constructor move it across a Parcel in field order. The nested
 * thumbnail sits between the name and the length in that layout. Only the content index and the
 * SHA-256 field have getters.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InputFileInfoEntity implements Parcelable {
    private int contentIndex;
    private String contentName;
    /**
     * This field has the same type as the outer object, so a thumbnail entry can hold its own
     * thumbnail. Parcelling recurses through writeParcelable and readParcelable for each level and
     * stops at a null.
     */
    private InputFileInfoEntity thumbInputFile;
    private long length;
    private String originalContentSha256;
    private String type;
    private String suffix;
    private String aesKey;
    private String hashVal;

    public InputFileInfoEntity() {
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setThumbInputFile(InputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }

    /**
     * Stored as given; no hashing or format check happens here.
     */
    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    public String getOriginalContentSha256() {
        return originalContentSha256;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setHashVal(String hashVal) {
        this.hashVal = hashVal;
    }

    public int getContentIndex() {
        return contentIndex;
    }


    protected InputFileInfoEntity(Parcel in) {
        contentIndex = in.readInt();
        contentName = in.readString();
        // readParcelable reads the class name that writeParcelable wrote and uses the given class
        // loader to find its CREATOR. A thumbnail written as null comes back as null.
        thumbInputFile = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        // Read with readLong to match writeLong. Reading it as an int would misalign all the
        // strings that follow.
        length = in.readLong();
        originalContentSha256 = in.readString();
        type = in.readString();
        suffix = in.readString();
        aesKey = in.readString();
        hashVal = in.readString();
    }

    public static final Creator<InputFileInfoEntity> CREATOR = new Creator<InputFileInfoEntity>() {
        @Override
        public InputFileInfoEntity createFromParcel(Parcel in) {
            return new InputFileInfoEntity(in);
        }

        @Override
        public InputFileInfoEntity[] newArray(int size) {
            return new InputFileInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentIndex);
        dest.writeString(contentName);
        // Writes the thumbnail's class name and then its fields, between the name and the length.
        // A null thumbnail writes only a null marker.
        dest.writeParcelable(thumbInputFile, flags);
        dest.writeLong(length);
        dest.writeString(originalContentSha256);
        dest.writeString(type);
        dest.writeString(suffix);
        dest.writeString(aesKey);
        dest.writeString(hashVal);
    }
}
