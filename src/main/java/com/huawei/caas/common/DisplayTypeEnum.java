package com.huawei.caas.common;

/**
 * How the remote side shows this device's video; sent as its value.
 */
public enum DisplayTypeEnum {
    ROTATE(0), FIXED(1);

    private final int mValue;

    DisplayTypeEnum(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
