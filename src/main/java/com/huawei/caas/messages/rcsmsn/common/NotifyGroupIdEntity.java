package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;

/**
 * notify group id entity
 *
 */
public class NotifyGroupIdEntity {
    /**
     * Holds only the event type and group id. Gson reads both by these keys, and an absent key
     * leaves the field null.
     */
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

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
}
