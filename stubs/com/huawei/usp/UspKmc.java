// Stand-in for the native communication engine's key management module (com.huawei.usp.UspKmc).
package com.huawei.usp;

public final class UspKmc {
    private UspKmc() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
