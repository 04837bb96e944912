package com.huawei.caas.mpc;

/**
 * What a multi-party query asks for; the value is its bit in the query type of the message.
 */
public enum MultiPartyQueryType {
    GROUP_PARTICIPANTS(32);

    private final int value;

    MultiPartyQueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
