package com.huawei.caas.hitrans.p2p;

/**
 * Told when a p2p channel changes its state (see P2pChannel).
 */
public interface ChannelStateListener {
    void onStateChanged(String fromComId, int newState, int errCode);
}
