package com.huawei.hiclass.businessdelivery.login;

/**
 * 登录结果监听
 *
 */
public interface LoginResultListener {
    /**
     * 登录状态发生变化
     */
    void onLoginStatusChange(int loginState, int loginType);

    /**
     * 处理登录结果通知
     */
    void onLoginSuccess();

    /**
     * 处理登录结果通知
     */
    void onLoginError(int respCode);

    /**
     * 处理心跳超时
     */
    void onHeartBeatTimeout();
}
