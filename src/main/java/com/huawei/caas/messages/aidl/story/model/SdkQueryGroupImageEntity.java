/*
 * Carries a group image query through a Parcel. Setters fill the group list and comId on top of
 * the inherited account fields, and writeToParcel writes five values. CREATOR rebuilds the request
 * through the protected constructor, which reads them in the same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;

import java.util.List;

/**
 * Request for the images of the given groups.
 */
public class SdkQueryGroupImageEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkQueryGroupImageEntity> CREATOR = new Parcelable.Creator<SdkQueryGroupImageEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkQueryGroupImageEntity createFromParcel(Parcel parcel) {
            return new SdkQueryGroupImageEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkQueryGroupImageEntity[] newArray(int size) {
            return new SdkQueryGroupImageEntity[size];
        }
    };
    /**
     * Typed list: its elements are written without class names, so reading needs
     * GroupInfoEntity.CREATOR, and a null list comes back as null.
     */
    private List<GroupInfoEntity> groupList;
    private String comId;

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setGroupList(List<GroupInfoEntity> groupList) {
        this.groupList = groupList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue carries a null deviceType across the Parcel as null.
        parcel.writeValue(this.deviceType);
        parcel.writeTypedList(this.groupList);
        parcel.writeString(this.deviceId);
        // comId sits after deviceId, at the end of the stream, and the constructor reads it last
        // as well.
        parcel.writeString(this.comId);
    }

    protected SdkQueryGroupImageEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        // createTypedArrayList must run in the third slot, where writeTypedList put the count
        // followed by the elements.
        this.groupList = parcel.createTypedArrayList(GroupInfoEntity.CREATOR);
        this.deviceId = parcel.readString();
        this.comId = parcel.readString();
    }

    public SdkQueryGroupImageEntity() {
    }
}
