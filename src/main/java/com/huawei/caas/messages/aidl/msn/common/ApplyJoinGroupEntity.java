/*
 * Parcels an application to join a group: the applicant's account, device type, group, an apply
 * tag, QR and auth codes, and a location as longitude and latitude strings. Fields are filled
 * through setters and have no getters in this class, and there is no validity check here. On the
 * receiving side the Parcel constructor rebuilds them in writeToParcel's order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class ApplyJoinGroupEntity implements Parcelable {
    protected AccountInfoEntity accountInfo;
    /**
     * A primitive int, unlike the boxed device type of the other group requests, so it defaults to
     * 0 and cannot be null.
     */
    protected int deviceType;
    protected String groupId;
    protected int applyTag;
    protected String qrCode;
    protected String authCode;
    /**
     * Coordinates are kept as strings, so no numeric range is checked here.
     */
    protected String longitude;
    protected String latitude;

    public ApplyJoinGroupEntity() {
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setApplyTag(int applyTag) {
        this.applyTag = applyTag;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    /**
     * Reads the eight fields in the order writeToParcel writes them; a new field must go at the
     * same position in both.
     */
    protected ApplyJoinGroupEntity(Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceType = in.readInt();
        groupId = in.readString();
        applyTag = in.readInt();
        qrCode = in.readString();
        authCode = in.readString();
        longitude = in.readString();
        latitude = in.readString();
    }

    public static final Creator<ApplyJoinGroupEntity> CREATOR = new Creator<ApplyJoinGroupEntity>() {
        @Override
        public ApplyJoinGroupEntity createFromParcel(Parcel in) {
            return new ApplyJoinGroupEntity(in);
        }

        @Override
        public ApplyJoinGroupEntity[] newArray(int size) {
            return new ApplyJoinGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accountInfo, flags);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(applyTag);
        dest.writeString(qrCode);
        dest.writeString(authCode);
        dest.writeString(longitude);
        dest.writeString(latitude);
    }
}
