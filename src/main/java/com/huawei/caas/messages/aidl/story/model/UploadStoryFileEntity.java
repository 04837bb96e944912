/*
 * Callers fill an account, a device, a file list, a device type, group ids and a media type
 * through setters. writeToParcel sends them in that order, and the Parcel constructor on the other
 * side reads them back in the same order. The class has no getters, and it does not extend
 * StoryRequestEntity, so its parcel layout begins directly with the account id.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

/**
 * Request to upload the files of a story for the given groups.
 */
public class UploadStoryFileEntity implements Parcelable {
    public static final Parcelable.Creator<UploadStoryFileEntity> CREATOR = new Parcelable.Creator<UploadStoryFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public UploadStoryFileEntity createFromParcel(Parcel parcel) {
            return new UploadStoryFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public UploadStoryFileEntity[] newArray(int size) {
            return new UploadStoryFileEntity[size];
        }
    };
    private String accountId;
    private String deviceId;
    private List<InputFileInfoEntity> inputFileInfoList;
    /**
     * Boxed and sent with writeValue, so an unset device type survives the round trip as null. A
     * plain int would arrive as 0.
     */
    private Integer deviceType;
    private List<String> groupIdList;
    private int mediaType;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        // writeTypedList calls each InputFileInfoEntity's own writeToParcel, which includes its
        // nested thumbnail entry. A null list is written as a null marker.
        parcel.writeTypedList(this.inputFileInfoList);
        // writeValue writes a type tag before the value, so the matching read is readValue, not
        // readInt. A null deviceType is written as the null tag alone.
        parcel.writeValue(this.deviceType);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.mediaType);
    }

    protected UploadStoryFileEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.inputFileInfoList = parcel.createTypedArrayList(InputFileInfoEntity.CREATOR);
        // readValue returns null when null was written. The cast expects only an Integer or null,
        // which matches what writeToParcel writes at this position.
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.groupIdList = parcel.createStringArrayList();
        this.mediaType = parcel.readInt();
    }

    public UploadStoryFileEntity() {
    }
}
