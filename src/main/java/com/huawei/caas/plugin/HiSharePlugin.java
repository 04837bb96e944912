package com.huawei.caas.plugin;

/**
 * Lets the multi-party call layer reach the share layer without depending on it: the share layer
 * sets its interface here when it starts.
 */
public final class HiSharePlugin {
    private static volatile HiShareInf sInterface;

    private HiSharePlugin() {
    }

    /**
     * What the share layer offers to other layers, by share session.
     */
    public interface HiShareInf {
        int cancelShare(int localSessionId);

        int getShareState(int localSessionId);

        boolean isPresent(int localSessionId);

        int rejectShare(int localSessionId);
    }

    public static void setInterface(HiShareInf shareInf) {
        sInterface = shareInf;
    }

    public static HiShareInf getPlugin() {
        return sInterface;
    }
}
