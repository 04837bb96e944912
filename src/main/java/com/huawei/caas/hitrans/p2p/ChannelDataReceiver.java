package com.huawei.caas.hitrans.p2p;

/**
 * Gets the data that arrives on a p2p channel.
 */
public interface ChannelDataReceiver {
    void onAck(int ack);

    void onDataReceived(byte[] bytes, int len);
}
