/*
 * Singleton helper that drives one-to-one calls through HwCallApi: it places outgoing calls,
 * answers, rejects and hangs up incoming ones, and reports the outcome. An outgoing call enters
 * through newCall, which checks the network, the login and the local device id. It then dials at
 * once when the app id and RTC token are valid; otherwise it first fetches an RTN token, and a
 * fresh com token too if needed, and dials from the resulting Handler message on a pool thread.
 * Answering uses the same token check through checkRtcAndAnswer and the shared mCallHandler. Dial
 * and answer both configure encoders asynchronously, bind the session in CaasEnvManager and set
 * caller or answerer roles in UserRoleManager, which hangUp, isInCall and restoreActivity later
 * read, while the instance also keeps answer-result listeners, a set of disconnected session ids
 * used by isCurrentSessionValid, and a recall counter.
 */
package com.huawei.hiclass.videocallshare.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.app.HiView;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.ShareAccountIdEntity;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.businessdelivery.response.Resettable;
import com.huawei.hiclass.businessdelivery.call.model.CallInfo;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.login.HiCallLoginManager;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenRequest;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.report.HiEventUploader;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SingleToast;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.persist.dao.CallDeviceDbManager;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.call.callback.OnSizeChangedListener;
import com.huawei.hiclass.videocallshare.call.callback.OnToggleListener;
import com.huawei.hiclass.videocallshare.call.sound.RtnTokenRequest;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话相关帮助类
 *
 */
@NotObfuscationPointCut
public class CallHelper {
    /**
     * EDU设备类型
     */
    public static final int EDU_TYPE = DeviceTypeEnum.PARENT_EDU_APP.value();

    /**
     * 无效id
     */
    public static final int ILLEGAL_SESSION_ID = -1;

    /**
     * 关闭接听界面
     */
    public static final String FINISH_ANSWER_ACTIVITY = "finish_answer_activity";

    /**
     * 每分钟的秒数
     */
    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * 毫秒转换为秒
     */
    private static final int MILLISECOND_PER_SECONDS = 1000;

    /**
     * 关闭通话界面
     */
    private static final String FINISH_CALL_ACTIVITY = "finish_call_activity";

    /**
     * 挂断默认原因码
     */
    private static final int HANG_UP_REASON = 0;

    /**
     * 挂断异常上报原因码
     */
    private static final int HANG_UP_ERR_REASON = 1;

    /**
     * 挂断异常上报类型
     */
    private static final int HANG_UP_ERR_TYPE = 1;

    /**
     * 远端点对点码率
     */
    private static final int REMOTE_BITRATE = 3000;

    /**
     * 摄像头旋转角度0
     */
    private static final int CAMERA_ROTATE_0 = 0;

    /**
     * 是否需要刷新comtoken间隔时间为2天
     */
    private static final long UPDATE_COMTOKEN_INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    /**
     * 最大重拨次数
     */
    private static final int MAX_RECALL_TIMES = 3;

    /**
     * 挂断失败原因码
     */
    private static final int HANG_UP_REASON_FAIL = 1;

    /**
     * 原因描述最大长度
     */
    private static final int REASON_DESCRIPTION_MAX_LEN = 64;

    /**
     * 原因描述起始下标
     */
    private static final int REASON_DESCRIPTION_INDEX_BEGIN = 0;

    /**
     * 单例对象
     **/
    private static volatile CallHelper sInstance;

    /**
     * 单例锁对象
     **/
    private static final Object LOCK = new Object();

    /**
     * 默认通话类型
     */
    private static final int DEFAULT_CALL_TYPE = -1;

    /**
     * Default Orientation
     */
    private static final int DEFAULT_ORIENTATION_MODE = 0;

    /**
     * 默认的重拨次数
     */
    private static final int DEFAULT_RECALL_TIMES = 0;

    /**
     * 日志tag
     */
    private static final String TAG = "CallHelper";

    /**
     * sdk session
     */
    private HwCallSession mHwCallSession;

    /**
     * 重拨次数
     */
    private int mReCallTimes = DEFAULT_RECALL_TIMES;

    /**
     * 接听结果回调
     */
    private List<OnSizeChangedListener> mAnswerResultCallbackList = new CopyOnWriteArrayList<>();

    /**
     * 已断开的SessionIds
     */
    private Set<Integer> mDisconnectSessionIds = new HashSet<>();

    /**
     * Receives RTN token replies for the answer path started by checkRtcAndAnswer. Message 294
     * goes to getRtnTokenSuccess(Message) and 295 to getRtnTokenFail; a null message returns
     * false, and any other code is consumed without action. The Handler is built with no explicit
     * Looper, so it binds to the Looper of the thread that first creates the singleton.
     */
    private Handler mCallHandler = new Handler(msg -> {
        if (Objects.isNull(msg)) {
            Logger.debug(TAG, "msg is null");
            return false;
        }
        switch (msg.what) {
            case 294:
                getRtnTokenSuccess(msg);
                break;
            case 295:
                getRtnTokenFail(msg);
                break;
            default:
                break;
        }
        return true;
    });

