/*
 * Requests information about one or more groups and carries the query as a Parcelable. The query
 * holds the caller's phone number, device type, and a list of GroupIdEntity values. isValid
 * requires a non-empty list and a device type that RegexUtils accepts. The Parcel constructor and
 * writeToParcel use the same three-field order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;

import java.util.List;

public class GetGroupInfoEntity implements Parcelable {
    private static final String TAG = "GetGroupInfoEntity";

    private String phoneNumber;
    private int deviceType;
    /**
     * Groups to query; each element is parceled through GroupIdEntity's CREATOR.
     */
    private List<GroupIdEntity> groupInfoList;

    public GetGroupInfoEntity() {
    }

    protected GetGroupInfoEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = in.readInt();
        // A null list written by writeTypedList is read back as null here.
        groupInfoList = in.createTypedArrayList(GroupIdEntity.CREATOR);
    }

    public static final Creator<GetGroupInfoEntity> CREATOR = new Creator<GetGroupInfoEntity>() {
        @Override
        public GetGroupInfoEntity createFromParcel(Parcel in) {
            return new GetGroupInfoEntity(in);
        }

        @Override
        public GetGroupInfoEntity[] newArray(int size) {
            return new GetGroupInfoEntity[size];
        }
    };

    /**
     * 获取deviceType
     * 终端类型
     *
     * @return deviceType
     * @see #setDeviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * 获取groupInfoList
     * 群ID列表
     *
     * @return groupInfoList
     * @see #setGroupInfoList
     */
    public List<GroupIdEntity> getGroupInfoList() {
        return groupInfoList;
    }

    /**
     * 获取phoneNumber
     * 终端手机号
     *
     * @return phoneNumber
     * @see #setPhoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 输入校验
     *
     * @return false 输入不合法
     */
    public boolean isValid() {
        // The list is checked before deviceType. An empty list fails even with a good device type,
        // and only the list message is logged. phoneNumber is not validated.
        if (groupInfoList == null || groupInfoList.size() <= 0) {
            Log.e(TAG, "groupInfoList is invalid");
            return false;
        }

        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        return true;
    }

    /**
     * 设置deviceType
     * 终端类型
     *
     * @param deviceType
     * @see #getDeviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置groupInfoList
     * 群ID列表
     *
     * @param groupInfoList
     * @see #getGroupInfoList
     */
    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    /**
     * 设置phoneNumber
     * 终端手机号
     *
     * @param phoneNumber
     * @see #getPhoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetGroupInfoEntity{");
        sb.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", deviceType = ").append(deviceType);
        // The list prints through its own toString, one element string per entry; the phone number
        // is passed through maskPhoneNumber.
        sb.append(", groupInfoList = ").append(groupInfoList).append('}');
        return sb.toString();
    }

    /**
     * Order must match the Parcel constructor: phoneNumber, deviceType, then the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeTypedList(groupInfoList);
    }
}
