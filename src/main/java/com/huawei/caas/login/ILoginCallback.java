package com.huawei.caas.login;

public interface ILoginCallback {
    void onLogin(int arg0, int arg1);

    void onLogout(int arg0, int arg1);

    void onError(int arg0, int arg1, String arg2);

    void onLoginStateChange(int arg0, int arg1, int arg2);

    void onHeartBeatTimeout();
}
