/*
 * Base type that supplies the account and device id fields to request classes. It has setters for
 * both fields and no getters.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request that carries the caller's account and device id, parcelled first; subclasses append their own fields.
 */
public abstract class AccountDeviceReq implements Parcelable {
    private String accountId;
    private String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    protected AccountDeviceReq() {
    }

    /**
     * A subclass's Parcel constructor must call this before reading its own fields, because these
     * two strings sit at the start of the layout.
     */
    protected AccountDeviceReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
    }

    /**
     * Returns 0 because nothing parcelled here holds a file descriptor. A subclass that adds one
     * would need to override this method.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
    }
}
