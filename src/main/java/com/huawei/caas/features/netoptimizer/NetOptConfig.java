package com.huawei.caas.features.netoptimizer;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

/**
 * Whether calls may optimise their network (use the mobile network beside Wi-Fi): the cloud's
 * call optimisation capability says so for this device.
 */
public final class NetOptConfig {
    private static final String CAPABILITY_ON = "on";

    private static final int NET_OPT_FLAG_MASK = 3;

    private NetOptConfig() {
    }

    public static boolean isDeviceSupportNetOpt() {
        return CAPABILITY_ON.equalsIgnoreCase(SharedPreferencesUtils.getCallOptCapability(HwCaasEngine.getContext()));
    }

    public static boolean isMobileNetOptEnabled() {
        return isDeviceSupportNetOpt();
    }

    /** A call may optimise when both sides set a net-opt flag and this device supports it. */
    public static boolean isNetOptSupported(int netOptFlags, int roomRtxType) {
        return (netOptFlags & NET_OPT_FLAG_MASK) != 0 && roomRtxType != 0 && isMobileNetOptEnabled();
    }
}
