package com.huawei.caas.messages.engine.common;

/**
 * Cookies of the messaging engine's requests; the same pool as the communication layer's, so a
 * reply finds its request whichever side sent it.
 */
public final class CaasCookieManager {
    private CaasCookieManager() {
    }

    public static int next() {
        return com.huawei.caas.common.CaasCookieManager.next();
    }

    public static void freeCookie(int cookie) {
        com.huawei.caas.common.CaasCookieManager.freeCookie(cookie);
    }
}
