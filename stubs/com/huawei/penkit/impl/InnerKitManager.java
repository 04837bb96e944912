// Stand-in for the pen kit's InnerKitManager: function registration of the device's pen kit.
package com.huawei.penkit.impl;

public final class InnerKitManager {
    private static final InnerKitManager INSTANCE = new InnerKitManager();

    private InnerKitManager() {
    }

    public static InnerKitManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in engine needs no registration with a system service. */
    public void registerFunction() {
    }

    /** This machine has no e-ink screen. */
    public boolean isEinkProduct() {
        return false;
    }
}
