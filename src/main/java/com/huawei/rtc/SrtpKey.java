package com.huawei.rtc;

/**
 * SRTP crypto parameters of a media stream.
 */
class SrtpKey {
    private final int cryptoSuite;

    private final String key;

    SrtpKey(int cryptoSuite, String key) {
        this.cryptoSuite = cryptoSuite;
        this.key = key;
    }

    public int getCryptoSuite() {
        return cryptoSuite;
    }

    public String getKey() {
        return key;
    }
}
