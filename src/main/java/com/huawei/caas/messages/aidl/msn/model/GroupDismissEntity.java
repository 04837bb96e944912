/*
 * Carries a group-dismiss record, the owner's account ID and the group ID, as a Parcelable with no
 * validation. The Parcel constructor and writeToParcel read and write the two strings in the same
 * order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class GroupDismissEntity implements Parcelable {
    private String ownerAccountId;
    private String groupId;

    public GroupDismissEntity() {
    }

    /**
     * Order ownerAccountId then groupId must match writeToParcel. Both are strings, so a swap
     * would go unnoticed at read time.
     */
    protected GroupDismissEntity(Parcel in) {
        ownerAccountId = in.readString();
        groupId = in.readString();
    }

    public static final Creator<GroupDismissEntity> CREATOR = new Creator<GroupDismissEntity>() {
        @Override
        public GroupDismissEntity createFromParcel(Parcel in) {
            return new GroupDismissEntity(in);
        }

        @Override
        public GroupDismissEntity[] newArray(int size) {
            return new GroupDismissEntity[size];
        }
    };

    /**
     * 获取groupId
     * 群ID
     *
     * @return groupId
     * @see #setGroupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取ownerAccountId
     * 群创建者
     *
     * @return ownerAccountId
     * @see #setOwnerAccountId
     */
    public String getOwnerAccountId() {
        return ownerAccountId;
    }

    /**
     * 设置groupId
     * 群ID
     *
     * @param groupId
     * @see #getGroupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置ownerAccountId
     * 群创建者
     *
     * @param ownerAccountId
     * @see #getOwnerAccountId
     */
    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The owner ID passes through MoreStrings.maskPhoneNumber, while groupId is appended
        // unchanged.
        return new StringBuilder("GroupDismissEntity {").append("ownerAccountId = ").append(MoreStrings.maskPhoneNumber(ownerAccountId)).append(", groupId = ").append(groupId).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them back.
        dest.writeString(ownerAccountId);
        dest.writeString(groupId);
    }
}
