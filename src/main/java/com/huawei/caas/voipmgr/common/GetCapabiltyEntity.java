/*
 * Capability request that adds a device model to the base identity and requires the model to pass
 * RegexUtils' device-model check as well.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 获取能力Entity.
 *
 */
public class GetCapabiltyEntity extends BaseEntity {
    private String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public boolean isValid() {
        // The base check runs first, so the model check is reached only when the account, device
        // id and type already pass.
        return super.isValid() && RegexUtils.isDeviceModel(deviceModel, true);
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String toString() {
        return "GetCapabiltyEntity{" + super.toString() +
                ", deviceModel = " + MoreStrings.toSafeString(deviceModel) +
                "}";
    }
}
