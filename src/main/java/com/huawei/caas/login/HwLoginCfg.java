package com.huawei.caas.login;

/**
 * Flags sent with each login request: sign in again by itself after a drop, with a verified
 * account.
 */
final class HwLoginCfg {
    static int autoLogin = 1;

    static int verified = 1;

    private HwLoginCfg() {
    }
}
