/*
 * Read-only geocode with an int isSupport value rather than a boolean.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GeoCodeEntity
 */
public class GeoCodeEntity {
    private String geocode;

    private int isSupport;

    public String getGeocode() {
        return geocode;
    }

    public int getIsSupport() {
        return isSupport;
    }
}

