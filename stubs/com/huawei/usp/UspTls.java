// Stand-in for the native communication engine's TLS module (com.huawei.usp.UspTls).
package com.huawei.usp;

public final class UspTls {
    private UspTls() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
