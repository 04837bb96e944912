// Stand-in for the native engine's IM send entry (com.huawei.usp.UspHiImSend).
package com.huawei.usp;

public class UspHiImSend extends UspHiModule {
    private UspHiImSend() {
    }

    public static void stopSendingTargetMsg(String globalMsgId) {
        UspLog.d("UspHiImSend", "stop sending " + globalMsgId);
    }
}
