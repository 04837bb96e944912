/*
 * A request carrying an apply type and the applying device. Each instance draws its number from
 * the shared MpCallUtils counter as it is built, so building one advances the counter even if the
 * message is never sent. MpApplyAck has matching applyType and reqNum fields for pairing the reply
 * with the request.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.mpc.utils.MpCallUtils;

public class MpApply extends BaseMessage {
    private ApplyType applyType;
    private DeviceInfo applyingDeviceInfo;
    // A new request takes the next number; its ack echoes it.
    private int reqNum = MpCallUtils.getReqNum();

    public ApplyType getApplyType() {
        return applyType;
    }

    public void setApplyType(ApplyType applyType) {
        this.applyType = applyType;
    }

    public DeviceInfo getApplyingDeviceInfo() {
        return applyingDeviceInfo;
    }

    public void setApplyingDeviceInfo(DeviceInfo applyingDeviceInfo) {
        this.applyingDeviceInfo = applyingDeviceInfo;
    }

    public int getReqNum() {
        return reqNum;
    }

    /**
     * Replaces the number drawn at construction; the shared counter stays advanced either way.
     */
    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    @Override
    public String toString() {
        return "MpApply{" + "applyType=" + applyType + ", " + "applyingDeviceInfo=" + applyingDeviceInfo + ", " + "reqNum=" + reqNum + "}";
    }
}
