// Stand-in for the native communication engine's P2P channel module (com.huawei.usp.UspHip2p).
package com.huawei.usp;

public final class UspHip2p {
    public static final int PID = 163;

    private UspHip2p() {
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

    public static void freeObj(int objId) {
        UspSys.objFree(objId);
    }

    /** No link to measure in this stand-in: the request is refused. */
    public static int qosMeasureById(int objId) {
        return 1;
    }
}
