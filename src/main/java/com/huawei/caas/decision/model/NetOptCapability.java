package com.huawei.caas.decision.model;

import com.huawei.caas.features.netoptimizer.NetOptConfig;

/**
 * Whether the cloud lets this device accelerate its wireless link during calls: the same switch
 * as call network optimisation.
 */
public final class NetOptCapability {
    private NetOptCapability() {
    }

    public static boolean isSupportWirelessAcceleration() {
        return NetOptConfig.isDeviceSupportNetOpt();
    }
}
