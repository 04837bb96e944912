/*
 * Describes one device of an account: its identity, model, type, status, login data, and lists of
 * selected numbers and shared accounts. Phone numbers are normalized with PhoneNumberUtils when
 * they are set. Policy and profile are stored as JSON text: the typed setters serialize through
 * GsonUtils into policyStr and profileStr, and the typed getters parse those strings back.
 * toString passes most text fields through MoreStrings.toSafeString before printing.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Device entity.
 */
public class DeviceEntity {
    private String clientVersion;

    private String deviceComId;

    private String deviceId;

    private int deviceIndex;

    private String deviceModel;

    private String deviceNotes;

    private boolean deviceStatus;

    /**
     * A primitive int, so an absent value reads as 0 rather than null, unlike the Integer used in
     * BaseEntity.
     */
    private int deviceType;

    private String deviceTypeName;

    private boolean isPrivate;

    private long latestLoginTime;

    private Integer loginConfig;

    private String nickName;

    private String phoneNumber;

    @SerializedName("policyObject")
    private PolicyEntity policy;

    /**
     * Holds the policy as JSON text under the key policy. getPolicy and setPolicy both go through
     * this string.
     */
    @SerializedName("policy")
    private String policyStr;

    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * Holds the profile as JSON text under the key profile. getProfile and setProfile both go
     * through this string.
     */
    @SerializedName("profile")
    private String profileStr;

    private String sdkVersion;

    private List<String> selectedNumberList;

    private List<ShareAccountIdEntity> shareAccountIdList;

    private String userName;

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public Integer getLoginConfig() {
        return loginConfig;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Get policy entity object.
     *
     * @return policy entity
     */
    public PolicyEntity getPolicy() {
        // A null string returns null without calling the parser. Otherwise the entity is parsed
        // from policyStr on every call, so changes made to the returned object do not alter
        // policyStr unless they are passed back through setPolicy.
        if (policyStr == null) {
            return null;
        }
        return GsonUtils.parseObject(policyStr, PolicyEntity.class);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    /**
     * Get profile entity object.
     *
     * @return profile entity
     */
    public ProfileEntity getProfile() {
        // Same scheme as getPolicy: null stays null, and any other value is parsed from profileStr
        // on every call.
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.parseObject(profileStr, ProfileEntity.class);
    }

    public String getProfileStr() {
        return profileStr;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    public List<ShareAccountIdEntity> getShareAccountIdList() {
        return shareAccountIdList;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceNote(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setLoginConfig(Integer loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stores the formatted number, not the raw input, so getPhoneNumber can differ from the
        // value that was passed in.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setPolicy(PolicyEntity policy) {
        // Overwrites any text set earlier through setPolicyStr, because both setters write the
        // same string.
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setProfile(ProfileEntity profile) {
        // Overwrites any text set earlier through setProfileStr, because both setters write the
        // same string.
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSelectedNumberList(List<String> selectedNumberList) {
        // A null list is ignored and leaves any earlier list in place rather than clearing it.
        if (selectedNumberList == null) {
            return;
        }

        // Builds a fresh list, so the caller's list is neither kept nor changed. Order and
        // duplicates are kept, and each entry is formatted with its country code.
        this.selectedNumberList = new ArrayList<>();
        for (String number : selectedNumberList) {
            this.selectedNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(number));
        }
    }

    public void setShareAccountIdList(List<ShareAccountIdEntity> shareAccountIdList) {
        this.shareAccountIdList = shareAccountIdList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The two lists are null-checked before toString is called on them. policyStr, sdkVersion
        // and clientVersion print without toSafeString.
        return "DeviceEntity{" +
                "userName = " + MoreStrings.toSafeString(userName) +
                ", nickName = " + MoreStrings.toSafeString(nickName) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                ", deviceType = " + deviceType +
                ", deviceTypeName = " + MoreStrings.toSafeString(deviceTypeName) +
                ", isPrivate = " + isPrivate +
                ", deviceModel = " + MoreStrings.toSafeString(deviceModel) +
                ", profile = " + MoreStrings.toSafeString(profileStr) +
                ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber) +
                ", selectedNumberList = " + MoreStrings.toSafeString(
                selectedNumberList == null ? null : selectedNumberList.toString()) +
                ", deviceComId = " + MoreStrings.toSafeString(deviceComId) +
                ", policy = " + policyStr +
                ", deviceIndex = " + deviceIndex +
                ", deviceStatus = " + deviceStatus +
                ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes) +
                ", latestLoginTime = " + latestLoginTime +
                ", sdkVersion = " + sdkVersion +
                ", shareAccountIdList = " + (shareAccountIdList == null ? null : shareAccountIdList.toString()) +
                ", loginConfig = " + loginConfig +
                ", clientVer = " + clientVersion +
                '}';
    }
}
