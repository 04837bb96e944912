package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * Notify Invite Group Entity
 *
 */
public class NotifyInviteGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    /**
     * The key is spelled "groupInvitorInfo" and must stay exactly as written to match the JSON.
     */
    @SerializedName("groupInvitorInfo")
    private AccountInfoEntity mGroupInvitorInfo;

    /**
     * List-valued here, so the payload must send an array under "groupMemberInfo".
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * inviteType and riskPrompt are kept as raw strings; this class does no parsing or checking of
     * them.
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
     * @param groupId new id of the group
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * get the group invitor account info
     *
     */
    public AccountInfoEntity getGroupInvitorInfo() {
        return mGroupInvitorInfo;
    }

    /**
     * set the group invitor account info
     *
     * @param groupInvitorInfo new data of the account info
     */
    public void setGroupInvitorInfo(AccountInfoEntity groupInvitorInfo) {
        mGroupInvitorInfo = groupInvitorInfo;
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
     * @param groupMemberInfos a list data of the group member data
     */
    public void setGroupMemberInfo(List<AccountInfoEntity> groupMemberInfos) {
        mGroupMemberInfos = groupMemberInfos;
    }

    /**
     * get the invite type
     *
     */
    public String getInviteType() {
        return mInviteType;
    }

    /**
     * set the invite type
     *
     * @param inviteType new type of the invite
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
     * @param riskPrompt new data of the risk prompt
     */
    public void setRiskPrompt(String riskPrompt) {
        mRiskPrompt = riskPrompt;
    }
}
