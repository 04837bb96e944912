/*
 * Carries the inputs of an update-group-info request: the acting account and device, the target
 * group id, and the group values it holds (name, announcement, description, nickname and two tag
 * values). Each value field is an object type, so any field that is never set stays null.
 * Accessors store and return values unchanged. toString writes a log line that masks deviceId and
 * passes the three free-text fields through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.GroupAnnouncementEntity;

/**
 * sdk updateGroupInfo entity
 *
 */
public class SdkUpdateGroupInfoEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    private String groupName;

    /**
     * The announcement is its own GroupAnnouncementEntity object, and toString calls its toString
     * only when it is not null.
     */
    private GroupAnnouncementEntity groupAnnouncement;

    private String groupDescription;

    /**
     * This is a boxed Long, so null can be told apart from 0, and userGroupTags below is boxed the
     * same way.
     */
    private Long groupTags;

    private Long userGroupTags;

    /**
     * toString passes this through MoreStrings.toSafeString, as it does groupName and
     * groupDescription.
     */
    private String groupNickName;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public Long getGroupTags() {
        return groupTags;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGroupTags(Long groupTags) {
        this.groupTags = groupTags;
    }

    public void setUserGroupTags(Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    @Override
    public String toString() {
        // Example: with only groupId set to g1 and everything else unset, groupId prints as g1 and
        // deviceType as 0. groupTags, userGroupTags, accountInfo and groupAnnouncement each print
        // as null.
        return "SdkUpdateGroupInfoEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupId = " + groupId + ", groupName = "
                + MoreStrings.toSafeString(groupName) + ", groupAnnouncement = "
                + (groupAnnouncement == null ? null : groupAnnouncement.toString())
                + ", groupDescription = " + MoreStrings.toSafeString(groupDescription)
                + ", groupTags = " + groupTags + ", userGroupTags = "
                + userGroupTags + ", groupNickName = "
                + MoreStrings.toSafeString(groupNickName) + '}';
    }
}
