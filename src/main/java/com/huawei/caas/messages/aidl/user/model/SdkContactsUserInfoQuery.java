/*
 * A query carrying account id, device id, device type and a list of ContactUserReq entries. It
 * does not extend SdkBaseEntity, and its layout puts the list between device id and device type.
 * The Parcel constructor reads in exactly that order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class SdkContactsUserInfoQuery implements Parcelable {
    private String accountId;
    private String deviceId;
    /**
     * Private with only a getter, so within this class the list and deviceType are set only from a
     * parcel.
     */
    private List<ContactUserReq> contactsUserReqList;
    private Integer deviceType;

    public List<ContactUserReq> getContactsUserReqList() {
        return contactsUserReqList;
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


    public SdkContactsUserInfoQuery() {
    }

    protected SdkContactsUserInfoQuery(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        contactsUserReqList = in.createTypedArrayList(ContactUserReq.CREATOR);
        // Read after the list, matching the position writeToParcel gives it. writeValue lets a
        // null type survive.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkContactsUserInfoQuery> CREATOR = new Creator<SdkContactsUserInfoQuery>() {
        @Override
        public SdkContactsUserInfoQuery createFromParcel(Parcel in) {
            return new SdkContactsUserInfoQuery(in);
        }

        @Override
        public SdkContactsUserInfoQuery[] newArray(int size) {
            return new SdkContactsUserInfoQuery[size];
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
        dest.writeTypedList(contactsUserReqList);
        dest.writeValue(deviceType);
    }
}
