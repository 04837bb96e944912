package com.huawei.caas.hitrans.p2p;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One p2p channel per remote device and app. It takes the engine's p2p messages and hands each to
 * the channel of its link.
 */
public final class P2pChannelManager {
    private static final P2pChannelManager INSTANCE = new P2pChannelManager();

    private final Map<String, P2pChannel> mChannels = new ConcurrentHashMap<>();

    private final Map<Integer, P2pChannel> mLinks = new ConcurrentHashMap<>();

    private volatile ChannelStateListener mStateListener;

    private P2pChannelManager() {
        UspHip2p.setCallback(UspSys.instanceSolutionGet(HwCaasEngine.getInitialInstanceId()), this::onRecvMsg);
    }

    public static P2pChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * The channel to this device for this app, made when there is none; null for no device.
     */
    public P2pChannel getOrCreateChannel(String remoteComId, int appId) {
        if (TextUtils.isEmpty(remoteComId)) {
            return null;
        }
        return mChannels.computeIfAbsent(remoteComId + "_" + appId, key -> new P2pChannel(remoteComId, appId));
    }

    /**
     * Of two devices the one with the smaller id opens the link.
     */
    public boolean isServer(String remoteComId) {
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        return localComId != null && remoteComId != null && localComId.compareTo(remoteComId) < 0;
    }

    /**
     * Hears the state changes of every channel, besides each channel's own listener.
     */
    public void setChannelStateListener(ChannelStateListener listener) {
        mStateListener = listener;
    }

    void onChannelStateChanged(String remoteComId, int state, int errCode) {
        ChannelStateListener listener = mStateListener;
        if (listener != null) {
            listener.onStateChanged(remoteComId, state, errCode);
        }
    }

    public void closeSpecialAppIdP2pChannels(int appId) {
        for (P2pChannel channel : mChannels.values()) {
            if (channel.getAppId() == appId) {
                channel.close();
            }
        }
    }

    void removeChannel(P2pChannel channel) {
        mChannels.remove(channel.getRemoteComId() + "_" + channel.getAppId(), channel);
    }

    void bind(P2pChannel channel) {
        mLinks.put(channel.getObjId(), channel);
    }

    void unbind(P2pChannel channel) {
        mLinks.remove(channel.getObjId(), channel);
    }

    private int onRecvMsg(UspMessage message) {
        P2pChannel channel = message == null ? null : mLinks.get(message.getSrcResId());
        if (channel == null) {
            return 1;
        }
        channel.onEngineMessage(message);
        return 0;
    }
}
