/*
 * Handles raw push payloads. It parses the JSON into a PushMessage, prepares the app, then
 * dispatches by title once account sign-in succeeds. Preparation runs at once for every message
 * that has a title: the screen is woken unless do-not-disturb is on, a transparent login screen
 * may be launched, and the push token and account observer are refreshed. The title-specific work
 * runs only in the sign-in success callback and is skipped when the account has switched. A
 * sign-in failure is only logged, so the title-specific work is skipped for that message.
 */
package com.huawei.hiclass.classroom.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.businessdelivery.login.push.PushMessage;
import com.huawei.hiclass.businessdelivery.login.push.PushTokenManager;
import com.huawei.hiclass.businessdelivery.login.push.TransparentLoginActivity;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.classroom.common.utils.PowerTool;
import com.huawei.hiclass.classroom.observer.HwAccountObserver;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

/**
 * 推送消息处理器
 *
 */
public class PushMessageProcessor {
    /**
     * Titles are matched exactly in processPushMsg; any other title is only logged.
     */
    private static final String EVENT_INCOMING_CALL = "Tunnel";
    private static final String EVENT_PHONE_NUMBER_CHANGE = "PhoneNumberChange";
    private static final String EVENT_MISS_CALL = "Missed call notification";
    private static final String EVENT_DELETE_DEVICE = "deviceDelete";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, and
     * LOCK guards the one-time creation.
     */
    private static volatile PushMessageProcessor instance;
    private static final Object LOCK = new Object();

    private PushMessageProcessor() {
    }

