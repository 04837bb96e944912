/*
 * Carries a phone number, a device type and a list of invitation strings across a Parcel. isValid
 * checks the device type and the list before use. The phone number is parceled but never checked.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;
import java.util.List;

public class InviteeContinueToJoinInfo implements Parcelable {
    private static final String TAG = "InviteeContinueToJoinInfo";

    private String phoneNumber;
    /**
     * Boxed so that a missing device type survives parceling as null. isValid leaves the null case
     * to RegexUtils.isDeviceType.
     */
    private Integer deviceType;
    private List<String> inviteInfos;

    /**
     * A known device type and at least one invitation to go on with.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        // Only the list itself is tested for null or no elements, so a list holding a single blank
        // string still passes.
        if (inviteInfos == null || inviteInfos.isEmpty()) {
            UspLog.e(TAG, "inviteInfos is invalid");
            return false;
        }
        return true;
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
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        // Counterpart of writeStringList: a null list written there is read back as null.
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
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeStringList(inviteInfos);
    }
}
