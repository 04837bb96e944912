package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * Notify new Group Entity
 *
 */
public class NotifyNewGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * "groupMemberInfo" is a list here, so the JSON must hold an array. The setter is
     * setGroupMembers while the getter is getGroupMemberInfo; Gson works on the field, so neither
     * name affects parsing.
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * Both strings are stored as received, with no parsing or checks in this class.
     */
    @SerializedName("inviteType")
    private String mInviteType;

    @SerializedName("riskPrompt")
    private String mRiskPrompt;

    /**
     * get the event type
     *
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * set the event type
     *
     * @param eventType new type data of the event
     */
    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    /**
     * get the group id
     *
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * set the group id
     *
     * @param groupId new data of the group id
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * get the group manager account info
     *
     */
    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }

    /**
     * set the group manager account info
     *
     * @param groupManagerInfo new data of the account info
     */
    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        mGroupManagerInfo = groupManagerInfo;
    }

    /**
     * get the group member account info
     *
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    /**
     * set the group member account info
     *
     * @param groupMemberInfos a list data of the account info
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfos) {
        mGroupMemberInfos = groupMemberInfos;
    }

    /**
     * get invite type
     *
     */
    public String getInviteType() {
        return mInviteType;
    }

    /**
     * set the invite type
     *
     * @param inviteType new invite type data
     */
    public void setInviteType(String inviteType) {
        mInviteType = inviteType;
    }

    /**
     * get the risk prompt
     *
     */
    public String getRiskPrompt() {
        return mRiskPrompt;
    }

    /**
     * set the risk prompt
     *
     * @param riskPrompt new risk prompt data
     */
    public void setRiskPrompt(String riskPrompt) {
        mRiskPrompt = riskPrompt;
    }
}
