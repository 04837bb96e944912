/*
 * A message carrying one int duration, zero unless set. The code gives it no unit, and toString
 * prints only that value.
 */
package com.huawei.caas.mpc.message.model;

public class MpSetupCallDurationTimer extends BaseMessage {
    private int callDuration;

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    @Override
    public String toString() {
        return "MpSetupCallDurationTimer{" + "callDuration=" + callDuration + "}";
    }
}
