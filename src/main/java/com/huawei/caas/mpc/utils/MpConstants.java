package com.huawei.caas.mpc.utils;

/**
 * Constants of the multi-party call.
 */
public final class MpConstants {
    private MpConstants() {
    }

    /**
     * The result codes that the multi-party listeners get, as the call code sets them.
     */
    public static final class MpReasonCode {
        private static final String[] DESCRIPTIONS = {
            "success",
            "failed",
            "remote device query failed",
            "participants exceed the maximum",
            "request timed out",
            "server busy",
            "no valid participant",
            "no permission",
            "switch conflict"
        };

        private MpReasonCode() {
        }

        public static String getReasonDesc(int reasonCode) {
            if (reasonCode < 0 || reasonCode >= DESCRIPTIONS.length) {
                return "unknown";
            }
            return DESCRIPTIONS[reasonCode];
        }
    }
}
