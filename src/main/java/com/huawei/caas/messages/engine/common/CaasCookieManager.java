package com.huawei.caas.messages.engine.common;

public class CaasCookieManager {
    public static int next() {
        return 0;
    }

    public static void freeCookie(int arg0) {
    }
}
