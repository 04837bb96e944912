/*
 * Decides where the app goes at launch and drives account sign-in before handing off to a home
 * page that a subclass supplies through getHomeIntent. onCreate screens out finishing or non-root
 * launches and offline starts. initMainView shows a startup layout, handles notification clicks
 * and calls checkProtocolStatus. From there the flow reaches either the splash page, the protocol
 * page, or initMainActivity, which registers for EventBus and LoginHandler callbacks and starts a
 * background Huawei ID sign-in. Sign-in success passes through first-login, account-switch and
 * child-notice checks to CaaS login, whose outcome returns via loginListener or a KeyValue event.
 * Every page change goes through startNextActivity, which holds the target in pendingIntent while
 * the activity is paused.
 */
package com.huawei.hiclass.classroom.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.LoginResultListener;
import com.huawei.hiclass.businessdelivery.login.PressBackExitManager;
import com.huawei.hiclass.businessdelivery.login.dialog.ThemedAlertDialog;
import com.huawei.hiclass.businessdelivery.login.push.PushTokenManager;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.businessdelivery.report.ClassroomStatistics;
import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.common.utils.ParentPasswordUtils;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.observer.HwAccountObserver;
import com.huawei.hiclass.classroom.ui.activity.home.NoNetWorkActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.classroom.ui.owndev.activity.OwnDeviceActivity;
import com.huawei.hiclass.classroom.ui.view.PopupCallback;
import com.huawei.hiclass.classroom.ui.view.ProtocolChangeDialog;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.util.AppUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课堂模式主入口，也是启动页，用于处理启动逻辑
 * activity: 处理启动逻辑的页面
 *
 */
public abstract class BaseMainActivity extends Activity {
    private static final String TAG = "BaseMainActivity";

    /**
     * 10001为请求拥有的设备code，值为10001
     */
    private static final int REQUEST_CODE_OWN_DEVICES = 10001;

    /**
     * 8888为华为账号登录请求code，值为8888
     */
    private static final int REQUEST_HMS_SIGN_IN_CODE = 8888;

    /**
     * 1111为请求code，返回后重新初始化，值为1111
     */
    private static final int REQUEST_CHILD_SIGN_IN_CODE = 1111;

    /**
     * 重试登录次数
     */
    private static final int RETRY_COUNT = 1;

    /**
     * Delay in milliseconds, passed to sendEmptyMessageDelayed, before timerHandler acts on a
     * queued startup message.
     */
    private static final int MESSAGE_NUMBER_DELAYED = 1000;

    /**
     * Set in onPause and cleared in onResume; startNextActivity reads it to choose between
     * navigating now and parking the target in pendingIntent.
     */
    private boolean paused;

    /**
     * Becomes true once the interactive sign-in page is launched, and is forwarded as the
     * first_login extra when login error 10 opens OwnDeviceActivity.
     */
    private boolean firstLogin = false;

    /**
     * Navigation target recorded by startNextActivity while paused; onResume starts it and
     * finishes this activity.
     */
    private Intent pendingIntent;

    /**
     * Built lazily and reused by maybeShowAccountSwitchDialog; onDestroy dismisses it if showing
     * and drops the reference.
     */
    private AlertDialog accountSwitchDialog;

    /**
     * Rebuilt on each showChildAttentionDialog call unless the previous instance is still showing.
     */
    private AlertDialog childAttentionDialog;

    /**
     * Built lazily by phoneHandler on the first bind-phone request and dismissed in onDestroy.
     */
    private ThemedAlertDialog phoneDialog;

    /**
     * Looked up again on every onResume, so it always refers to the view in whichever layout
     * setContentView installed last.
     */
    private HwTextView hintTextView;

    /**
     * Allows RETRY_COUNT, that is one, background re-login in handleAuthResult; each retry
     * decrements it and nothing in this class resets it.
     */
    private int retryCount = RETRY_COUNT;

    /**
     * Set when OwnDeviceActivity returns RESULT_OK so onResume shows its hint; startCaasInit
     * clears it again.
     */
    private boolean fromOwnDevice;

    /**
     * Set once the user accepts the protocol-change dialog; onBackendLoginSuccess and
     * maybeShowAccountSwitchDialog read it to route a returning account through re-agreement
     * instead of the shortcut to home.
     */
    private boolean privacyChanged = false;

