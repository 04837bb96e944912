/*
 * A see-through, screen-on activity shown when CaaS login fails. When the intent marks the Huawei
 * account as not authorized, it opens the Huawei ID sign-in screen. When that screen returns, the
 * activity either starts the ComToken check and login or opens StartServiceActivity. Otherwise it
 * simply waits, and a login state change to connected or a 10 s timeout closes it. It registers
 * with LoginHandler in onCreate and, in onDestroy, unregisters and drops any pending timeout.
 */
package com.huawei.hiclass.businessdelivery.login.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.LoginResultListener;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Caas登录失败时，提示界面或对应处理异步通知
 *
 */
public class TransparentLoginActivity extends Activity {
    private static final String TAG = "TransparentLoginActivity";

    private static final String HUAWEI_ACCOUNT_NOT_AUTHORIZED = "HwAccount-Not-Authorized";

    private static final int REQUEST_CODE_SIGN_IN = 8888;

    /**
     * 10 s, used both for the plain wait and after the sign-in screen returns.
     */
    private static final int TIME_DELAY = 10 * 1000;

    // 登录状态：已连接
    private static final int LOGIN_STATUS_CONNECTED = 1;

    private Handler handler;

    /**
     * One runnable is shared by both postDelayed calls, so onDestroy can remove whichever one is
     * pending.
     */
    private Runnable timeoutRunnable = () -> {
        finishActivity();
    };

    private LoginResultListener loginCallback = new LoginResultListener() {
        @Override
        public void onLoginSuccess() {
            Logger.debug(TAG, "login success.");
        }

        @Override
        public void onLoginError(int code) {
            Logger.debug(TAG, "login failed.");
        }

        @Override
        public void onLoginStatusChange(int state, int reason) {
            Logger.debug(TAG, "onLoginStatusChange loginStatus:{0}, reason:{1}", state, reason);
            // Only the connected state closes the screen; every other state just logs.
            if (state == LOGIN_STATUS_CONNECTED) {
                finishActivity();
            }
        }

        @Override
        public void onHeartBeatTimeout() {
        }
    };

    private void finishActivity() {
        // Guards against a second finish, since the timeout and a connected state can both arrive.
        if (isFinishing() || isDestroyed()) {
            Logger.debug(TAG, "is finishing or destroyed");
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult===>requestCode: {0} resultCode: {1}", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // The checking and not-authorized flags are cleared on every activity result, before the
        // request code is even looked at.
        LoginCommIdManager.getInstance().isChecking().set(false);
        LoginCommIdManager.getInstance().getNotAuthorized().set(false);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                handleSignInResult(resultCode);
                break;

            default:
                Logger.debug(TAG, "unknown requestCode: {0}", requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // finish only marks the activity as finishing, so the rest of onCreate still runs and the
        // isFinishing check below depends on it.
        if (CaasEnvManager.getInstance().isCurrentSessionValid() || UserRoleManager.getInstance().isJoinedRoom()) {
            Logger.debug(TAG, "finish mySelf");
            finish();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window accepts no touches; touch events pass through to whatever lies behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        LoginHandler.getInstance().addLoginResultListener(loginCallback);

        handler = new Handler(Looper.getMainLooper());
        boolean isNotAuth = SafeUtil.getSafeBooleanExtra(getIntent(), HUAWEI_ACCOUNT_NOT_AUTHORIZED, false);
        if (isNotAuth) {
            // If onCreate has already called finish, no sign-in result will come back, so the
            // flags are cleared here instead.
            if (isFinishing()) {
                LoginCommIdManager.getInstance().isChecking().set(false);
                LoginCommIdManager.getInstance().getNotAuthorized().set(false);
                return;
            }
            Intent intent = HwLoginHelper.getAuthService().getSignInIntent();
            // No timeout is posted on this path; handleSignInResult posts it once the sign-in
            // screen returns.
            startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
            return;
        }

        handler.postDelayed(timeoutRunnable, TIME_DELAY);

        Logger.debug(TAG, "end onCreate");
    }

    private void handleSignInResult(int resultCode) {
        // The timeout is posted before the result is checked; on success finishActivity runs at
        // once, and onDestroy removes the pending timeout.
        handler.postDelayed(timeoutRunnable, TIME_DELAY);
        if (resultCode == RESULT_OK) {
            // 登录成功
            LoginCommIdManager.getInstance().checkComTokenAndLogin();
            finishActivity();
            return;
        }

        try {
            // Looked up by name at run time; a ClassNotFoundException is only logged, which leaves
            // the activity to close on the timeout.
            Class<?> cls = Class.forName("com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity");
            Intent intent = new Intent(this, cls);
            // NEW_TASK together with CLEAR_TASK starts the screen in a task whose existing
            // activities are cleared first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SafeUtil.startActivitySafely(intent, this);
        } catch (ClassNotFoundException e) {
            Logger.warn("TransparentLoginActivity", "go to StartServiceActivity error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        LoginHandler.getInstance().removeLoginResultListener(loginCallback);
        // Removes a still-pending timeout so it cannot run after the activity is destroyed.
        if (handler != null && handler.hasCallbacks(timeoutRunnable)) {
            Logger.debug(TAG, "remove call back");
            handler.removeCallbacks(timeoutRunnable);
        }
        Logger.debug(TAG, "end onDestroy");
    }
}