    public static PushMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushMessageProcessor();
                }
            }
        }
        return instance;
    }

    private void initAppServices(Application application) {
        // 非免打扰模式下唤醒屏幕
        if (!CommonUtils.isInNotDisturb(application)) {
            PowerTool.holdWakeLockBriefly(application, PushMessageProcessor.class.getCanonicalName());
            PowerTool.wakeUpScreen(application);
        }
    }

    private void handlePhoneNumberChange(PushMessage pushMessage) {
        // content1 carries the old number and content2 the new one. With stored number A, a
        // message (A, B) posts a change to B, (A, empty) clears the binding, and (C, B) is
        // ignored. Objects.equals also treats two nulls as equal.
        String phoneNumber = SharedPreferencesUtil.getBindPhoneNumber(BaseApplication.getAppContext());
        if (Objects.equals(phoneNumber, pushMessage.getContent1())) {
            // 新号码为空，表示当前绑定的手机号被清空
            if (TextUtils.isEmpty(pushMessage.getContent2())) {
                VoipCallManager.getInstance().handlePhoneNumberCleared();
            } else {
                Logger.debug("PushMsgProcessor", "phoneNumber has been changed, new number: {0}",
                        PhoneNumberUtils.maskPhoneNumber(pushMessage.getContent2()));
                Bundle bundle = new Bundle();
                bundle.putString("change_phone_number", pushMessage.getContent2());
                // Subscribers on the default EventBus get the new number in the bundle under
                // change_phone_number.
                EventBus.getDefault().post(new KeyValue("video_call_number_change", bundle));
            }
        }
    }

    /**
     * 处理推送消息
     *
     * @param application Application实例
     * @param pushMsg     推送消息内容
     */
    public void processPushMsg(@NonNull Application application, @NonNull String pushMsg) {
        Logger.debug("PushMsgProcessor", "start deal push msg");
        // A message without a title is dropped here because the dispatch below switches on the
        // title, and switching on a null String throws.
        PushMessage pushMessage = FastJsonUtil.parseObject(pushMsg, PushMessage.class);
        if (pushMessage == null || pushMessage.getTitle() == null) {
            Logger.error("PushMsgProcessor", "FastJsonUtil.parseObject returns null");
            return;
        }
        // Runs before sign-in and regardless of its result. A message that is later dropped for an
        // account switch or a failed sign-in has still woken the screen and refreshed the push
        // token.
        handlePushMessage(pushMessage, application);

        // 华为帐号授权登录后再分发消息
        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(authHuaweiId -> {
            // Checks the stored uid with isAccountSwitch. When it reports a switch, the message is
            // not dispatched at all.
            if (LoginCommIdManager.getInstance().isAccountSwitch(
                    SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()).getUid())) {
                Logger.debug("PushMsgProcessor", "hw account is switch");
                return;
            }
            switch (pushMessage.getTitle()) {
                case EVENT_INCOMING_CALL: // 呼叫
                    Logger.debug("PushMsgProcessor", "EVENT_INCOMING_CALL");
                    handleTraceId(pushMessage.getTraceId());
                    break;
                case EVENT_PHONE_NUMBER_CHANGE:
                    Logger.debug("PushMsgProcessor", "EVENT_PHONE_NUMBER_CHANGE");
                    handlePhoneNumberChange(pushMessage);
                    break;
                case EVENT_MISS_CALL:
                    Logger.debug("PushMsgProcessor", "EVENT_MISS_CALL");
                    VoipCallManager.getInstance().handleMissedCall();
                    break;
                case EVENT_DELETE_DEVICE:
                    Logger.debug("PushMsgProcessor", "EVENT_DELETE_DEVICE");
                    handleDeviceDelete(pushMessage);
                    break;
                default:
                    Logger.debug("PushMsgProcessor", "unknown push msg " + pushMessage.getTitle());
            }
        }, exception -> {
            Logger.debug("PushMsgProcessor", "login hw account by backend failed");
        });
    }

    private void handlePushMessage(PushMessage pushMessage, Application application) {
        initAppServices(application);
        EduVoipApplication.getInstance().onFirstActivityStarted();
        // Every title except device removal may launch the transparent login screen.
        if (!EVENT_DELETE_DEVICE.equals(pushMessage.getTitle())) {
            startTransparentLogin(application);
        }
        PushTokenManager.getInstance().applyPushToken();
        HwAccountObserver.getInstance().initialize();
    }

    private void startTransparentLogin(Application application) {
        // 应用在后台且未登录时才拉起透明登录页面
        if (ProcessUtils.isAppInBackground(application) && !LoginCommIdManager.isLoggedIn()) {
            // 拉起透明页面
            Logger.debug("PushMsgProcessor", "start TransparentLoginActivity");
            Intent intent = new Intent(application, TransparentLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SafeUtil.startActivitySafely(intent, application);
        }
    }

    private void handleTraceId(String traceId) {
        // Returns early when shouldShowProtocol is false, before the sign-in and duplicate checks.
        if (!ProtocolHelper.shouldShowProtocol()) {
            Logger.warn("PushMsgProcessor", "protocol not pass");
            return;
        }
        if (!HwLoginHelper.isLoggedIn()) {
            Logger.warn("PushMsgProcessor", "Huawei ID has not login");
            return;
        }
        Context context = BaseApplication.getAppContext();
        // Skips pushes whose trace ID matches the last one stored. IDs t1, t1, t2 start login for
        // the first and third only. The new ID is saved before login starts, so a repeat that
        // arrives during that login is also skipped.
        if (TextUtils.equals(traceId, SharedPreferencesUtil.getLoginTraceId(context))) {
            Logger.warn("PushMsgProcessor", "Duplicate trace ID");
            return;
        }
        SharedPreferencesUtil.setLoginTraceId(context, traceId);
        SharedPreferencesUtil.saveSyncEventType(context, 3);
        LoginCommIdManager.getInstance().checkComTokenAndLogin();
    }

    private void handleDeviceDelete(PushMessage pushMessage) {
        // 当前登录设备被服务器踢掉登出，进行页面设备登出处理
        if (pushMessage.getContent2().equals(DeviceUtil.getAndroidId())) {
            Logger.debug("PushMsgProcessor", "Current device is kicked out.");
            LoginHandler.getInstance().notifyKickedOut();
        }
    }
}
