package com.huawei.featurelayer.sharedfeature.stylus.sdk;

/**
 * provider R.java interface.
 */
public final class R {
    /**
     * Constructor.
     */
    private R() {
    }
}
