/*
 * Wraps the list of group information returned for a user group query and provides a toString for
 * logging.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.messages.rcsmsn.model.GroupInfoEntity;

import java.util.List;

public class GetUserGroupInfoRespEntity {
    private List<GroupInfoEntity> groupInfoList;

    public List<GroupInfoEntity> getGroupInfoList() {
        return groupInfoList;
    }

    /**
     * @param groupInfoList groupInfoList
     */
    public void setGroupInfoList(List<GroupInfoEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, so a null list prints as null.
        return "GetUserGroupInfoRespEntity{" + "groupInfoList = " + groupInfoList + '}';
    }
}
