package com.huawei.hiclass.businessdelivery.login.caas;

import com.huawei.caas.voipmgr.common.DevInfoEntity;

/**
 * OwnDevicesListener
 *
 */
public interface OwnDevicesListener {
    /**
     * onFailure
     */
    void onFailure();

    /**
     *  onDevicesReceived
     *
     * @param devInfoEntity devInfoEntity
     */
    void onDevicesReceived(DevInfoEntity devInfoEntity);

    /**
     * onTimeout
     */
    void onTimeout();
}
