// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
package com.huawei.dmsdp.devicevirtualization;

public interface IDiscoveryCallback {
    void onFound(VirtualDevice device, int range);

    void onState(int state);
}
