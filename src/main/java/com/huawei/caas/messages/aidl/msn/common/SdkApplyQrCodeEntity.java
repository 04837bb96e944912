/*
 * Bundles the account, device id, device type and group id of a QR code request so it can cross
 * processes as a Parcelable. writeToParcel and the Parcel constructor share one fixed order:
 * account, device id, device type, group id. toString produces a log line in which the device id
 * goes through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * Get QR code Model
 */
public class SdkApplyQrCodeEntity implements Parcelable {
    public static final Creator<SdkApplyQrCodeEntity> CREATOR = new Creator<SdkApplyQrCodeEntity>() {
        @Override
        public SdkApplyQrCodeEntity createFromParcel(Parcel in) {
            return new SdkApplyQrCodeEntity(in);
        }

        @Override
        public SdkApplyQrCodeEntity[] newArray(int size) {
            return new SdkApplyQrCodeEntity[size];
        }
    };

    /**
     * user account info
     */
    private AccountInfoEntity accountInfo;

    /**
     * user deviceId
     */
    private String deviceId;

    /**
     * user deviceType
     */
    private int deviceType;

    /**
     * group groupId
     */
    private String groupId;

    /**
     * Leaves every field null or 0 so it can be filled through the setters.
     */
    public SdkApplyQrCodeEntity() {
    }

    /**
     * The reads must stay in step with writeToParcel, because adding a field to one method but not
     * the other misreads every later value. A null account written by writeParcelable reads back
     * as null.
     */
    protected SdkApplyQrCodeEntity(Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "SdkGroupRequestEntity{" + "accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType
                + ", groupId = " + groupId + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to the nested account.
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
