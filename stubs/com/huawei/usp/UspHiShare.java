// Stand-in for the native communication engine's screen/sketch share signalling module (com.huawei.usp.UspHiShare).
// Share signalling goes to the person at the other end of a call, who is not here: messages are accepted and
// nothing answers them.
package com.huawei.usp;

public final class UspHiShare {
    public static final int PID = 161;

    private UspHiShare() {
    }

    public static int initial() {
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

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }
}
