/*
 * The shared account id, device id and device type for request types that extend it. Its Parcel
 * constructor and writeToParcel fix a three-field prefix. A subclass that adds fields has to call
 * super first on both sides to keep that prefix aligned.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkBaseEntity implements Parcelable {
    protected String accountId;
    protected String deviceId;
    /**
     * Boxed, so null can mean not set. It travels through writeValue, which tags the type and
     * keeps null.
     */
    protected Integer deviceType;

    public SdkBaseEntity() {
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }


    protected SdkBaseEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        // getClass() returns the runtime subclass, so that subclass's loader is passed. An Integer
        // value does not need a loader to be resolved.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    /**
     * Rebuilds only the base type. A subclass needs its own CREATOR to come back as itself.
     */
    public static final Creator<SdkBaseEntity> CREATOR = new Creator<SdkBaseEntity>() {
        @Override
        public SdkBaseEntity createFromParcel(Parcel in) {
            return new SdkBaseEntity(in);
        }

        @Override
        public SdkBaseEntity[] newArray(int size) {
            return new SdkBaseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeValue(deviceType);
    }
}
