package com.huawei.caas.login;

/**
 * Told when the cloud's call or message service list changes.
 */
public interface ICloudCapabilityListener {
    void onCapabilityChanged();
}
