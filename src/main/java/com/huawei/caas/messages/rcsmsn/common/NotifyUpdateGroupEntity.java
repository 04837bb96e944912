/*
 * Holds one group-update notification deserialized by Gson: @SerializedName binds the JSON keys
 * eventType, groupId, groupMemberInfo and groupInfoField to the m-prefixed fields, and plain
 * accessors expose them.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * UAAS notify updateGroup entity.
 *
 */
public class NotifyUpdateGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    /**
     * The JSON key is singular but carries a list of NotifyGroupInfoField entries. The getter and
     * setter return and store the same list reference, so a change made through either one is seen
     * by this holder.
     */
    @SerializedName("groupInfoField")
    private List<NotifyGroupInfoField> mGroupInfoFields;

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public List<NotifyGroupInfoField> getGroupInfoField() {
        return mGroupInfoFields;
    }

    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    public void setEventType(String event) {
        this.mEventType = event;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupInfoField(List<NotifyGroupInfoField> groupField) {
        this.mGroupInfoFields = groupField;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        this.mGroupMemberInfo = groupMemberInfo;
    }
}
