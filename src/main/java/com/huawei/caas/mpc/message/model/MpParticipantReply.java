/*
 * An abstract base whose private fields subclasses such as MpAnswer reach through the getters;
 * this is how MpAnswer's toString prints them. Every field is null or zero until it is set.
 */
package com.huawei.caas.mpc.message.model;

/**
 * Reply of an invited participant (alerting or answer): its device, its media and the call services it supports.
 */
public abstract class MpParticipantReply extends BaseMessage {
    private DeviceInfo participantDeviceInfo;
    private MediaInfo participantMediaInfo;
    /**
     * Stored as a long, so a full 64-bit value fits. It is zero until set, and nothing here
     * interprets it.
     */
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
}
