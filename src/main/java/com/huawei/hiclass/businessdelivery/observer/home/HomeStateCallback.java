package com.huawei.hiclass.businessdelivery.observer.home;

/**
 * Home status callback
 */
public interface HomeStateCallback {
    /**
     * Home status change
     *
     * @param isHome true-home false-non-home
     */
    void onStateChanged(boolean isHome);
}
