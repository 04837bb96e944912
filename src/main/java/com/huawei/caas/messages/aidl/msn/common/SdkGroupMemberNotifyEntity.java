/*
 * Assembles a group member notification through setters and flattens it into a Parcel: phone
 * number, nicknames, group id, policy, receivers, type and content. Its ten fields are written and
 * read in exactly the same order and with the same calls as GroupMemberNotifyEntity, so a Parcel
 * written by one can be read by the other's CREATOR. No validation happens here; the isValid check
 * lives on GroupMemberNotifyEntity.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import java.util.List;

public class SdkGroupMemberNotifyEntity implements Parcelable {
    /**
     * Boxed so it can be null. It travels through writeValue and readValue, which record a type
     * tag and preserve null.
     */
    private Integer deviceType;
    private String methodHash;
    private String phoneNumber;
    private String userNickName;
    private String groupNickName;
    private String groupId;
    private int notifyPolicy;
    private List<AccountInfoEntity> receiverList;
    private int notifyType;
    private String notifyContent;

    public SdkGroupMemberNotifyEntity() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setMethodHash(String methodHash) {
        this.methodHash = methodHash;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNotifyPolicy(int notifyPolicy) {
        this.notifyPolicy = notifyPolicy;
    }

    public void setReceiverList(List<AccountInfoEntity> receiverList) {
        this.receiverList = receiverList;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }


    protected SdkGroupMemberNotifyEntity(Parcel in) {
        // readValue restores the Integer, or null, written by writeValue. The cast would throw
        // ClassCastException if the stream held a different type at this position.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        methodHash = in.readString();
        phoneNumber = in.readString();
        userNickName = in.readString();
        groupNickName = in.readString();
        groupId = in.readString();
        notifyPolicy = in.readInt();
        // Receivers come back as a new ArrayList built with AccountInfoEntity.CREATOR, or as null
        // if null was written.
        receiverList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        notifyType = in.readInt();
        notifyContent = in.readString();
    }

    public static final Creator<SdkGroupMemberNotifyEntity> CREATOR = new Creator<SdkGroupMemberNotifyEntity>() {
        @Override
        public SdkGroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new SdkGroupMemberNotifyEntity(in);
        }

        @Override
        public SdkGroupMemberNotifyEntity[] newArray(int size) {
            return new SdkGroupMemberNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeString(methodHash);
        dest.writeString(phoneNumber);
        dest.writeString(userNickName);
        dest.writeString(groupNickName);
        dest.writeString(groupId);
        dest.writeInt(notifyPolicy);
        // Each receiver is written through its own writeToParcel. A null list is written as a
        // marker, not as an empty list.
        dest.writeTypedList(receiverList);
        dest.writeInt(notifyType);
        dest.writeString(notifyContent);
    }
}
