package com.huawei.caas.common;

/**
 * Told when the cloud refuses the requests' credentials.
 */
public interface IRestfulStateListener {
    void onAuthentiocateFailed();
}
