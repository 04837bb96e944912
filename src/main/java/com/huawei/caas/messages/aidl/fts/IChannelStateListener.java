package com.huawei.caas.messages.aidl.fts;

import com.huawei.caas.hitrans.p2p.ChannelStateListener;

/**
 * The messaging engine's listener of the P2P channels to remote devices: the transfer module's ChannelStateListener.
 */
public interface IChannelStateListener extends ChannelStateListener {
}
