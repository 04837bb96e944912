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
     *  onSuccess2
     *
     * @param devInfoEntity devInfoEntity
     */
    void onSuccess2(DevInfoEntity devInfoEntity);

    /**
     * onTimeout
     */
    void onTimeout();
}
