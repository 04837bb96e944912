// Stand-in for the native communication engine's RTC room module (com.huawei.usp.UspRoom).
package com.huawei.usp;

public final class UspRoom {
    public static final int PID = 172;

    private UspRoom() {
    }

    public static int initial() {
        UspRoomModule.register();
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

    /**
     * These give fixed strings in this stub, whatever engine is built.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static String getProductVersion() {
        return "";
    }

    public static String getBuildTime() {
        return "";
    }
}
