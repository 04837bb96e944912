package com.huawei.caas.p2p;

/**
 * Hands the P2P engine's events to Hip2pManager; a link that becomes ready gets its data transfer.
 */
class Hip2pMgrEventHandlerImpl {
    void onP2pReady(String peerId, int objId) {
        Hip2pManager.initDataTransfer(objId);
        Hip2pManager.onP2pReady(peerId, objId);
    }

    void onDisconnected(int objId, String peerId) {
        Hip2pManager.onDisconnected(objId, peerId);
    }

    void onTraversalFailed(int objId, String peerId, String reason) {
        Hip2pManager.onTraversalFailed(objId, peerId, reason);
    }

    void onQueryRtt(String peerId, int objId, int rtt) {
        Hip2pManager.onQueryRtt(peerId, objId, rtt);
    }

    void onDataReceived(byte[] data, int objId) {
        Hip2pManager.onDataReceived(data, objId);
    }
}
