// Stand-in for the native engine's RCS send entry (com.huawei.usp.UspHiRcsSend).
package com.huawei.usp;

public class UspHiRcsSend extends UspHiModule {
    private UspHiRcsSend() {
    }
}
