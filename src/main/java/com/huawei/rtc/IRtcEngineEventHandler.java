package com.huawei.rtc;

/**
 * Room events reported by the RTC engine; RtcCallBack calls these from the engine's messages.
 */
public abstract class IRtcEngineEventHandler {
    public void onJoinRoomSuccess(String roomId, String userId) {
    }

    public void onLeaveRoom() {
    }

    public void onUserJoined(String userId) {
    }

    public void onUserOffline(String userId) {
    }

    public void onError(int error) {
    }
}
