package com.huawei.caas.hitrans.p2p;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One P2P tunnel per remote device.
 */
public final class P2pTunnelManager {
    private static final P2pTunnelManager INSTANCE = new P2pTunnelManager();

    private final Map<String, P2pTunnel> mTunnels = new ConcurrentHashMap<>();

    private P2pTunnelManager() {
    }

    public static P2pTunnelManager getInstance() {
        return INSTANCE;
    }

    /** The tunnel to this device, made when there is none; null for no device. */
    public P2pTunnel getOrCreateTunnel(String remoteId) {
        if (TextUtils.isEmpty(remoteId)) {
            return null;
        }
        return mTunnels.computeIfAbsent(remoteId, P2pTunnel::new);
    }

    public void removeP2pTunnel(P2pTunnel tunnel) {
        if (tunnel != null) {
            mTunnels.remove(tunnel.getRemoteId(), tunnel);
        }
    }
}
