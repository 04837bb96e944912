// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
// Nearby devices are those registered with addNearbyDevice; enabling one reports it connected with its camera on.
package com.huawei.dmsdp.devicevirtualization;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualDeviceManager extends VirtualManager {
    private static final List<VirtualDevice> NEARBY = new CopyOnWriteArrayList<>();

    private final List<IVirtualDeviceObserver> observers = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void addNearbyDevice(VirtualDevice device) {
        NEARBY.add(device);
    }

    public static void clearNearbyDevices() {
        NEARBY.clear();
    }

    public int startDiscovery(IDiscoveryCallback callback) {
        if (callback == null) {
            return -1;
        }
        List<VirtualDevice> found = new ArrayList<>(NEARBY);
        handler.post(() -> {
            for (VirtualDevice device : found) {
                callback.onFound(device, 0);
            }
        });
        return 0;
    }

    /**
     * Does nothing here, so devices already posted by startDiscovery are still reported after a
     * cancel; the kit's cancelDiscovery stops the running scan.
     */
    public int cancelDiscovery(IDiscoveryCallback callback) {
        return 0;
    }

    public int subscribe(EnumSet<ObserverEventType> types, IVirtualDeviceObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return 0;
    }

    public int unsubscribe(EnumSet<ObserverEventType> types, IVirtualDeviceObserver observer) {
        observers.remove(observer);
        return 0;
    }

    public int enableVirtualDevice(String deviceId, EnumSet<Capability> capabilities, Map<String, Object> params) {
        VirtualDevice device = find(deviceId);
        if (device == null || capabilities == null || !device.getDeviceCapability().containsAll(capabilities)) {
            return -1;
        }
        handler.post(() -> {
            for (IVirtualDeviceObserver observer : observers) {
                observer.onDeviceStateChange(device, 101);
                for (Capability capability : capabilities) {
                    observer.onDeviceCapabilityStateChange(device, capability, 204);
                }
            }
        });
        return 0;
    }

    /**
     * Only checks that the id is registered: nothing is turned off and no observer hears of it,
     * unlike the kit, which disables the capability.
     */
    public int disableVirtualDevice(String deviceId, EnumSet<Capability> capabilities) {
        return find(deviceId) == null ? -1 : 0;
    }

    private static VirtualDevice find(String deviceId) {
        for (VirtualDevice device : NEARBY) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }
}
