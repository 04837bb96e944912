// Stand-in for the native communication engine's screen/sketch share signalling module (com.huawei.usp.UspHiShare).
// Share signalling goes to the call's peer, a teacher's device with this family's app, whose side is played here: a
// share open waits there for the teacher, whose answer raiseAnswer gives (an accept with the open's mode and actions, as
// that app's accept echoes them, or a reject for the teacher's reason); a cancel or close ends that share there, and
// its app sends nothing back. Each answer comes to this device's share object of the open, from the peer device.
// raiseOpen lets the peer open a share of its screen with this device, as that app does when it shares its screen; the
// answer from here ends there.
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspHiShare {
    public static final int PID = 161;

    private static final int MSG_OPEN = 1296;
    private static final int MSG_CANCEL = 1297;
    private static final int MSG_CLOSE = 1298;
    private static final int MSG_ACCEPT = 1299;
    private static final int MSG_REJECT = 1300;
    private static final int TAG_SOURCE = 0;
    private static final int TAG_MODE = 1;
    private static final int TAG_ACTIONS = 2;
    private static final int TAG_REASON = 3;
    private static final int TAG_COMM_ID = 12;
    private static final int TAG_CALL_SESSION = 13;
    private static final int REASON_REMOTE_REJECT = 1;
    private static final int SOURCE_SCREEN = 0;
    private static final int MODE_SOURCE_ONLY = 0;
    private static final int ACTION_DRAW_LINE = 1;

    /** The share opens sent from here that the peer has not answered, by peer device. */
    private static final Map<String, UspMessage> OPENS = new ConcurrentHashMap<>();

    /** The peer device of each share object that opened a share from here. */
    private static final Map<Integer, String> PEERS = new ConcurrentHashMap<>();

    private UspHiShare() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiShare::onRequest);
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        endShare(objId);
        PEERS.remove(objId);
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() == MSG_OPEN && request.getString(TAG_COMM_ID) != null) {
            PEERS.put(request.getDstObjId(), request.getString(TAG_COMM_ID));
            OPENS.put(request.getString(TAG_COMM_ID), request);
        } else if (request.getMsg() == MSG_CANCEL || request.getMsg() == MSG_CLOSE) {
            endShare(request.getDstObjId());
        }
    }

    /** The peer's share with this share object ends: an open of it waits no more. */
    private static void endShare(int objId) {
        String peer = PEERS.get(objId);
        UspMessage open = peer == null ? null : OPENS.get(peer);
        if (open != null && open.getDstObjId() == objId) {
            OPENS.remove(peer, open);
        }
    }

    /**
     * The peer device answers the share open that waits there from this device, as the engine raises it here: accepted
     * with the open's mode and actions, or rejected by the teacher. False when no open from here waits at that device.
     */
    public static boolean raiseAnswer(String peerComId, boolean accept) {
        UspMessage open = peerComId == null ? null : OPENS.remove(peerComId);
        if (open == null) {
            return false;
        }
        UspMessage answer = UspMessage.fromModule(PID, open.getDstObjId(), accept ? MSG_ACCEPT : MSG_REJECT);
        answer.addString(TAG_COMM_ID, peerComId);
        if (accept) {
            answer.addUint(TAG_MODE, open.getUint(TAG_MODE, 0));
            answer.addUint(TAG_ACTIONS, open.getUint(TAG_ACTIONS, 0));
        } else {
            answer.addUint(TAG_REASON, REASON_REMOTE_REJECT);
        }
        UspSys.post(PID, answer);
        return true;
    }

    /**
     * The call's peer device opens a share of its screen with this device, as the engine raises it here: from a new share
     * object of the peer, on this device's session of the call, the screen shown as it is and lines drawn on it.
     */
    public static void raiseOpen(String peerComId, int callSessionId) {
        UspMessage open = UspMessage.fromModule(PID, UspSys.objAlloc(0), MSG_OPEN);
        open.addUint(TAG_SOURCE, SOURCE_SCREEN);
        open.addUint(TAG_MODE, MODE_SOURCE_ONLY);
        open.addUint(TAG_ACTIONS, ACTION_DRAW_LINE);
        open.addString(TAG_COMM_ID, peerComId);
        open.addUint(TAG_CALL_SESSION, callSessionId);
        UspSys.post(PID, open);
    }
}
