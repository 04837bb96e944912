/*
 * Names a room for the media side by bcId, roomId and supplier. MpcExHandler.init builds one with
 * only bcId and supplier set, putting the stored room id in bcId, to terminate a room a previous
 * process left.
 */
package com.huawei.caas.mpc.message.model;

public class RtnInfo {
    private String bcId;
    private String roomId;
    private RtnSupplier rtnSupplier;

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public RtnSupplier getRtnSupplier() {
        return rtnSupplier;
    }

    public void setRtnSupplier(RtnSupplier rtnSupplier) {
        this.rtnSupplier = rtnSupplier;
    }

    @Override
    public String toString() {
        return "RtnInfo{" + "bcId=" + bcId + ", " + "roomId=" + roomId + ", " + "rtnSupplier=" + rtnSupplier + "}";
    }
}
