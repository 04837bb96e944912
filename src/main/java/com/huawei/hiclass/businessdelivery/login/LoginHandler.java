/*
 * Receives login, token, registration and device-info result messages as a singleton Handler and
 * passes them on to registered listeners. handleMessage hands every message to three switch
 * methods whose codes do not overlap, so each message is acted on by at most one of them. Login
 * success, status changes, heartbeat timeouts and mapped error codes go to every
 * LoginResultListener, and kicked-out callbacks run on the thread pool through notifyKickedOut.
 * Both lists are CopyOnWriteArrayLists, so loops walk a snapshot and listeners may be added or
 * removed during a notification.
 */
package com.huawei.hiclass.businessdelivery.login;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiclass.businessdelivery.login.caas.ComTokenRequest;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.common.profile.ProfileHelper;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收登录结果处理，单例
 *
 */
public class LoginHandler extends Handler {
    private static final String TAG = "LoginHandler";

    /**
     * 监听用户登录结果
     */
    private List<LoginResultListener> loginResultListeners = new CopyOnWriteArrayList<>();

    /**
     * Run by notifyKickedOut; LoginCommIdManager.addKickedOutCallback also adds to this list.
     */
    private List<KickedOutCallback> kickedOutCallbacks = new CopyOnWriteArrayList<>();

    /**
     * volatile together with the double check in getInstance lets other threads see a fully
     * constructed instance.
     */
    private static volatile LoginHandler instance;

    private static final Object LOCK = new Object();

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * first calls getInstance.
     */
    private LoginHandler() {
    }

    /**
     * 获取单例对象
     *
     * @return curr LoginHandler
     */
    public static LoginHandler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LoginHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null message is ignored before any switch reads it.
        if (msg == null) {
            return;
        }

