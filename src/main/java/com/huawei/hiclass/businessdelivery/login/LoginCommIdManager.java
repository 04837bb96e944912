/*
 * Drives Huawei ID sign-in and the CaaS login and registration flow from one process-wide
 * singleton. Huawei ID calls go through HwLoginHelper. CaaS work is done by chaining request
 * objects (ComTokenRequest, OwnDevicesRequest, VoipRegisterRequest, LoginCaasRequest) through
 * their success and failure callbacks, and each chain is started with refresh(). Results come back
 * through the LoginCaasCallback that the constructor registers with HwLoginApi.
 * handlePasswordChanged and loginAndNotify share the static flags isChecking and notAuthorized so
 * that only one re-sign-in check runs at a time. Per-account state such as the agreed uid, HMS
 * info and bound phone number is read and written through SharedPreferencesUtil.
 */
package com.huawei.hiclass.businessdelivery.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.hiclass.businessdelivery.R;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenRequest;
import com.huawei.hiclass.businessdelivery.login.caas.LoginCaasCallback;
import com.huawei.hiclass.businessdelivery.login.caas.LoginCaasRequest;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesRequest;
import com.huawei.hiclass.businessdelivery.login.caas.VoipRegisterRequest;
import com.huawei.hiclass.businessdelivery.login.dialog.ThemedAlertDialog;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.businessdelivery.login.push.TransparentLoginActivity;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.businessdelivery.response.Resettable;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供Comid登录,退出,刷新功能
 *
 */
public class LoginCommIdManager {
    private static final String TAG = "LoginCommIdManager";

    /**
     * Login context
     */
    private Context context;

    /**
     * Created lazily under LOCK in getInstance and always built with the application context, so
     * it never holds on to an activity.
     */
    private static LoginCommIdManager instance = null;

    private static final Object LOCK = new Object();

    /**
     * handlePasswordChanged sets this with compareAndSet and loginAndNotify clears it, so at most
     * one silent re-sign-in check is in flight.
     */
    private static AtomicBoolean isChecking = new AtomicBoolean(false);

    /**
     * Set once the re-authorization screen has been launched; while it is true, a failed sign-in
     * leaves isChecking set and further checks are blocked.
     */
    private static AtomicBoolean notAuthorized = new AtomicBoolean(false);

    /**
     * One callback instance per manager, handed to HwLoginApi in the constructor.
     */
    private final ILoginCallback iLoginCallback = new LoginCaasCallback();

    private LoginCommIdManager(@NonNull Context context) {
        this.context = context;
        // Registering here puts the CaaS callback in place before any request this manager starts.
        HwLoginApi.setCallBack(iLoginCallback);
    }

    /**
     * 获取自己类的单例对象
     *
     * @return curr LoginCommIdManager
     */
    public static LoginCommIdManager getInstance() {
        // The lock is taken on every call, not only the first; the caller's context plays no part.
        synchronized (LOCK) {
            if (null == instance) {
                instance = new LoginCommIdManager(ApplicationUtil.getApplication());
            }
            return instance;
        }
    }

    /**
     * 返回当前登录状态 提供判断本模块是否正常连接登录情况<成功登录，未登录，登录中>
     *
     * @return true 已经登录
     */
    public static boolean isLoggedIn() {
        // Only state 1 counts as logged in; any other value from HwLoginApi, including an
        // in-progress state, gives false.
        return HwLoginApi.getLoginState() == 1;
    }

    /**
     * 请求华为id登录
     *
     * @param onSuccessListener 华为id回调
     * @param listener 华为失败回调
     */
    public void requestHuaweiIdSignIn(
            OnSuccessListener<AuthHuaweiId> onSuccessListener, OnFailureListener listener) {
        HwLoginHelper.silentSignIn(onSuccessListener, listener);
    }

