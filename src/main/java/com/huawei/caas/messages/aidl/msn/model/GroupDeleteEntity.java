/*
 * Carries a group deletion record as a Parcelable: the group owner's account ID, the account
 * performing the deletion, and the group ID. There is no validation. The Parcel constructor and
 * writeToParcel handle the three strings in one fixed order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class GroupDeleteEntity implements Parcelable {
    private String ownerAccountId;
    private String clientAccountId;
    private String groupId;

    public GroupDeleteEntity() {
    }

    /**
     * Reads in writeToParcel's order: ownerAccountId, clientAccountId, groupId. All three are
     * strings, so a mismatch would not throw; the values would simply land in the wrong fields on
     * the receiving side.
     */
    protected GroupDeleteEntity(Parcel in) {
        ownerAccountId = in.readString();
        clientAccountId = in.readString();
        groupId = in.readString();
    }

    public static final Creator<GroupDeleteEntity> CREATOR = new Creator<GroupDeleteEntity>() {
        @Override
        public GroupDeleteEntity createFromParcel(Parcel in) {
            return new GroupDeleteEntity(in);
        }

        @Override
        public GroupDeleteEntity[] newArray(int size) {
            return new GroupDeleteEntity[size];
        }
    };

    /**
     * 获取clientAccountId
     * 删除人
     *
     * @return clientAccountId
     * @see #setClientAccountId
     */
    public String getClientAccountId() {
        return clientAccountId;
    }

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
     * 设置clientAccountId
     * 删除人
     *
     * @param clientAccountId
     * @see #getClientAccountId
     */
    public void setClientAccountId(String clientAccountId) {
        this.clientAccountId = clientAccountId;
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
        // Both account IDs go through MoreStrings.maskPhoneNumber; groupId is printed as is.
        return new StringBuilder("GroupDeleteEntity {").append("ownerAccountId = ")
                .append(MoreStrings.maskPhoneNumber(ownerAccountId)).append(", clientAccountId = ")
                .append(MoreStrings.maskPhoneNumber(clientAccountId)).append(", groupId = ")
                .append(groupId).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing the constructor would swap owner and deleter on
        // the receiving side.
        dest.writeString(ownerAccountId);
        dest.writeString(clientAccountId);
        dest.writeString(groupId);
    }
}