    /**
     * 弹出绑定手机号对话框
     */
    private Handler phoneHandler = new Handler(Looper.myLooper()) {
        // The handler is created with the looper of the constructing thread, which for an activity
        // is the main thread, so toasts and the dialog run on the UI thread.
        @Override
        public void handleMessage(Message message) {
            Logger.debug(TAG, "the user has no phone, start show no phone dialog: {0}", message.what);
            // 清空保存的手机号
            SharedPreferencesUtil.setBindPhoneNumber(BaseMainActivity.this, "");
            // what 1 comes from login error 12 and also reports room status 1102, what 2 from
            // error 13, and what 0 from the 0x901 event, which shows the dialog with no toast.
            // Example: error 13 sends what 2, giving its toast and no statistics report.
            if (message.what == 2) {
                ToastUtils.showLongToast(2131821024);
            } else if (message.what == 1) {
                ClassroomStatistics.getInstance().reportRoomStatus(1102);
                ToastUtils.showLongToast(2131820900);
            } else {
                Logger.debug(TAG, "the user has no phone, need register");
            }
            // 显示绑定手机号对话框
            if (phoneDialog == null) {
                Logger.debug(TAG, "the phoneDialog is null, init dialog");
                // The dialog theme is resolved by name at runtime; getIdentifier returns 0 when
                // the device has no such style.
                int id = getResources()
                        .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
                phoneDialog = new ThemedAlertDialog(BaseMainActivity.this, id);
                phoneDialog.setCancelable(false);
                phoneDialog.show();
            } else if (!phoneDialog.isShowing()) {
                // An existing dialog is shown again only when hidden, so repeated messages never
                // stack a second dialog, and it stays non-cancelable so back cannot dismiss it.
                phoneDialog.setCancelable(false);
                phoneDialog.show();
            }
        }
    };

