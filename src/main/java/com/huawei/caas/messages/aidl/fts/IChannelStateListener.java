package com.huawei.caas.messages.aidl.fts;

public interface IChannelStateListener {
}
