package com.huawei.caas.rtx.model;

/**
 * SRTP key of the audio stream of a call.
 */
public class RtxAudioSrtpKey {
    private byte[] key;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
