/*
 * Holds the mutable state of one P2P channel: channel and reconnect state codes, a count of
 * reconnect attempts, and remoteComId. All of it is set and read through plain accessors with no
 * synchronisation.
 */
package com.huawei.caas.messages.engine.hitrans;

public class P2pChannel {
    protected int channelState;
    protected int reconnectState;
    protected int reconnectTimes;
    protected String remoteComId;

    public String getRemoteComId() {
        return remoteComId;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setReconnectState(int reconnectState) {
        this.reconnectState = reconnectState;
    }

    public void setReconnectTimes(int reconnectTimes) {
        this.reconnectTimes = reconnectTimes;
    }

    public void setRemoteComId(String remoteComId) {
        this.remoteComId = remoteComId;
    }

    public int getChannelState() {
        return channelState;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    @Override
    public String toString() {
        // Leaves out remoteComId, so a logged channel shows only its state codes and its counter.
        return "P2pChannel{state=" + channelState + ", reconnectState=" + reconnectState + ", reconnectTimes="
            + reconnectTimes + "}";
    }
}
