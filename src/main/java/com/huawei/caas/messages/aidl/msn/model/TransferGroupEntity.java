/*
 * Carries a request about one group: an account entry for a user, the caller's phone number and
 * device type, and a group type. isValid requires a device type accepted by
 * RegexUtils.isDeviceType and a non-empty groupId. The five fields cross a Parcel in one fixed
 * order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

public class TransferGroupEntity implements Parcelable {
    private static final String TAG = "TransferGroupEntity";

    protected AccountInfoEntity groupUserInfo;
    protected String groupId;
    protected String phoneNumber;
    protected Integer deviceType;
    /**
     * A primitive int, so an unset group type is parceled as 0 rather than null.
     */
    protected int groupType;

    /**
     * A known device type and a group; the new owner and the group type are not checked.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty is true for both a null and a zero-length groupId, so either one fails
        // here.
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    public AccountInfoEntity getGroupUserInfo() {
        return groupUserInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getGroupType() {
        return groupType;
    }


    public TransferGroupEntity() {
    }

    protected TransferGroupEntity(Parcel in) {
        // readParcelable uses AccountInfoEntity's class loader to resolve the class name that
        // writeParcelable stored, and it yields null when null was written.
        groupUserInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupType = in.readInt();
    }

    public static final Creator<TransferGroupEntity> CREATOR = new Creator<TransferGroupEntity>() {
        @Override
        public TransferGroupEntity createFromParcel(Parcel in) {
            return new TransferGroupEntity(in);
        }

        @Override
        public TransferGroupEntity[] newArray(int size) {
            return new TransferGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object, which readParcelable needs.
        // The flags are passed through to the nested entity.
        dest.writeParcelable(groupUserInfo, flags);
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeInt(groupType);
    }
}
