/*
 * Receives CaaS login events and forwards each one to LoginHandler as a Message, so the login
 * logic runs on the handler's thread instead of inside the callback. Login and logout results are
 * reduced to 0 or 1 in arg1. State changes carry the new state and the relogin value, and
 * heartbeat timeouts carry no data. onError does nothing.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import com.huawei.caas.login.ILoginCallback;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 登录的回调
 */
public class LoginCaasCallback implements ILoginCallback {
    private static final int MSG_ID_DONE_LOGIN = 1024;

    private static final int MSG_ID_DONE_LOGOUT = 1025;

    private static final int MSG_ID_HEART_BEAT_TIMEOUT = 1026;

    private static final int MSG_ID_LOGIN_STATE_CHANGE = 1027;

    /**
     * Taken once at construction; every callback uses it without a check, so LoginHandler must
     * already exist when this object is built.
     */
    private LoginHandler loginHandler;

    private int loginStatus;

    public LoginCaasCallback() {
        this.loginHandler = LoginHandler.getInstance();
    }

    @Override
    public void onLogin(int state, int reason) {
        Logger.debug("LoginCaasCallBack", "onLogin result: {0}", state);

        // States 0 and 1 pass through unchanged; any other state is reported as 1, so state 5, for
        // example, reaches the handler with arg1 = 1.
        if (state == 0 || state == 1) {
            loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_DONE_LOGIN, state, 0));
        } else {
            loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_DONE_LOGIN, 1, 0));
        }
    }

    @Override
    public void onError(int reason, int error, String callId) {
    }

    @Override
    public void onLogout(int state, int reason) {
        Logger.debug("LoginCaasCallBack", "onLogout result: {0}", state);

        // Uses the same mapping as onLogin: any state outside 0 and 1 becomes 1.
        if (state == 0 || state == 1) {
            loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_DONE_LOGOUT, state, 0));
        } else {
            loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_DONE_LOGOUT, 1, 0));
        }
    }

    @Override
    public void onLoginStateChange(int newLoginState, int oldLoginState, int relogin) {
        Logger.debug("LoginCaasCallBack",
                "onLoginStateChange newStatus: {0} oldStatus: {1} reason: {2}",
                newLoginState,
                oldLoginState,
                relogin);

        loginStatus = newLoginState;
        // arg1 carries the new state and arg2 the relogin value; the old state is only logged.
        loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_LOGIN_STATE_CHANGE, loginStatus, relogin));
    }

    @Override
    public void onHeartBeatTimeout() {
        Logger.debug("LoginCaasCallBack", "onHeartBeatTimeout");
        loginHandler.sendMessage(loginHandler.obtainMessage(MSG_ID_HEART_BEAT_TIMEOUT, 0, 0));
    }
}
