/*
 * Batch request for contact profiles: an optional device type, a list of contact entries and an
 * image query type. The list setter keeps at most 200 entries, and isValid checks the device type,
 * that the list is non-empty and that the image type is within range before the query is used. The
 * nullable deviceType is parcelled as a flag byte, then the typed list and the image type follow
 * in the same order on both sides.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * 联系人信息同步信息 Contact information synchronization information
 */
public class ContactsUserInfoQuery implements Parcelable {
    private static final String TAG = ContactsUserInfoQuery.class.getSimpleName();

    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<ContactsUserInfoQuery> CREATOR =
            new Parcelable.Creator<ContactsUserInfoQuery>() {
                @Override
                public ContactsUserInfoQuery createFromParcel(Parcel in) {
                    return new ContactsUserInfoQuery(in);
                }

                @Override
                public ContactsUserInfoQuery[] newArray(int size) {
                    return new ContactsUserInfoQuery[size];
                }
            };

    /*
     * The maximum number of contacts in one query is 200
     */
    private static final int MAX_DOWNLOAD_SIZE = 200;
    /**
     * A null value is parcelled as flag byte 0 alone; otherwise byte 1 then the int.
     */
    private Integer deviceType;

    private List<ContactUserReq> contactsUserReqList;

    /*
     * Query type of user images: 0 all images, 1 initial images, 2 thumbnails
     */
    private int queryUserImageType = 0;

    public ContactsUserInfoQuery() {
    }

    protected ContactsUserInfoQuery(Parcel in) {
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // Reads in the order writeToParcel writes: the deviceType flag and value, the list, then
        // the image type.
        contactsUserReqList = in.createTypedArrayList(ContactUserReq.CREATOR);
        queryUserImageType = in.readInt();
    }

    public List<ContactUserReq> getContactsUserReqList() {
        return contactsUserReqList;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getUserImageQueryType() {
        return queryUserImageType;
    }

    /**
     * 校验信息 Check information
     *
     * @return whether is valid
     */
    public boolean isValid() {
        // Checks run in order, and the first failure logs and returns false.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // 未携带数据 No data carried
        if ((contactsUserReqList == null) || (contactsUserReqList.size() == 0)) {
            Log.e(TAG, "contactsUserReqList is invalid");
            return false;
        }

        // 如果下载的图片等级不在有效区间内 If the level of the downloaded picture is out of the effective range
        if ((queryUserImageType < 0) || (queryUserImageType > 2)) {
            Log.e(TAG, "query user image tpye is invalid");
            return false;
        }
        return true;
    }

    public void setContactsUserReqList(List<ContactUserReq> contactsUserReqList) {
        // For example, 250 entries keep only indices 0 to 199, while 200 or fewer, or null, are
        // stored as given.
        if ((contactsUserReqList != null) && (contactsUserReqList.size() > MAX_DOWNLOAD_SIZE)) {
            // subList returns a view backed by the caller's list, not a copy.
            this.contactsUserReqList = contactsUserReqList.subList(0, MAX_DOWNLOAD_SIZE);

            // Entries after the 200th are dropped
            Log.e(TAG, "contactsUserReqList tooLarge, abandon unit which are placed after the 200th");
        } else {
            this.contactsUserReqList = contactsUserReqList;
        }
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * No range check happens here; an out-of-range value is caught only by isValid.
     */
    public void setUserImageQueryType(int queryUserImageType) {
        this.queryUserImageType = queryUserImageType;
    }

    @Override
    public String toString() {
        return "SdkContactsUserInfoQuery{" + ", deviceType = " + deviceType + ", contactsUserReqList = "
                + contactsUserReqList + ", queryUserImageType = " + queryUserImageType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // Each ContactUserReq writes itself through its own writeToParcel.
        dest.writeTypedList(contactsUserReqList);
        dest.writeInt(queryUserImageType);
    }
}
