package com.huawei.rtc;

/**
 * SRTP crypto parameters of an audio stream.
 */
public class AudioSrtpKey extends SrtpKey {
    public AudioSrtpKey(int cryptoSuite, String key) {
        super(cryptoSuite, key);
    }
}
