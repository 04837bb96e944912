/*
 * Holds the phone number, device id and device type of a deregistration request; isValid checks
 * all three through RegexUtils.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.RegexUtils;

/**
 * Request to deregister the RCS number of a device.
 */
public class RcsDeregistrationRequestEntity {
    private String phoneNumber;

    private String deviceId;

    private Integer deviceType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isValid() {
        // The && chain stops at the first failing check. The phone number and device type checks
        // get the extra true argument, while the device id check takes only the value.
        return RegexUtils.isPhoneNumberValid(phoneNumber, true) && RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isDeviceType(deviceType, true);
    }
}
