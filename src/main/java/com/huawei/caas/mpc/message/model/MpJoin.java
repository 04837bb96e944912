package com.huawei.caas.mpc.message.model;

import java.util.List;

public class MpJoin extends BaseMessage {
    private String groupId;
    private DeviceInfo invitingDeviceInfo;
    private MediaInfo invitingMediaInfo;
    private MediaType mediaType;
    private int mpJoinType;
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

    public int getMpJoinType() {
        return mpJoinType;
    }

    public void setMpJoinType(int mpJoinType) {
        this.mpJoinType = mpJoinType;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    @Override
    public String toString() {
        return "MpJoin{" + "groupId=" + groupId + ", " + "invitingDeviceInfo=" + invitingDeviceInfo + ", " + "invitingMediaInfo=" + invitingMediaInfo + ", " + "mediaType=" + mediaType + ", " + "mpJoinType=" + mpJoinType + ", " + "participantList=" + participantList + "}";
    }
}
