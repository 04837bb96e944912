/*
 * Gathers the data of a group creation request. This covers the requester's account id, comId,
 * phone number and device, the group's name, type and description, a member list, an open app
 * list, a list of invalid users and a scenario code. It crosses processes as a Parcelable.
 * writeToParcel writes twelve values in a fixed order, and the Parcel constructor reads them back
 * in that order, using each element type's CREATOR for the three typed lists. toString builds a
 * log line in which identifiers go through MoreStrings.maskPhoneNumber and free text goes through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.OpenAppEntity;

import java.util.List;

/**
 * create group model
 */
public class SdkCreateGroupEntity implements Parcelable {
    /**
     * This is the entry point Android uses to rebuild the type. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates.
     */
    public static final Creator<SdkCreateGroupEntity> CREATOR = new Creator<SdkCreateGroupEntity>() {
        @Override
        public SdkCreateGroupEntity createFromParcel(Parcel in) {
            return new SdkCreateGroupEntity(in);
        }

        @Override
        public SdkCreateGroupEntity[] newArray(int size) {
            return new SdkCreateGroupEntity[size];
        }
    };

    /**
     * Application AccountId
     */
    private String accountId;

    /**
     * HW ID
     */
    private String comId;

    /**
     * Phone Number
     */
    private String phoneNumber;

    /**
     * deviceId
     */
    private String deviceId;

    /**
     * deviceType
     */
    private int deviceType;

    /**
     * groupName
     */
    private String groupName;

    /**
     * groupType
     */
    private int groupType;

    /**
     * groupDescription
     */
    private String groupDescription;

    /**
     * group user Info List.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * open application List
     */
    private List<OpenAppEntity> openAppList;

    /**
     * Group Invalid user List
     */
    private List<AccountInfoEntity> groupInvalidUserList;

    /**
     * scene
     */
    private int scenario;

    /**
     * Starts with all strings and lists null and all ints 0, and callers fill the fields through
     * the setters.
     */
    public SdkCreateGroupEntity() {
    }

    /**
     * Any change here must be mirrored in writeToParcel. The two AccountInfoEntity lists and the
     * OpenAppEntity list sit between groupDescription and scenario, and reading a list with the
     * wrong CREATOR would parse its bytes as the wrong type. A list written as null reads back as
     * null, not as an empty list.
     */
    protected SdkCreateGroupEntity(Parcel in) {
        accountId = in.readString();
        comId = in.readString();
        phoneNumber = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        groupName = in.readString();
        groupType = in.readInt();
        groupDescription = in.readString();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        openAppList = in.createTypedArrayList(OpenAppEntity.CREATOR);
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        scenario = in.readInt();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public List<OpenAppEntity> getOpenAppList() {
        return openAppList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getScenario() {
        return scenario;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setScenario(int scene) {
        this.scenario = scene;
    }

    @Override
    public String toString() {
        // The field order printed here differs from the parcel order and has no effect on
        // marshalling. deviceId goes through maskPhoneNumber like the other identifiers, while the
        // three lists print through their own toString and so through each element's toString.
        return "SdkCreateGroupEntity{" + "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", comId = "
                + MoreStrings.maskPhoneNumber(comId) + ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", deviceType = " + deviceType + ", groupUserInfoList = " + groupUserInfoList + ", groupName = "
                + MoreStrings.toSafeString(groupName) + ", groupType = " + groupType + ", groupDescription = "
                + MoreStrings.toSafeString(groupDescription) + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", openAppList = " + openAppList + ", groupInvalidUserList = " + groupInvalidUserList + ", scenario = "
                + scenario + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(groupDescription);
        // Each writeTypedList writes a count, which is -1 for a null list, followed by the element
        // data without class names. This is the layout createTypedArrayList expects.
        dest.writeTypedList(groupUserInfoList);
        dest.writeTypedList(openAppList);
        dest.writeTypedList(groupInvalidUserList);
        // scenario is written last, so a reader reaches it only after consuming all three lists
        // exactly.
        dest.writeInt(scenario);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
