/*
 * Holds one group-owner transfer notification as Gson maps it from JSON. The @SerializedName
 * annotations bind the keys eventType, groupId, oldGroupManagerInfo and newGroupManagerInfo to the
 * m-prefixed fields, and the getters and setters read and write those fields with no checks or
 * copies.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * UAAS notify groupOwner entity.
 *
 */
public class NotifyTranserGroupOwnerEntity {
    /**
     * Gson leaves this field null when the eventType key is absent from the payload, and the same
     * holds for every field here.
     */
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("oldGroupManagerInfo")
    private AccountInfoEntity mOldGroupManagerInfo;

    @SerializedName("newGroupManagerInfo")
    private AccountInfoEntity mNewGroupManagerInfo;

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public AccountInfoEntity getNewGroupManagerInfo() {
        return mNewGroupManagerInfo;
    }

    public AccountInfoEntity getOldGroupManagerInfo() {
        return mOldGroupManagerInfo;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setNewGroupManagerInfo(AccountInfoEntity newGroupManagerInfo) {
        this.mNewGroupManagerInfo = newGroupManagerInfo;
    }

    public void setOldGroupManagerInfo(AccountInfoEntity oldGroupManagerInfo) {
        this.mOldGroupManagerInfo = oldGroupManagerInfo;
    }
}
