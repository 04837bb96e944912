package com.huawei.caas.mpc.message.model;

/**
 * The media of a multi-party call; the values are the call types of MultiPartyCallParam.
 */
public enum MediaType {
    AUDIO(0),
    VIDEO(1);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any call type other than video is an audio call.
     */
    public static MediaType getMediaTypeEnum(int value) {
        return value == VIDEO.value ? VIDEO : AUDIO;
    }
}
