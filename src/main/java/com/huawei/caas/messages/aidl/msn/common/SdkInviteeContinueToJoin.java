/*
 * Carries a nullable device type, a list of invite strings and an account through a Parcel, with
 * values set only through setters. The string list uses the plain String list calls rather than
 * typed Parcelable lists. The account is stored together with its class name through
 * writeParcelable.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import java.util.List;

public class SdkInviteeContinueToJoin implements Parcelable {
    private Integer deviceType;
    private List<String> inviteInfos;
    private AccountInfoEntity accountInfo;

    public SdkInviteeContinueToJoin() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setInviteInfos(List<String> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }


    protected SdkInviteeContinueToJoin(Parcel in) {
        // The boxed Integer is read back with readValue, so a null set by the caller stays null.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        // createStringArrayList returns null when writeStringList was given null. Otherwise it
        // returns a fresh ArrayList holding the strings in their original order.
        inviteInfos = in.createStringArrayList();
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public static final Creator<SdkInviteeContinueToJoin> CREATOR = new Creator<SdkInviteeContinueToJoin>() {
        @Override
        public SdkInviteeContinueToJoin createFromParcel(Parcel in) {
            return new SdkInviteeContinueToJoin(in);
        }

        @Override
        public SdkInviteeContinueToJoin[] newArray(int size) {
            return new SdkInviteeContinueToJoin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeStringList(inviteInfos);
        dest.writeParcelable(accountInfo, flags);
    }
}