    private Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            // what 0 (queued by initMainView's non-entrance branch) replaces the first layout with
            // the one the entrance branch uses and recolors the bars to match.
            if (message.what == 0) {
                setContentView(2131558431);
                CommonUtils.setStatusBarAndNavigationBarColor(BaseMainActivity.this,
                    2131100309, 2131100309);
            } else if (message.what == 2) {
                // what 2 is queued when arriving from the no-network page; if the network is still
                // down after the delay, that page is opened again instead of attempting login.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.debug(TAG, "start no network activity");
                    startNoNetworkActivity();
                    return;
                }
                initMainActivity();
            } else {
                // Any other value, including the 1 queued by initMainView's entrance branch, is
                // only logged.
                Logger.debug(TAG, "timer handler msg is:{0}", message.what);
            }
        }
    };

    /**
     * Added to LoginHandler in initMainActivity and removed in startNextActivity,
     * redirectIfNotRoot and onDestroy; its callbacks turn the login outcome into navigation.
     */
    private LoginResultListener loginListener = new LoginResultListener() {
        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "onLoginSuccess");
            enterHome();
        }

        @Override
        public void onHeartBeatTimeout() {
            Logger.info(TAG, "onHeartBeatTimeout do nothing ");
        }

        @Override
        public void onLoginError(int errorCode) {
            Intent intent = getIntent();
            boolean isFromEntrance = intent != null
                    && SafeUtil.getSafeBooleanExtra(intent, "entrance-activity", false);
            // Errors 12 and 13 map to phoneHandler messages 1 and 2, so the bind-phone dialog
            // appears with a toast specific to each code.
            if ((errorCode == 12) || (errorCode == 13)) {
                Logger.debug(TAG, "start show bind phone number dialog");
                phoneHandler.sendEmptyMessage(errorCode == 12 ? 1 : 2);
            } else if (isFromEntrance && (errorCode == 7 || errorCode == 3)) {
                // Errors 7 and 3 send the user back to the protocol page only on the entrance
                // path; on other launches they reach the final branch and are only logged.
                Logger.warn(TAG, "register caas failed.");
                ToastUtils.showLongToast(2131820971);
                showProtocolActivity(false);
            } else if (errorCode == 10) {
                // Error 10 opens OwnDeviceActivity; onActivityResult restarts login on RESULT_OK
                // under REQUEST_CODE_OWN_DEVICES and shows the protocol page for any other result.
                Logger.warn(TAG, "register error device exceeded limit");
                Intent deviceIntent = new Intent(BaseMainActivity.this, OwnDeviceActivity.class);
                deviceIntent.putExtra("request_code", REQUEST_CODE_OWN_DEVICES);
                deviceIntent.putExtra("first_login", firstLogin);
                try {
                    startActivityForResult(deviceIntent, REQUEST_CODE_OWN_DEVICES);
                } catch (ActivityNotFoundException | SecurityException e) {
                    // If the activity is missing or blocked, the failure is only logged and this
                    // screen stays where it is.
                    Logger.error(TAG, "ActivityNotFoundException or SecurityException");
                }
            } else {
                Logger.debug(TAG, "login failed, do nothing");
            }
            Logger.info(TAG, "onLoginFail errorCode =  {0}", errorCode);
        }

        @Override
        public void onLoginStatusChange(int loginStatus, int reason) {
            Logger.info(TAG, "onLoginStatusChange do nothing loginStatus: {0} reason: {1}", loginStatus, reason);
        }
    };

    private PopupCallback privacyListener = new PopupCallback() {
        @Override
        public void onDismiss() {
            Logger.debug(TAG, "accept privacy change");
            // Accepting records the agreement, clears the changed flag and calls the caas
            // library's SharedPreferencesUtils.clear on the application, then restarts login with
            // privacyChanged set so the first-login shortcut in onBackendLoginSuccess is skipped.
            privacyChanged = true;
            ProtocolHelper.agreeProtocol(BaseMainActivity.this);
            SharedPreferencesUtil.setProtocolChanged(false);
            SharedPreferencesUtils.clear(ApplicationUtil.getApplication());
            initMainActivity();
        }

        @Override
        public void onCancel() {
            Logger.debug(TAG, "reject privacy change");
            // Rejecting the changed protocol leaves the whole app rather than just this screen.
            AppUtils.exitApp();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the configuration-adjusted context from CommonUtils when one is returned and the
        // plain base context otherwise, so resources resolve through whichever was attached.
        Optional<Context> contextOptional = CommonUtils.getConfigurationContext(newBase);
        if (contextOptional.isPresent()) {
            super.attachBaseContext(contextOptional.get());
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Handle message from Login
     *
     * @param event event from login
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageFromLogin(@NonNull KeyValue event) {
        // Delivered on the main thread only while registered by initMainActivity. 0x901 shows the
        // bind-phone dialog without a toast; 0x902 marks CaaS as registered and goes to the home
        // intent of type 0. Other keys are ignored.
        if ("0x901".equals(event.getKey())) {
            Logger.debug(TAG, "hw account has no phone, start show bind phone dialog");
            phoneHandler.sendEmptyMessage(0);
        } else if ("0x902".equals(event.getKey())) {
            // caas已经注册成功
            Logger.debug(TAG, "caas register success, start homeactivity");
            SharedPreferencesUtil.setCaasRegistered(true);
            startNextActivity(getHomeIntent(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult===>requestCode: {0} resultCode: {1}", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 carries the parent-password verification result; its result code, not
            // the request code, is passed on.
            case 1:
                // 鉴权结果
                onVerifyPasswordResult(resultCode, data);
                break;
            // Result of the interactive sign-in started by startHwAccountLogin; the returned
            // intent is parsed whatever the result code.
            case REQUEST_HMS_SIGN_IN_CODE:
                // 获取华为账号认证后的账号信息
                handleAuthResult(data);
                break;
            // After the child sign-in page returns, login restarts from the beginning regardless
            // of the result code.
            case REQUEST_CHILD_SIGN_IN_CODE:
                initMainActivity();
                break;
            case REQUEST_CODE_OWN_DEVICES:
                // Only RESULT_OK from the device page retries login; cancelling or any other
                // result leads to the protocol page.
                if (Activity.RESULT_OK == resultCode) {
                    // onResume根据此标识显示提示文字
                    fromOwnDevice = true;
                    initMainActivity();
                } else {
                    showProtocolActivity(false);
                }
                break;
            default:
                Logger.debug(TAG, "unknown result code: {0}", requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling and finish run only when PressBackExitManager reports true;
        // any other press is swallowed.
        if (PressBackExitManager.getInstance().handleBackPress()) {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "enter onCreate");
        // register PushToken
        PushTokenManager.getInstance().applyPushToken();
        Intent intent = getIntent();
        // 若intent为null则结束页面
        if (intent == null) {
            finish();
            return;
        }
        // 处理返回桌面再进入不是首页的情况
        if (redirectIfNotRoot(intent)) {
            // true means redirectIfNotRoot has already finished or redirected this activity, so no
            // layout or orientation is set.
            return;
        }
        // Tablets are fixed to landscape and other devices to portrait before any layout is set.
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Coming back from the no-network page shows the startup layout and retries through
        // timerHandler message 2 after MESSAGE_NUMBER_DELAYED, skipping the offline checks and
        // initMainView.
        if (SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)) {
            Logger.debug(TAG, "enter from no network activity");
            setContentView(2131558431);
            CommonUtils.setStatusBarAndNavigationBarColor(this, 2131100309, 2131100309);
            timerHandler.sendEmptyMessageDelayed(2, MESSAGE_NUMBER_DELAYED);
            return;
        }
        // 没网走两种分支，是否首次进入
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            // Offline: a user not yet marked first-recommended goes to the splash page; otherwise
            // the protocol page opens when shouldShowProtocol returns false, and the no-network
            // page when it returns true.
            if (!SharedPreferencesUtil.isFirstRecommended()) {
                Logger.debug(TAG, "the user is first login, start splash activity");
                showSplashActivity(false);
            } else {
                if (!ProtocolHelper.shouldShowProtocol()) {
                    Logger.debug(TAG, "protocol is not pass");
                    showProtocolActivity(false);
                    return;
                }
                startNoNetworkActivity();
            }
            return;
        }
        // Reached only with a network connection and a root-of-task launch not coming from the
        // no-network page.
        initMainView(intent);
        Logger.debug(TAG, "exit onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // LoginHandler用来登录与注册监听处理。
        LoginHandler.getInstance().removeLoginResultListener(loginListener);
        // Registration happens only in initMainActivity, which offline paths never reach, so
        // unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (accountSwitchDialog != null && accountSwitchDialog.isShowing()) {
            accountSwitchDialog.dismiss();
        }
        accountSwitchDialog = null;
        if (phoneDialog != null && phoneDialog.isShowing()) {
            phoneDialog.dismiss();
        }
        phoneDialog = null;
        // Pending timer messages are dropped so a delayed setContentView or initMainActivity
        // cannot run after the activity is destroyed.
        if (timerHandler != null) {
            if (timerHandler.hasMessages(0)) {
                timerHandler.removeMessages(0);
            }
            if (timerHandler.hasMessages(1)) {
                timerHandler.removeMessages(1);
            }
            if (timerHandler.hasMessages(2)) {
                timerHandler.removeMessages(2);
            }
        }
        // Sets the exit transition resources for this activity.
        overridePendingTransition(2130771980, 2130771981);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        paused = true;
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        paused = false;
        // The no-network hint is set after the own-device hint, so when both conditions hold it
        // wins.
        hintTextView = findViewById(2131362381);
        if (fromOwnDevice) {
            hintTextView.setText(2131820972);
        }
        if (SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)) {
            hintTextView.setText(2131820897);
        }
        // Carries out a navigation that startNextActivity deferred while paused, then finishes
        // this activity.
        if (pendingIntent != null) {
            Logger.info(TAG, "intent exists, start activity...");
            SafeUtil.startActivitySafely(pendingIntent, this);
            finish();
        }
    }

    /**
     * 跳转前的初始化
     *
     * @param intent intent
     */
    private void initMainView(Intent intent) {
        // Entrance launches show the final layout at once and queue message 1; other launches show
        // a first layout and queue message 0, which swaps in the entrance layout after the delay.
        if (SafeUtil.getSafeBooleanExtra(intent, "entrance-activity", false)) {
            setContentView(2131558431);
            timerHandler.sendEmptyMessageDelayed(1, MESSAGE_NUMBER_DELAYED);
            CommonUtils.setStatusBarAndNavigationBarColor(this, 2131100309, 2131100309);
        } else {
            setContentView(2131558430);
            timerHandler.sendEmptyMessageDelayed(0, MESSAGE_NUMBER_DELAYED);
            CommonUtils.setStatusBarAndNavigationBarColor(this, 2131100286, 2131100285);
        }
        // 通知栏点击处理
        if ("notification_click".equals(new SafeIntent(intent).getStringExtra("notification_click"))) {
            // Notification click: when a home intent can be built, home opens, a loaded whiteboard
            // is shown and this activity finishes; otherwise the error is logged and the protocol
            // check below still runs.
            Logger.debug(TAG, "from notification click");
            Intent homeIntent = NotificationUtils.createHomeIntent(this);
            if (homeIntent != null) {
                SafeUtil.startActivitySafely(homeIntent, this);
                checkAndShowWhiteBoard();
                finish();
                return;
            }
            Logger.error(TAG, "pending intent is null");
        }
        // Every non-notification launch, and a notification launch with no home intent, continues
        // into checkProtocolStatus.
        checkProtocolStatus();
    }

    /**
     * 后台拉起登录成功处理
     *
     * @param result 华为账号结果
     */
    private void onBackendLoginSuccess(AuthHuaweiId result) {
        Logger.info(TAG, "login hw account by backend success");
        // 华为账号初始化
        HwAccountObserver.getInstance().initialize();
        // 保存账号年龄段
        SharedPreferencesUtil.setAccountAgeRange(result.getAgeRange());
        Intent intent = getIntent();
        boolean isFromEntrance = intent != null && SafeUtil.getSafeBooleanExtra(intent, "entrance-activity",
                false);
        // When handleFirstLogin returns false for this uid and no protocol change was just
        // accepted, startLoginFlow runs and the checks below are skipped.
        if (!LoginCommIdManager.getInstance().handleFirstLogin(result.getUid()) && !privacyChanged) {
            startLoginFlow();
            return;
        }
        // From the no-network page, a shouldShowProtocol result of false sends the user to the
        // protocol page before any account check.
        if (SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)
                && !ProtocolHelper.shouldShowProtocol()) {
            Logger.debug(TAG, "enter from no network activity");
            showProtocolActivity(false);
            return;
        }
        if (!isFromEntrance && !SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)
                && !privacyChanged) {
            // When handleFirstLogin returned true on a launch from neither the entrance nor the
            // no-network page, and no protocol change was accepted, the protocol page must be
            // passed first.
            Logger.debug(TAG, "the user is first login, start protocol activity");
            showProtocolActivity(false);
            return;
        }
        // When the dialog or protocol page takes over, the flow resumes from the dialog's positive
        // button instead of here.
        if (maybeShowAccountSwitchDialog(result.getUid())) {
            Logger.debug(TAG, "need show account switch dialog");
            return;
        }
        // Same account, or a switch check that returned false: go on to the child notice or
        // straight to CaaS registration.
        proceedAfterAccountCheck();
    }

    /**
     * 已保存手机号且未重新同意协议时直接进入首页，否则初始化caas登录
     */
    private void startLoginFlow() {
        // phoneHandler clears the stored number whenever it asks for binding, so after a
        // bind-phone prompt the next pass here registers CaaS again instead of going home.
        if (!StringUtils.isEmptyString(SharedPreferencesUtil.getBindPhoneNumber(this))
                && !StartServiceActivity.getAgreed()) {
            Logger.debug(TAG, "the user is not first login and caas is already login");
            startNextActivity(getHomeIntent(0));
            return;
        }
        Logger.debug(TAG, "the phone number is empty or user re-agree privacy, start login caas init.");
        startCaasRegisterForInit();
    }

    private void enterHome() {
        Logger.info(TAG, "STATUS_CONNECTED modifyDeviceDisplayMetrics");
        // Reached from loginListener.onLoginSuccess; the subclass decides the target through
        // getHomeIntent(0).
        startNextActivity(getHomeIntent(0));
    }

    private void initMainActivity() {
        Logger.debug(TAG, "start init main activity");
        // initMainActivity can run several times (timer message 2, privacy accept, own-device and
        // child sign-in returns), so EventBus registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // LoginHandler用来登录与注册监听处理。
        LoginHandler.getInstance().addLoginResultListener(loginListener);
        // Login starts only after both listeners are in place, so neither a LoginHandler callback
        // nor a 0x901/0x902 event raised during sign-in is missed.
        loginHwAccount();
    }

    /**
     * 非任务栈根页面时的处理：通知栏点击及再次启动
     *
     * @param intent intent
     * @return boolean true 已处理，不再继续；false 继续进行相关处理
     */
    private boolean redirectIfNotRoot(Intent intent) {
        // Acts only when another activity of this task is already below; a root launch returns
        // false and startup proceeds.
        if (!isTaskRoot()) {
            // 处理从通知栏拉起
            if (StringUtils.isEqual(SafeUtil.getSafeStringExtra(intent, "notification_click"), "notification_click")) {
                Logger.debug(TAG, "from notification click checkAndShowWhiteBoard");
                checkAndShowWhiteBoard();
            }
            // After an account removal, or with StartServiceActivity.getAgreed true, the removal
            // flag is reset and startup continues even though this is not the task root.
            if (SharedPreferencesUtil.isHwAccountRemovedOnce() || StartServiceActivity.getAgreed()) {
                Logger.debug(TAG, "hw account is removed once");
                SharedPreferencesUtil.setHwAccountRemovedOnce(false);
                return false;
            }
            // 直接跳转到具体的应用fragment.
            if (SafeUtil.hasSafeExtra(intent, "fragment_type")) {
                // fragment_type brings the home page to the front without animation; a
                // no-answer-call notification goes home through startNextActivity; anything else
                // just finishes, leaving the existing task as it was.
                Logger.debug(TAG, "is not first activity, finish main activity,enter home Activity");
                Intent homeIntent = getHomeIntent(0);
                // 去除登录注册监听
                LoginHandler.getInstance().removeLoginResultListener(loginListener);
                SafeUtil.moveActivityToFront(this, homeIntent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            } else if (TextUtils.equals(SafeUtil.getSafeStringExtra(intent, "Notification_sendNoanswer"), "noAnswerCall")) {
                // 处理从通知栏拉起
                Logger.debug(TAG, "is click no answer notification");
                startNextActivity(getHomeIntent(0));
                return true;
            } else {
                Logger.debug(TAG, "is not first activity, finish main activity");
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 检测协议状态
     */
    private void checkProtocolStatus() {
        boolean isFirstRecommend = SharedPreferencesUtil.isFirstRecommended();
        // Recommended and shouldShowProtocol true starts login; never recommended shows the splash
        // page; recommended with shouldShowProtocol false shows the change dialog if a protocol
        // was agreed before, or the protocol page if not.
        if (ProtocolHelper.shouldShowProtocol() && isFirstRecommend) {
            initMainActivity();
        } else if (!isFirstRecommend) {
            Logger.debug(TAG, "no agree SplashActivity");
            showSplashActivity(false);
        } else {
            // 判断协议是否已经被签署
            boolean isProtocolAgree = ProtocolHelper.isProtocolAgreed(this);
            // Resetting the sign-record flags lets the new agreement be recorded and uploaded
            // again after the user accepts.
            if (isProtocolAgree) {
                // 协议变更，需重新签署
                SharedPreferencesUtil.setProtocolSignRecordUpload(BaseApplication.getAppContext(), false);
                SharedPreferencesUtil.setProtocolSignRequestSucceed(BaseApplication.getAppContext(), false);
                // 弹窗提示协议版本已更改
                ProtocolChangeDialog.showProtocolChangeDialog(this, privacyListener);
            } else {
                Logger.debug(TAG, "protocol not pass");
                showProtocolActivity(false);
            }
        }
    }

    /**
     * Returns true when it has taken over the flow (dialog or protocol page) and false when the
     * uid is not a switch, so the caller continues.
     */
    private boolean maybeShowAccountSwitchDialog(String newAccountUid) {
        if (!LoginCommIdManager.getInstance().isAccountSwitch(newAccountUid)) {
            Logger.debug(TAG, "account not switch, no need show dialog");
            return false;
        }
        if (privacyChanged) {
            Logger.debug(TAG, "account is switch, privacy is Changed");
            showProtocolActivity(false);
            return true;
        }
        // On a launch from the no-network page without a fresh agreement, a switched account is
        // sent to the protocol page to agree again.
        if (SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)
                && !StartServiceActivity.getAgreed()) {
            showProtocolActivity(false);
            return true;
        }
        // Built once. The positive button wipes the local database, CaaS data and whiteboard only
        // when a protocol-agree uid is stored, then continues like a same-account login; the
        // negative button closes this activity.
        if (accountSwitchDialog == null) {
            int id = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            accountSwitchDialog = new AlertDialog.Builder(this, id).setMessage(2131820696)
                    .setPositiveButton(2131820695, (dialogInterface, i) -> {
                        accountSwitchDialog.dismiss();
                        // 本地保存的协议签署uid为空时，说明本地没有有效签署协议记录
                        if (!TextUtils.isEmpty(SharedPreferencesUtil
                                .getProtocolAgreeUid(BaseApplication.getAppContext()))) {
                            Logger.info(TAG, "the login uid is different from local uid, clean database and caas.");
                            // clean database
                            AppUtils.cleanDatabaseAndCaas();
                            // clear whiteboard
                            WhiteboardUtil.clearWhiteboardData();
                            // 这里还原为未注册CAAS
                            SharedPreferencesUtil.setCaasRegistered(false);
                        }
                        proceedAfterAccountCheck();
                    }).setNegativeButton(2131820741, (dialogInterface, i) -> {
                        accountSwitchDialog.dismiss();
                        finish();
                    }).setCancelable(false).create();
        }
        // Reused across calls; showing is skipped while it is already visible, yet the method
        // still returns true.
        if (!accountSwitchDialog.isShowing()) {
            accountSwitchDialog.show();
            // getButton returns the button only after the dialog has been shown, so the color is
            // applied after show.
            accountSwitchDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(2131100270));
        }
        return true;
    }

    @SuppressLint("StringFormatInvalid")
    private void showChildAttentionDialog() {
        if (childAttentionDialog != null && childAttentionDialog.isShowing()) {
            Logger.debug(TAG, "mChildAttentionDialog is not null");
            return;
        }
        int id = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, id);
        builder.setTitle(2131820750);
        // Locale.ROOT keeps the format from localizing the inserted value; the lint annotation
        // silences the format-argument check on this resource.
        builder.setMessage(String.format(Locale.ROOT, getResources().getString(2131820749),
                "15"));
        // OK records that the notice was seen so proceedAfterAccountCheck skips it afterwards,
        // then starts CaaS registration; with no other button and no cancel, OK is the only way
        // out.
        builder.setPositiveButton(2131820740, (dialog, which) -> {
            // 记录已展示过提示
            SharedPreferencesUtil.setKnowChildAttention(true);
            startCaasInit();
        });
        childAttentionDialog = builder.create();
        childAttentionDialog.setCancelable(false);
        childAttentionDialog.show();
    }

    private void proceedAfterAccountCheck() {
        // The notice appears at most until it is acknowledged, and only where parent passwords are
        // supported.
        if (!SharedPreferencesUtil.isKnowChildAttention() && ParentPasswordUtils.isParentPasswordSupported()) {
            // 子账号首次登录，展示提示弹窗
            Logger.debug(TAG, "child account is first login, show attention dialog");
            showChildAttentionDialog();
        } else {
            startCaasInit();
        }
    }

    private void startNextActivity(Intent intent) {
        // When resumed it drops the login listener, brings the target forward, finishes and fades;
        // when paused it only stores the target, and a later call overwrites an earlier one before
        // onResume.
        if (!paused) {
            Logger.info(TAG, "current activity is resumed, start next activity...");
            LoginHandler.getInstance().removeLoginResultListener(loginListener);
            SafeUtil.moveActivityToFront(this, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Logger.info(TAG, "current activity is paused, record next activity...");
            pendingIntent = intent;
        }
    }

    private void startCaasInit() {
        // Clears the own-device flag so later resumes do not show that hint once registration
        // starts.
        fromOwnDevice = false;
        Logger.debug(TAG, "sign in success, the user is first login, start cass init");
        startCaasRegisterForInit();
    }

    /**
     * 保存协议签署uid并登录caas
     */
    private void startCaasRegisterForInit() {
        Logger.debug(TAG, "startRegisterCaasForInit");
        // The uid from the stored HMS info becomes the protocol-agree uid that the account switch
        // dialog tests; the CaaS outcome arrives through loginListener or the 0x902 event.
        SharedPreferencesUtil.setProtocolAgreeUid(this, SharedPreferencesUtil.getHmsInfo(this).getUid());
        LoginCommIdManager.getInstance().loginCaas("");
    }

    private void showSplashActivity(boolean isRecommend) {
        Logger.debug(TAG, "start show splash activity");
        // Every caller in this class passes false, so opening the splash page resets the
        // first-recommended flag.
        SharedPreferencesUtil.setFirstRecommended(isRecommend);
        startNextActivity(new Intent(this, SplashActivity.class));
    }

    private void startNoNetworkActivity() {
        // 无网跳转到noNetwork界面
        Intent intent = new Intent(this, NoNetWorkActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing task, so the no-network page starts a
        // fresh task and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SafeUtil.startActivitySafely(intent, this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void checkAndShowWhiteBoard() {
        Logger.debug(TAG, "checkAndShowWhiteBoard");
        // Only a whiteboard whose content is already loaded is shown.
        if (WhiteboardManager.getInstance().isContentLoaded()) {
            WhiteboardManager.getInstance().show();
        }
    }

    /**
     * 拉起华为账号登录页面
     */
    private void startHwAccountLogin() {
        // The account manager supplies the sign-in intent; its result returns in onActivityResult
        // under REQUEST_HMS_SIGN_IN_CODE and is parsed by handleAuthResult.
        Intent huaweiAccountSignInIntent = LoginCommIdManager.getInstance().refresh();
        firstLogin = true;
        startActivityForResult(huaweiAccountSignInIntent, REQUEST_HMS_SIGN_IN_CODE);
    }

    /**
     * Background sign-in; the outcome goes to onBackendLoginSuccess or onBackendLoginFailed.
     */
    private void loginHwAccount() {
        // 后台请求华为账号登录
        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(this::onBackendLoginSuccess,
            this::onBackendLoginFailed);
    }

    /**
     * 后台拉起登录失败处理
     *
     * @param exception 异常
     */
    private void onBackendLoginFailed(Exception exception) {
        Logger.debug(TAG, "login hw account by backend failed");
        // statusCode stays 0 for any exception other than ApiException, so with a network
        // connected it is treated as an ordinary failure.
        int statusCode = 0;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            statusCode = apiException.getStatusCode();
            Logger.debug(TAG, "login status code is:{0}", statusCode);
        }
        Intent intent = getIntent();
        boolean isFromEntrance = intent != null && SafeUtil.getSafeBooleanExtra(intent, "entrance-activity",
                false);
        // No connection, or status 2007 or 2005, leads to the no-network page.
        if (!NetworkManager.getInstance().isNetworkConnected() || statusCode == 2007
                || statusCode == 2005) {
            Logger.debug(TAG, "login fail, no network");
            startNoNetworkActivity();
        } else {
            // From the no-network page: the protocol page when shouldShowProtocol returns false,
            // else the interactive sign-in page.
            if (SafeUtil.getSafeBooleanExtra(getIntent(), "no-network-activity", false)) {
                Logger.debug(TAG, "login fail ,enter from no network activity");
                if (!ProtocolHelper.shouldShowProtocol()) {
                    Logger.debug(TAG, "is not pass protocol");
                    showProtocolActivity(false);
                    return;
                }
                startHwAccountLogin();
                return;
            }
            // On the entrance path a failed background sign-in falls back to the interactive page;
            // other launches go to the protocol page with the online flag set, the only caller
            // passing true.
            if (isFromEntrance) {
                Logger.debug(TAG, "start pull login activity");
                // 静默登录失败，手动拉起华为账号登录页面
                startHwAccountLogin();
            } else {
                Logger.debug(TAG, "login failed, start protocol activity");
                showProtocolActivity(true);
            }
        }
    }

    private void showProtocolActivity(boolean isOnline) {
        Logger.debug(TAG, "start show protocol activity");
        // Stores the online flag before opening StartServiceActivity.
        SharedPreferencesUtil.setOnlineProtocolAgree(this, isOnline);
        Intent intent = new Intent(this, StartServiceActivity.class);
        // Clearing the task makes the protocol page the only activity once started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startNextActivity(intent);
        // Runs even when startNextActivity only stored the intent because the activity is paused.
        overridePendingTransition(0, 0);
    }

    private void onVerifyPasswordResult(int requestCode, Intent data) {
        // On success a background sign-in of the child account saves it, records the verification
        // time and registers CaaS; if that sign-in fails the protocol page opens. Failed
        // verification goes to handleSignInFailure.
        if (requestCode == Activity.RESULT_OK) {
            Logger.debug(TAG, "verify password success, the user is first login, start cass init");
            LoginCommIdManager.getInstance().requestHuaweiIdSignIn(
                authHuaweiId -> {
                    Logger.debug(TAG, "login hw child account by backend success");
                    LoginCommIdManager.getInstance().saveAuthHuaweiId(authHuaweiId);
                    // 刷新时间鉴权
                    VerifyParentPasswordManager.recordVerificationTime();
                    startCaasRegisterForInit();
                }, exception -> {
                    Logger.debug(TAG, "login hw child account by backend failed");
                    showProtocolActivity(false);
                }
            );
        } else {
            Logger.error(TAG, "verify password failed");
            handleSignInFailure();
        }
    }

    private void onAuthResultSuccess(AuthHuaweiId authHuaweiId) {
        // 华为账号初始化
        HwAccountObserver.getInstance().initialize();
        // Unlike the background path, the returned account is saved here, and the privacy and
        // entrance checks are not applied before the account-switch check.
        LoginCommIdManager.getInstance().saveAuthHuaweiId(authHuaweiId);
        // 保存账号年龄段
        SharedPreferencesUtil.setAccountAgeRange(authHuaweiId.getAgeRange());
        if (!LoginCommIdManager.getInstance().handleFirstLogin(authHuaweiId.getUid())) {
            startLoginFlow();
            return;
        }
        if (maybeShowAccountSwitchDialog(authHuaweiId.getUid())) {
            Logger.debug(TAG, "need show account switch dialog");
            return;
        }
        proceedAfterAccountCheck();
    }

    private void handleAuthResult(Intent authData) {
        // 解析登录返回的intent参数
        Task<AuthHuaweiId> authTask = HuaweiIdAuthManager.parseAuthResultFromIntent(authData);
        // 判断是否获取账户信息成功
        if (authTask.isSuccessful()) {
            // A successful task continues like a background sign-in; every other outcome ends in a
            // retry or handleSignInFailure.
            onAuthResultSuccess(authTask.getResult());
        } else {
            // 获取失败原因
            Exception exception = authTask.getException();
            if (exception instanceof ApiException) {
                // 返回结果为失败时，输出失败的状态码
                int errorCode = ((ApiException) exception).getStatusCode();
                Logger.error(TAG, "sign in failed : {0}", errorCode);
                // When the failed task's status code equals that of Status.SUCCESS, a toast is
                // shown and failure handling runs with no retry.
                if (errorCode == Status.SUCCESS.getStatusCode()) {
                    ToastUtils.showLongToast(2131820851);
                    handleSignInFailure();
                    return;
                } else if (LoginCommIdManager.getInstance().hasLogin() && retryCount != 0) {
                    // When an account is already logged in, background sign-in is retried once.
                    // Example: the first failure takes retryCount from 1 to 0 and calls
                    // loginHwAccount; a later failure skips this branch and reaches
                    // handleSignInFailure.
                    Logger.error(TAG, "the hw account is already login, start retry login");
                    retryCount--;
                    loginHwAccount();
                    return;
                }
            } else {
                Logger.warn(TAG, "sign in fail. Unknown exception.");
            }
            handleSignInFailure();
        }
    }

    private void handleSignInFailure() {
        Intent intent = getIntent();
        boolean isFromEntrance = intent != null && SafeUtil.getSafeBooleanExtra(intent, "entrance-activity",
                false);
        // Entrance launches return to the protocol page; other launches finish every task of the
        // app.
        if (isFromEntrance) {
            showProtocolActivity(false);
        } else {
            SafeUtil.finishAllAppTasks(this);
        }
    }

    /**
     * 获取home页的intent
     *
     * @param type type
     * @return home页的intent
     */
    public abstract Intent getHomeIntent(int type);
}
