package com.huawei.caas.mp2p;

/**
 * R class
 */
public final class R {

    private R() {
    }
}
