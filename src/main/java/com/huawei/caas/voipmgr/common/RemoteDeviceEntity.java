/*
 * Holds one remote device's details as a Gson-mapped bean, keeping profile and policy as JSON
 * strings that are converted to and from ProfileEntity and PolicyEntity on each get or set. equals
 * and hashCode use the same nine fields, so equal instances hash alike in maps and sets. The login
 * time, the register time and the work state are left out of both. getRemoteWorkState turns the
 * raw work-state string into a small numeric code.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * remote device entity
 */
public class RemoteDeviceEntity {
    /**
     * The two work-state strings that getRemoteWorkState matches. The match is case-sensitive, so
     * any other value, including one that differs only in case, maps to 0.
     */
    private static final String WORK_STATE_AIRPLANE_ON = "airPlaneOn";

    private static final String WORK_STATE_POWEROFF = "powerOff";

    /**
     * device type
     */
    private int deviceType;

    /**
     * device Com Id
     */
    private String deviceComId;

    /**
     * device TypeName
     */
    private String deviceTypeName;

    /**
     * is private
     */
    private boolean isPrivate;

    /**
     * profile object
     */
    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * profile string
     */
    @SerializedName("profile")
    private String profileStr;

    /**
     * policy object
     */
    @SerializedName("policyObject")
    private PolicyEntity policy;

    /**
     * policy string
     */
    @SerializedName("policy")
    private String policyStr;

    /**
     * sdk version
     */
    private String sdkVersion;

    /**
     * device index
     */
    private int deviceIndex;

    /**
     * device notes
     */
    private String deviceNotes;

    /**
     * latest login time
     */
    private long latestLoginTime;

    /**
     * register time
     */
    private long registerTime;

    /**
     * work state
     */
    private String workState;

    /**
     * check whether objects are same(or both null is same)
     *
     * @param object comparison object
     * @return true-is equal false-is not equal
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else if (object instanceof RemoteDeviceEntity && RemoteDeviceEntity.class == object.getClass()) {
            // Because of the exact-class test above, a subclass instance never equals a plain
            // RemoteDeviceEntity, even when all its fields match.
            RemoteDeviceEntity deviceEntity = (RemoteDeviceEntity) object;
            // The primitive fields are compared first. The strings are then compared with
            // Objects.equals, so two nulls count as equal. The profile and policy object fields,
            // both times and workState are not compared.
            if (deviceType != deviceEntity.deviceType) {
                return false;
            }
            if (isPrivate != deviceEntity.isPrivate) {
                return false;
            }
            if (deviceIndex != deviceEntity.deviceIndex) {
                return false;
            }
            if (!Objects.equals(deviceTypeName, deviceEntity.deviceTypeName)) {
                return false;
            }
            if (!Objects.equals(deviceComId, deviceEntity.deviceComId)) {
                return false;
            }
            // Profile and policy are compared by their JSON text, so the same content written with
            // a different key order or different spacing counts as different.
            if (!Objects.equals(profileStr, deviceEntity.profileStr)) {
                return false;
            }
            if (!Objects.equals(policyStr, deviceEntity.policyStr)) {
                return false;
            }
            if (!Objects.equals(sdkVersion, deviceEntity.sdkVersion)) {
                return false;
            }
            if (!Objects.equals(deviceNotes, deviceEntity.deviceNotes)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceNotes() {
        return deviceNotes;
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

    /**
     * get policy
     *
     * @return PolicyEntity object
     */
    public PolicyEntity getPolicy() {
        // policyStr is parsed again on every call. Because policyStr is a String, changes made to
        // the returned object do not reach it until that object goes back through setPolicy.
        if (policyStr == null) {
            return null;
        }
        return GsonUtils.parseObject(policyStr, PolicyEntity.class);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    /**
     * get profile
     *
     * @return ProfileEntity profile
     */
    public ProfileEntity getProfile() {
        // Works the same way as getPolicy: the result is rebuilt from profileStr, and the profile
        // field filled from the JSON key profileObject is not consulted.
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.parseObject(profileStr, ProfileEntity.class);
    }

    public String getProfileStr() {
        return profileStr;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * get remote device work state
     *
     * @return 1 for airplane mode, 2 for power off, otherwise 0
     */
    public int getRemoteWorkState() {
        // This check comes first because a switch on a null String throws NullPointerException. A
        // null state maps to 0, like an unknown one.
        if (workState == null) {
            return 0;
        }

        // For example, "powerOff" gives 2 and "airPlaneOn" gives 1, while "PowerOff" falls to the
        // default and gives 0.
        switch (workState) {
            case WORK_STATE_POWEROFF:
                return 2;
            case WORK_STATE_AIRPLANE_ON:
                return 1;
            default:
                return 0;
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getWorkState() {
        return workState;
    }

    public int hashCode() {
        // Combines the fields that equals compares, multiplying by 31 at each step and letting int
        // overflow wrap. A null string adds 0. For deviceType 2 and a null deviceTypeName the
        // value is 2 * 31 + 0 = 62, and isPrivate true then makes it 62 * 31 + 1 = 1923.
        int result = deviceType;
        result = 31 * result + (deviceTypeName != null ? deviceTypeName.hashCode() : 0);
        result = 31 * result + (isPrivate ? 1 : 0);
        result = 31 * result + (deviceComId != null ? deviceComId.hashCode() : 0);
        result = 31 * result + (profileStr != null ? profileStr.hashCode() : 0);
        result = 31 * result + (policyStr != null ? policyStr.hashCode() : 0);
        result = 31 * result + deviceIndex;
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (deviceNotes != null ? deviceNotes.hashCode() : 0);
        return result;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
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

    /**
     * set policy
     *
     * @param policy PolicyEntity policy
     */
    public void setPolicy(PolicyEntity policy) {
        // Only the JSON text is stored and the policy field is not assigned, so every later read
        // through getPolicy or equals uses this string.
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * set profile
     *
     * @param profile ProfileEntity profile
     */
    public void setProfile(ProfileEntity profile) {
        // As in setPolicy, only profileStr is written, and getProfile reads it back.
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    @Override
    public String toString() {
        // Only some fields pass through MoreStrings.toSafeString. The profile, policy and
        // workState fields are written as stored.
        return "RemoteDeviceEntity{"
            + "deviceType = " + deviceType
            + ", deviceComId = " + MoreStrings.toSafeString(deviceComId)
            + ", deviceTypeName = " + MoreStrings.toSafeString(deviceTypeName)
            + ", isPrivate = " + isPrivate
            + ", profile = " + profileStr
            + ", policy = " + policyStr
            + ", sdkVersion = " + MoreStrings.toSafeString(sdkVersion)
            + ", deviceIndex = " + deviceIndex
            + ". deviceNotes = " + MoreStrings.toSafeString(deviceNotes)
            + ", latestLoginTime = " + latestLoginTime
            + ", registerTime = " + registerTime
            + ", workState = " + workState
            + '}';
    }
}
