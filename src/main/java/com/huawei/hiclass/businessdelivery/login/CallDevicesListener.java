package com.huawei.hiclass.businessdelivery.login;

import com.huawei.hiclass.persist.model.CallDevice;

import java.util.List;

/**
 * Call Devices Listener
 *
 */
public interface CallDevicesListener {
    /**
     * onCallDevicesChanged
     * @param addOrDel true is add ,false is del
     * @param deviceList  deviceList
     */
    void onCallDevicesChanged(boolean addOrDel, List<CallDevice> deviceList);
}
