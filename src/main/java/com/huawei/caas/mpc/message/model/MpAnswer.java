/*
 * An answer message that adds the answering account id and a media type to the device, media and
 * call-service fields of MpParticipantReply. Those inherited fields are private, so toString
 * reaches them through their getters and lists them after its own two fields.
 */
package com.huawei.caas.mpc.message.model;

public class MpAnswer extends MpParticipantReply {
    private String accountId;
    private MediaType mediaType;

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

    @Override
    public String toString() {
        return "MpAnswer{" + "accountId=" + accountId + ", " + "mediaType=" + mediaType + ", " + "participantDeviceInfo=" + getParticipantDeviceInfo() + ", " + "participantMediaInfo=" + getParticipantMediaInfo() + ", " + "supportCallService=" + getSupportCallService() + "}";
    }
}
