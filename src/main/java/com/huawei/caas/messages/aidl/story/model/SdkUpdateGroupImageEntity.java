/*
 * Carries a group image upload request through a Parcel. Setters fill the file list, group id,
 * comId and optTag on top of the inherited account fields, and writeToParcel writes seven values.
 * CREATOR rebuilds the request through the protected constructor in the same order. Here deviceId
 * comes second and deviceType only after the file list, unlike the sibling requests, so the two
 * methods must be kept in step with each other rather than with the other classes.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

/**
 * Request to upload a group's images.
 */
public class SdkUpdateGroupImageEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkUpdateGroupImageEntity> CREATOR = new Parcelable.Creator<SdkUpdateGroupImageEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkUpdateGroupImageEntity createFromParcel(Parcel parcel) {
            return new SdkUpdateGroupImageEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkUpdateGroupImageEntity[] newArray(int size) {
            return new SdkUpdateGroupImageEntity[size];
        }
    };
    /**
     * Typed list: elements carry no class names in the Parcel, so the constructor reads them with
     * InputFileInfoEntity.CREATOR, and a null list comes back as null.
     */
    private List<InputFileInfoEntity> inputFileInfoList;
    private String groupId;
    private String comId;
    /**
     * Primitive int, so an unset tag parcels as 0.
     */
    private int optTag;

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public void setOptTag(int optTag) {
        this.optTag = optTag;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This class's own layout: accountId, deviceId, file list, deviceType, groupId, comId,
        // optTag.
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeTypedList(this.inputFileInfoList);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeString(this.comId);
        parcel.writeInt(this.optTag);
    }

    protected SdkUpdateGroupImageEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.inputFileInfoList = parcel.createTypedArrayList(InputFileInfoEntity.CREATOR);
        // deviceType is read in the fourth slot, after the file list, because that is where
        // writeToParcel put it.
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.groupId = parcel.readString();
        this.comId = parcel.readString();
        this.optTag = parcel.readInt();
    }

    public SdkUpdateGroupImageEntity() {
    }
}
