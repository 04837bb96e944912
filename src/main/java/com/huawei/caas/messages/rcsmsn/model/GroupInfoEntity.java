/*
 * Mutable holder for a full group record: id, name, nick name, description, type, manager,
 * announcement, member list, tags, stick time and an OutputFileInfoEntity. It nests
 * AccountInfoEntity and GroupAnnouncementEntity, and toString delegates to their own toString so
 * their MoreStrings handling carries over. Nothing is validated, and any field may stay unset.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

public class GroupInfoEntity {
    /**
     * Null when no announcement has been set; toString prints "null" in that case.
     */
    private GroupAnnouncementEntity groupAnnouncement;

    private String groupDescription;

    private String groupId;

    private AccountInfoEntity groupManagerInfo;

    private String groupName;

    private String groupNickName;

    /**
     * groupTags, userGroupTags and stickTime are boxed Longs, so an absent value is null rather
     * than 0. Unboxing one without a null check throws NullPointerException.
     */
    private Long groupTags;

    /**
     * A primitive int, so an unset type reads as 0, which falls inside the 0 to 7 range used by
     * CreateGroupEntity and InviteToJoinGroupEntity.
     */
    private int groupType;

    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * Printed through its own toString, or as "null" when unset.
     */
    private OutputFileInfoEntity outputFileInfo;

    private Long stickTime;

    private Long userGroupTags;

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupId() {
        return groupId;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return groupManagerInfo;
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

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public Long getStickTime() {
        return stickTime;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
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

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        this.groupManagerInfo = groupManagerInfo;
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    public void setUserGroupTags(Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order. groupId and the tag values go in raw, names and
        // the description through MoreStrings.toSafeString, and nested entities through their own
        // toString. The member list goes through String.valueOf, so a null list prints "null". 384
        // is only a starting capacity.
        StringBuilder sb = new StringBuilder(384);
        sb.append("GroupInfoEntity");
        sb.append("{");
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append(", groupName = ");
        sb.append(MoreStrings.toSafeString(groupName));
        sb.append(", groupManagerInfo = ");
        sb.append(groupManagerInfo == null ? null : groupManagerInfo.toString());
        sb.append(", groupType = ");
        sb.append(groupType);
        sb.append(", groupAnnouncement = ");
        sb.append(groupAnnouncement == null ? null : groupAnnouncement.toString());
        sb.append(", groupDescription = ");
        sb.append(MoreStrings.toSafeString(groupDescription));
        sb.append(", groupTags = ");
        sb.append(groupTags);
        sb.append(", userGroupTags = ");
        sb.append(userGroupTags);
        sb.append(", groupNickName = ");
        sb.append(MoreStrings.toSafeString(groupNickName));
        sb.append(", stickTime = ");
        sb.append(stickTime);
        sb.append(", groupUserInfoList = ");
        sb.append(groupUserInfoList);
        sb.append(", outputFileInfo = ");
        sb.append(outputFileInfo != null ? outputFileInfo.toString() : null);
        sb.append("}");
        return sb.toString();
    }
}
