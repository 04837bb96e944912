// Stand-in for the native communication engine's HTTP module (com.huawei.usp.UspHttp).
package com.huawei.usp;

public final class UspHttp {
    private UspHttp() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
