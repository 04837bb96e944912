package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * Notify Add Group Entity
 *
 */
public class NotifyAddGroupEntity {
    @SerializedName("applyTag")
    private int mApplyTag;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    /**
     * Here "groupMemberInfo" is a single account object, not a list as in the delete, invite and
     * new-group notifications.
     */
    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    /**
     * get the apply tag
     *
     */
    public int getApplyTag() {
        return mApplyTag;
    }

    /**
     * set the apply tag
     *
     * @param applyTag new apply tag
     */
    public void setApplyTag(int applyTag) {
        mApplyTag = applyTag;
    }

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
     * get the group member account info
     *
     */
    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    /**
     * set the group member account info
     *
     * @param groupMemberInfo new data of the account
     */
    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        mGroupMemberInfo = groupMemberInfo;
    }
}
