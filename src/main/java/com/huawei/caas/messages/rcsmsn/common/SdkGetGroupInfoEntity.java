/*
 * Carries the inputs of a get-group-info request: the acting account and device, plus two separate
 * ways to name groups, a list of GroupIdEntity objects and a list of plain id strings. Nothing
 * here links the two lists, so each is set and read on its own. toString logs both lists with
 * deviceId masked.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * sdk getGroupInfo entity
 *
 */
public class SdkGetGroupInfoEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    /**
     * toString prints this list through List.toString, so each GroupIdEntity's own toString
     * decides how it appears.
     */
    private List<GroupIdEntity> groupInfoList;

    private List<String> groupIdList;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<GroupIdEntity> getGroupInfoList() {
        return groupInfoList;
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

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    @Override
    public String toString() {
        // Example: with groupIdList set to a list holding g1 and g2, this part prints groupIdList
        // = [g1, g2].
        return "SdkGetGroupInfoEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupInfoList = "
                + groupInfoList + ", groupIdList = "
                + (groupIdList == null ? null : groupIdList.toString()) + '}';
    }
}
