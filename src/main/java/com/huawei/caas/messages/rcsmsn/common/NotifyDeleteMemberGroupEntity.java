package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * Notify Delete Member Group Entity
 *
 */
public class NotifyDeleteMemberGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * The "groupMemberInfo" key holds a list here, so the JSON must carry an array; Gson fails to
     * parse a single object into this field.
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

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
     * set group member account info
     *
     * @param groupMemberInfos a list of data of the account info
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfos) {
        mGroupMemberInfos = groupMemberInfos;
    }
}
