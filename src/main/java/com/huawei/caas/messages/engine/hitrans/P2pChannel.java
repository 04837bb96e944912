package com.huawei.caas.messages.engine.hitrans;

public class P2pChannel {
    protected int channelState;
    protected int reconnectState;
    protected int reconnectTimes;
    protected String remoteComId;

    public String getRemoteComId() {
        return remoteComId;
    }

    public void setChannelState(int arg0) {
        this.channelState = arg0;
    }

    public void setReconnectState(int arg0) {
        this.reconnectState = arg0;
    }

    public void setReconnectTimes(int arg0) {
        this.reconnectTimes = arg0;
    }

    public void setRemoteComId(String arg0) {
        this.remoteComId = arg0;
    }

    public int getChannelState() {
        return channelState;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    @Override
    public String toString() {
        return "P2pChannel{state=" + channelState + ", reconnectState=" + reconnectState + ", reconnectTimes="
            + reconnectTimes + "}";
    }
}
