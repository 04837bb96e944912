/*
 * Extends the phone number request with an integer apply type and parcels the result.
 * writeToParcel and the Parcel constructor use their own sequence, which carries comId, applyMsg
 * and applyId but not localNote, and ends with applyType.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机号申请类
 *
 */
public class SdkPhoneNumberApply extends SdkPhoneNumberReq implements Parcelable{

    /**
     * Declared here so that parcels written by this class are rebuilt through this class's
     * constructor rather than the parent's.
     */
    public static final Creator<SdkPhoneNumberApply> CREATOR = new Creator<SdkPhoneNumberApply>() {
        @Override
        public SdkPhoneNumberApply createFromParcel(Parcel source) {
            return new SdkPhoneNumberApply(source);
        }

        @Override
        public SdkPhoneNumberApply[] newArray(int size) {
            return new SdkPhoneNumberApply[size];
        }
    };

    /**
     * 申请类型
     */
    private int applyType;

    public SdkPhoneNumberApply() {
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }
    @Override
    public String toString() {
        // The parent's toString supplies the field list without braces; this adds the class label,
        // applyType and the closing brace.
        return "SdkPhoneNumberApplyEntity{" + super.toString() +
                ", applyType = " + applyType
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.comId);
        dest.writeString(this.remoteAccountId);

        dest.writeString(this.applyMsg);
        dest.writeString(this.applyId);
        dest.writeString(this.applyConfigInfo);
        dest.writeInt(this.applyType);
    }

    /**
     * Mirrors writeToParcel field for field, so after a round trip localNote remains null while
     * applyType is restored from the final int.
     */
    protected SdkPhoneNumberApply(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.comId = in.readString();
        this.remoteAccountId = in.readString();
        this.applyMsg = in.readString();
        this.applyId = in.readString();
        this.applyConfigInfo = in.readString();
        this.applyType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
