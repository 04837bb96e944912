/*
 * Carries a QR code string and its expiry time as two strings across a Parcel. The parcel
 * constructor reads them in the same order writeToParcel writes them, code first and expiry
 * second. The class has no setters, so values arrive only through a parcel or a subclass.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupQrCodeEntity implements Parcelable {
    protected String qrCode;
    protected String qrExpireTime;

    public String getQrCode() {
        return qrCode;
    }

    public String getQrExpireTime() {
        return qrExpireTime;
    }


    public GroupQrCodeEntity() {
    }

    protected GroupQrCodeEntity(Parcel in) {
        // Reads follow the write order; swapping these two lines would silently exchange the code
        // and the expiry on the receiving side.
        qrCode = in.readString();
        qrExpireTime = in.readString();
    }

    public static final Creator<GroupQrCodeEntity> CREATOR = new Creator<GroupQrCodeEntity>() {
        @Override
        public GroupQrCodeEntity createFromParcel(Parcel in) {
            return new GroupQrCodeEntity(in);
        }

        @Override
        public GroupQrCodeEntity[] newArray(int size) {
            return new GroupQrCodeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qrCode);
        dest.writeString(qrExpireTime);
    }
}
