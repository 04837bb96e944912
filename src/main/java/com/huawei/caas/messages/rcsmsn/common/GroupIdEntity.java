package com.huawei.caas.messages.rcsmsn.common;

/**
 * group Id information entity
 *
 */
public class GroupIdEntity {
    private String groupId;

    /**
     * Boxed so that a missing image version (null) is distinct from version 0. Callers that unbox
     * it must check for null first.
     */
    private Integer groupImgVersion;

    /**
     * get the group id
     *
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * set the group id
     *
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * get the group image version
     *
     * @return the groupImgVersion
     */
    public Integer getGroupImgVersion() {
        return groupImgVersion;
    }

    /**
     * set the group image version
     *
     * @param groupImgVersion the groupImgVersion to set
     */
    public void setGroupImgVersion(Integer groupImgVersion) {
        this.groupImgVersion = groupImgVersion;
    }

    @Override
    public String toString() {
        return "GetGroupInfoEntity{" + "groupId = " + groupId + ", groupImgVersion = " +
                groupImgVersion + '}';
    }
}
