/*
 * Receives a group member notification from a Parcel and exposes its ten fields through getters,
 * with isValid as the gate before use. isValid needs a device type that RegexUtils accepts and a
 * non-empty group id, and it logs the first failure through UspLog. The Parcel layout is identical
 * to SdkGroupMemberNotifyEntity's, so what one writes the other reads.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;
import java.util.List;

public class GroupMemberNotifyEntity implements Parcelable {
    private static final String TAG = "GroupMemberNotifyEntity";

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

    /**
     * A known device type and a group; the receivers and the content are not checked.
     */
    public boolean isValid() {
        // The device type is checked before the group id, so only one error is logged even when
        // both are bad.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty rejects both a null and a zero-length group id.
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getMethodHash() {
        return methodHash;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getNotifyPolicy() {
        return notifyPolicy;
    }

    /**
     * Returns null when the sender wrote a null list; isValid does not guard against that.
     */
    public List<AccountInfoEntity> getReceiverList() {
        return receiverList;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getNotifyContent() {
        return notifyContent;
    }


    public GroupMemberNotifyEntity() {
    }

    protected GroupMemberNotifyEntity(Parcel in) {
        // The order must stay in step with writeToParcel: a boxed Integer through readValue, five
        // strings, an int, the typed receiver list, another int and a final string.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        methodHash = in.readString();
        phoneNumber = in.readString();
        userNickName = in.readString();
        groupNickName = in.readString();
        groupId = in.readString();
        notifyPolicy = in.readInt();
        receiverList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        notifyType = in.readInt();
        notifyContent = in.readString();
    }

    public static final Creator<GroupMemberNotifyEntity> CREATOR = new Creator<GroupMemberNotifyEntity>() {
        @Override
        public GroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new GroupMemberNotifyEntity(in);
        }

        @Override
        public GroupMemberNotifyEntity[] newArray(int size) {
            return new GroupMemberNotifyEntity[size];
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
        // Any change to this order also breaks the reading of Parcels written by
        // SdkGroupMemberNotifyEntity, which uses the same layout.
        dest.writeTypedList(receiverList);
        dest.writeInt(notifyType);
        dest.writeString(notifyContent);
    }
}
