// Stand-in for the native communication engine's login module (com.huawei.usp.UspLogin): a login request moves the
// login object through connecting to connected, a logout through disconnecting to disconnected, each change reported
// to the registered callback as the engine does (field 14 old state, 15 new state).
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspLogin {
    public static final int PID = 50;

    private static final int MSG_LOGIN = 0;
    private static final int MSG_LOGOUT = 1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_DISCONNECTING = 4;

    private static final Map<Integer, Integer> STATES = new ConcurrentHashMap<>();

    private static volatile boolean sNetConnected = true;

    private UspLogin() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspLogin::onRequest);
        return 0;
    }

    public static int deactivate() {
        STATES.clear();
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        int objId = UspSys.objAlloc(cookie);
        STATES.put(objId, STATE_IDLE);
        return objId;
    }

    public static void objFree(int objId) {
        STATES.remove(objId);
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    /** The first argument after the instance is the network state: 1 connected, 2 disconnected. */
    public static int netChange(int instanceId, int netState, int netType, String ip, String bss, String lac,
            String cellId, String lbs) {
        sNetConnected = netState != 2;
        return 0;
    }

    private static void onRequest(UspMessage request) {
        int objId = request.getDstObjId();
        if (!STATES.containsKey(objId)) {
            return;
        }
        if (request.getMsg() == MSG_LOGIN) {
            moveTo(objId, STATE_CONNECTING);
            moveTo(objId, sNetConnected ? STATE_CONNECTED : STATE_DISCONNECTED);
        } else if (request.getMsg() == MSG_LOGOUT) {
            moveTo(objId, STATE_DISCONNECTING);
            moveTo(objId, STATE_DISCONNECTED);
        }
    }

    private static void moveTo(int objId, int newState) {
        Integer oldState = STATES.put(objId, newState);
        UspMessage message = UspMessage.fromModule(PID, objId, MSG_LOGIN);
        message.addUint(14, oldState == null ? STATE_IDLE : oldState);
        message.addUint(15, newState);
        UspSys.post(PID, message);
    }
}
