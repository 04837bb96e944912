package com.huawei.rtc;

/**
 * SRTP crypto parameters of a video stream.
 */
public class VideoSrtpKey extends SrtpKey {
    public VideoSrtpKey(int cryptoSuite, String key) {
        super(cryptoSuite, key);
    }
}
