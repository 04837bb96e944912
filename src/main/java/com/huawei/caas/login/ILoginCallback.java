package com.huawei.caas.login;

/**
 * Sign-in events of the communication layer. Results are 0 for success and 1 for failure, with
 * the reason (HwLoginApi.REASON_*).
 */
public interface ILoginCallback {
    void onLogin(int result, int reason);

    void onLogout(int result, int reason);

    void onError(int reason, int errorCode, String description);

    void onLoginStateChange(int newState, int oldState, int reason);

    void onHeartBeatTimeout();
}
