package com.huawei.hiclass.classroom.common.call.listener;

import com.huawei.hiclass.persist.model.CallDevice;

import java.util.List;

/**
 * Result of a query for the devices a contact can be called on.
 */
public interface DeviceCallListener {
    /**
     * The devices were found.
     *
     * @param callDevices devices that can be called
     */
    void onDevicesUpdated(List<CallDevice> callDevices);

    /**
     * The query failed; callers that do not care keep this default.
     */
    default void onDevicesCleared() {
    }
}
