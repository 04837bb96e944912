// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
package com.huawei.dmsdp.devicevirtualization;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VirtualDevice {
    private final String deviceId;

    private final String deviceName;

    private final String deviceType;

    private final Set<Capability> capabilities;

    private final Map<String, String> data = new HashMap<>();

    public VirtualDevice(String deviceId, String deviceName, String deviceType, Set<Capability> capabilities) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.capabilities = capabilities == null ? EnumSet.noneOf(Capability.class) : EnumSet.copyOf(capabilities);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Set<Capability> getDeviceCapability() {
        return capabilities;
    }

    public String getData(String key) {
        return data.get(key);
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
