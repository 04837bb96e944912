package com.huawei.caas.rtx.model;

/**
 * SRTP key of the video stream of a call.
 */
public class RtxVideoSrtpKey {
    private byte[] key;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
