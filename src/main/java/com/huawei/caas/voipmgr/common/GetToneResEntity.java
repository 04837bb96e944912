/*
 * Builds a tone resource request whose device values are filled at construction. The type defaults
 * to HANDSET, the model comes from Build.MODEL and the country from the default Locale. The
 * account, device id and language read null until set.
 */
package com.huawei.caas.voipmgr.common;

import android.os.Build;

import com.huawei.caas.common.DeviceTypeEnum;

import java.util.Locale;

/**
 * Request for the call tone resources of one language. Callers set the account, device and
 * language; the rest describes this device and asks for every tone file.
 */
public class GetToneResEntity {
    private static final String RESOURCE_TYPE_TONE = "tone";

    private String hwAccountId;

    private String deviceId;

    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;

    /**
     * The null check makes the model an empty string rather than null when Build.MODEL is null.
     */
    private String deviceModel = Build.MODEL == null ? "" : Build.MODEL;

    /**
     * Read once per instance, so a later change of the default locale does not reach an existing
     * request; it is empty when the locale has no country.
     */
    private String countryCode = Locale.getDefault().getCountry();

    private String osLanguage;

    private String resourceType = RESOURCE_TYPE_TONE;

    /**
     * Fixed, with no setter, like the resource type above.
     */
    private String fileNameJsonArray = "[]";

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }
}
