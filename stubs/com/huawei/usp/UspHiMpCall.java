// Stand-in for the native communication engine's multi-party call signalling module (com.huawei.usp.UspHiMpCall).
package com.huawei.usp;

public final class UspHiMpCall {
    public static final int PID = 169;

    private UspHiMpCall() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }
}