    /**
     * check is account first login
     * 判断是否为首次登录
     *
     * @param uid the uid of hw id
     * @return isFirstLogin
     */
    public boolean handleFirstLogin(String uid) {
        // The uid stored when the protocol was last agreed to.
        String localUserId = SharedPreferencesUtil.getProtocolAgreeUid(ApplicationUtil.getApplication());

        // The same user as before with CaaS already registered has nothing to redo. Example:
        // stored "a", uid "a", registered gives false; uid "b" falls through and gives true.
        if (localUserId.equals(uid) && SharedPreferencesUtil.isCaasRegistered()) {
            return false;
        }

        // Clears the protocol-sign upload flag for the account that is logging in for the first
        // time.
        SharedPreferencesUtil.setProtocolSignRecordUpload(ApplicationUtil.getApplication(), false);
        // An existing CaaS session belongs to the earlier account, so it is logged out before true
        // is returned.
        if (isLoggedIn()) {
            Logger.warn(TAG, "the user is first login, but already login caas, start logout.");
            logout();
        }
        return true;
    }

    /**
     * login caas
     * 进行caas的登录和注册
     *
     * @param caasAccount 用户账号ID
     */
    public void loginCaas(@NonNull String caasAccount) {
        Logger.debug(TAG, "start login caas");

        // Registration is the last step on both paths below; when it succeeds, it posts the
        // "0x902" KeyValue on the default EventBus.
        VoipRegisterRequest voipRegisterRequest = new VoipRegisterRequest(caasAccount);
        voipRegisterRequest.setSuccessCallback(() -> {
            EventBus.getDefault().post(new KeyValue("0x902"));
        });
        // With no account, the full chain from buildLoginFlow runs first: comToken, then own
        // devices, then registration. With an account, registration starts directly.
        if (TextUtils.isEmpty(caasAccount)) {
            ComTokenRequest comTokenRequest = buildLoginFlow(voipRegisterRequest);
            comTokenRequest.refresh();
            return;
        }
        voipRegisterRequest.refresh();
    }

    /**
     * 华为帐号中心提供的获取“是否登录”接口
     * 登录返回true，否则返回false
     *
     * @return true 已经登录
     */
    public boolean hasLogin() {
        // Queried through the account provider's content URI; try-with-resources closes the
        // cursor.
        Uri loginUri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        try (Cursor cursor = context.getContentResolver().query(loginUri, null, null, null, null, null)) {
            // Only the first row is read. A null cursor or no row gives false, and only a hasLogin
            // value of 1 gives true.
            if (cursor != null && cursor.moveToNext()) {
                int loginResult = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                return loginResult == 1;
            }
        }
        return false;
    }

    /**
     * check comToken validity and reLogin when invalid
     * 检查comToken的有效性，并且在无效时重新登录
     */
    public void checkComTokenAndLogin() {
        Logger.info(TAG, "checkComTokenValidAndLogin");
        // A new comToken is fetched only when the stored one is invalid, and LoginCaasRequest is
        // chained as its success callback so login runs after the token arrives.
        if (!ComTokenRequest.isComTokenValid()) {
            Logger.debug(TAG, "comToken is invalid, start get comtoken.");
            ComTokenRequest comTokenRequest = new ComTokenRequest();
            comTokenRequest.setSuccessCallback(new LoginCaasRequest());
            comTokenRequest.refresh();
            return;
        }
        Logger.debug(TAG, "comToken is valid, start login.");
        new LoginCaasRequest().refresh();
    }

    /**
     * 终端登出
     */
    public void logout() {
        Logger.debug(TAG, "logout server");
        HwLoginApi.logout();
    }

    /**
     * 华为登录账号重新授权
     * @return Intent
     */
    public Intent refresh() {
        // Only builds the sign-in intent; the caller has to start it.
        return HwLoginHelper.getAuthService().getSignInIntent();
    }

