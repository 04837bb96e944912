package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class InviteeContinueToJoinInfo implements Parcelable {
    private boolean valid;
    private String phoneNumber;
    private Integer deviceType;
    private List<String> inviteInfos;

    public boolean isValid() {
        return valid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<String> getInviteInfos() {
        return inviteInfos;
    }


    public InviteeContinueToJoinInfo() {
    }

    protected InviteeContinueToJoinInfo(Parcel in) {
        valid = in.readByte() != 0;
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        inviteInfos = in.createStringArrayList();
    }

    public static final Creator<InviteeContinueToJoinInfo> CREATOR = new Creator<InviteeContinueToJoinInfo>() {
        @Override
        public InviteeContinueToJoinInfo createFromParcel(Parcel in) {
            return new InviteeContinueToJoinInfo(in);
        }

        @Override
        public InviteeContinueToJoinInfo[] newArray(int size) {
            return new InviteeContinueToJoinInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeStringList(inviteInfos);
    }
}