    /**
     * 获取CallHelper示例
     *
     * @return callHelper实例
     */
    public static CallHelper getInstance() {
        // Double-checked locking: the volatile field lets this unlocked read see a fully built
        // instance, and the second check under LOCK stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CallHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Camera encoders are registered before the screen-share encoders, and all of them use the
     * fixed REMOTE_BITRATE.
     */
    private void setEncoder() {
        setVideoEncoder();
        setScreenShareEncoder();
    }

    /**
     * Uses the largest camera capture size from the product config and registers the same width,
     * height, frame rate, bitrate, orientation and rotation twice: first with encoder type 2, then
     * with type 1.
     */
    private void setVideoEncoder() {
        CaptureParam configMaxParam = ProductCfgManager.getMaxCaptureParam();
        HwCallApi.setVideoEncoder(configMaxParam.getWidth(), configMaxParam.getHeight(), configMaxParam.getFrameRate(),
                REMOTE_BITRATE, 2, DEFAULT_ORIENTATION_MODE, CAMERA_ROTATE_0);
        HwCallApi.setVideoEncoder(configMaxParam.getWidth(), configMaxParam.getHeight(), configMaxParam.getFrameRate(),
                REMOTE_BITRATE, 1, DEFAULT_ORIENTATION_MODE, CAMERA_ROTATE_0);
    }

    /**
     * Fills a single RtxVideoEncoderInfo from the maximum screen capture size, with the data
     * channel enabled, and passes it to the SDK twice. The object must be complete before the
     * first call, because only the encoder type changes between the calls: 2 first, then 1.
     */
    private void setScreenShareEncoder() {
        RtxVideoEncoderInfo info = new RtxVideoEncoderInfo();
        CaptureParam paramMax = ProductCfgManager.getCaptureSizeMax(MediaType.SCREEN);
        info.setWidth(paramMax.getWidth());
        info.setHeight(paramMax.getHeight());
        info.setFrameRate(paramMax.getFrameRate());
        info.setBitrate(REMOTE_BITRATE);
        info.setDataChannel(true);
        info.setEncoderType(2);
        info.setOrientationMode(DEFAULT_ORIENTATION_MODE);
        HwCallApi.setShareScreenVideoEncoder(info);
        // The same object is reused, so every field except the encoder type carries over from the
        // first registration.
        info.setEncoderType(1);
        HwCallApi.setShareScreenVideoEncoder(info);
    }

    /**
     * Encoder setup is submitted to the call API executor, so dial and answer go on to initiate or
     * accept the call without waiting for it to finish.
     */
    private void setEncoderAsync() {
        HwCallApiAsyncExecutor.execute(() -> setEncoder());
    }

    /**
     * Maps a stored contact to the call model. The type is the HICALL or SHARE value chosen by the
     * public newCall, and enContactInfo must be non-null because its getters are called directly.
     */
    private CallInfo.RemoteCallInfo convertRemoteCallInfo(EnContactInfo enContactInfo, int type) {
        CallInfo.RemoteCallInfo remoteCallInfo = new CallInfo.RemoteCallInfo();
        remoteCallInfo.setType(type);
        remoteCallInfo.setDeviceType(enContactInfo.getCallDeviceType());
        remoteCallInfo.setDeviceComId(enContactInfo.getCallContactCommId());
        remoteCallInfo.setNickName(enContactInfo.getNickName());
        remoteCallInfo.setPhoneNumber(enContactInfo.getPhoneNumber());
        return remoteCallInfo;
    }

    /**
     * The network is checked before the login, and each failure shows its own long toast. Callers
     * therefore report failure without adding a second toast.
     */
    private boolean isAlreadyLoginCaas() {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            ToastUtils.showLongToast(R.string.videocallshare_network_unavailable);
            return false;
        }
        if (!LoginCommIdManager.isLoggedIn()) {
            Logger.error(TAG, "not login");
            ToastUtils.showLongToast(R.string.videocallshare_device_nologin);
            return false;
        }
        return true;
    }

    /**
     * Gate for the private newCall. A null context fails silently. An empty list shows a
     * call-failed toast and reports false. A missing network or login reports false to the
     * listener. A missing local device id opens the no-phone-number dialog on the resumed activity
     * and leaves the listener uncalled.
     */
    private boolean canDial(Context context, ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList,
        OnToggleListener listener) {
        if (context == null) {
            Logger.error(TAG, "canDial context null");
            return false;
        }
        if (CollectionUtils.isEmpty(remoteCallInfoArrayList)) {
            Logger.error(TAG, "remoteCallInfoArrayList is empty");
            operateDialResult(true, R.string.hiclassroom_call_fail, false, listener);
            return false;
        }
        if (!isAlreadyLoginCaas()) {
            operateDialResult(false, 0, false, listener);
            return false;
        }
        if (TextUtils.isEmpty(EnContactInfoUtil.getLocalDeviceId())) {
            LoginCommIdManager.getInstance().showNoPhoneNumberDialog(ActivityStackManager.getResumedActivity());
            return false;
        }
        return true;
    }

    /**
     * A toast with resId is shown only when showToast is true, so callers pass 0 as resId
     * otherwise. The result then goes to the listener when one is given.
     */
    private void operateDialResult(boolean showToast, int resId, boolean result, OnToggleListener listener) {
        if (showToast) {
            SingleToast.showToast(BaseApplication.getAppContext(), resId);
        }
        if (listener != null) {
            listener.onToggle(result);
        }
    }

    /**
     * Outgoing-path handler for message 294. msg.obj is cast back to a list of
     * CallInfo.RemoteCallInfo, copied into an ArrayList and dialled on a pool thread, so the
     * listener is called off the Handler's thread.
     */
    private void getRtnTokenSuccess(final Context context, final int callType, @NonNull Message msg,
        final OnToggleListener listener) {
        // msg.obj is read here, before the hand-off, because the Message is recycled once the
        // Handler callback returns and the pool task runs later.
        final Object obj = msg.obj;
        ThreadPoolHelper.getInstance().execute(() -> {
            List<CallInfo.RemoteCallInfo> remoteCallInfoList = ConvertUtils.castList(obj,
                CallInfo.RemoteCallInfo.class);
            ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList =
                new ArrayList<>(remoteCallInfoList);
            operateDialResult(false, 0,  dial(context, callType,
                    remoteCallInfoArrayList), listener);
            Logger.info(TAG, "newCall MSG_RTN_TOKEN_SUC");
        });
    }

