package com.huawei.caas.optnet;

/**
 * Tells the media engine which networks it may use and whether audio and video may use several
 * at once.
 */
public interface IAbilitySupporter {
    void setNetChangeListener(INetChangeListener listener);

    RtxNetworkInfo[] getRtxNetworkInfo();

    boolean isAudioLinkTurboOn();

    boolean isVideoLinkTurboOn();
}
