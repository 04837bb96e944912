/*
 * Contact-list response that crosses process boundaries as a Parcelable, writing the parent
 * UserOutputData fields and then the contact list as one value. It gives the parent one photo
 * entry per contact, and filterDownloadStatus runs the inherited clearDownloadInfo on this object.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class ContactsUserInfoResp extends UserOutputData implements Parcelable {
    protected List<ContactsUser> contactsUserRspList;

    /**
     * Changes this object in place and returns it, so the call can be chained into a return or an
     * assignment.
     */
    public ContactsUserInfoResp filterDownloadStatus() {
        clearDownloadInfo();
        return this;
    }

    /**
     * Returns a new list with one entry per contact, in list order, null for a null contact, so
     * its size always equals the contact count: [a, null, b] gives [a's photo, null, b's photo]. A
     * null contact list gives an empty list.
     */
    @Override
    protected List<ProfilePhotoRsp> getDownloadPhotos() {
        List<ProfilePhotoRsp> photos = new ArrayList<>();
        if (contactsUserRspList != null) {
            for (ContactsUser user : contactsUserRspList) {
                photos.add(user != null ? user.getProfilePhotoRsp() : null);
            }
        }
        return photos;
    }

    public List<ContactsUser> getContactsUserRspList() {
        return contactsUserRspList;
    }


    public ContactsUserInfoResp() {
    }

    protected ContactsUserInfoResp(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel writes, after super(in) has consumed the
        // parent's fields.
        contactsUserRspList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ContactsUserInfoResp> CREATOR = new Creator<ContactsUserInfoResp>() {
        @Override
        public ContactsUserInfoResp createFromParcel(Parcel in) {
            return new ContactsUserInfoResp(in);
        }

        @Override
        public ContactsUserInfoResp[] newArray(int size) {
            return new ContactsUserInfoResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(contactsUserRspList);
    }
}
