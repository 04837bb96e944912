// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
package com.huawei.dmsdp.devicevirtualization;

public enum Capability {
    CAMERA,
    MIC,
    SPEAKER,
    DISPLAY
}
