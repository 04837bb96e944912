/*
 * Appends download parameters to the StoryRequestEntity parcel layout: the parent's fields first,
 * then the media id list, creator account, topic and publish type. The Parcel constructor reads in
 * exactly that order, and the fields have getters only.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

/**
 * Request to download the files of a story: their media ids, the account that created the story, its topic and
 * publish type, after the fields of StoryRequestEntity.
 */
public class DownloadStoryFileEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<DownloadStoryFileEntity> CREATOR = new Parcelable.Creator<DownloadStoryFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public DownloadStoryFileEntity createFromParcel(Parcel parcel) {
            return new DownloadStoryFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DownloadStoryFileEntity[] newArray(int size) {
            return new DownloadStoryFileEntity[size];
        }
    };
    private List<MediaIdEntity> mediaIdList;
    private String createAccountId;
    private String topicId;
    private int publishType;

    public String getCreateAccountId() {
        return this.createAccountId;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return this.mediaIdList;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeTypedList stores each MediaIdEntity through its own writeToParcel, and
        // createTypedArrayList rebuilds them with MediaIdEntity.CREATOR, so the two calls must
        // stay paired.
        parcel.writeTypedList(this.mediaIdList);
        parcel.writeString(this.createAccountId);
        parcel.writeString(this.topicId);
        // publishType closes the layout; new fields go after it on both sides.
        parcel.writeInt(this.publishType);
    }

    /**
     * super(parcel) must run first to consume the parent's fields; after it, a null media list
     * written above reads back as null.
     */
    protected DownloadStoryFileEntity(Parcel parcel) {
        super(parcel);
        this.mediaIdList = parcel.createTypedArrayList(MediaIdEntity.CREATOR);
        this.createAccountId = parcel.readString();
        this.topicId = parcel.readString();
        this.publishType = parcel.readInt();
    }

    public DownloadStoryFileEntity() {
    }
}
