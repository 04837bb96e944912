/*
 * Holds the callee's answer: its capability profiles, a target device, a transparent parameter,
 * the display type and network flags, besides the bearer channel and key fields it inherits.
 * HiCallManager.answer sends the bearer channel under tags 11 and 12, the profiles under 13 and
 * 14, and the target device and parameter under 103 and 104.
 */
package com.huawei.caas.call.model;

/**
 * The callee answers.
 */
public class AnswerCmd extends BearerChannelCmd {
    private int localCapabilityProfile;

    private int requireCapabilityProfile;

    /**
     * Sent under tag 103, the same tag callTransfer uses for its target device.
     */
    private String targetDeviceComId;

    private String transparentParam;

    private int displayType;

    private int netOptFlags;

    public int getLocalCapabilityProfile() {
        return localCapabilityProfile;
    }

    public void setLocalCapabilityProfile(int localCapabilityProfile) {
        this.localCapabilityProfile = localCapabilityProfile;
    }

    public int getRequireCapabilityProfile() {
        return requireCapabilityProfile;
    }

    public void setRequireCapabilityProfile(int requireCapabilityProfile) {
        this.requireCapabilityProfile = requireCapabilityProfile;
    }

    public String getTargetDeviceComId() {
        return targetDeviceComId;
    }

    public void setTargetDeviceComId(String targetDeviceComId) {
        this.targetDeviceComId = targetDeviceComId;
    }

    public String getTransparentParam() {
        return transparentParam;
    }

    public void setTransparentParam(String transparentParam) {
        this.transparentParam = transparentParam;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getNetOptFlags() {
        return netOptFlags;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }
}
