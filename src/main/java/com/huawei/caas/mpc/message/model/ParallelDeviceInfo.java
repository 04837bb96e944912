/*
 * One device of a participant: its deviceComId, device type and phone numbers. Participant keeps a
 * list of these. For a participant whose type is not HICALL_DEVICE, its id is the deviceComId of
 * the first entry, so list order decides which device identifies it. Every field may be null until
 * set.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.DeviceTypeEnum;

import java.util.List;

public class ParallelDeviceInfo {
    private String deviceComId;
    private DeviceTypeEnum deviceType;
    private List<String> phoneNumberList;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    @Override
    public String toString() {
        return "ParallelDeviceInfo{" + "deviceComId=" + deviceComId + ", " + "deviceType=" + deviceType + ", " + "phoneNumberList=" + phoneNumberList + "}";
    }
}
