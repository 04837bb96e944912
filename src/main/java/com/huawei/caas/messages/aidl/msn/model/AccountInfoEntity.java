/*
 * Carries one account's identity and nicknames across an Android Binder boundary as a Parcelable.
 * Other entities in this package nest it, as in join requests and group-creation member lists. The
 * Parcel constructor and writeToParcel handle the same six fields in the same order, so any change
 * must be made to both together. The getters and setters store values as given, with no checks.
 * toString reports identifiers through MoreStrings.maskPhoneNumber and reports nicknames only by
 * length.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class AccountInfoEntity implements Parcelable {
    private String accountId;
    private String comId;
    private int deviceType;
    private String phoneNumber;
    private String groupNickName;
    private String userNickName;

    /**
     * Reads fields in exactly the order writeToParcel writes them: accountId, comId, deviceType,
     * phoneNumber, groupNickName, userNickName. If one read falls out of step, every later value
     * shifts; for example, the int deviceType would be read from string data.
     */
    protected AccountInfoEntity(Parcel in) {
        accountId = in.readString();
        comId = in.readString();
        deviceType = in.readInt();
        phoneNumber = in.readString();
        groupNickName = in.readString();
        userNickName = in.readString();
    }

    public AccountInfoEntity() { }

    /**
     * Parcel.readParcelable and createTypedArrayList in the other entities use this to rebuild
     * instances. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AccountInfoEntity> CREATOR = new Creator<AccountInfoEntity>() {
        @Override
        public AccountInfoEntity createFromParcel(Parcel in) {
            return new AccountInfoEntity(in);
        }

        @Override
        public AccountInfoEntity[] newArray(int size) {
            return new AccountInfoEntity[size];
        }
    };

    /**
     * 获取accountId
     * 用户唯一ID
     *
     * @return accountId
     * @see #setAccountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取comId
     * Client自定义字段
     *
     * @return comId
     * @see #setComId
     */
    public String getComId() {
        return comId;
    }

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
     * 获取groupNickName
     * 用户在群中的昵称
     *
     * @return groupNickName
     * @see #setGroupNickName
     */
    public String getGroupNickName() {
        return groupNickName;
    }

    /**
     * 获取userNickName
     * 用户在个人资料中的昵称
     *
     * @return userNickName
     * @see #setUserNickName
     */
    public String getUserNickName() {
        return userNickName;
    }

    /**
     * 设置accountId
     * 用户唯一ID
     *
     * @param accountId
     * @see #getAccountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置comId
     * Client自定义字段
     *
     * @param comId
     * @see #getComId
     */
    public void setComId(String comId) {
        this.comId = comId;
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
     * 设置groupNickName
     * 用户在群中的昵称
     *
     * @param groupNickName
     * @see #getGroupNickName
     */
    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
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

    /**
     * 设置userNickName
     * 用户在个人资料中的昵称
     *
     * @param userNickName
     * @see #getUserNickName
     */
    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AccountInfoEntity{");
        // The three identifier fields are passed through MoreStrings.maskPhoneNumber rather than
        // appended raw; deviceType is appended as a plain int.
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", comId = ").append(MoreStrings.maskPhoneNumber(comId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        // Nicknames appear only as lengths, with null counted as 0, so a nickname "Ann" shows as 3
        // and a missing one as 0.
        sb.append(", groupNickName length = ").append(groupNickName != null ? groupNickName.length() : 0);
        sb.append(", userNickName length = ").append(userNickName != null ? userNickName.length() : 0).append('}');
        return sb.toString();
    }

    /**
     * Must mirror the Parcel constructor field for field; a new field goes at the same position in
     * both. A null string written with writeString is read back as null by readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeInt(deviceType);
        dest.writeString(phoneNumber);
        dest.writeString(groupNickName);
        dest.writeString(userNickName);
    }
}
