// Stand-in for the awareness engine's connection listener (com.huawei.hiai.awareness.service).
package com.huawei.hiai.awareness.service;

public interface AwarenessServiceConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
