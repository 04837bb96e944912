package com.huawei.caas.mpc.message.model;

import com.huawei.caas.mpc.utils.MpCallUtils;

import java.util.List;

public class MpInvite extends BaseMessage {
    private String groupId;
    private DeviceInfo invitingDeviceInfo;
    private MediaInfo invitingMediaInfo;
    private MediaType mediaType;
    private MultiPartyServiceType mpServiceType;
    private List<Participant> participantList;
    private int pastCallDuration;
    // A new request takes the next number; its ack echoes it.
    private int reqNum = MpCallUtils.getReqNum();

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

    public MultiPartyServiceType getMpServiceType() {
        return mpServiceType;
    }

    public void setMpServiceType(MultiPartyServiceType mpServiceType) {
        this.mpServiceType = mpServiceType;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    public int getPastCallDuration() {
        return pastCallDuration;
    }

    public void setPastCallDuration(int pastCallDuration) {
        this.pastCallDuration = pastCallDuration;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    @Override
    public String toString() {
        return "MpInvite{" + "groupId=" + groupId + ", " + "invitingDeviceInfo=" + invitingDeviceInfo + ", " + "invitingMediaInfo=" + invitingMediaInfo + ", " + "mediaType=" + mediaType + ", " + "mpServiceType=" + mpServiceType + ", " + "participantList=" + participantList + ", " + "pastCallDuration=" + pastCallDuration + ", " + "reqNum=" + reqNum + "}";
    }
}
