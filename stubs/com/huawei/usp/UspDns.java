// Stand-in for the native communication engine's DNS module (com.huawei.usp.UspDns).
package com.huawei.usp;

public final class UspDns {
    public static final int PID = 9;

    private UspDns() {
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
}
