// Stand-in for the native communication engine's message callback (com.huawei.usp).
package com.huawei.usp;

public interface UspSysCb {
    int onRecvMsg(UspMessage msg);
}
