package com.huawei.caas.messages.messagecommon;

/**
 * Resource reference class
 */
public final class R {
    private R() {

    }
}
