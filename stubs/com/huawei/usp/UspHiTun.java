// Stand-in for the native communication engine's device tunnel module (com.huawei.usp.UspHiTun): a remote device
// state query (msg 101) is answered as synced, for the same device key and trace id, with no error.
package com.huawei.usp;

public final class UspHiTun {
    public static final int PID = 152;

    private static final int MSG_SYNC_STATE = 101;
    private static final int TAG_KEY = 0;
    private static final int TAG_ERR_CODE = 6;
    private static final int TAG_OPT_TYPE = 8;
    private static final int TAG_TRACE_ID = 13;
    private static final int OPT_STATE_SYNCED = 65280;
    private static final int ERR_NULL = 0x100;

    private UspHiTun() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiTun::onRequest);
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() != MSG_SYNC_STATE) {
            return;
        }
        UspMessage reply = UspMessage.fromModule(PID, request.getDstObjId(), MSG_SYNC_STATE);
        reply.addString(TAG_KEY, request.getString(TAG_KEY));
        reply.addUint(TAG_OPT_TYPE, OPT_STATE_SYNCED);
        reply.addUint(TAG_ERR_CODE, ERR_NULL);
        reply.addUllong(TAG_TRACE_ID, request.getUllong(TAG_TRACE_ID, 0L));
        UspSys.post(PID, reply);
    }
}
