package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

/**
 * 获全量资源v2 Entity.
 */
public class GetFullResV2Entity {
    /**
     * Maximum length of countryCode and osLanguage. A five-character value such as "zh-CN" passes,
     * but a six-character one does not.
     */
    private static final int MAX_LANGUAGE_COUNTRY_CODE_LENGTH = 5;

    private String hwAccountId = null;

    private String deviceId = null;

    /**
     * isValid never checks deviceType, so a null value still passes.
     */
    private DeviceTypeEnum deviceType = null;

    private String countryCode = null;

    private String osLanguage = null;

    private String deviceModel = null;

    private String resourceType = null;

    private String fileNameJsonArray = null;

    /**
     * get countryCode.
     *
     * @return country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * get device id.
     *
     * @return device id.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get device model.
     *
     * @return device model
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * get device type.
     *
     * @return device type
     */
    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    /**
     * get file name json array.
     *
     * @return file name json array
     */
    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    /**
     * get hw account id.
     *
     * @return hw account id.
     */
    public String getHwAccountId() {
        return hwAccountId;
    }

    /**
     * get os language.
     *
     * @return os language
     */
    public String getOsLanguage() {
        return osLanguage;
    }

    /**
     * get resource type.
     *
     * @return resource type
     */
    public String getResourceType() {
        return resourceType;
    }

    /**
     * check resource parameters.
     *
     * @return true if the value is valid
     */
    public boolean isValid() {
        // The checks run in order, and the first failure returns false.
        if (!RegexUtils.isResourceType(resourceType, true)
                || !RegexUtils.isAccountId(hwAccountId, true)
                || !RegexUtils.isDeviceId(deviceId, true)) {
            return false;
        }

        // at least one of country code and os language must be present and short enough
        if ((countryCode == null || countryCode.length() > MAX_LANGUAGE_COUNTRY_CODE_LENGTH)
                && (osLanguage == null || osLanguage.length() > MAX_LANGUAGE_COUNTRY_CODE_LENGTH)) {
            // For example, countryCode "CN" with osLanguage null passes. Both null, or both longer
            // than five characters, fails.
            return false;
        }

        // The file name list must be a JSON array according to ResourceFileUtil.isJsonArray.
        // deviceModel only has to be non-null, so an empty string passes.
        if (!ResourceFileUtil.isJsonArray(fileNameJsonArray) || deviceModel == null) {
            return false;
        }

        return true;
    }

    /**
     * set countryCode.
     *
     * @param countryCode country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * set device id.
     *
     * @param deviceId device id to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set device model.
     *
     * @param deviceModel device model
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * set device type.
     *
     * @param deviceType device type.
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set file name json array.
     *
     * @param fileNameJsonArray file name json array.
     */
    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
    }

    /**
     * set hw account id.
     *
     * @param hwAccountId hw account id
     */
    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * set os language.
     *
     * @param osLanguage os language
     */
    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    /**
     * set resource type.
     *
     * @param resourceType resource type
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        // Only the account and device ids are masked. The other fields are printed as they are.
        return "GetFullResV2Entity{"
                + "hwAccountId='" + MoreStrings.toSafeString(hwAccountId) + '\''
                + ", deviceId='" + MoreStrings.toSafeString(deviceId) + '\''
                + ", deviceType=" + deviceType
                + ", countryCode='" + countryCode + '\''
                + ", osLanguage='" + osLanguage + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", resourceType='" + resourceType + '\''
                + ", fileNameList=" + fileNameJsonArray + '}';
    }
}
