// Stand-in for the native engine's IM sync entry (com.huawei.usp.UspHiImSync).
package com.huawei.usp;

public class UspHiImSync extends UspHiModule {
    private UspHiImSync() {
    }

    public static void clearEnv() {
    }
}
