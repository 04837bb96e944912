/*
 * Groups one device's media state: its communication id, the calling LocalMediaDescription, an
 * SdpNego negotiation and a DevDisplayMode, each set and read as given.
 */
package com.huawei.caas.mpc.message.model;

public class MediaInfo {
    /**
     * Null until set, and nothing here checks it against a DeviceInfo's deviceComId.
     */
    private String deviceComId;
    private LocalMediaDescription callingLmd;
    private SdpNego sdpNegotiation;
    private DevDisplayMode displayMode;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public LocalMediaDescription getCallingLmd() {
        return callingLmd;
    }

    public void setCallingLmd(LocalMediaDescription callingLmd) {
        this.callingLmd = callingLmd;
    }

    public SdpNego getSdpNegotiation() {
        return sdpNegotiation;
    }

    public void setSdpNegotiation(SdpNego sdpNegotiation) {
        this.sdpNegotiation = sdpNegotiation;
    }

    public DevDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DevDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, so a set callingLmd shows as
        // LocalMediaDescription{} and an unset one as null.
        return "MediaInfo{" + "deviceComId=" + deviceComId + ", " + "callingLmd=" + callingLmd + ", " + "sdpNegotiation=" + sdpNegotiation + ", " + "displayMode=" + displayMode + "}";
    }
}
