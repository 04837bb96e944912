/*
 * Parcelable pair of an account id and a list of contact ids, written as a string then a string
 * list and read back in the same order. The fields are protected with no setters, so apart from
 * unparceling they are filled by subclasses or same-package code.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ContactsDeleteEntity implements Parcelable {
    protected String accountId;
    protected List<String> delContactsList;

    public String getAccountId() {
        return accountId;
    }

    public List<String> getDelContactsList() {
        return delContactsList;
    }


    public ContactsDeleteEntity() {
    }

    protected ContactsDeleteEntity(Parcel in) {
        accountId = in.readString();
        // A null list written out comes back as null.
        delContactsList = in.createStringArrayList();
    }

    public static final Creator<ContactsDeleteEntity> CREATOR = new Creator<ContactsDeleteEntity>() {
        @Override
        public ContactsDeleteEntity createFromParcel(Parcel in) {
            return new ContactsDeleteEntity(in);
        }

        @Override
        public ContactsDeleteEntity[] newArray(int size) {
            return new ContactsDeleteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeStringList(delContactsList);
    }
}