        Logger.info(TAG, "msgtype =  {0}", msg.what);
        handleLoginMessage(msg);
        handleRegisterResult(msg);
        handleModifyDeviceInfoResult(msg);
    }

    private void handleLoginMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                /* 登录结果回调 */
                handleLoginResult(msg.arg1);
                break;
            case 1025:
                /* 登出 回调 */
                handleLogoutResult(msg.arg1);
                break;
            case 1026:
                handleHeartBeatTimeout();
                break;
            case 1027:
                /* 终端用户发起登录、登出以及服务器强制登出, 状态发生变化 */
                notifyLoginStatusChange(msg.arg1, msg.arg2);
                break;
            // A failed comToken fetch reaches listeners as error code 7.
            case 292:
                Logger.error(TAG, "MSG_GET_COM_TOKEN_FAILED");
                notifyLoginError(7);
                break;
            // Starts a fresh comToken fetch with no callbacks attached.
            case 293:
                Logger.error(TAG, "MSG_REFRESH_COM_TOKEN");
                refreshComToken();
                break;
            default:
                break;
        }
    }

    /**
     * Each registration failure maps to its own listener code: 514 to 3, 521 to 10, 528 to 11, 529
     * to 12 and 530 to 13.
     */
    private void handleRegisterResult(Message msg) {
        switch (msg.what) {
            case 514:
                Logger.error(TAG, "MSG_HICALL_REGISTER_FAILED");
                notifyLoginError(3);
                break;
            case 521:
                Logger.error(TAG, "MSG_HICALL_REGISTER_DEVICE_EXCEEDED_LIMIT");
                notifyLoginError(10);
                break;
            case 528:
                Logger.error(TAG, "MSG_HICALL_REGISTER_DEVICE_EXCEEDED_LIMIT");
                notifyLoginError(11);
                break;
            case 529:
                Logger.error(TAG, "MSG_HICALL_REGISTER_SECURITY_NUMBER_USED");
                notifyLoginError(12);
                break;
            case 530:
                Logger.error(TAG, "MSG_HICALL_REGISTER_SMS_INVALID");
                notifyLoginError(13);
                break;
            default:
                break;
        }
    }

    /**
     * Device-info modify results are only logged; no listener is told.
     */
    private void handleModifyDeviceInfoResult(Message msg) {
        switch (msg.what) {
            case 260:
                Logger.debug(TAG, "MSG_HICALL_MODIFY_DEVICE_INFO_SUC");
                break;
            case 261:
                Logger.error(TAG, "MSG_HICALL_MODIFY_DEVICE_INFO_FAILED");
                break;
            default:
                break;
        }
    }

    private void notifyLoginStatusChange(int loginState, int loginType) {
        Logger.debug(TAG, "onLoginStatusChange loginStatus: {0}", loginState);
        // A status change is passed on only when ProtocolHelper.shouldShowProtocol() is true;
        // otherwise it is dropped with a log line.
        if (!ProtocolHelper.shouldShowProtocol()) {
            Logger.debug(TAG, "device is kicked out");
            return;
        }
        if (!loginResultListeners.isEmpty()) {
            for (LoginResultListener loginResultListener : loginResultListeners) {
                if (loginResultListener == null) {
                    continue;
                }
                loginResultListener.onLoginStatusChange(loginState, loginType);
            }
        }
    }

    public void notifyKickedOut() {
        // Each callback gets its own pool task, so callbacks run off the handler thread in no set
        // order; a null entry is skipped inside its task.
        for (KickedOutCallback callback : kickedOutCallbacks) {
            ThreadPoolHelper.getInstance()
                .execute(
                    () -> {
                        if (callback != null) {
                            callback.onKickedOut();
                        }
                    });
        }
    }

    private void handleHeartBeatTimeout() {
        Logger.debug(TAG, "onHeartBeatTimeout need reLogin");
        for (LoginResultListener loginResultListener : loginResultListeners) {
            if (loginResultListener == null) {
                continue;
            }
            loginResultListener.onHeartBeatTimeout();
        }
    }

    private void handleLoginResult(int loginRet) {
        Logger.debug(TAG, "onLogin msg enter result: {0}", loginRet);

        // A result of 1 is passed on unchanged as the error code, any other non-zero result
        // becomes 4, and only 0 counts as success. Example: loginRet 5 gives onLoginError(4).
        if (loginRet == 1) {
            notifyLoginError(loginRet);
            return;
        }

        if (loginRet != 0) {
            notifyLoginError(4);
            return;
        }

        for (LoginResultListener loginResultListener : loginResultListeners) {
            if (loginResultListener == null) {
                continue;
            }
            loginResultListener.onLoginSuccess();
        }

        // After the success callbacks, a changed profile sends the display metrics through a
        // HiCallDeviceInfoManager created without a handler.
        if (ProfileHelper.getInstance().isProfileValueChanged()) {
            Logger.debug(TAG, "ProfileValueChanged: modifyDeviceDisplayMetrics");
            new HiCallDeviceInfoManager(null)
                    .modifyDeviceDisplayMetrics(SharedPreferencesUtil.getHmsInfo(
                            ApplicationUtil.getApplication()));
        }
    }

    private void notifyLoginError(int errCode) {
        Logger.debug(TAG, "sendError errCode: {0}", errCode);

        for (LoginResultListener loginResultListener : loginResultListeners) {
            if (loginResultListener == null) {
                continue;
            }
            loginResultListener.onLoginError(errCode);
        }
    }

    /**
     * Logout results are only logged.
     */
    private void handleLogoutResult(int logoutRet) {
        Logger.debug(TAG, "onLogout result: {0}", logoutRet);
    }

    private void refreshComToken() {
        Logger.debug(TAG, "start refresh comToken");
        ComTokenRequest comTokenRequest = new ComTokenRequest();
        comTokenRequest.refresh();
    }

    /**
     * 回调方法 用于通知登录模块 处理业务
     *
     */
    public void removeLoginResultListener(LoginResultListener iLoginResultListener) {
        Logger.debug(TAG, "removeLoginResultListener");
        if (iLoginResultListener != null) {
            loginResultListeners.remove(iLoginResultListener);
        }
    }

    /**
     * 回调方法 用于通知登录模块 处理业务
     *
     */
    public void addLoginResultListener(LoginResultListener iLoginResultListener) {
        Logger.debug(TAG, "addLoginResultListener");
        // Null and duplicate listeners are rejected; the duplicate check uses equals.
        if (iLoginResultListener != null && !loginResultListeners.contains(iLoginResultListener)) {
            loginResultListeners.add(iLoginResultListener);
        }
    }

    /**
     * addKickedOutDeviceCallback
     * @param kickedOutCallback kickedOutCallback
     */
    public void addKickedOutDeviceCallback(KickedOutCallback kickedOutCallback) {
        Logger.debug(TAG, "addKickedOutDeviceCallback");
        // There is no null check here, so a null callback can be stored; notifyKickedOut skips it.
        if (!kickedOutCallbacks.contains(kickedOutCallback)) {
            kickedOutCallbacks.add(kickedOutCallback);
        }
    }

    /**
     * 被服务器踢出
     */
    public interface KickedOutCallback {
        /**
         * device kicked out
         */
        void onKickedOut();
    }
}
