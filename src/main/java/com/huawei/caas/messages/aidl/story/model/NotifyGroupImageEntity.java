/*
 * Assembles a group-image change notice through setters and carries it across a Parcel. The fields
 * are private with no getters, so their values are reached only by parceling. writeToParcel emits
 * the image list, account, device type, group, device id and ComId in that order, and the Parcel
 * constructor reads them back the same way.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Notice that a group's images changed: the new images, the sender's account, device type and device id, the group
 * and the sender's ComId.
 */
public class NotifyGroupImageEntity implements Parcelable {
    public static final Parcelable.Creator<NotifyGroupImageEntity> CREATOR = new Parcelable.Creator<NotifyGroupImageEntity>() {
        @Override // android.os.Parcelable.Creator
        public NotifyGroupImageEntity createFromParcel(Parcel parcel) {
            return new NotifyGroupImageEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NotifyGroupImageEntity[] newArray(int size) {
            return new NotifyGroupImageEntity[size];
        }
    };
    private List<GroupImageMediaIdEntity> imageInfoList;
    private String accountId;
    /**
     * A boxed Integer so the device type can be left null; writeValue and readValue keep that null
     * across the parcel.
     */
    private Integer deviceType;
    private String groupId;
    private String deviceId;
    private String comId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setImageInfoList(List<GroupImageMediaIdEntity> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Elements are written without class names, so the read side must supply
        // GroupImageMediaIdEntity.CREATOR to rebuild them.
        parcel.writeTypedList(this.imageInfoList);
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.comId);
    }

    protected NotifyGroupImageEntity(Parcel parcel) {
        this.imageInfoList = parcel.createTypedArrayList(GroupImageMediaIdEntity.CREATOR);
        this.accountId = parcel.readString();
        // Reads back the boxed value or null. A readInt here would desynchronise the parcel,
        // because writeValue also wrote a type tag.
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.groupId = parcel.readString();
        this.deviceId = parcel.readString();
        this.comId = parcel.readString();
    }

    public NotifyGroupImageEntity() {
    }
}
