package com.huawei.caas.messages.engine.hitrans;

public class HwFtsNetworkManager {
    public static HwFtsNetworkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean isNetworkAvailable() {
        return false;
    }

    public static boolean isWifiNet() {
        return false;
    }

    private HwFtsNetworkManager() {
    }

    private static final class SingletonHolder {
        private static final HwFtsNetworkManager INSTANCE = new HwFtsNetworkManager();
    }
}
