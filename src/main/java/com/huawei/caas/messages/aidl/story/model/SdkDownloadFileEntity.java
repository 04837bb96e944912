/*
 * Builds a file-download request through setters and flattens it into a Parcel together with the
 * inherited accountId, deviceType and deviceId, without calling the parent's writeToParcel. The
 * Parcel constructor reads the same fields in the same order. The media ids travel as a typed list
 * and are rebuilt with MediaIdEntity.CREATOR, so that class defines their layout.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

/**
 * Request to the service to download story files: the caller's account, device type and device id, the media ids,
 * the account that created the story, its topic and publish type.
 */
public class SdkDownloadFileEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkDownloadFileEntity> CREATOR = new Parcelable.Creator<SdkDownloadFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkDownloadFileEntity createFromParcel(Parcel parcel) {
            return new SdkDownloadFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkDownloadFileEntity[] newArray(int size) {
            return new SdkDownloadFileEntity[size];
        }
    };
    private List<MediaIdEntity> mediaIdList;
    private String createAccountId;
    private String topicId;
    private int publishType;

    public void setCreateAccountId(String createAccountId) {
        this.createAccountId = createAccountId;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        // Entries are written without class names, so each must be a MediaIdEntity. A null list
        // reads back as null.
        parcel.writeTypedList(this.mediaIdList);
        parcel.writeString(this.createAccountId);
        parcel.writeString(this.topicId);
        parcel.writeInt(this.publishType);
        // deviceId is written last, after publishType, and must stay last in the constructor too.
        parcel.writeString(this.deviceId);
    }

    protected SdkDownloadFileEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        // Reads the element count, then one MediaIdEntity per entry through its CREATOR. For three
        // media ids that means a count of 3 followed by three records.
        this.mediaIdList = parcel.createTypedArrayList(MediaIdEntity.CREATOR);
        this.createAccountId = parcel.readString();
        this.topicId = parcel.readString();
        this.publishType = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkDownloadFileEntity() {
    }
}
