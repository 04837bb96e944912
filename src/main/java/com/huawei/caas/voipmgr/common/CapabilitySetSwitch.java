package com.huawei.caas.voipmgr.common;

/**
 * Switches of the cloud configuration, carried as a JSON string in the config set; only the
 * rpms (HTTP) settings are read.
 */
public class CapabilitySetSwitch {
    private RpmsConfig rpmsConfig;

    public RpmsConfig getRpmsConfig() {
        return rpmsConfig;
    }

    /**
     * HTTP settings of the cloud requests.
     */
    public static class RpmsConfig {
        private int connTimeout;

        public int getConnTimeout() {
            return connTimeout;
        }
    }
}
