/*
 * Carries an account query through a Parcel. Setters fill the queried accounts and the inherited
 * account fields, writeToParcel writes four values, and CREATOR rebuilds the request through the
 * protected constructor in the same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request asking which of the given accounts have stories.
 */
public class SdkQueryAccountHasStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkQueryAccountHasStoryEntity> CREATOR = new Parcelable.Creator<SdkQueryAccountHasStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkQueryAccountHasStoryEntity createFromParcel(Parcel parcel) {
            return new SdkQueryAccountHasStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkQueryAccountHasStoryEntity[] newArray(int size) {
            return new SdkQueryAccountHasStoryEntity[size];
        }
    };
    /**
     * A null list round-trips as null through writeStringList and createStringArrayList, and an
     * empty list comes back as an empty ArrayList.
     */
    private List<String> queryAccounts;

    public void setQueryAccounts(List<String> queryAccounts) {
        this.queryAccounts = queryAccounts;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue is used so that a null deviceType is kept as null; the constructor reads it
        // with readValue.
        parcel.writeValue(this.deviceType);
        parcel.writeStringList(this.queryAccounts);
        parcel.writeString(this.deviceId);
    }

    protected SdkQueryAccountHasStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.queryAccounts = parcel.createStringArrayList();
        // deviceId is read last because writeToParcel writes it last, after the account list.
        this.deviceId = parcel.readString();
    }

    public SdkQueryAccountHasStoryEntity() {
    }
}
