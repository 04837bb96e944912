// Stand-in for the device-virtualization kit (com.huawei.dmsdp.devicevirtualization), a device service: plain stand-in.
package com.huawei.dmsdp.devicevirtualization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DvKit {
    private static final DvKit INSTANCE = new DvKit();

    private VirtualDeviceManager manager;

    private IDvKitConnectCallback callback;

    private DvKit() {
    }

    public static DvKit getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "1.0.3.300";
    }

    /**
     * Binds nothing here: result 0 is posted to the main thread, whereas the real kit connects to
     * its service.
     */
    public synchronized boolean connect(Context context, IDvKitConnectCallback connectCallback) {
        if (context == null || connectCallback == null) {
            return false;
        }
        callback = connectCallback;
        if (manager == null) {
            manager = new VirtualDeviceManager();
        }
        new Handler(Looper.getMainLooper()).post(() -> connectCallback.onConnect(0));
        return true;
    }

    public synchronized void disConnect() {
        manager = null;
        callback = null;
    }

    public synchronized VirtualManager getKitService(String name) {
        return "VirtualDeviceManager".equals(name) ? manager : null;
    }
}
