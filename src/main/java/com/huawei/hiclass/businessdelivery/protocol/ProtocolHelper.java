/*
 * Handles the user's acceptance of the online protocol. It stores the agreement locally, decides
 * whether the protocol must be shown again, and sends the agree or refuse result to the remote
 * VoIP service. agreeProtocol writes the agree flag and an operation time stamp to shared
 * preferences. recordProtocolResult later reads that time stamp, the stored account info and the
 * protocol version string, and sends them from a pooled task. On success it stores the responding
 * account uid and the result; on failure it only reports an event and logs.
 */
package com.huawei.hiclass.businessdelivery.protocol;

import android.app.Application;
import android.content.Context;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.hiclass.businessdelivery.R;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesRequest;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.Date;
import java.util.Locale;

/**
 * 协议帮助类
 *
 */
public class ProtocolHelper {
    /**
     * 同意登陆协议
     *
     * @param context 上下文
     */
    public static void agreeProtocol(Context context) {
        // With a null context, neither the flag nor the time stamp is stored.
        if (context == null) {
            Logger.error("ProtocolHelper", "context is null");
            return;
        }
        Logger.debug("ProtocolHelper", "agreeProtocol");
        SharedPreferencesUtil.setOnlineProtocolAgree(context, true);
        // The time stamp is milliseconds since the epoch, as a decimal string.
        // recordProtocolResult sends it back as the update time.
        SharedPreferencesUtil.setPrivacyStatementOperTime(context, String.valueOf(new Date().getTime()));
    }

    /**
     * 判断协议同意状态
     *
     * @param context 上下文
     * @return 同意返回true，否则返回false
     */
    public static boolean isProtocolAgreed(Context context) {
        // The first check short-circuits, so a null context returns false and never reaches
        // SharedPreferencesUtil. Otherwise both preference checks must be true.
        return context != null && SharedPreferencesUtil.isOnlineProtocolAgree(context)
            && SharedPreferencesUtil.isProtocolChanged();
    }

    /**
     * 记录协议结果
     *
     * @param context 上下文
     * @param isAgree 同意状态
     */
    public static void recordProtocolResult(final Context context, final boolean isAgree) {
        Logger.debug("ProtocolHelper", "recordProtocolResult, isAgree=" + isAgree);
        // Without a login or stored account info, nothing is reported and the caller is not told.
        // The context is not null-checked before getHmsInfo.
        if (!HwLoginHelper.isLoggedIn()) {
            Logger.warn("ProtocolHelper", "hms not login, can not record protocol result.");
            return;
        }
        final HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(context);
        if (hmsInfo == null) {
            Logger.error("ProtocolHelper", "hms info is null");
            return;
        }
        Logger.info("ProtocolHelper", "start push protocol result to cloud");
        // The entity is built inside the pooled task. The captured context is therefore used
        // later, when the task runs and when the response callback fires.
        ThreadPoolHelper.getInstance().execute(() -> {
            PrivacyStatementEntity privacyStatementEntity = new PrivacyStatementEntity();
            privacyStatementEntity.setAccountId(hmsInfo.getAccountId());
            privacyStatementEntity.setDeviceType(DeviceConstants.deviceType);
            privacyStatementEntity.setDeviceId(DeviceUtil.getAndroidId());
            privacyStatementEntity.setAgreePrivacyStatement(isAgree);
            privacyStatementEntity.setPrivacyStatementVersion(
                context.getString(R.string.videocallshare_protocol_version));
            privacyStatementEntity.setPrivacyStatementUpdateTime(
                SharedPreferencesUtil.getPrivacyStatementOperTime(context));

            // Uses the access token from the account info that was read before the task was
            // queued.
            HwVoipManager.getInstance()
                .updatePrivacyStatementInfo(hmsInfo.getAccessToken(), privacyStatementEntity, new IResponseCallback() {
                    @Override
                    public void onRequestFailure(int statusCode, Object data) {
                        // On failure, reports an event with ret 1 and the status code. No
                        // preference is written, so no result is recorded locally.
                        HiView.report(new HiEvent(992200001)
                            .putInt("ret", 1)
                            .putInt("rcode", statusCode));
                        Logger.debug("ProtocolHelper", "sign protocol failed, statusCode=" + statusCode);
                    }

                    @Override
                    public void onRequestSuccess(int statusCode, Object data) {
                        Logger.debug("ProtocolHelper", "sign protocol success");
                        // Locale.ROOT keeps the digits plain ASCII. For example, status 200 with 2
                        // devices gives {"ret":0,"rcode":200,"dcnt":2}.
                        String signProtocolResult = String.format(Locale.ROOT,
                            "{\"ret\":%d,\"rcode\":%d,\"dcnt\":%d}", 0, statusCode,
                            OwnDevicesRequest.getDeviceCount());
                        HiView.report(
                            HiView.byContent(992200001, ApplicationUtil.getApplication(),
                                signProtocolResult));

                        // 记录回应过协议的账号
                        SharedPreferencesUtil.setProtocolAgreeUid(ApplicationUtil.getApplication(), hmsInfo.getUid());
                        // 记录协议的同意结果
                        SharedPreferencesUtil.setProtocolSignRecordUpload(context, isAgree);
                    }
                });
        });
    }

    /**
     * 是否需要显示在线协议
     *
     * @return 需要显示在线协议返回true，否则返回false
     */
    public static boolean shouldShowProtocol() {
        // Returns false when there is no application or when the local agree flag is unset. Once
        // the flag is set, the result is simply the negation of isProtocolChanged, because
        // isProtocolAgreed's other two checks have already passed.
        Application application = ApplicationUtil.getApplication();
        if (application == null) {
            Logger.debug("ProtocolHelper", "the context is null.");
            return false;
        }
        if (!SharedPreferencesUtil.isOnlineProtocolAgree(application)) {
            Logger.debug("ProtocolHelper", "protocol not pass");
            return false;
        }
        return !isProtocolAgreed(application);
    }
}
