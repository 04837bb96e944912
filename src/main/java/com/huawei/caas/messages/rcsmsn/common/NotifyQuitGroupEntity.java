package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * Notify Quit Group Entity
 *
 */
public class NotifyQuitGroupEntity {
    /**
     * Gson fills the fields from these keys. Changing a key string breaks parsing, and absent keys
     * leave the fields null.
     */
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    /**
     * A single account object here, unlike the list under the same key in the delete, invite and
     * new-group notifications.
     */
    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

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
     * @param eventType new data of the event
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
     * get the group member account info
     *
     */
    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    /**
     * set the group member account info
     *
     * @param groupMemberInfo new data of the account info
     */
    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        mGroupMemberInfo = groupMemberInfo;
    }
}
