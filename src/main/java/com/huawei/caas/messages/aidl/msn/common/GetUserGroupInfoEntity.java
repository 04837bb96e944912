/*
 * Carries a paged request for a user's group information across a Parcel: a phone number, a device
 * type, a starting sequence and a page size. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them (phoneNumber, deviceType, fromSeq, maxNum), so the two must
 * change together. isValid checks only the three numeric fields and stops at the first failure,
 * logging which one failed. toString masks the phone number before it can reach logs.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class GetUserGroupInfoEntity implements Parcelable {
    private static final String TAG = "GetUserGroupInfoEntity";

    /**
     * The Parcelable framework uses CREATOR to rebuild instances; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<GetUserGroupInfoEntity> CREATOR = new Parcelable.Creator<GetUserGroupInfoEntity>() {
        public GetUserGroupInfoEntity createFromParcel(Parcel in) {
            return new GetUserGroupInfoEntity(in);
        }

        public GetUserGroupInfoEntity[] newArray(int size) {
            return new GetUserGroupInfoEntity[size];
        }
    };
    private int deviceType;

    private int fromSeq;

    private int maxNum;

    private String phoneNumber;

    /**
     * Read order must mirror writeToParcel exactly, or every later field is shifted onto the wrong
     * value.
     */
    protected GetUserGroupInfoEntity(Parcel in) {
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        this.fromSeq = in.readInt();
        this.maxNum = in.readInt();
    }

    public GetUserGroupInfoEntity() {
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getFromSeq() {
        return this.fromSeq;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Returns false at the first failing check, in the order deviceType, fromSeq, maxNum. Example:
     * fromSeq 0 with maxNum 0 passes the fromSeq check (0 is not below 0) but fails on maxNum,
     * because the page size must be at least 1. A default-constructed instance has maxNum 0, so it
     * fails until setMaxNum gives it a positive value. phoneNumber is never checked here.
     */
    public boolean isValid() {
        // The device-type rule lives in RegexUtils.isDeviceType; the meaning of the true flag is
        // defined there.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (this.fromSeq < 0) {
            Log.e(TAG, "fromSeq is invalid");
            return false;
        } else if (this.maxNum <= 0) {
            Log.e(TAG, "maxNum is invalid");
            return false;
        } else {
            return true;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetUserGroupInfoEntity{");
        sb.append("phoneNumber = ");
        // maskPhoneNumber keeps the raw number out of any log output built from this string.
        sb.append(MoreStrings.maskPhoneNumber(this.phoneNumber));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", fromSeq = ");
        sb.append(this.fromSeq);
        sb.append(", maxNum = ");
        sb.append(this.maxNum);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeInt(this.fromSeq);
        dest.writeInt(this.maxNum);
    }
}
