package com.huawei.hiclass.extdevice.constant;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * The external device connection stauts
 *
 */
@NotObfuscationPointCut
public enum ExtDeviceConnectionStatus {
    /**
     * The initial status of this enum
     */
    UNINITIALIZED(0),

    /**
     * The device is connecting
     */
    CONNECTING(1),

    /**
     * The device connect error
     */
    CONNECT_ERROR(2),

    /**
     * The device is disconnected
     */
    DISCONNECTED(3),

    /**
     * The device is connected
     */
    CONNECTED(4);

    /**
     * Numeric code returned by getValue. Codes run 0 to 4 in declaration order, so each one equals
     * the constant's ordinal.
     */
    private int value;

    ExtDeviceConnectionStatus(int value) {
        this.value = value;
    }

    /**
     * get enum type value
     *
     * @return The int type value of the enum variant
     */
    public int getValue() {
        return value;
    }
}
