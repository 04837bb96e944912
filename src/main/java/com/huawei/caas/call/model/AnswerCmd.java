package com.huawei.caas.call.model;

/**
 * The callee answers.
 */
public class AnswerCmd extends BaseCmd {
    private int localCapabilityProfile;

    private int requireCapabilityProfile;

    private String bcId;

    private int bcType;

    private String targetDeviceComId;

    private String transparentParam;

    private int displayType;

    private long supportCallService;

    private int encryptType;

    private int calleePubKeyVer;

    private String callerPubKey;

    private String encryptKey;

    private int roomRtxType;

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

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public int getBcType() {
        return bcType;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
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

    public long getSupportCallService() {
        return supportCallService;
    }

    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getCalleePubKeyVer() {
        return calleePubKeyVer;
    }

    public void setCalleePubKeyVer(int calleePubKeyVer) {
        this.calleePubKeyVer = calleePubKeyVer;
    }

    public String getCallerPubKey() {
        return callerPubKey;
    }

    public void setCallerPubKey(String callerPubKey) {
        this.callerPubKey = callerPubKey;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getRoomRtxType() {
        return roomRtxType;
    }

    public void setRoomRtxType(int roomRtxType) {
        this.roomRtxType = roomRtxType;
    }

    public int getNetOptFlags() {
        return netOptFlags;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }
}
