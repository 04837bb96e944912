package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SearchGroupEntity implements Parcelable {
    private boolean valid;
    private int queryType;
    private String phoneNumber;
    private Integer deviceType;
    private String groupName;
    private String qrCode;
    private String groupId;
    private AccountInfoEntity inviterAccountInfo;

    public boolean isValid() {
        return valid;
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
        valid = in.readByte() != 0;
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
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(queryType);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeString(groupName);
        dest.writeString(qrCode);
        dest.writeString(groupId);
        dest.writeParcelable(inviterAccountInfo, flags);
    }
}