    /**
     * 保存HmsInfo
     * @param authHuaweiId authHuaweiId
     */
    public void saveAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        HwLoginHelper.saveAuthHuaweiId(authHuaweiId);
    }

    /**
     * loginWithCallbacks
     * @param refreshable Refreshable callback
     * @param resettable Resettable callback
     */
    public void loginWithCallbacks(Refreshable refreshable, Resettable resettable) {
        // Fetches only a comToken. refreshable runs on success and resettable on failure, so
        // callers attach their own next step.
        ComTokenRequest comTokenRequest = new ComTokenRequest();
        comTokenRequest.setSuccessCallback(refreshable);
        comTokenRequest.setFailureCallback(resettable);
        comTokenRequest.refresh();
    }

    /**
     * Runs on ThreadPoolHelper so that the user info lookup, which uses the stored HMS access
     * token, does not block the caller.
     */
    private void checkPhoneAndLogin(VoipRegisterRequest voipRegisterRequest) {
        ThreadPoolHelper.getInstance().execute(() -> {
            String phoneInfo =
                    HwLoginHelper.fetchUserInfo(
                            context, SharedPreferencesUtil.getHmsInfo(context).getAccessToken());
            // An account with no phone posts the "0x901" KeyValue, and registration is not
            // started.
            if (TextUtils.isEmpty(phoneInfo)) {
                Logger.info(TAG, "the hw account has no phone, return protocol "
                        + "activity");
                EventBus.getDefault().post(new KeyValue("0x901"));
                return;
            }
            Logger.info(TAG, "the hw account has phone, start login caas");
            // The phone is stored with the country code from addChinaCountryCode before
            // registration starts.
            SharedPreferencesUtil.setBindPhoneNumber(
                    ApplicationUtil.getApplication(),
                    PhoneNumberUtils.addChinaCountryCode(phoneInfo));
            voipRegisterRequest.refresh();
        });
    }

    /**
     * Builds the chain: comToken success leads to OwnDevicesRequest. Own-devices success goes
     * straight to registration, and own-devices failure goes to checkPhoneAndLogin, which
     * registers only if the account has a phone. Nothing runs until the caller calls refresh() on
     * the returned request.
     */
    private ComTokenRequest buildLoginFlow(VoipRegisterRequest voipRegisterRequest) {
        ComTokenRequest comTokenRequest = new ComTokenRequest();
        OwnDevicesRequest ownDevicesRequest = new OwnDevicesRequest();
        // without own devices, check the bound phone before registering
        ownDevicesRequest.setFailureCallback(() -> checkPhoneAndLogin(voipRegisterRequest));
        comTokenRequest.setSuccessCallback(ownDevicesRequest);
        ownDevicesRequest.setSuccessCallback(voipRegisterRequest);
        return comTokenRequest;
    }

    /**
     * modifyDeviceInfo
     * @param handler Handler
     */
    public void modifyDeviceInfo(Handler handler) {
        // Despite the method name, this deletes the current device record, identified by the
        // stored HMS info, Android ID and device type; the handler goes to
        // HiCallDeviceInfoManager.
        HiCallDeviceInfoManager hiCallDeviceInfoManager = new HiCallDeviceInfoManager(handler);
        hiCallDeviceInfoManager.deleteDevice(
                SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()),
                DeviceUtil.getAndroidId(),
                DeviceConstants.deviceType);
    }

    /**
     * is account switch
     *
     * @param hwUserId hwUserId
     * @return is switch
     */
    public boolean isAccountSwitch(String hwUserId) {
        String storeUserId =
                SharedPreferencesUtil.getProtocolAgreeUid(ApplicationUtil.getApplication());
        // With no stored uid there is no earlier account, so the result is never a switch.
        if (StringUtils.isBlankString(storeUserId)) {
            Logger.debug(TAG, "isAccountSwitch:localUid is empty");
            return false;
        }

        // Otherwise any mismatch counts: stored "a" with incoming "b" gives true.
        boolean isSwitch = !StringUtils.isEqual(hwUserId, storeUserId);
        Logger.debug(TAG, "isAccountSwitch: {0}", isSwitch);
        return isSwitch;
    }

    /**
     * getNotAuthorized
     *
     * @return AtomicBoolean
     */
    public AtomicBoolean getNotAuthorized() {
        return notAuthorized;
    }

    /**
     * add kicked out callback
     *
     * @param kickedOutCallback kickedOutCallback
     */
    public void addKickedOutCallback(LoginHandler.KickedOutCallback kickedOutCallback) {
        LoginHandler.getInstance().addKickedOutDeviceCallback(kickedOutCallback);
    }

    /**
     * loginStatus
     * @return loginStatus
     */
    public AtomicBoolean isChecking() {
        return isChecking;
    }

    /**
     * handlePasswordChanged
     * @param runnable runnable of callback
     */
    public void handlePasswordChanged(Runnable runnable) {
        // Only the caller that flips isChecking from false to true goes on; concurrent calls
        // return at once, and their runnable is never run.
        if (isChecking.compareAndSet(false, true)) {
            Logger.debug(TAG, "is not Checking");
            loginAndNotify(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "onChangePassword");
                    // While sharing is enabled, no screen is launched and notAuthorized stays
                    // false, so the failure listener still clears isChecking.
                    if (UserRoleManager.getInstance().isShareEnabled()) {
                        Logger.debug(TAG, "is in call");
                        return;
                    }
                    Intent intent = new Intent(ApplicationUtil.getApplication(),
                            TransparentLoginActivity.class);
                    intent.putExtra("HwAccount-Not-Authorized", true);
                    SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
                    // Set after TransparentLoginActivity is launched; loginAndNotify then leaves
                    // isChecking true.
                    notAuthorized.set(true);
                }
            }, runnable);
        }
    }

    /**
     * Silent Huawei ID sign-in. Success runs onLoginSuccess first and then clears isChecking.
     */
    private void loginAndNotify(Runnable onPasswordChanged, Runnable onLoginSuccess) {
        requestHuaweiIdSignIn(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Logger.debug(TAG, "login success");
                if (onLoginSuccess != null) {
                    onLoginSuccess.run();
                }
                isChecking.set(false);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Logger.info(TAG, "isFirstLogin fail");
                int errorCode;
                if (exception instanceof ApiException) {
                    errorCode = ((ApiException) exception).getStatusCode();
                    Logger.debug(TAG, "login status code is:{0}", errorCode);
                } else {
                    // Failures that are not ApiException map to 0, which never matches 2002.
                    errorCode = 0;
                }
                // Only status 2002 runs onPasswordChanged; any other code just ends the check.
                if (errorCode == 2002) {
                    Logger.debug(TAG, "onChangePassword run");
                    if (onPasswordChanged != null) {
                        onPasswordChanged.run();
                    }
                }
                // Once the re-authorization screen is up, isChecking stays true, so no second
                // check starts; both flags can be read through their getters.
                if (LoginCommIdManager.notAuthorized.get()) {
                    return;
                }
                isChecking.set(false);
            }
        });
    }

    /**
     * Display no phone number dialog
     * @param context activity
     */
    public void showNoPhoneNumberDialog(Context context) {
        Logger.debug(TAG, "showNoPhoneNumberDialog");
        // A context that is not an activity, null included, is refused because the follow-up
        // ThemedAlertDialog needs an activity.
        if (!(context instanceof Activity)) {
            Logger.error(TAG, "context is null or is not activity");
            return;
        }
        final Activity activity = (Activity) context;
        // The theme is looked up by name; getIdentifier returns 0 when the resource does not
        // exist.
        int theme = context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        AlertDialog getSmsDialog = new AlertDialog.Builder(context, theme)
                .setTitle(R.string.videocallshare_call_no_phone_number_dialog_title)
                .setMessage(R.string.videocallshare_call_no_phone_number_dialog_text)
                .setPositiveButton(R.string.videocallshare_call_no_phone_number_dialog_confirm,
                        (dialog, which) -> {
                            // Runs after a comToken is obtained and shows a non-cancelable
                            // ThemedAlertDialog on the same activity with the same theme.
                            Refreshable nextRequest = () -> {
                                Logger.debug(TAG, "nextRequest");
                                AlertDialog smsDialog = new ThemedAlertDialog(activity, theme);
                                smsDialog.setCancelable(false);
                                smsDialog.show();
                            };

                            // If the token fetch fails, only a long toast is shown.
                            Resettable parentRequest = () -> ToastUtils.showLongToast(
                                    R.string.hiclassroom_activate_get_smscode_fail);

                            LoginCommIdManager.getInstance().loginWithCallbacks(nextRequest,
                                    parentRequest);
                        })
                .setNegativeButton(R.string.videocallshare_call_no_phone_number_dialog_cancel,
                        (dialog, which) -> {
                            // Declining revokes the online protocol agreement and restarts the
                            // task at StartServiceActivity, clearing the activity stack.
                            SharedPreferencesUtil.setOnlineProtocolAgree(context, false);
                            ActivityStackManager.startClearTaskByName(
                                    "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity");
                        })
                .create();
        // The dialog is built on the calling thread but shown on the UI thread. It is
        // non-cancelable, so the user has to press one of its two buttons.
        UiThreadUtils.runOnUiThread(() -> {
            getSmsDialog.setCancelable(false);
            getSmsDialog.show();
        });
    }
}
