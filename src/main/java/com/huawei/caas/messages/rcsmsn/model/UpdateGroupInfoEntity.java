/*
 * Mutable holder for changing an existing group. It carries the calling account, device type,
 * group id, optional name, nick name, description, announcement, group tags, user group tags and a
 * message service type. isValid checks only the device type and the group id, so every other field
 * may be null. toString prints any null field as "null".
 */
package com.huawei.caas.messages.rcsmsn.model;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

public class UpdateGroupInfoEntity {
    private AccountInfoEntity accountInfo;

    private int deviceType;

    /**
     * A nested entity whose own toString is reused when this object is printed.
     */
    private GroupAnnouncementEntity groupAnnouncement;

    private String groupDescription;

    private String groupId;

    private String groupName;

    private String groupNickName;

    /**
     * groupTags and userGroupTags are boxed Longs that stay null when not set, so callers must
     * check before unboxing them.
     */
    private Long groupTags;

    private static final String LOG_TAG = "UpdateGroupInfoEntity";

    /**
     * Starts at 0 when never set, and isValid does not check it.
     */
    private int messageServiceType = 0;

    private Long userGroupTags;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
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

    public int getMessageServiceType() {
        return messageServiceType;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
    }

    /**
     * Returns at the first failure. The device type must pass RegexUtils.isDeviceType(deviceType,
     * true), and groupId must not be null or empty per TextUtils.isEmpty. For example, a valid
     * device type with groupId "g1" and only a name set passes, while the same request with
     * groupId null fails and logs "groupId is invalid".
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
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

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public void setUserGroupTags(Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    @Override
    public String toString() {
        // The name, nick name and description go through MoreStrings.toSafeString. groupId,
        // deviceType and the tags are appended raw. The account and announcement use their own
        // toString, so their MoreStrings handling applies.
        StringBuilder sb = new StringBuilder(256);
        sb.append("UpdateGroupInfoEntity");
        sb.append("{");
        sb.append(", accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ");
        sb.append(deviceType);
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append(", groupName = ");
        sb.append(MoreStrings.toSafeString(groupName));
        sb.append(", groupAnnouncement = ");
        sb.append(groupAnnouncement != null ? groupAnnouncement.toString() : null);
        sb.append(", groupDescription = ");
        sb.append(MoreStrings.toSafeString(groupDescription));
        sb.append(", groupTags = ");
        sb.append(groupTags);
        sb.append(", userGroupTags = ");
        sb.append(userGroupTags);
        sb.append(", groupNickName = ");
        sb.append(MoreStrings.toSafeString(groupNickName));
        sb.append(", messageServiceType = ");
        sb.append(messageServiceType);
        sb.append("}");
        return sb.toString();
    }
}
