// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
package com.huawei.dmsdp.devicevirtualization;

public interface IVirtualDeviceObserver {
    void onDeviceCapabilityStateChange(VirtualDevice device, Capability capability, int returnCode);

    void onDeviceStateChange(VirtualDevice device, int returnCode);
}
