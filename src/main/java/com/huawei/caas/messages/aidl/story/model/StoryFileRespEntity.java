package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryFileRespEntity implements Parcelable {
    protected StoryFileRespEntity thumbFile;
    protected String filePath;
    protected Object contentIndex;
    protected Object notes;
    protected Object thumbWidth;
    protected Object thumbHeight;
    protected Object thumbDirection;
    protected String mediaId;
    protected String contentSuffix;
    protected Object groupId;
    protected Object imageType;
    protected int shareFileType;

    public StoryFileRespEntity() {
    }

    public int getContentIndex() {
        return 0;
    }

    public Object getNotes() {
        return notes;
    }

    public void setThumbFile(StoryFileRespEntity arg0) {
        this.thumbFile = arg0;
    }

    public String getFilePath() {
        return filePath;
    }

    public StoryFileEntity getThumbFile() {
        return null;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
    }

    public void setContentIndex(Object arg0) {
        this.contentIndex = arg0;
    }

    public void setNotes(Object arg0) {
        this.notes = arg0;
    }

    public void setThumbWidth(Object arg0) {
        this.thumbWidth = arg0;
    }

    public void setThumbHeight(Object arg0) {
        this.thumbHeight = arg0;
    }

    public void setThumbDirection(Object arg0) {
        this.thumbDirection = arg0;
    }

    public void setMediaId(String arg0) {
        this.mediaId = arg0;
    }

    public void setContentSuffix(String arg0) {
        this.contentSuffix = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setImageType(Object arg0) {
        this.imageType = arg0;
    }

    public void setShareFileType(int arg0) {
        this.shareFileType = arg0;
    }


    protected StoryFileRespEntity(Parcel in) {
        thumbFile = in.readParcelable(StoryFileRespEntity.class.getClassLoader());
        filePath = in.readString();
        contentIndex = (Object) in.readValue(getClass().getClassLoader());
        notes = (Object) in.readValue(getClass().getClassLoader());
        thumbWidth = (Object) in.readValue(getClass().getClassLoader());
        thumbHeight = (Object) in.readValue(getClass().getClassLoader());
        thumbDirection = (Object) in.readValue(getClass().getClassLoader());
        mediaId = in.readString();
        contentSuffix = in.readString();
        groupId = (Object) in.readValue(getClass().getClassLoader());
        imageType = (Object) in.readValue(getClass().getClassLoader());
        shareFileType = in.readInt();
    }

    public static final Creator<StoryFileRespEntity> CREATOR = new Creator<StoryFileRespEntity>() {
        @Override
        public StoryFileRespEntity createFromParcel(Parcel in) {
            return new StoryFileRespEntity(in);
        }

        @Override
        public StoryFileRespEntity[] newArray(int size) {
            return new StoryFileRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumbFile, flags);
        dest.writeString(filePath);
        dest.writeValue(contentIndex);
        dest.writeValue(notes);
        dest.writeValue(thumbWidth);
        dest.writeValue(thumbHeight);
        dest.writeValue(thumbDirection);
        dest.writeString(mediaId);
        dest.writeString(contentSuffix);
        dest.writeValue(groupId);
        dest.writeValue(imageType);
        dest.writeInt(shareFileType);
    }
}
