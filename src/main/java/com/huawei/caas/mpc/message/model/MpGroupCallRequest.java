/*
 * Holds no logic. MpInvite and MpJoin inherit these five private fields and reach them only
 * through the getters, which is how their toString output includes them. Every field starts out
 * null and nothing checks it, so a request is only as complete as the sender's setter calls make
 * it.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;

/**
 * Request to call a group (invite or join): the group, the inviting device with its media and the participants.
 */
public abstract class MpGroupCallRequest extends BaseMessage {
    private String groupId;
    private DeviceInfo invitingDeviceInfo;
    private MediaInfo invitingMediaInfo;
    private MediaType mediaType;
    /**
     * Uses the same Participant type as the acks, whose getParticipantId picks the account id or
     * the device id by participant type.
     */
    private List<Participant> participantList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public DeviceInfo getInvitingDeviceInfo() {
        return invitingDeviceInfo;
    }

    public void setInvitingDeviceInfo(DeviceInfo invitingDeviceInfo) {
        this.invitingDeviceInfo = invitingDeviceInfo;
    }

    public MediaInfo getInvitingMediaInfo() {
        return invitingMediaInfo;
    }

    public void setInvitingMediaInfo(MediaInfo invitingMediaInfo) {
        this.invitingMediaInfo = invitingMediaInfo;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }
}
