/*
 * A join request over the shared group request fields, adding an int join type that is zero unless
 * set. Unlike MpInvite, it draws no request number from the counter.
 */
package com.huawei.caas.mpc.message.model;

public class MpJoin extends MpGroupCallRequest {
    private int mpJoinType;

    public int getMpJoinType() {
        return mpJoinType;
    }

    public void setMpJoinType(int mpJoinType) {
        this.mpJoinType = mpJoinType;
    }

    @Override
    public String toString() {
        return "MpJoin{" + "groupId=" + getGroupId() + ", " + "invitingDeviceInfo=" + getInvitingDeviceInfo() + ", " + "invitingMediaInfo=" + getInvitingMediaInfo() + ", " + "mediaType=" + getMediaType() + ", " + "mpJoinType=" + mpJoinType + ", " + "participantList=" + getParticipantList() + "}";
    }
}
