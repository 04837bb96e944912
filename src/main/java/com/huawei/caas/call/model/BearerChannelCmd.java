package com.huawei.caas.call.model;

/**
 * Call signalling command that sets up media: the bearer channel, the supported call services and the
 * room's rtx type, besides the transport key.
 */
public abstract class BearerChannelCmd extends EncryptCmd {
    private int bcType;

    private String bcId;

    private long supportCallService;

    private int roomRtxType;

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

    public long getSupportCallService() {
        return supportCallService;
    }

    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    public int getRoomRtxType() {
        return roomRtxType;
    }

    public void setRoomRtxType(int roomRtxType) {
        this.roomRtxType = roomRtxType;
    }
}
