/*
 * Holds one transfer step with its target device, a transparent parameter and the media type,
 * besides the inherited bearer channel and key fields. HiCallManager.callTransfer sends these
 * under tags 102, 103, 104 and 126.
 */
package com.huawei.caas.call.model;

/**
 * Transfer of a call to another device.
 */
public class CallTransferCmd extends BearerChannelCmd {
    /**
     * Sent under tag 102 as a plain int; CTIndication below gives 0 for a request, 1 for an accept
     * and 2 for a reject.
     */
    private int transferIndication;

    private String targetDeviceComId;

    private String transparentParam;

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

    public String getTransparentParam() {
        return transparentParam;
    }

    public void setTransparentParam(String transparentParam) {
        this.transparentParam = transparentParam;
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
