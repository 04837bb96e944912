/*
 * Receives a group search request from a Parcel and exposes it through getters, with isValid
 * deciding whether it can be used. isValid rejects a device type that RegexUtils does not accept.
 * It also rejects a request where group name, QR code and group id are all empty, and it logs the
 * reason through UspLog. The Parcel layout opens with an int queryType and a phone number, which
 * SdkSearchGroupEntity does not write.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;

public class SearchGroupEntity implements Parcelable {
    private static final String TAG = "SearchGroupEntity";

    private int queryType;
    private String phoneNumber;
    private Integer deviceType;
    private String groupName;
    private String qrCode;
    private String groupId;
    private AccountInfoEntity inviterAccountInfo;

    /**
     * A known device type and something to search by: a group name, a QR code or a group id.
     */
    public boolean isValid() {
        // The device type is checked first, so a request with a bad type fails even when search
        // keys are present. A null deviceType is passed to RegexUtils as it is.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty treats null and zero-length strings alike, and one non-empty key out
        // of the three is enough. Example: with groupName null, qrCode empty and groupId
        // non-empty, the check passes.
        if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(qrCode) && TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupName, qrCode and groupId are empty");
            return false;
        }
        return true;
    }

    public int getQueryType() {
        return queryType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }


    public SearchGroupEntity() {
    }

    protected SearchGroupEntity(Parcel in) {
        // queryType and phoneNumber are read first, matching writeToParcel. isValid checks neither
        // of them.
        queryType = in.readInt();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupName = in.readString();
        qrCode = in.readString();
        groupId = in.readString();
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public static final Creator<SearchGroupEntity> CREATOR = new Creator<SearchGroupEntity>() {
        @Override
        public SearchGroupEntity createFromParcel(Parcel in) {
            return new SearchGroupEntity(in);
        }

        @Override
        public SearchGroupEntity[] newArray(int size) {
            return new SearchGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(queryType);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeString(groupName);
        dest.writeString(qrCode);
        dest.writeString(groupId);
        dest.writeParcelable(inviterAccountInfo, flags);
    }
}
