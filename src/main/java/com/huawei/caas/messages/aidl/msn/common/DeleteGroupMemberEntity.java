package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;
import java.util.List;

public class DeleteGroupMemberEntity implements Parcelable {
    protected boolean valid;
    protected String groupId;
    protected String phoneNumber;
    protected Integer deviceType;
    protected int groupType;
    protected List<AccountInfoEntity> groupUserInfoList;

    public boolean isValid() {
        return valid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }


    public DeleteGroupMemberEntity() {
    }

    protected DeleteGroupMemberEntity(Parcel in) {
        valid = in.readByte() != 0;
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupType = in.readInt();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<DeleteGroupMemberEntity> CREATOR = new Creator<DeleteGroupMemberEntity>() {
        @Override
        public DeleteGroupMemberEntity createFromParcel(Parcel in) {
            return new DeleteGroupMemberEntity(in);
        }

        @Override
        public DeleteGroupMemberEntity[] newArray(int size) {
            return new DeleteGroupMemberEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
    }
}
