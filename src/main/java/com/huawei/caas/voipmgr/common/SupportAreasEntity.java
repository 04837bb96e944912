/*
 * Read-only holder of geoCodeList, kept as one String rather than a list.
 */
package com.huawei.caas.voipmgr.common;

/**
 * SupportAreasEntity
 */
public class SupportAreasEntity {
    private String geoCodeList;

    public String getGeoCodeList() {
        return geoCodeList;
    }
}

