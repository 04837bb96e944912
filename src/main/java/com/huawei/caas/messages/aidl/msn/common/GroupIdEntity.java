/*
 * Parcelable pair of a group id and its list of GroupImageVersion entries, with each entry
 * parceled through GroupImageVersion.CREATOR. writeToParcel emits the id and then the typed list,
 * and the Parcel constructor reads them back in that same order. toString prints both fields
 * unmasked.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupIdEntity implements Parcelable {
    public static final Parcelable.Creator<GroupIdEntity> CREATOR = new Parcelable.Creator<GroupIdEntity>() {
        public GroupIdEntity createFromParcel(Parcel in) {
            return new GroupIdEntity(in);
        }

        public GroupIdEntity[] newArray(int size) {
            return new GroupIdEntity[size];
        }
    };
    private String groupId;
    private List<GroupImageVersion> groupImgVersion;

    protected GroupIdEntity(Parcel in) {
        this.groupId = in.readString();
        // Relies on GroupImageVersion.CREATOR for each element; a null list on the writing side
        // arrives here as null.
        this.groupImgVersion = in.createTypedArrayList(GroupImageVersion.CREATOR);
    }

    public GroupIdEntity() {
    }

    public String getGroupId() {
        return this.groupId;
    }

    public List<GroupImageVersion> getGroupImgVersion() {
        return this.groupImgVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupImgVersion(List<GroupImageVersion> groupImgVersion) {
        this.groupImgVersion = groupImgVersion;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetGroupInfoEntity{");
        sb.append("groupId = ");
        sb.append(this.groupId);
        sb.append(", groupImgVersion = ");
        sb.append(this.groupImgVersion);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        // Each element is written by its own writeToParcel, so GroupImageVersion's field order
        // sets the layout of every element inside this parcel.
        dest.writeTypedList(this.groupImgVersion);
    }
}
