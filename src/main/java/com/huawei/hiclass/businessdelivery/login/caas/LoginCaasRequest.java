/*
 * Logs this device into CaaS through HwLoginApi. refresh picks the route: a push-triggered sync
 * logs in at once. Otherwise an OwnDevicesRequest first checks that this device is registered
 * under the account. On success it logs in, if the device is unknown it raises a kicked-out
 * notice, and on failure it posts an error event. loginCaas builds an HwUserInfo from the account,
 * the comm id, the push token and fixed client values, then resets the stored sync event type to
 * normal.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.HwUserInfo;
import com.huawei.hiclass.businessdelivery.R;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 调Caas的登录接口
 *
 */
public class LoginCaasRequest implements Refreshable {
    private static final String TAG = "LoginCaasRequest";

    // 登录类型：由推送触发
    private static final int EVENT_TYPE_PUSH = 3;

    private static final int EVENT_TYPE_NORMAL = 0;

    // Caas登录状态：连接中、已连接
    private static final int LOGIN_STATE_CONNECTING = 3;

    private static final int LOGIN_STATE_CONNECTED = 1;

    @Override
    public synchronized void refresh() {
        int type = SharedPreferencesUtil.getSyncEventType(ApplicationUtil.getApplication());
        // A push-triggered login skips the device check entirely.
        if (type == EVENT_TYPE_PUSH) {
            Logger.debug(TAG, "login caas by push");
            loginCaas(false);
            return;
        }

        OwnDevicesRequest ownDevicesRequest = new OwnDevicesRequest();
        ownDevicesRequest.setRequestType(OwnDevicesRequest.REQUEST_TYPE_LOGIN);
        // Runs when the device list holds no entry matching this device's Android id and device
        // type.
        ownDevicesRequest.setRegisterCallback(() -> {
            Logger.warn(TAG, "need relogin");
            LoginHandler.getInstance().notifyKickedOut();
        });

        ownDevicesRequest.setSuccessCallback(() -> loginCaas(false));
        // The posted KeyValue carries a fixed code that EventBus subscribers use to react to a
        // failed device query.
        ownDevicesRequest.setFailureCallback(() -> EventBus.getDefault().post(new KeyValue("0x906")));
        ownDevicesRequest.refresh();
    }

    /**
     * loginCaas
     *
     * @param force 强制登录
     */
    public void loginCaas(boolean force) {
        Logger.debug(TAG, "start login request");
        Context applicationContext = ApplicationUtil.getApplication();
        if (applicationContext == null) {
            Logger.warn(TAG, "login failed, context is null");
            return;
        }
        int loginType = SharedPreferencesUtil.getSyncEventType(applicationContext);
        // Unless the login is forced or push-triggered, a session that is already connecting (3)
        // or connected (1) is left alone. For example, force=false, type 0 and state 1 return
        // here, while type 3 with state 1 still logs in.
        if (!force && !isPushLogin(loginType)
            && (HwLoginApi.getLoginState() == LOGIN_STATE_CONNECTING
            || HwLoginApi.getLoginState() == LOGIN_STATE_CONNECTED)) {
            Logger.warn(TAG, "not push type and is connecting or connected, not login again.");
            return;
        }
        Logger.debug(TAG, "start login caas, the login type is: {0}", loginType);

        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(applicationContext);
        String commId = SharedPreferencesUtil.getDeviceComId(applicationContext);
        // Both the HMS info and a non-empty comm id are required; without them nothing is sent and
        // the event type is not reset.
        if (hmsInfo == null || TextUtils.isEmpty(commId)) {
            Logger.warn(TAG, "login failed, hmsInfo or commId is null");
            return;
        }

        HwUserInfo hwUserInfo = new HwUserInfo();
        hwUserInfo.setComId(commId);
        hwUserInfo.setAccountId(hmsInfo.getAccountId());
        hwUserInfo.setAccessToken(hmsInfo.getAccessToken());
        hwUserInfo.setDeviceId(DeviceUtil.getAndroidId());
        hwUserInfo.setDeviceType(DeviceTypeEnum.PARENT_EDU_APP.value());
        String pushToken = SharedPreferencesUtil.getPushToken(applicationContext);
        // An empty push token only logs a warning; login still proceeds and sends the empty token.
        if (TextUtils.isEmpty(pushToken)) {
            Logger.warn(TAG, "push token is empty");
        }
        hwUserInfo.setPushToken(pushToken);
        applyDefaultInfo(hwUserInfo, applicationContext);
        hwUserInfo.setAppName(applicationContext.getPackageName());
        hwUserInfo.setDeviceModel(DeviceUtil.getProductModel());
        hwUserInfo.setLoginType(loginType);
        hwUserInfo.setTraceId(SharedPreferencesUtil.getLoginTraceId(applicationContext));
        // Push-triggered logins are forced, which matches the earlier check that lets them through
        // even while connected.
        hwUserInfo.setForceLogin(isPushLogin(loginType));
        HwLoginApi.login(hwUserInfo);
        // Reset only after the login is sent, so a push event type is used by one login; later
        // refreshes go through the device check.
        SharedPreferencesUtil.saveSyncEventType(applicationContext, EVENT_TYPE_NORMAL);
    }

    private void applyDefaultInfo(HwUserInfo hwUserInfo, Context applicationContext) {
        // Fixed client parameters: the version strings come from app resources, and the rest are
        // constants.
        hwUserInfo.setHttpType(1);
        hwUserInfo.setAppVersion(applicationContext.getResources().getString(R.string.videocallshare_app_software_version));
        hwUserInfo.setClientVersion(applicationContext.getResources().getString(R.string.videocallshare_app_software_version));
        hwUserInfo.setRomVersion(applicationContext.getResources().getString(R.string.videocallshare_sdk_version));
        hwUserInfo.setProtocolVersion("1.1");
        hwUserInfo.setRegionID(123);
        hwUserInfo.setMccMnc("46000");
        hwUserInfo.setEmuiVersion("11.0");
        hwUserInfo.setCountryCode("cn");
        hwUserInfo.setExtInfo("totalService=100");
    }

    private boolean isPushLogin(int loginType) {
        return loginType == EVENT_TYPE_PUSH;
    }

}
