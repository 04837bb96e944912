package com.huawei.caas.common;

/**
 * Kinds of device an account can sign in from. The value of each kind is its position, so
 * values()[value] gives the kind back; getDeviceTypeEnum turns unknown values into UNKNOWN.
 */
public enum DeviceTypeEnum {
    UNKNOWN, HANDSET, PAD, TV, WATCH, SMART_WATCH, HANDSET_APP, TV_APP, EDU_APP, PARENT_EDU_APP, SMART_HOME_APP,
    CAMERA, CAMERA_APP, MOBILE_TV, SCREEN_CASTER, ENABLERS, CENTER_CONTROL_PANEL, TREADMILL, PORTABLE_SMART_SCREEN,
    HUAWEI_IDEA_HUB, LEARN_TABLE_LAMP, CAR, SPEAKER;

    public int value() {
        return ordinal();
    }

    public static DeviceTypeEnum getDeviceTypeEnum(int value) {
        DeviceTypeEnum[] types = values();
        return (value > 0 && value < types.length) ? types[value] : UNKNOWN;
    }
}
