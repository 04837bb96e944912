// Stand-in for the native communication engine's media module (com.huawei.usp.UspMedia).
package com.huawei.usp;

public final class UspMedia {
    public static final int PID = 173;

    private UspMedia() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }
}
