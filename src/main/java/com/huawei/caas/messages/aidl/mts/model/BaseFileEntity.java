/*
 * Carries a caller's identity (phone number, account ID, device ID and device type) across a
 * Binder boundary as a Parcelable. It is also the superclass that file request entities extend
 * with their own fields. writeToParcel and the protected Parcel constructor are a matched pair
 * that write and read the four values in one fixed order. A subclass appends its own data after
 * these four values.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class BaseFileEntity implements Parcelable {
    /**
     * Rebuilds instances on the receiving side through the protected Parcel constructor; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BaseFileEntity> CREATOR = new Parcelable.Creator<BaseFileEntity>() {
        @Override // android.os.Parcelable.Creator
        public BaseFileEntity createFromParcel(Parcel parcel) {
            return new BaseFileEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public BaseFileEntity[] newArray(int size) {
            return new BaseFileEntity[size];
        }
    };
    private static final String TAG = BaseFileEntity.class.getSimpleName();
    /**
     * These fields are protected so subclasses can read and set them directly. Their parcel order
     * is not their declaration order: phone number, account ID, device ID, then device type.
     */
    protected String accountId;
    protected String deviceId;
    protected int deviceType;
    protected String phoneNumber;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two reads would shift every
     * later value. A subclass that calls this first is left with the parcel positioned at its own
     * fields.
     */
    protected BaseFileEntity(Parcel parcel) {
        this.phoneNumber = parcel.readString();
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // The identity strings are passed through the MoreStrings helpers rather than appended
        // directly; deviceType is printed unchanged.
        return "phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber) + ", accountId = " + MoreStrings.toSafeString(this.accountId) + ", deviceId = " + MoreStrings.toSafeString(this.deviceId) + ", deviceType = " + this.deviceType;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
    }

    public BaseFileEntity() {
    }
}
