// Stand-in for the native communication engine's REST client module (com.huawei.usp.UspRest).
package com.huawei.usp;

public final class UspRest {
    private UspRest() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
