// Stand-in for the native communication engine's multi-path P2P module (com.huawei.usp.UspHiMpp2p): no second network
// path is set up; its objects are kept and freed, and the quality reports sent to it are not answered.
package com.huawei.usp;

public final class UspHiMpp2p {
    public static final int PID = 160;

    private UspHiMpp2p() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }
}
