/*
 * Parcels a request to agree to a group join: the caller's phone number, the inviter's account,
 * device type, group, approval type and the group member accounts. isValid checks three fields in
 * turn and logs the first failure. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;
import java.util.List;

public class AgreeToJoinGroupEntity implements Parcelable {
    private static final String TAG = "AgreeToJoinGroupEntity";

    protected String phoneNumber;
    protected AccountInfoEntity inviterAccountInfo;
    /**
     * Boxed so it can be null; writeValue and readValue carry a null across the parcel, and
     * whether null passes isValid rests on RegexUtils.
     */
    protected Integer deviceType;
    protected String groupId;
    protected int approvalType;
    protected List<AccountInfoEntity> groupUserInfoList;

    /**
     * A known device type, a group and an approval type that is not negative.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty rejects both null and an empty string; a group id made of spaces
        // passes.
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupId is invalid");
            return false;
        }
        if (approvalType < 0) {
            UspLog.e(TAG, "approvalType is invalid");
            return false;
        }
        return true;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }


    public AgreeToJoinGroupEntity() {
    }

    protected AgreeToJoinGroupEntity(Parcel in) {
        phoneNumber = in.readString();
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        // readValue with this class's loader returns the boxed Integer, or null, as writeValue
        // wrote it.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        approvalType = in.readInt();
        // createTypedArrayList pairs with writeTypedList below; a null list written there reads
        // back as null.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<AgreeToJoinGroupEntity> CREATOR = new Creator<AgreeToJoinGroupEntity>() {
        @Override
        public AgreeToJoinGroupEntity createFromParcel(Parcel in) {
            return new AgreeToJoinGroupEntity(in);
        }

        @Override
        public AgreeToJoinGroupEntity[] newArray(int size) {
            return new AgreeToJoinGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        // writeParcelable records the class name, which readParcelable uses with the
        // AccountInfoEntity loader to rebuild the inviter.
        dest.writeParcelable(inviterAccountInfo, flags);
        dest.writeValue(deviceType);
        dest.writeString(groupId);
        dest.writeInt(approvalType);
        dest.writeTypedList(groupUserInfoList);
    }
}
