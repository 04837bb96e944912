package com.huawei.hiclass.persist.model;

/**
 * Online state of a call device; the value is the enum's name, which is how fastjson writes it.
 */
public enum DeviceStatus {
    /**
     * online
     */
    Online("Online"),
    /**
     * offline
     */
    Offline("Offline");

    private final String value;

    DeviceStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
