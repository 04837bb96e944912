/*
 * Dispatches each message by its code to the matching handler method. It passes the sender's
 * resource id as the object id and the peer id read from the message, and the handler forwards
 * both to Hip2pManager. onRecvMsg returns 1 only for a null message and 0 otherwise, including for
 * unknown codes, which are only logged.
 */
package com.huawei.caas.p2p;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Reads the P2P engine's messages: link ready, disconnected, traversal failed, round trip time
 * and received data, each for the engine object that sent it.
 */
class Hip2pMgrCallBack implements UspSysCb {
    private static final String TAG = "Hip2pMgrCallBack";

    private final Hip2pMgrEventHandlerImpl mHandler;

    Hip2pMgrCallBack(Hip2pMgrEventHandlerImpl handler) {
        mHandler = handler;
    }

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        int objId = msg.getSrcResId();
        // The peer id is read for every message, even MSG_DATA, which does not use it.
        String peerId = msg.getString(UspHip2p.TAG_PEER_ID);
        // Argument order differs between handlers: ready and RTT take the peer id first, while
        // disconnect and traversal failure take the object id first.
        switch (msg.getMsg()) {
            case UspHip2p.MSG_READY:
                mHandler.onP2pReady(peerId, objId);
                break;
            case UspHip2p.MSG_DISCONNECTED:
                mHandler.onDisconnected(objId, peerId);
                break;
            case UspHip2p.MSG_TRAVERSAL_FAILED:
                mHandler.onTraversalFailed(objId, peerId, msg.getString(UspHip2p.TAG_REASON));
                break;
            case UspHip2p.MSG_RTT:
                // A missing RTT tag reads as 0.
                mHandler.onQueryRtt(peerId, objId, msg.getUint(UspHip2p.TAG_RTT, 0));
                break;
            case UspHip2p.MSG_DATA:
                mHandler.onDataReceived(msg.getByteArray(UspHip2p.TAG_DATA), objId);
                break;
            default:
                HwLogUtil.e(TAG, "unknown message: " + msg.getMsg());
                break;
        }
        return 0;
    }
}
