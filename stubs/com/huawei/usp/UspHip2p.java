// Stand-in for the native communication engine's P2P channel module (com.huawei.usp.UspHip2p). There is no network
// path to another device here: a connect request is answered with a traversal failure naming the peer asked for, and
// no data or round trip time is ever measured.
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspHip2p {
    public static final int PID = 157;

    public static final int MSG_CONNECT = 0;
    public static final int MSG_SEND_DATA = 2;
    public static final int MSG_READY = 256;
    public static final int MSG_DISCONNECTED = 257;
    public static final int MSG_TRAVERSAL_FAILED = 258;
    public static final int MSG_RTT = 259;
    public static final int MSG_DATA = 260;

    public static final int TAG_PEER_ID = 0;
    public static final int TAG_MASTER = 1;
    public static final int TAG_RELAY = 2;
    public static final int TAG_SCENARIO = 3;
    public static final int TAG_REASON = 4;
    public static final int TAG_RTT = 5;
    public static final int TAG_DATA = 6;
    public static final int TAG_DATA_TYPE = 7;

    private static final Map<Integer, Boolean> RECEIVERS = new ConcurrentHashMap<>();

    private UspHip2p() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHip2p::onRequest);
        return 0;
    }

    public static int deactivate() {
        RECEIVERS.clear();
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void freeObj(int objId) {
        RECEIVERS.remove(objId);
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    public static int setDataReceiver(int objId, boolean isReceiving) {
        if (isReceiving) {
            RECEIVERS.put(objId, Boolean.TRUE);
        } else {
            RECEIVERS.remove(objId);
        }
        return 0;
    }

    /** No link to measure in this stand-in: the request is refused. */
    public static int qosMeasureById(int objId) {
        return 1;
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() != MSG_CONNECT) {
            return;
        }
        String peerId = request.getString(TAG_PEER_ID);
        UspMessage reply = UspMessage.fromModule(PID, request.getDstObjId(), MSG_TRAVERSAL_FAILED);
        reply.addString(TAG_PEER_ID, peerId);
        reply.addString(TAG_REASON, "peer " + peerId + " unreachable");
        UspSys.post(PID, reply);
    }
}
