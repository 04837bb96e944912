package com.huawei.caas.mpc.message.model;

/**
 * How a participant is addressed: an ordinary device by its account, any other by its device id.
 */
public enum ParticipantType {
    HICALL_DEVICE(0),
    SPECIFIED_DEVICE(1);

    private final int value;

    ParticipantType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
