/*
 * Holds an account id, a phone number and an integer device type, and carries them across a Parcel
 * so they can pass between processes. CREATOR rebuilds instances through the Parcel constructor,
 * which must read fields in the order writeToParcel writes them. isValid checks the two strings,
 * and toString passes them through MoreStrings helpers before printing.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class AccountInfo implements Parcelable {
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    protected String mAccountId;
    private int mDeviceType;
    private String mPhoneNumber;

    /**
     * Leaves both strings null and, through the two-argument constructor, sets the device type to
     * DeviceTypeEnum.HANDSET.
     */
    public AccountInfo() {
        this(null, null);
    }

    public String getAccountId() {
        return this.mAccountId;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }

    /**
     * Returns true only when both RegexUtils checks accept their field, each called with false as
     * its second argument; the device type is never checked.
     */
    public boolean isValid() {
        if (!RegexUtils.isAccountId(this.mAccountId, false) || !RegexUtils.isPhoneNumberValid(this.mPhoneNumber, false)) {
            return false;
        }
        return true;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String toString() {
        return "AccountInfo" + "{, mAccountId = " + MoreStrings.toSafeString(this.mAccountId) + ", mPhoneNumber = " + MoreStrings.maskPhoneNumber(this.mPhoneNumber) + ", mDeviceType = " + this.mDeviceType + "}";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes account id, phone number, then device type; the Parcel constructor reads this order
     * back, which differs from the field declaration order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAccountId);
        dest.writeString(this.mPhoneNumber);
        dest.writeInt(this.mDeviceType);
    }

    public AccountInfo(String accountId, String phoneNumber) {
        this(accountId, phoneNumber, DeviceTypeEnum.HANDSET.value());
    }

    public AccountInfo(String accountId, String phoneNumber, int deviceType) {
        this.mAccountId = accountId;
        this.mPhoneNumber = phoneNumber;
        this.mDeviceType = deviceType;
    }

    protected AccountInfo(Parcel in) {
        this.mAccountId = in.readString();
        this.mPhoneNumber = in.readString();
        this.mDeviceType = in.readInt();
    }
}