    /**
     * When this is false, both newCall and checkRtcAndAnswer fetch an RTN token before dialling or
     * answering.
     */
    private boolean isAppIdAndRtcTokenValid() {
        return HwVoipManager.isAppIdAndRtcTokenValid();
    }

    /**
     * Answers at once when the token is valid. Otherwise it requests a token with an
     * RtnTokenRequest whose action is 1, the value getRtnTokenSuccess(Message) checks before
     * answering, so the answer happens later on a pool thread. tokenFailRunnable runs only if the
     * com token login fails.
     */
    private void checkRtcAndAnswer(int sessionId, final int callType, Runnable tokenFailRunnable) {
        Logger.info(TAG, "checkRtcAndAnswer");
        if (isAppIdAndRtcTokenValid()) {
            answer(sessionId, callType);
        } else {
            getRtnTokenForCall(mCallHandler, new RtnTokenRequest(sessionId,
                    callType, 1), tokenFailRunnable);
        }
    }

    /**
     * Fetches the token in two stages. With a valid com token, the RTN token is requested at once
     * with the stored HMS info and the request object. Otherwise the com token login runs first
     * and the RTN request is made from its success callback. The reply arrives as a message on
     * handler, and runnable covers only a failed login, not a failed RTN request.
     */
    private <T> void getRtnTokenForCall(Handler handler, T request, Runnable runnable) {
        Logger.info(TAG, "getRtnTokenForCall");
        if (ComTokenRequest.isComTokenValid()) {
            new HiCallLoginManager(handler)
                .getRtnToken(SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()), request);
        } else {
            Logger.info(TAG, "comToken is invalid, start get comtoken");
            // The HMS info is read when this callback runs, not when it is built, so it reflects
            // whatever is stored after the login.
            Refreshable successCallback = () -> {
                Logger.debug(TAG, "getRtnTokenForCall success");
                new HiCallLoginManager(handler)
                    .getRtnToken(SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()), request);
            };
            Resettable failCallback = () -> {
                Logger.info(TAG, "getRtnTokenForCall fail");
                if (runnable != null) {
                    runnable.run();
                }
            };
            LoginCommIdManager.getInstance().loginWithCallbacks(successCallback, failCallback);
        }
    }

    /**
     * Returns true whenever context is non-null. That includes the case where the com token must
     * be refreshed first and call runs later from the login callback. The value therefore means
     * dialling was started or scheduled, not that a session exists. A failed refresh only shows a
     * toast.
     */
    private boolean dial(Context context, int callType, ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList) {
        Logger.info(TAG, "enter dial: {0} ", callType);
        if (context == null) {
            Logger.error(TAG, "dial context null");
            return false;
        }
        Logger.info(TAG, "call voipCallManager to dial");
        if (isNeedUpdateComToken(context)) {
            Refreshable successCallback = () -> {
                Logger.debug(TAG, "get com token success");
                call(remoteCallInfoArrayList);
            };
            Resettable failCallback = () -> {
                Logger.info(TAG, "get com token fail");
                ToastUtils.showLongToast(R.string.videocallshare_get_torken_failed);
            };
            LoginCommIdManager.getInstance().loginWithCallbacks(successCallback, failCallback);
            return true;
        }
        call(remoteCallInfoArrayList);
        Logger.info(TAG, "exit dial");
        return true;
    }

    /**
     * The hang-up flag is checked both before and after dialling. The first check skips dialling
     * entirely. The second catches a hang-up that happened while initiateCall ran; the new session
     * is then ended at once, with 0 as both duration and reason type. An illegal session id
     * instead shows a toast and closes the call activity by class name.
     */
    private void call(ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList) {
        if (UserRoleManager.getInstance().isUserHangUp()) {
            Logger.debug(TAG, "user has hang up in call activity");
            return;
        }
        int sessionId = getInstance().dial(1, remoteCallInfoArrayList);
        if (sessionId == ILLEGAL_SESSION_ID) {
            Logger.error(TAG, "sessionId is error");
            ToastUtils.showLongToast(R.string.hiclassroom_call_fail);
            ActivityStackManager.finishActivitiesByName("com.huawei.hiclass.classroom.ui.activity.home"
                + ".RemoteAssistantCallActivity");
            return;
        }
        if (UserRoleManager.getInstance().isUserHangUp()) {
            Logger.debug(TAG, "user has hang up in call activity, need to hang up");
            hangUp(ApplicationUtil.getApplication().getResources()
                .getString(R.string.hiclassroom_has_call_up), HANG_UP_REASON, HANG_UP_REASON);
        }
    }

    /**
     * Converts to the SDK model. The int device type is used as an index into
     * DeviceTypeEnum.values(), so it is treated as an ordinal. 0, negative values and anything at
     * or past the enum size become UNKNOWN. For example, with ten constants, 3 maps to values()[3]
     * while 10 maps to UNKNOWN.
     */
    private RemoteCallInfo switchRemoteCallInfo(CallInfo.RemoteCallInfo remoteCallInfo) {
        RemoteCallInfo remoteCallInfoTemp = new RemoteCallInfo(
            remoteCallInfo.getPhoneNumber(), remoteCallInfo.getType(), remoteCallInfo.getDeviceComId());
        if (remoteCallInfo.getDeviceType() <= 0 || remoteCallInfo.getDeviceType() >= DeviceTypeEnum.values().length) {
            remoteCallInfoTemp.setDeviceType(DeviceTypeEnum.UNKNOWN);
        } else {
            remoteCallInfoTemp.setDeviceType(DeviceTypeEnum.values()[remoteCallInfo.getDeviceType()]);
        }
        return remoteCallInfoTemp;
    }

    /**
     * Only the first list entry is dialled. ILLEGAL_SESSION_ID is returned for an empty list, a
     * null first entry, a null session, or a session that comes back with disconnect cause 11.
     * Otherwise the session is bound as current with mode 2 and both roles are set to 1 before its
     * id is returned.
     */
    private int dial(int callType, ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList) {
        Logger.info(TAG, "dial callType: {0} ", callType);
        if (CollectionUtils.isEmpty(remoteCallInfoArrayList)) {
            Logger.error(TAG, "dial invalid parameter");
            return ILLEGAL_SESSION_ID;
        }
        CallInfo.RemoteCallInfo remoteCallInfo = remoteCallInfoArrayList.get(0);
        if (remoteCallInfo == null) {
            Logger.error(TAG, "remoteCallInfo is null");
            return ILLEGAL_SESSION_ID;
        }
        if (CaasEnvManager.getInstance().getCurrentSession().isInRoom()) {
            Logger.info(TAG, "dial isInRoom");
        }
        // Encoder setup is only submitted here; initiateCall below does not wait for it.
        setEncoderAsync();
        HwCallSession hwCallSession = null;
        RemoteCallInfo remoteCallInfoTemp = switchRemoteCallInfo(remoteCallInfo);
        // A non-empty phone number list takes the list overload of initiateCall. Otherwise the
        // single converted RemoteCallInfo is dialled.
        if (CollectionUtils.isEmpty(remoteCallInfo.getPhoneNumberList())) {
            Logger.debug(TAG, "initiateCall remoteCallInfo");
            hwCallSession = HwCallApi.initiateCall(callType, remoteCallInfoTemp, buildCallIntent());
        } else {
            Logger.debug(TAG, "initiateCall phoneNumberList");
            hwCallSession = HwCallApi.initiateCall(callType, remoteCallInfo.getPhoneNumberList(), buildCallIntent());
        }
        // The API call time is recorded before the null check, so failed attempts are counted as
        // well.
        CallReport.getInstance().addExecuteCallApiTime();
        if (hwCallSession == null) {
            Logger.error(TAG, "dial hwCallSession is null");
            return ILLEGAL_SESSION_ID;
        }
        if (hwCallSession.getDisconnectCause() == 11) {
            Logger.error(TAG, "dial REASON_CODE_CALL_INCOMING");
            return ILLEGAL_SESSION_ID;
        }
        CaasEnvManager.getInstance().getCurrentSession().bindSession(
            hwCallSession, callType, 2);
        UserRoleManager.getInstance().setCallRole(1);
        UserRoleManager.getInstance().setAdminRole(1);
        return hwCallSession.getSessionId();
    }

    /**
     * 呼叫电话
     *
     * @param context 上下文
     * @param callType 通话类型
     * @param remoteCallInfoArrayList 信息列表
     * @param listener 处理结果回调
     */
    private void newCall(Context context, int callType,
        ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList, final OnToggleListener listener) {
        Logger.info(TAG, "newCall remoteCallInfoArrayList");
        if (context == null) {
            Logger.error(TAG, "newCall context null");
            return;
        }
        // On top of whatever canDial already reported, a failed check also closes the call
        // activity by class name.
        if (!canDial(context, remoteCallInfoArrayList, listener)) {
            Logger.info(TAG, "can not call");
            ActivityStackManager.finishActivitiesByName("com.huawei.hiclass.classroom.ui.activity.home"
                + ".RemoteAssistantCallActivity");
            return;
        }
        // With a valid token the call is dialled on this thread. Otherwise a one-off Handler waits
        // for the token reply, and the remote list itself is sent as the request so that message
        // 294 can dial it.
        if (getInstance().isAppIdAndRtcTokenValid()) {
            Logger.debug(TAG, "dial remote");
            operateDialResult(false, 0, dial(context, callType, remoteCallInfoArrayList), listener);
        } else {
            // Without an explicit Looper, this Handler binds to the calling thread's Looper, and
            // construction throws if that thread has none.
            Handler handler = new Handler(msg -> {
                if (msg == null) {
                    return false;
                }
                switch (msg.what) {
                    case 294:
                        getRtnTokenSuccess(context, callType, msg, listener);
                        break;
                    // On token failure the share flag is cleared, the call activity is told to
                    // close, the pending callback is marked and run, and the listener gets false
                    // after a call-failed toast.
                    case 295:
                        UserRoleManager.getInstance().setShareEnabled(false);
                        EventBus.getDefault().post(new KeyValue(FINISH_CALL_ACTIVITY));
                        CallRelatedBusinessHelper.setPendingCallback(true, null);
                        CallRelatedBusinessHelper.runPendingCallback();
                        operateDialResult(true, R.string.hiclassroom_call_fail, false, listener);
                        Logger.info(TAG, "newCall MSG_RTN_TOKEN_FAILED");
                        break;
                    default:
                        Logger.info(TAG, "newCall unknown message.");
                        break;
                }
                return true;
            });
            // This runnable fires only when the com token login fails; an RTN token failure
            // arrives as message 295 instead.
            getInstance().getRtnTokenForCall(handler, remoteCallInfoArrayList, () -> {
                ToastUtils.showShortToastRes(R.string.videocallshare_get_torken_failed);
            });
        }
    }

    /**
     * 呼叫联系人
     *
     * @param context 上下文
     * @param enContactInfo 联系人信息
     * @param listener 结果回调
     * @param callType 通话类型
     */
    public synchronized void newCall(Context context, EnContactInfo enContactInfo,
        final OnToggleListener listener, int callType) {
        Logger.info(TAG, "Enter newCall");
        // When a session is already active, the method returns without calling the listener.
        if (getInstance().isCurrentSessionValid()) {
            Logger.debug(TAG, "newCall is in call");
            return;
        }
        if (enContactInfo == null) {
            Logger.error(TAG, "enContactInfo is null");
            operateDialResult(true, R.string.hiclassroom_call_fail, false, listener);
            return;
        }
        // Handset devices get the HICALL type and all other devices the SHARE type. Only one
        // contact is dialled, so the list has a single entry.
        int type = DeviceUtil.isHandsetDevice(enContactInfo.getCallDeviceType())
            ? CallInfo.HICALL_TYPE : CallInfo.SHARE_TYPE;
        ArrayList<CallInfo.RemoteCallInfo> remoteCallInfoArrayList = new ArrayList<>(1);
        remoteCallInfoArrayList.add(convertRemoteCallInfo(enContactInfo, type));
        newCall(context, callType, remoteCallInfoArrayList, listener);
        Logger.info(TAG, "Exit newCall");
    }

    /**
     * 添加接听结果回调
     *
     * @param acceptCallback 接听结果回调
     */
    public void addAnswerResultCallback(OnSizeChangedListener acceptCallback) {
        // Duplicates by equals are ignored. The CopyOnWriteArrayList lets rejectCallWithReason
        // iterate the listeners while others are added or removed, without a
        // ConcurrentModificationException.
        if (acceptCallback != null && !mAnswerResultCallbackList.contains(acceptCallback)) {
            mAnswerResultCallbackList.add(acceptCallback);
        }
    }

    /**
     * 记录已断开的会话id
     *
     * @param sessionId 会话id
     */
    public void addDisconnectSessionIds(int sessionId) {
        // A recorded id makes isCurrentSessionValid report false even while the SDK still resolves
        // that session.
        mDisconnectSessionIds.add(sessionId);
    }

    /**
     * 会话是否为来电状态
     *
     * @param sessionId 会话id
     * @return 是否为来电状态
     */
    public static boolean isCallInComing(int sessionId) {
        // True only when the SDK still resolves the session and its state is 4. restoreActivity
        // uses the same state value to decide whether to reopen the answer screen.
        HwCallSession callSession = HwCallApi.getCallSessionById(sessionId);
        return callSession != null && callSession.getState() == 4;
    }

    /**
     * 当前会话是否有效
     *
     * @return 当前会话是否有效
     */
    public final boolean isCurrentSessionValid() {
        // The session is valid when CaasEnvManager holds one, the SDK still resolves its id, and
        // the id is not in the disconnected set. A hit clears the whole set, so the matching id
        // fails only this one check and any other recorded ids are dropped with it.
        HwCallSession currentSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        if (currentSession == null) {
            Logger.debug(TAG, "isCurrentSessionValid curHwCallSession is null");
            return false;
        }
        HwCallSession callSession = HwCallApi.getCallSessionById(currentSession.getSessionId());
        if (callSession == null) {
            Logger.debug(TAG, "isCurrentSessionValid callSession is null");
            return false;
        }
        int sessionId = callSession.getSessionId();
        if (mDisconnectSessionIds.contains(sessionId)) {
            Logger.debug(TAG, "session has disconnected");
            mDisconnectSessionIds.clear();
            return false;
        }
        Logger.debug(TAG, "isCurrentSessionValid callSession is in room: {0}", callSession.isInRoom());
        return true;
    }

    /**
     * 是否正在通话中
     *
     * @return 正在通话中返回true，空闲返回false
     */
    public boolean isInCall() {
        // Any one of three things counts as being in a call: a valid session, the calling flag or
        // the share flag.
        return isCurrentSessionValid() || UserRoleManager.getInstance().isCalling()
            || UserRoleManager.getInstance().isShareEnabled();
    }

    /**
     * 是否需要刷新comtoken
     *
     * @param context 上下文
     * @return 是否需要刷新comtoken
     */
    public boolean isNeedUpdateComToken(Context context) {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getComToken(context))) {
            return true;
        }
        // An expiry of 0 from the SDK is treated as unknown and forces a refresh.
        long expiryTime = HwVoipManager.getInstance().getComTokenExpiryTime();
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(context);
        Logger.debug(TAG, "isNeedUpdateComToken expiry: " + expiryTime);
        // A refresh is needed when no com token is stored, the expiry is 0, fewer than 172,800,000
        // ms (two days) remain, or the stored HMS info has no account id. For example, an expiry
        // three days ahead leaves 259,200,000 ms, so there is no refresh; one day ahead leaves
        // 86,400,000 ms, so a refresh follows.
        return expiryTime == 0L
            || ((expiryTime - Calendar.getInstance().getTimeInMillis() <= UPDATE_COMTOKEN_INTERVAL)
            || TextUtils.isEmpty(hmsInfo.getAccountId()));
    }

    /**
     * 接听
     *
     * @param callType 通话类型
     * @param sessionId 会话id
     */
    public void answerCall(int callType, int sessionId) {
        // The call model stores holder 1, the given callType and the session id before answering
        // starts. The session itself is accepted with call type 1, and a token failure only shows
        // a short toast.
        Logger.info(TAG, "accept video call callType {0},sessionId is {1}", callType, sessionId);
        CurrentHwCallSession currentCallSession = VoipCallManager.getInstance().getCallModel();
        currentCallSession.setCallHolder(1);
        currentCallSession.setCallType(callType);
        currentCallSession.setSessionId(sessionId);
        CallReport.getInstance().startAnswer();
        checkRtcAndAnswer(sessionId, 1,
            () -> ToastUtils.showShortToastRes(R.string.videocallshare_get_torken_failed));
    }

    private void answer(int sessionId, int callType) {
        Logger.info(TAG, "answer callType: {0}", callType);
        HwCallSession hwCallSession = HwCallApi.getCallSessionById(sessionId);
        // When the SDK no longer resolves the session, the answer scene type is set to 0 and
        // FINISH_ANSWER_ACTIVITY is posted instead of accepting.
        if (hwCallSession == null) {
            CallReport.getInstance().setAnswerSceneType(0);
            EventBus.getDefault().post(new KeyValue(FINISH_ANSWER_ACTIVITY, null));
            Logger.error(TAG, "answer hwCallSession null");
            return;
        }
        setEncoderAsync();
        // This is the answerer counterpart of dial: the session is bound with mode 1 and both
        // roles are set to 2, where dial uses mode 2 and roles 1.
        CaasEnvManager.getInstance().getCurrentSession().bindSession(hwCallSession,
            callType, 1);
        UserRoleManager.getInstance().setCallRole(2);
        UserRoleManager.getInstance().setAdminRole(2);
        // Accept comes last, so the session is already bound as current and the roles are set when
        // the SDK acts on it.
        hwCallSession.accept(callType);
    }

    /**
     * Built fresh for each dial, so the access token stored at that moment is sent along with the
     * multi-stream flag.
     */
    private Intent buildCallIntent() {
        Bundle bundle = new Bundle();
        bundle.putString("hw_account_token", SharedPreferencesUtil.getHmsInfo(
        ApplicationUtil.getApplication()).getAccessToken());
        bundle.putBoolean("extra_enable_multi_stream", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Answer-path handler for message 294. It runs on a pool thread and answers only when msg.obj
     * is an RtnTokenRequest with action 1, the action checkRtcAndAnswer sets. Any other object is
     * ignored, and the singleton is checked for null before use.
     */
    private void getRtnTokenSuccess(@NonNull Message msg) {
        final Object obj = msg.obj;
        ThreadPoolHelper.getInstance().execute(() -> {
            Logger.info(TAG, "MSG_GET_RTN_TOKEN_SUC");
            if (obj instanceof RtnTokenRequest) {
                RtnTokenRequest rtnTokenRequest = (RtnTokenRequest) obj;
                if (rtnTokenRequest.getAction() == 1 && sInstance != null) {
                    sInstance.answer(rtnTokenRequest.getSessionId(), rtnTokenRequest.getCallType());
                } else {
                    Logger.info(TAG, "other answer type");
                }
            }
        });
    }

    /**
     * Answer-path handler for message 295. It does not hang up here. It posts a disconnected event
     * whose bundle carries the session id, reason code 0, disconnect cause 101 and the
     * token-failure text. An obj that is not an RtnTokenRequest is ignored.
     */
    private void getRtnTokenFail(@NonNull Message msg) {
        Logger.info(TAG, "MSG_GET_RTN_TOKEN_FAILED");
        Object obj = msg.obj;
        if (!(obj instanceof RtnTokenRequest)) {
            return;
        }
        RtnTokenRequest rtnTokenRequest = (RtnTokenRequest) obj;
        Bundle disconnectedMessage = new Bundle();
        disconnectedMessage.putInt("sessionId", rtnTokenRequest.getSessionId());
        disconnectedMessage.putInt("reasonCode", HANG_UP_REASON);
        disconnectedMessage.putInt("disconnectCause", 101);
        disconnectedMessage.putString("desc", ApplicationUtil.getApplication().getResources()
                .getString(R.string.videocallshare_get_torken_failed));
        EventBus.getDefault().post(new KeyValue("CALL_MSG_ON_CALL_STATUS_DISCONNECTED", disconnectedMessage));
    }

    /**
     * 启动接听界面
     */
    public void startAnswerActivity() {
        Logger.info(TAG, "start startAnswerActivity");
        // Tablets get RemoteAssistantAnswerActivity and other devices the phone variant. Both are
        // started by class name through the activity stack manager.
        String answerActivity = CommonUtils.isTablet() ? "com.huawei.hiclass.classroom.ui.activity.home"
                + ".RemoteAssistantAnswerActivity"
                : "com.huawei.hiclass.classroom.ui.activity.home"
                + ".RemoteAssistantAnswerPhoneActivity";
        ActivityStackManager.startActivityByName(answerActivity);
    }

    /**
     * 获取远端联系人信息
     *
     * @param sessionId 会话id
     * @return 远端联系人信息
     */
    public EnContactInfo getRemoteContactInfo(int sessionId) {
        // Never returns null. A missing session, an empty remote list or a null first entry all
        // yield an empty EnContactInfo. Only the first remote entry is read, and its profile's
        // screen size is processed before the contact fields are copied.
        Logger.info(TAG, "getRemotePeerInfo");
        EnContactInfo enContactInfo = new EnContactInfo();
        HwCallSession callSession = HwCallApi.getCallSessionById(sessionId);
        if (callSession == null) {
            Logger.error(TAG, "getRemoteInfo hwCallSession null");
            return enContactInfo;
        }
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (CollectionUtils.isEmpty(remoteCallInfoList)) {
            return enContactInfo;
        }
        RemoteCallInfo remoteCallInfo = remoteCallInfoList.get(0);
        if (remoteCallInfo == null) {
            return enContactInfo;
        }
        saveRemoteScreenSize(remoteCallInfo);
        enContactInfo.setPhoneNumber(remoteCallInfo.getPhoneNumber());
        enContactInfo.setCallContactCommId(remoteCallInfo.getDeviceComId());
        enContactInfo.setCallDeviceType(remoteCallInfo.getDeviceType().value());
        return enContactInfo;
    }

    private void saveRemoteScreenSize(RemoteCallInfo remoteCallInfo) {
        Logger.debug(TAG, "start save remote user screen size.");
        Map<String, CaptureParam> remoteUserScreenSize = new HashMap<>();

        // The remote profile JSON is parsed before its resolution is read.
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        int screenX = profileEntity.getScreenResolutionX();
        int screenY = profileEntity.getScreenResolutionY();
        CaptureParam captureParam;
        // The larger side is placed first. A 1080 by 2340 profile gives CaptureParam(2340, 1080),
        // and 2340 by 1080 gives the same; equal sides take the else branch.
        if (screenX > screenY) {
            captureParam = new CaptureParam(screenX, screenY);
        } else {
            captureParam = new CaptureParam(screenY, screenX);
        }

        remoteUserScreenSize.put(remoteCallInfo.getDeviceComId(), captureParam);
        // The remote comm id is then handed to UserRoleManager.
        UserRoleManager.getInstance().onRemoteCommIdChanged(remoteCallInfo.getDeviceComId());
    }

    /**
     * 重拨次数是否已达上限
     *
     * @return 是否已达上限
     */
    public boolean isRecallTimesExceededLimit() {
        // The counter starts at 0. After three addReCallTimes calls it reaches MAX_RECALL_TIMES
        // (3), and this returns true until resetReCallTimes sets it back to 0.
        return mReCallTimes >= MAX_RECALL_TIMES;
    }

    /**
     * 重置重拨次数
     */
    public void resetReCallTimes() {
        mReCallTimes = DEFAULT_RECALL_TIMES;
    }

    /**
     * 增加重拨次数
     */
    public void addReCallTimes() {
        mReCallTimes++;
    }

    /**
     * 当前来电是否来自共享账号
     *
     * @return 是否来自共享账号
     */
    public boolean isSharedAccountIncomingCall() {
        // Looks up the local device row by Android id and EDU type, parses its shared account id
        // JSON list, and returns true on the first entry whose account id equals the peer's. An
        // empty peer id, no device row or a null parsed list all give false, and null entries are
        // skipped.
        Logger.info(TAG, "isSharedAccountIncomingCall");
        String peerAccountId = getPeerAccountId();
        if (TextUtils.isEmpty(peerAccountId)) {
            Logger.error(TAG, "peerAccountId is empty");
            return false;
        }
        Optional<CallDevice> optionalCallDevice = CallDeviceDbManager.getInstance()
            .findDevice(DeviceUtil.getAndroidId(), EDU_TYPE);
        if (!optionalCallDevice.isPresent()) {
            Logger.error(TAG, "current device is empty");
            return false;
        }
        List<ShareAccountIdEntity> shareAccountIdEntityList =
            FastJsonUtil.parseArray(optionalCallDevice.get().getShareAccountIdList(), ShareAccountIdEntity.class);
        if (shareAccountIdEntityList == null) {
            return false;
        }
        for (ShareAccountIdEntity shareAccountIdEntity : shareAccountIdEntityList) {
            if (shareAccountIdEntity == null) {
                continue;
            }
            if (Objects.equals(shareAccountIdEntity.getAccountId(), peerAccountId)) {
                return true;
            }
        }
        Logger.info(TAG, "Non-shared account incoming call");
        return false;
    }

    private String checkReasonDescription(String reason) {
        // Null and empty reasons both become "", so terminate always receives a non-null string.
        if (TextUtils.isEmpty(reason)) {
            Logger.debug(TAG, "reason description is empty");
            return "";
        }
        // Longer reasons are cut with an exclusive end index. For example, a 100-character reason
        // keeps its first 64 characters.
        if (reason.length() > REASON_DESCRIPTION_MAX_LEN) {
            Logger.debug(TAG, "length of reason description is more than 64");
            return reason.substring(REASON_DESCRIPTION_INDEX_BEGIN, REASON_DESCRIPTION_MAX_LEN);
        }
        return reason;
    }

    private String getPeerAccountId() {
        Logger.info(TAG, "getPeerAccountId");
        // The peer is read from whichever session CaasEnvManager currently holds, not from a
        // session id passed in.
        HwCallSession callSession = HwCallApi.getCallSessionById(
            CaasEnvManager.getInstance().getCurrentSession().getSessionId());
        // Returns "" when the current session or its peer is missing. The account id itself may
        // still be null or empty, which the caller's TextUtils.isEmpty check treats the same way.
        if (callSession == null) {
            return "";
        }
        HwPeerInfo peerInfo = callSession.getPeer();
        if (peerInfo == null) {
            return "";
        }
        return peerInfo.getAccountId();
    }

    /**
     * 挂断电话
     *
     * @param reason 原因描述
     * @param callDuration 通话时长
     * @param reasonType 挂机原因类型
     */
    public void hangUp(String reason, final int callDuration, final int reasonType) {
        Logger.info(TAG, "hangUp");
        // The current session is cached in mHwCallSession, which the terminate task and the
        // reports below read.
        mHwCallSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        // With no session there is nothing to terminate: an error event is reported, the call
        // screen is told to close, and the session mode is left unchanged.
        if (mHwCallSession == null) {
            Logger.error(TAG, "hangUp hwCallSession null");
            Bundle disconnectedMessage = new Bundle();
            disconnectedMessage.putInt("sessionId",
                CaasEnvManager.getInstance().getCurrentSession().getSessionId());
            disconnectedMessage.putInt("reasonCode", HANG_UP_REASON);
            disconnectedMessage.putInt("disconnectCause", 101);
            HiEventUploader.reportEvent(907702011, HANG_UP_ERR_REASON,
                    HANG_UP_ERR_TYPE);
            EventBus.getDefault().post(new KeyValue(FINISH_CALL_ACTIVITY));
            return;
        }
        // Terminate runs on a pool thread with the reason cut to at most 64 characters, and the
        // reporting below does not wait for it.
        ThreadPoolHelper.getInstance().execute(() -> mHwCallSession.terminate(checkReasonDescription(reason)));
        int sessionMode = UserRoleManager.getInstance().getSessionMode();
        // Mode 1 reports the duration as callDuration / 1000 / 60 with integer division, so 150000
        // gives 2 and 119999 gives 1. ret is 0 when the user hung up and 1 otherwise.
        if (sessionMode == 1) {
            int disconnectCause = mHwCallSession.getDisconnectCause();
            String jsonData = String.format(Locale.ROOT, "{\"dur\":%d,\"ret\":%d,\"rcode\":%d}",
                    callDuration / MILLISECOND_PER_SECONDS / SECONDS_PER_MINUTE,
                    UserRoleManager.getInstance().isUserHangUp() ? 0 : 1, disconnectCause);
            HiView.report(HiView.byContent(992200017,
                ApplicationUtil.getApplication(), jsonData));
        } else if (sessionMode == 2) {
            int disconnectCause = mHwCallSession.getDisconnectCause();
            String jsonData = String.format(Locale.ROOT, "{\"dur\":%d,\"ret\":%d,\"rcode\":%d}",
                    callDuration / SECONDS_PER_MINUTE, 0,
                        disconnectCause == 0 ? reasonType : disconnectCause);
            HiView.report(HiView.byContent(992200037,
                    ApplicationUtil.getApplication(), jsonData));
        } else {
            Logger.info(TAG, "do nothing");
        }
        // The mode is reset to 0 after any branch, so a repeated hangUp still terminates but sends
        // no further report.
        UserRoleManager.getInstance().setSessionMode(0);
    }

    /**
     * 注册onActivityCallback
     */
    public void registerOnActivityCallback() {
        // Each call creates a new resume callback. On every resume, the activity's simple class
        // name is passed to restoreActivity.
        ActivityLifecycleHandler.addOnActivityResumedCallback(new ActivityLifecycleHandler.ActivityCallback() {
            @Override
            public void onCreated(Activity activity) {
                Logger.debug(TAG, "onActivityCreated");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CallHelper.this.restoreActivity(activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * Reopens the answer screen when an activity resumes while an incoming call is pending. This
     * requires a valid current session, a non-null session in the VoipCallManager call model with
     * state 4, and a non-empty class name.
     */
    private void restoreActivity(String topClass) {
        Logger.debug(TAG, "topClassName is {0}", topClass);
        if (!getInstance().isCurrentSessionValid()) {
            Logger.debug(TAG, "current session is not valid");
            return;
        }
        HwCallSession callSession = VoipCallManager.getInstance().getCallModel().getHwCallSession();
        if (callSession == null) {
            Logger.debug(TAG, "call session is null");
            return;
        }
        int state = callSession.getState();
        Logger.debug(TAG, "state is {0}", state);
        if (state != 4 || TextUtils.isEmpty(topClass)) {
            Logger.debug(TAG, "do nothing");
            return;
        }
        // The match is a substring test on the pipe-joined names, not an exact comparison. Any
        // name that appears anywhere in that text counts as an answer-related screen already on
        // top.
        if ("RemoteAssistantAnswerActivity|RemoteAssistantAnswerPhoneActivity|PermissionRequestActivity"
                .contains(topClass)) {
            Logger.debug(TAG, "answer class is in top task");
        } else {
            startAnswerActivity();
        }
    }

    /**
     * 拒接来电
     *
     * @param sessionId 会话id
     * @param isDoNotDisturb 是否免打扰
     */
    public void rejectCall(int sessionId, boolean isDoNotDisturb) {
        // The flag is forwarded as the busy flag, and the null reason selects the one-argument
        // reject.
        rejectCallWithReason(sessionId, isDoNotDisturb, null);
    }

    /**
     * 带原因拒接来电
     *
     * @param sessionId 会话id
     * @param isBusy 是否是繁忙
     * @param reason 拒接原因
     */
    public void rejectCallWithReason(int sessionId, boolean isBusy, String reason) {
        Logger.info(TAG, "rejectCall isUserReject: {0}", isBusy);
        HwCallSession hwCallSession = HwCallApi.getCallSessionById(sessionId);
        // When there is no session to reject, every registered answer-result listener is called
        // with the session id and 101, and no reject is sent.
        if (hwCallSession == null) {
            Logger.error(TAG, "rejectCall hwCallSession null");
            for (OnSizeChangedListener callBack : mAnswerResultCallbackList) {
                if (callBack != null) {
                    callBack.onSizeChanged(sessionId, 101);
                }
            }
            return;
        }
        // Only null selects the one-argument reject; any other string, even an empty one, is
        // passed through unchanged.
        if (reason == null) {
            hwCallSession.reject(isBusy);
        } else {
            hwCallSession.reject(isBusy, reason);
        }
    }

    /**
     * 移除接听结果回调
     *
     * @param acceptCallback 接听结果回调
     */
    public void removeAnswerResultCallback(OnSizeChangedListener acceptCallback) {
        // Removal matches by equals, and a null listener is ignored.
        if (acceptCallback != null) {
            mAnswerResultCallbackList.remove(acceptCallback);
        }
    }

    /**
     * 获取接听结果回调
     *
     * @return 回调列表
     */
    public List<OnSizeChangedListener> getAnswerResultCallbackList() {
        // Returns the field itself, so changes made through the returned list directly alter which
        // listeners rejectCallWithReason notifies.
        return mAnswerResultCallbackList;
    }
}
