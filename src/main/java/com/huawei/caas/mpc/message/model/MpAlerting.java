package com.huawei.caas.mpc.message.model;

public class MpAlerting extends BaseMessage {
    private DeviceInfo participantDeviceInfo;
    private MediaInfo participantMediaInfo;
    private long supportCallService;

    public DeviceInfo getParticipantDeviceInfo() {
        return participantDeviceInfo;
    }

    public void setParticipantDeviceInfo(DeviceInfo participantDeviceInfo) {
        this.participantDeviceInfo = participantDeviceInfo;
    }

    public MediaInfo getParticipantMediaInfo() {
        return participantMediaInfo;
    }

    public void setParticipantMediaInfo(MediaInfo participantMediaInfo) {
        this.participantMediaInfo = participantMediaInfo;
    }

    public long getSupportCallService() {
        return supportCallService;
    }

    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    @Override
    public String toString() {
        return "MpAlerting{" + "participantDeviceInfo=" + participantDeviceInfo + ", " + "participantMediaInfo=" + participantMediaInfo + ", " + "supportCallService=" + supportCallService + "}";
    }
}
