package com.huawei.caas.call.model;

/**
 * Transfer of a call to another device.
 */
public class CallTransferCmd extends BaseCmd {
    private int transferIndication;

    private String targetDeviceComId;

    private int bcType;

    private String bcId;

    private String transparentParam;

    private long supportCallService;

    private int encryptType;

    private int calleePubKeyVer;

    private String callerPubKey;

    private String encryptKey;

    private int roomRtxType;

    private int mediaType;

    public int getTransferIndication() {
        return transferIndication;
    }

    public void setTransferIndication(int transferIndication) {
        this.transferIndication = transferIndication;
    }

    public String getTargetDeviceComId() {
        return targetDeviceComId;
    }

    public void setTargetDeviceComId(String targetDeviceComId) {
        this.targetDeviceComId = targetDeviceComId;
    }

    public int getBcType() {
        return bcType;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getTransparentParam() {
        return transparentParam;
    }

    public void setTransparentParam(String transparentParam) {
        this.transparentParam = transparentParam;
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

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Step of a call transfer.
     */
    public enum CTIndication {
        TRANSFER_REQUEST(0), TRANSFER_ACCEPT(1), TRANSFER_REJECT(2);

        private final int mValue;

        CTIndication(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
