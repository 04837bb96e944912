package com.huawei.caas.mpc.message.model;

public class MpAnswer extends BaseMessage {
    private String accountId;
    private MediaType mediaType;
    private DeviceInfo participantDeviceInfo;
    private MediaInfo participantMediaInfo;
    private long supportCallService;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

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
        return "MpAnswer{" + "accountId=" + accountId + ", " + "mediaType=" + mediaType + ", " + "participantDeviceInfo=" + participantDeviceInfo + ", " + "participantMediaInfo=" + participantMediaInfo + ", " + "supportCallService=" + supportCallService + "}";
    }
}
