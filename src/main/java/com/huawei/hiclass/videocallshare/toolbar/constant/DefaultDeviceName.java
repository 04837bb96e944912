package com.huawei.hiclass.videocallshare.toolbar.constant;

/**
 * Enum for contain default name for device.
 *
 */
public enum DefaultDeviceName {
    /**
     * Unlike most id enums here, this one has no getEnum lookup from an id.
     */
    PHONE("default-phone"),
    TABLET("default-tablet");

    private String id;

    DefaultDeviceName(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
