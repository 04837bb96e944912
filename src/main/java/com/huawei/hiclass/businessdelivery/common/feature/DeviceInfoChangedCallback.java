package com.huawei.hiclass.businessdelivery.common.feature;

import com.huawei.hiclass.common.model.ModelMarker;

/**
 * 设备信息改变通知
 */
public interface DeviceInfoChangedCallback extends ModelMarker {
    /**
     * 设备信息改变后调用
     */
    void onDeviceInfoChanged();
}
