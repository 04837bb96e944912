package com.huawei.hiclass.extdevice;

import com.huawei.hiclass.common.utils.StringUtils;

/**
 * Ext device type
 *
 */
public enum ExtDeviceType {
    /**
     * Phone
     */
    PHONE("000"),

    /**
     * Lamp
     */
    LAMP("008");

    private String code;

    ExtDeviceType(String code) {
        this.code = code;
    }

    /**
     * Get the ExtDeviceType by code.
     *
     * @param code the code of ExtDeviceType
     * @return ExtDeviceType
     */
    public static ExtDeviceType fromCode(String code) {
        // A null or blank code maps to no type.
        if (StringUtils.isBlankString(code)) {
            return null;
        }

        // Only LAMP's code is matched. Every other code, PHONE's included, gives null.
        if (code.equals(LAMP.code)) {
            return LAMP;
        }

        return null;
    }
}
