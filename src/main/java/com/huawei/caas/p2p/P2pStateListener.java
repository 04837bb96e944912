package com.huawei.caas.p2p;

/**
 * State of the P2P link to a peer, and the data that arrives over it.
 */
public interface P2pStateListener {
    void onConnected(String peerId, int objId);

    void onDisConnected(String peerId, int objId, String reason);

    void onTraversalFailed(String peerId, int objId, String reason);

    void onQueryRtt(String peerId, int objId, int rtt);

    void onDataReceived(byte[] data);
}
