// Stand-in for the native communication engine's protocol stack module (com.huawei.usp.UspProtocol).
package com.huawei.usp;

public final class UspProtocol {
    private UspProtocol() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
