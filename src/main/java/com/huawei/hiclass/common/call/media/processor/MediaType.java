package com.huawei.hiclass.common.call.media.processor;

/**
 * Media sources a call can carry; the value is the mediaType code of the product config files (feature
 * media-type-N) and of the messages exchanged with the peer.
 */
public enum MediaType {
    /**
     * device camera
     */
    CAMERA(0),
    /**
     * external (virtualized) camera
     */
    VIRTUAL(1),
    /**
     * screen capture
     */
    SCREEN(2),
    /**
     * pop-up camera
     */
    POP_UP_CAMERA(3),
    /**
     * no media
     */
    NONE_MEDIA(-1);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
