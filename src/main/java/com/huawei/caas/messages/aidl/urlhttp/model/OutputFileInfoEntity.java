/*
 * Describes one file returned for transfer: its index, URL and method, ids, key, suffix, group id,
 * request headers, original name, notes, thumbnail size and direction, a version, and an optional
 * thumbnail described by another OutputFileInfoEntity. It crosses a Parcel field by field in
 * declaration order. The thumbnail, headers and version go through tagged calls, and the other
 * fields go as plain strings and ints. Getters expose most fields, but setters exist only for the
 * index, URL and method.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Map;

public class OutputFileInfoEntity implements Parcelable {
    private int contentIndex;
    private String url;
    private String method;
    /**
     * A nested entry of the same type, parcelled with writeParcelable and rebuilt with
     * readParcelable. Each level recurses until it reaches a null thumbnail.
     */
    private OutputFileInfoEntity thumbOutputFile;
    private String mediaId;
    private String uploadId;
    private String aesKey;
    private String contentSuffix;
    private String groupId;
    /**
     * Parcelled with writeValue, which accepts only values the Parcel class can marshal. A map
     * entry of any other type makes writeValue throw a RuntimeException.
     */
    private Map<String,Object> headers;
    private String originalName;
    private String notes;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    /**
     * Boxed so that an absent version can cross as null; writeValue and readValue keep the null.
     */
    private Integer version;

    public OutputFileInfoEntity() {
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getUrl() {
        return url;
    }

    public OutputFileInfoEntity getThumbOutputFile() {
        return thumbOutputFile;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNotes() {
        return notes;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public Map<String,Object> getHeaders() {
        return headers;
    }

    public Integer getVersion() {
        return version;
    }

    public String getMethod() {
        return method;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    protected OutputFileInfoEntity(Parcel in) {
        contentIndex = in.readInt();
        url = in.readString();
        method = in.readString();
        // Uses this class's class loader to find the nested entry's CREATOR from the class name
        // that writeParcelable wrote.
        thumbOutputFile = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        mediaId = in.readString();
        uploadId = in.readString();
        aesKey = in.readString();
        contentSuffix = in.readString();
        groupId = in.readString();
        // readValue rebuilds the map as a HashMap. The raw cast to Map<String,Object> is
        // unchecked, so the keys and values are whatever types were written.
        headers = (Map) in.readValue(getClass().getClassLoader());
        originalName = in.readString();
        notes = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        thumbDirection = in.readInt();
        // This is the last value in the layout and must match the writeValue(version) call at the
        // end of writeToParcel.
        version = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<OutputFileInfoEntity> CREATOR = new Creator<OutputFileInfoEntity>() {
        @Override
        public OutputFileInfoEntity createFromParcel(Parcel in) {
            return new OutputFileInfoEntity(in);
        }

        @Override
        public OutputFileInfoEntity[] newArray(int size) {
            return new OutputFileInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentIndex);
        dest.writeString(url);
        dest.writeString(method);
        dest.writeParcelable(thumbOutputFile, flags);
        dest.writeString(mediaId);
        dest.writeString(uploadId);
        dest.writeString(aesKey);
        dest.writeString(contentSuffix);
        dest.writeString(groupId);
        // The headers are written between groupId and originalName, and their tag and entries must
        // be read back at the same position.
        dest.writeValue(headers);
        dest.writeString(originalName);
        dest.writeString(notes);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(thumbDirection);
        dest.writeValue(version);
    }
}
