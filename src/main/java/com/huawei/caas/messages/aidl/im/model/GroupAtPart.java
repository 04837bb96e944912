/*
 * Pairs an account id with a phone number, either of which may be null, and carries them across a
 * Parcel as two strings.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupAtPart implements Parcelable {
    public static final Creator<GroupAtPart> CREATOR = new Creator<GroupAtPart>() {
        public GroupAtPart createFromParcel(Parcel source) {
            return new GroupAtPart(source);
        }

        public GroupAtPart[] newArray(int size) {
            return new GroupAtPart[size];
        }
    };
    protected String mAccountId = null;
    protected String mPhoneNumber = null;

    /**
     * Leaves both fields null; the one-argument constructor leaves only the phone number null.
     */
    public GroupAtPart() {
    }

    public String getAccountId() {
        return this.mAccountId;
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes account id before phone number; the Parcel constructor reads them in this order, and
     * a null string comes back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAccountId);
        dest.writeString(this.mPhoneNumber);
    }

    public GroupAtPart(String accountId) {
        this.mAccountId = accountId;
    }

    public GroupAtPart(String accountId, String phoneNumber) {
        this.mAccountId = accountId;
        this.mPhoneNumber = phoneNumber;
    }

    protected GroupAtPart(Parcel in) {
        this.mAccountId = in.readString();
        this.mPhoneNumber = in.readString();
    }
}
