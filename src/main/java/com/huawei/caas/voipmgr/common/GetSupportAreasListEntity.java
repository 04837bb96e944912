/*
 * Request of device, language, profile and resource values on top of the base request fields.
 * Every field except geoCodeList can only be read here, and geoCodeList can only be set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetSupportAreasListEntity
 */
public class GetSupportAreasListEntity extends BaseEntity {
    private String countryCode;

    private String deviceModel;

    /**
     * Kept as a plain String; nothing here parses or checks it.
     */
    private String fileNameJsonArray;

    private String hwAccountId;

    private String osLanguage;

    private ProfileEntity profile;

    private String resourceType;

    /**
     * Write-only: it is set through setGeoCodeList and never read back in this class.
     */
    private String geoCodeList;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setGeoCodeList(String geoCodeList) {
        this.geoCodeList = geoCodeList;
    }
}

