/*
 * Answers two questions about the device's active network: whether it reaches the internet, and
 * whether it runs over Wi-Fi. Each call reads the ConnectivityManager capabilities afresh through
 * the engine's context. The single instance holds no state, so each answer reflects the network at
 * the moment of asking.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.caas.HwCaasEngine;

/**
 * The network state that decides whether a P2P file transfer may (re)connect.
 */
public class HwFtsNetworkManager {
    public static HwFtsNetworkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isNetworkAvailable() {
        NetworkCapabilities capabilities = getCapabilities();
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isWifiNet() {
        NetworkCapabilities capabilities = getCapabilities();
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static NetworkCapabilities getCapabilities() {
        Context context = HwCaasEngine.getContext();
        ConnectivityManager manager = context == null ? null
            : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If any step gives null, such as when the engine has no context or the service is
        // missing, both checks answer false instead of throwing.
        return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    private HwFtsNetworkManager() {
    }

    private static final class SingletonHolder {
        private static final HwFtsNetworkManager INSTANCE = new HwFtsNetworkManager();
    }
}
