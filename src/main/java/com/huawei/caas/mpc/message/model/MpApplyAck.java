/*
 * Pairs with an MpApply through the same applyType and reqNum fields. Unlike MpApply, reqNum here
 * starts at zero and draws nothing from the counter, so it has to be set from the request being
 * answered.
 */
package com.huawei.caas.mpc.message.model;

public class MpApplyAck extends BaseMessage {
    private ApplyType applyType;
    private int reqNum;

    public ApplyType getApplyType() {
        return applyType;
    }

    public void setApplyType(ApplyType applyType) {
        this.applyType = applyType;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    @Override
    public String toString() {
        return "MpApplyAck{" + "applyType=" + applyType + ", " + "reqNum=" + reqNum + "}";
    }
}
