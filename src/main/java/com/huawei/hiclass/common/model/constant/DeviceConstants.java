/*
 * Exposes the PARENT_EDU_APP device type value and name as interface constants. They are computed
 * once, when the interface is initialized.
 */
package com.huawei.hiclass.common.model.constant;

import com.huawei.caas.common.DeviceTypeEnum;

/**
 * DeviceConstants
 *
 */
public interface DeviceConstants {
    int deviceType = initDeviceType();

    static int initDeviceType() {
        DeviceTypeEnum.HANDSET.value();
        return DeviceTypeEnum.PARENT_EDU_APP.value();
    }

    String parentEduAppName = DeviceTypeEnum.PARENT_EDU_APP.toString();

}
