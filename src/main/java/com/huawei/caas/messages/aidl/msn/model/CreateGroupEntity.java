/*
 * Describes a request to create a group and carries it as a Parcelable. It holds the creator's
 * phone number and device type, the group name, type and description, a member list, an open-app
 * list, a list of invalid users, and a scenario code. Callers fill it through setters and call
 * isValid, which checks groupType, deviceType, and that at least one of the two user lists has
 * entries. Lists are flattened with writeTypedList and rebuilt with createTypedArrayList from each
 * element type's CREATOR. The constructor reads them in the order writeToParcel writes them.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class CreateGroupEntity implements Parcelable {
    private static final String TAG = "CreateGroupEntity";
    private String phoneNumber;
    private int deviceType;
    private String groupName;
    private int groupType;
    private String groupDescription;
    /**
     * Members as AccountInfoEntity entries. isValid accepts null or empty here as long as
     * groupInvalidUserList has entries.
     */
    private List<AccountInfoEntity> groupUserInfoList;
    private List<OpenAppEntity> openAppList;
    /**
     * Second AccountInfoEntity list, written after openAppList and read back from that same
     * position.
     */
    private List<AccountInfoEntity> groupInvalidUserList;
    private int scenario;

    public CreateGroupEntity() { }

    /**
     * Read order must match writeToParcel. A list written as null comes back as null from
     * createTypedArrayList, so the list getters can return null after a round trip.
     */
    protected CreateGroupEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = in.readInt();
        groupName = in.readString();
        groupType = in.readInt();
        groupDescription = in.readString();
        // Each list is rebuilt by its element class's CREATOR: the two AccountInfoEntity lists
        // share one, and openAppList uses OpenAppEntity's.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        openAppList = in.createTypedArrayList(OpenAppEntity.CREATOR);
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        scenario = in.readInt();
    }

    public static final Creator<CreateGroupEntity> CREATOR = new Creator<CreateGroupEntity>() {
        @Override
        public CreateGroupEntity createFromParcel(Parcel in) {
            return new CreateGroupEntity(in);
        }

        @Override
        public CreateGroupEntity[] newArray(int size) {
            return new CreateGroupEntity[size];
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
     * 获取groupDescription
     * 群描述
     *
     * @return groupDescription
     * @see #setGroupDescription
     */
    public String getGroupDescription() {
        return groupDescription;
    }

    /**
     * 获取groupInvalidUserList
     * 无效用户列表
     *
     * @return groupInvalidUserList
     * @see #setGroupInvalidUserList
     */
    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    /**
     * 获取groupName
     * 群名
     *
     * @return groupName
     * @see #setGroupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 获取groupType
     * 枚举值，标识群类型，有效取值为0到9
     *
     * @return groupType
     * @see #setGroupType
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * 获取groupUserInfoList
     * 用户信息列表
     *
     * @return groupUserInfoList
     * @see #setGroupUserInfoList
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    /**
     * 获取openAppList
     * 第三方App接入信息
     *
     * @return openAppList
     * @see #setOpenAppList
     */
    public List<OpenAppEntity> getOpenAppList() {
        return openAppList;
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
     * 获取scenario
     * 创群场景
     *
     * @return scenario
     * @see #setScenario
     */
    public int getScenario() {
        return scenario;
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
     * 设置groupDescription
     * 群描述
     *
     * @param groupDescription
     * @see #getGroupDescription
     */
    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    /**
     * 设置groupInvalidUserList
     * 无效用户列表
     *
     * @param groupInvalidUserList
     * @see #getGroupInvalidUserList
     */
    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    /**
     * 设置groupName
     * 群名
     *
     * @param groupName
     * @see #getGroupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 设置groupType
     * 枚举值，标识群类型，有效取值为0到9
     *
     * @param groupType
     * @see #getGroupType
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * 设置groupUserInfoList
     * 用户信息列表
     *
     * @param groupUserInfoList
     * @see #getGroupUserInfoList
     */
    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * 设置openAppList
     * 第三方App接入信息
     *
     * @param openAppList
     * @see #getOpenAppList
     */
    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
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
     * 设置scenario
     * 创群场景
     *
     * @param scenario
     * @see #getScenario
     */
    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    /**
     * 验证输入是否合法
     *
     * @return false 输入不合法
     */
    public boolean isValid() {
        // Inclusive range: 0 and 9 pass, -1 and 10 fail. This runs before the deviceType check, so
        // a bad groupType returns false and logs only its own message.
        if (groupType < 0 || groupType > 9) {
            Log.e(TAG, "groupType is invalid");
            return false;
        }

        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // Fails only when both lists are null or empty. Examples: no members but one invalid user
        // passes; two members with a null invalid list passes; both empty fails.
        if ((groupUserInfoList == null || groupUserInfoList.size() <= 0)) {
            if (groupInvalidUserList == null || groupInvalidUserList.size() <= 0) {
                Log.e(TAG, "groupUserInfoList and groupInvalidUserList is invalid");
                return false;
            }
        }

        // groupName, groupDescription, openAppList and scenario are not checked here.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The phone number goes through MoreStrings.maskPhoneNumber, and name and description
        // appear as lengths (null as 0). Lists are appended through their own toString, which
        // calls each element's toString, so member entries show in AccountInfoEntity's masked
        // form; a null list prints as "null".
        StringBuilder sb = new StringBuilder("CreateGroupEntity{");
        sb.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", groupName length = ").append(groupName != null ? groupName.length() : 0);
        sb.append(", groupType = ").append(groupType);
        sb.append(", groupDesc length = ").append(groupDescription != null ? groupDescription.length() : 0);
        sb.append(", groupUserInfoList = ").append(groupUserInfoList);
        sb.append(", openAppList = ").append(openAppList);
        sb.append(", groupInvalidUserList = ").append(groupInvalidUserList);
        sb.append(", scenario = ").append(scenario).append('}');
        return sb.toString();
    }

    /**
     * Mirrors the constructor's order, with scenario last in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(groupDescription);
        dest.writeTypedList(groupUserInfoList);
        dest.writeTypedList(openAppList);
        dest.writeTypedList(groupInvalidUserList);
        dest.writeInt(scenario);
    }
}
