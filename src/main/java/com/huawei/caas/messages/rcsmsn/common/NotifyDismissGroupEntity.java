package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * Notify Dismiss Group Entity
 *
 */
public class NotifyDismissGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    /**
     * No member list is carried here, only the manager's account info.
     */
    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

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
     * @param eventType new type of the event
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
}
