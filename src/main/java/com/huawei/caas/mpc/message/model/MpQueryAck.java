/*
 * The result of an MpQuery, paired with it through mpQueryToken and mpQueryType. The participant,
 * device, media and public key lists are separate lists, and nothing here ties their entries
 * together or checks that their sizes match. Every field is a plain value, null or zero until set,
 * with no validation.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;

public class MpQueryAck extends BaseMessage {
    /**
     * Unlike MpQuery, which draws a token when it is built, this starts at zero and has to be set
     * from the query being answered; otherwise the reply matches no query.
     */
    private int mpQueryToken;
    private int mpQueryType;
    private List<Participant> participantList;
    private List<DeviceInfo> participantDeviceInfoList;
    private List<MediaInfo> participantMediaInfoList;
    private List<EncryptKeyInfo> publicKeyInfoList;
    private int remainingCallDuration;
    /**
     * A count sent alongside the lists, separate from participantList.size(). Nothing here keeps
     * the two equal.
     */
    private int totalNum;

    public int getMpQueryToken() {
        return mpQueryToken;
    }

    public void setMpQueryToken(int mpQueryToken) {
        this.mpQueryToken = mpQueryToken;
    }

    public int getMpQueryType() {
        return mpQueryType;
    }

    public void setMpQueryType(int mpQueryType) {
        this.mpQueryType = mpQueryType;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    public List<DeviceInfo> getParticipantDeviceInfoList() {
        return participantDeviceInfoList;
    }

    public void setParticipantDeviceInfoList(List<DeviceInfo> participantDeviceInfoList) {
        this.participantDeviceInfoList = participantDeviceInfoList;
    }

    public List<MediaInfo> getParticipantMediaInfoList() {
        return participantMediaInfoList;
    }

    public void setParticipantMediaInfoList(List<MediaInfo> participantMediaInfoList) {
        this.participantMediaInfoList = participantMediaInfoList;
    }

    public List<EncryptKeyInfo> getPublicKeyInfoList() {
        return publicKeyInfoList;
    }

    public void setPublicKeyInfoList(List<EncryptKeyInfo> publicKeyInfoList) {
        this.publicKeyInfoList = publicKeyInfoList;
    }

    public int getRemainingCallDuration() {
        return remainingCallDuration;
    }

    public void setRemainingCallDuration(int remainingCallDuration) {
        this.remainingCallDuration = remainingCallDuration;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        // Prints every list in full through its elements' own toString, so the text grows with the
        // number of participants.
        return "MpQueryAck{" + "mpQueryToken=" + mpQueryToken + ", " + "mpQueryType=" + mpQueryType + ", " + "participantList=" + participantList + ", " + "participantDeviceInfoList=" + participantDeviceInfoList + ", " + "participantMediaInfoList=" + participantMediaInfoList + ", " + "publicKeyInfoList=" + publicKeyInfoList + ", " + "remainingCallDuration=" + remainingCallDuration + ", " + "totalNum=" + totalNum + "}";
    }
}
