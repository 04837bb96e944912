package com.huawei.caas.calladapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles call manager events and owns the set of current call sessions together with every
 * listener set that is notified about them.
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static final String TAG = "CallManager";

    private static final String ROOM = "room";

    private static final String DEF_RTX_ERROE = "No available rtx engine.";

    private static final long NOT_SUPPORT_CALL_SERVICE = 0x00000000;

    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * listener for state change
     */
    public interface ICallStateListener {
        void onCallStateChanged(int newState, HwCallSession callSession);
    }

    /**
     * listener for incoming call
     */
    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession callSession);
    }

    /**
     * listener for call details changes
     */
    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String event, Bundle extras);

        void onCallTypeChanged(int callType, HwCallSession callSession);

        void onEnableLocalVideo(boolean isEnable, int videoType, String deviceComId);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onJoinRoom(String roomId, String comId, int code, String info);

        void onLeaveRoom(String roomId, String comId, int code, String info);

        void onMultiPartyListChanged(int changeType, List<HwCallSession> callSessions);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession callSession);

        void onStartPreview(int mediaType);

        void onSwitchLargeStream(int streamIndex, HwCallSession callSession);

        void onTerminated(int cause);

        void onUserEnableLocalVideo(String comId, boolean isEnable);
    }

    /**
     * listener for received create notification
     */
    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback cb);
    }

    private static Context sContext;

    /**
     * All sets are backed by ConcurrentHashMap, so they can be iterated while other threads add or
     * remove entries. Capacity 8, load factor 0.9 and concurrency level 1 suit small sets with few
     * writers.
     */
    private final Set<ICallStateListener> mCallStateListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<ICallStateListener, Boolean>(8, 0.9f, 1));

    private final Set<ICallInvitationListener> mCallInvitationListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<ICallInvitationListener, Boolean>(8, 0.9f, 1));

    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<ICallDetailsChangeListener, Boolean>(8, 0.9f, 1));

    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<ICallRecvCreateListener, Boolean>(8, 0.9f, 1));

    private final Set<HwCallSession> mCallSessions =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));

    /**
     * Zero means no call service is supported until the flags are rebuilt.
     */
    private long mSupportCallService = NOT_SUPPORT_CALL_SERVICE;

    private String mLocalCommunicationId;

    private boolean mIsDecisionSupportDeviceType = true;

    private final Set<IQosStateEventHandler> mQosHandlerListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<IQosStateEventHandler, Boolean>(8, 0.9f, 1));

    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<IGetRtxTokenFailListener, Boolean>(8, 0.9f, 1));

    /**
     * This holds 2, 3 or 4 once updatePublicKey has run, and the default 0 before that.
     */
    private int mPublicKeyCheckState;

    /**
     * setInviteLocationInfoParam
     *
     * @param inviteCmd   inviteCmd
     * @param callSession callSession
     */
    private void setInviteLocationInfoParam(InviteCmd inviteCmd, HwCallSession callSession) {
        LocationInfo locationInfo = callSession.getLocationInfo();
        inviteCmd.setAddress(locationInfo.getAddress());
        inviteCmd.setProvince(locationInfo.getProvince());
        inviteCmd.setCity(locationInfo.getCity());
        inviteCmd.setLatitude(locationInfo.getLat());
        inviteCmd.setLongitude(locationInfo.getLng());
    }

    private void setInviteMediaParam(InviteCmd inviteCmd, ProfileEntity localProfile, int deviceType) {
        if (localProfile != null) {
            inviteCmd.setResolX(localProfile.getScreenResolutionX());
            inviteCmd.setResolY(localProfile.getScreenResolutionY());
            inviteCmd.setFrameRate(localProfile.getFps());
        } else {
            HwLogUtil.i(TAG, "invite: localProfile is null, set default media parameters.");
            // invite set default value
            if (deviceType == DeviceTypeEnum.WATCH.value()) {
                inviteCmd.setResolX(320);
                inviteCmd.setResolY(320);
                inviteCmd.setFrameRate(10);
            } else {
                inviteCmd.setResolX(1920);
                inviteCmd.setResolY(1080);
                inviteCmd.setFrameRate(30);
            }
        }
    }

    private void setInviteThirdPartyCallParam(InviteCmd inviteCmd, HwCallSession callSession) {
        ThirdPartyCallInfo thirdPartyCallInfo = callSession.getThirdPartyCallInfo();
        inviteCmd.setThirdPartyAppName(thirdPartyCallInfo.getAppName());
        inviteCmd.setThirdPartyCallerInfo(thirdPartyCallInfo.getCallerInfo());
        inviteCmd.setThirdPartyExtCallerInfo(thirdPartyCallInfo.getExtCallerInfo());
        // These checks are independent. Type 0 hides the number and passes the call index; type 1
        // marks the invite as a screen sharing call.
        if (callSession.isThirdPartyCallByType(0)) {
            inviteCmd.setHidePhoneNumberFlag(1);
            inviteCmd.setThirdPartyCallIndex(thirdPartyCallInfo.getCallIndex());
        }

        if(callSession.isThirdPartyCallByType(1)){
            inviteCmd.setServiceType(InviteCmd.ServiceType.SCREEN_SHARING_CALL.getValue());
        }
    }

    private void setLocalMediaKey(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // Without an available engine, the keys are not handed over and only an error is logged.
        if (!sMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, DEF_RTX_ERROE);
            return;
        }
        int ret = sMediaManager
                .setLocalMediaKey(callSession.getLocalPubKey(), callSession.getLocalPrvKey());
        HwLogUtil.d(TAG, "setLocalPrvKey, ret = " + ret);
    }

    private void setRemoteProfileProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo) {
        ProfileEntity remoteProfile = new ProfileEntity();
        remoteProfile.setSupportVideo(true);
        remoteProfile.setSupportAudio(true);
        remoteProfile.setScreenResolutionX(inviteCmd.getResolX());
        remoteProfile.setScreenResolutionY(inviteCmd.getResolY());
        remoteProfile.setFps(inviteCmd.getFrameRate());
        HwLogUtil.d(TAG, "handleOnIncoming callSession. encryptType =" + inviteCmd.getEncryptType());
        remoteProfile.setPubKey(inviteCmd.getCallerPubKey());
        // The caller's public key is always copied. Safe mode is set only when the encrypt type is
        // 1 and an encrypt key is present.
        if (inviteCmd.getEncryptType() == 1 && !TextUtils.isEmpty(inviteCmd.getEncryptKey())) {
            remoteProfile.setSupportSafeMode(true);
            remoteCallInfo.setIsSafeMode(true);
        }
        remoteCallInfo.setProfile(GsonUtils.parseJsonString(remoteProfile));

        remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        remoteCallInfo.setRemoteDisplayType(inviteCmd.getDisplayType());
        remoteCallInfo.setTraceId(inviteCmd.getTraceId());
    }

    private void setRemoteSupportCallService(HwCallSession callSession, String callerComId) {
        if (callSession == null || callerComId == null) {
            return;
        }
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            return;
        }
        for (RemoteCallInfo tmpRemoteCallInfo : remoteCallInfos) {
            if (callerComId.equals(tmpRemoteCallInfo.getDeviceComId())) {
                ProfileEntity profileEntity = GsonUtils.parseObject(tmpRemoteCallInfo.getProfile(), ProfileEntity.class);
                if (profileEntity == null) {
                    return;
                }
                long remoteCallService = profileEntity.getSupportCallFeature();
                HwLogUtil.i(TAG, "remote support call service: " + remoteCallService);
                // A matching entry whose profile cannot be parsed leaves the vibration flag unset,
                // so updateRemoteSameVibration later falls back to the device type. Only the first
                // entry with the caller's id is used.
                boolean isRemoteSameVibration = tmpRemoteCallInfo.isSameVibration() || tmpRemoteCallInfo.isPrivate();
                callSession.setIsRemoteSameVibration(isRemoteSameVibration);
                callSession.setPeerSupportCallService(remoteCallService);
                return;
            }
        }
    }

    private void startCreateChannel(
            final int channleType, final List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        // remoteCallInfoList must not be empty; only its first entry takes part in naming the
        // channel.
        String channelName = ChannelUtil.generateChannelName(mLocalCommunicationId,
                remoteCallInfoList.get(0).getDeviceComId());
        // The caller always uses dup audio; a callee uses it only when the session enables it.
        sMediaManager.setUseDupAudio(callSession.getCallRole() == HwCallSession.CallRole.CALLER
                || callSession.isEnableDupAudio());
        // fall back to a time-based room name when no channel name could be generated
        String roomId = TextUtils.isEmpty(channelName) ? ROOM + System.currentTimeMillis() : channelName;
        createRoom(roomId, channleType, callSession);
    }

    private void terminateRemoteCallInfoOnError(HwCallSession callSession, RemoteCallInfo remoteCallInfo,
                                                int disconnectCause, String reason) {
        if (callSession == null || remoteCallInfo == null) {
            return;
        }
        final int state = callSession.getState();
        HwLogUtil.i(TAG, "terminate..remoteCallInfo=" + remoteCallInfo
                + ", call state = " + state);
        String comId = remoteCallInfo.getDeviceComId();
        // A cancel is sent only in states 1 and 3; in other states this method does nothing beyond
        // logging.
        if (state == 1 || state == 3) {
            sendCancelAndNotifyDecision(assembleCancelCmd(comId, CancelCmd.CancelReason.CALLER_CANCEL.getValue()));
        }
    }

    private void terminateUnexpectedDevice(
            HwCallSession callSession, String trtKey, int disconnectCause, String reason) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w(TAG, "terminateUnexpectedDevice remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> unexpectedDeviceList = new ArrayList<>(remoteCallInfoList.size());
        // Matching entries are collected first and removed after the loop, so the list is not
        // changed while it is being iterated. Every entry with this id is terminated.
        for (RemoteCallInfo info : remoteCallInfoList) {
            if (info.getDeviceComId().equals(trtKey)) {
                unexpectedDeviceList.add(info);
                HiCallManager.terminated(trtKey);
            }
        }
        remoteCallInfoList.removeAll(unexpectedDeviceList);
        // The session ends only when no remote device is left; otherwise the other parties stay in
        // the call.
        if (remoteCallInfoList.isEmpty()) {
            notifyDecisionCallEnd(trtKey);
            onCallDisconnected(callSession, disconnectCause, reason);
        }
    }

    /**
     * Returns true only when the target id appears in some device list and its profile parses. The
     * first match wins, and the target's stored profile is replaced by the new string.
     */
    private boolean updataRemoteEncryptInfo(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
                                            RemoteCallInfo targetRemoteCallInfo) {
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteDevInfoEntityList is null.");
            return false;
        }

        String sesssionTrtkey = targetRemoteCallInfo.getDeviceComId();
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            List<RemoteDeviceEntity> remoteDevInfoList = remoteDevInfo.getDeviceList();
            for (RemoteDeviceEntity info : remoteDevInfoList) {
                if (sesssionTrtkey.equals(info.getDeviceComId())) {
                    String profileStr = info.getProfileStr();
                    ProfileEntity remoteProfile = GsonUtils.parseObject(profileStr, ProfileEntity.class);
                    if (remoteProfile == null) {
                        HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteProfile is null.");
                        return false;
                    }
                    targetRemoteCallInfo.setProfile(profileStr);
                    setRemoteTransEncryptInfo(targetRemoteCallInfo);
                    HwLogUtil.i(TAG, "updataRemoteEncryptInfo success isSafe = " + targetRemoteCallInfo.isSafeMode() +
                            ", new version: " + targetRemoteCallInfo.getPubKeyVersion());
                    return true;
                }
            }
        }
        HwLogUtil.i(TAG, "updataRemoteEncryptInfo err!");
        return false;
    }

    /**
     * updateCallSessions
     *
     * @param callSession callSession
     * @param callerComId callerComId
     * @return false reject call
     */
    private boolean updateCallSessions(HwCallSession callSession, String callerComId) {
        HwLogUtil.d(TAG, "updateCallSessions callSession. =" + callSession);
        boolean isReject = HwCallApi.isReject();
        // A nonempty set means this call arrives while another session is tracked.
        if (mCallSessions.size() > 0) {
            HwLogUtil.d(TAG, "updateCallSessions mCallSessions size =" + mCallSessions.size());
            boolean isActive = hasActiveCall();
            // A new incoming call is rejected with cause 7 if rejection is globally on, if more
            // than one session already exists, or if the single existing session is not active. It
            // is still added to mCallSessions before rejectCall runs.
            if (isReject || mCallSessions.size() != 1 || !isActive) {
                callSession.setDisconnectCause(7);
                mCallSessions.add(callSession);
                rejectCall(callSession);
                return false;
            }
            // A call from the same peer as the single active session replaces it: the old session
            // is terminated. A call from a different peer is kept as a third incoming call that
            // must wait.
            if (!callerComId.equals(mCallSessions.iterator().next().getCommunicationId())) {
                callSession.setIsThirdIncomingNeedWait(true);
                mCallSessions.add(callSession);
            } else {
                HwCallSession currentCallSession = mCallSessions.iterator().next();
                terminate(currentCallSession);
                mCallSessions.add(callSession);
            }
        } else {
            // The first session is tracked before the engine decision, so it is already in the set
            // when it is rejected with cause 27.
            mCallSessions.add(callSession);
            int rtxResult = RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType());
            if (rtxResult == 0) { // reject the call request
                HwLogUtil.e(TAG, "updateCallSessions, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectCall(callSession);
                return false;
            }
        }
        return true;
    }

    private void updateComplexRtxAbility() {
        // When the stored profile JSON is empty, the profile is fetched instead of parsed.
        String json = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (!TextUtils.isEmpty(json)) {
            ProfileEntity localProfile = GsonUtils.parseObject(json, ProfileEntity.class);
            updateProfileForRtx(localProfile);
        } else {
            getProfileForUpdateRtxProfile();
        }
    }

    private void updateProfileForRtx(ProfileEntity localProfile) {
        HwLogUtil.d(TAG, "updateProfileForRtx");
        if (localProfile == null) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, ProfileEntity is null.");
            return;
        }
        long preSupportCallFeature = localProfile.getSupportCallFeature();
        long officialComplexRtxAbility = RtxEngineManager.getInstance().getComplexRtxAbility();
        // Only the bits under mask 0x1018 are compared with the engine's ability, and a match
        // means nothing changes. Otherwise mSupportCallService is rebuilt with & taking precedence
        // over |, so those bits are cleared and then replaced. For example, 0x1FFF & ~0x1018 gives
        // 0x0FE7, and OR with an ability of 0x0008 gives 0x0FEF.
        if ((preSupportCallFeature & 0x1018L) == officialComplexRtxAbility) {
            HwLogUtil.i(TAG, "updateProfileForRtx, no need update profile");
            return;
        }

        // rebuild supportCallFeature
        mSupportCallService = mSupportCallService & ~0x1018L
                | officialComplexRtxAbility;
        // mSupportCallService has already changed locally by this point. The server update below
        // only logs its result, so a failed request does not restore the old value.
        ModifyDevInfoEntity modifyDevInfoEntity = makeModifyDevInfoEntity(localProfile, 2);
        HwVoipManager voipMgr = HwVoipManager.getInstance();
        int ret = voipMgr.modifyDeviceInfo("", modifyDevInfoEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(final int i, final Object cause) {
                HwLogUtil.e(TAG, "updateProfileForRtx fail, modifyDeviceInfo statusCode: " + i);
            }

            @Override
            public void onRequestSuccess(final int i, final Object data) {
                HwLogUtil.i(TAG, "updateProfileForRtx success");
            }
        });
        // A nonzero return means the request was not sent, and the callback cannot report
        // anything.
        if (ret != 0) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, modifyDeviceInfo fail");
        }
    }

    private void updatePublicKey() {
        // Key check states: 2 while the update is pending, 3 after success, 4 after failure. A
        // return value of 1 means the request failed at once, and the state is set to 4 without
        // waiting for a callback.
        mPublicKeyCheckState = 2;
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        int ret = hwVoipManager.updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
            @Override
            public void onFail(final int i, final String failReason) {
                HwLogUtil.e(TAG, "updatePublicKey fail, reason:" + failReason);
                mPublicKeyCheckState = 4;
            }

            @Override
            public void onSuccess() {
                HwLogUtil.i(TAG, "updatePublicKey success");
                mPublicKeyCheckState = 3;
                UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                // Config items 4 and 5 are read back as bytes and decoded as UTF-8 before they
                // reach the media layer.
                byte[] pubKeyByteArr = uspCfg.getDecByteArray(4);
                byte[] perKeyByteArr = uspCfg.getDecByteArray(5);
                String pubKey = new String(pubKeyByteArr, StandardCharsets.UTF_8);
                String perKey = new String(perKeyByteArr, StandardCharsets.UTF_8);
                sMediaManager.setLocalMediaKey(pubKey, perKey);
                // The loop runs over a fixed copy, so sessions added or removed during the refresh
                // do not change which sessions get updated.
                HashSet<HwCallSession> allseHwCallSessions = new HashSet<>(mCallSessions);
                for (HwCallSession session : allseHwCallSessions) {
                    session.updateLocalEncryptInfo();
                }
            }
        });

        if (ret == 1) {
            HwLogUtil.e(TAG, "updatePublicKey fail");
            mPublicKeyCheckState = 4;
        }
    }

    private void updateRemoteSameVibration(HwCallSession callSession) {
        // Null means the caller's device info never arrived; the value is then derived from the
        // session's device type.
        if (callSession.isRemoteSameVibration() == null) {
            boolean isRemoteSameVibration = isVibrationDevice(callSession.getDeviceType().value());
            HwLogUtil.e(TAG, "not get caller device info on call active, " + isRemoteSameVibration);
            callSession.setIsRemoteSameVibration(isRemoteSameVibration);
        }
    }

    private void updateSdkProfile() {
        int notifyProfile = SharedPreferencesUtils.getSdkAbility(sContext);
        // an update is needed only while one of the sdk ability bits is missing
        boolean needUpdate = ((notifyProfile & 8) == 0)
                || ((notifyProfile & 4) == 0)
                || ((notifyProfile & 2) == 0)
                || ((notifyProfile & 1) == 0);
        if (!needUpdate) {
            HwLogUtil.i(TAG, "no need updateSdkProfile");
            return;
        }

        HwLogUtil.i(TAG, "updateSdkProfile");
        String profile = SharedPreferencesUtils.getProfile(sContext);
        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.w(TAG, "updateSdkProfile fail, profile is null");
            return;
        }
        ProfileEntity localProfile = GsonUtils.parseObject(profile, ProfileEntity.class);
        ModifyDevInfoEntity modifyDevInfoEntity = makeModifyDevInfoEntity(localProfile, 3);
        HwVoipManager voipMgr = HwVoipManager.getInstance();
        int ret = voipMgr.modifyDeviceInfo("", modifyDevInfoEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(final int i, final Object cause) {
                HwLogUtil.e(TAG, "updateSdkProfile fail, modifyDeviceInfo statusCode: " + i);
            }

            @Override
            public void onRequestSuccess(final int i, final Object data) {
                HwLogUtil.i(TAG, "updateSdkProfile success");
            }
        });
        if (ret != 0) {
            HwLogUtil.e(TAG, "updateSdkProfile fail, modifyDeviceInfo fail");
        }
    }

    void accept(HwCallSession callSession, int mediaType) {
        if (callSession == null) {
            return;
        }
        sMediaManager.setUseDupAudio(callSession.isEnableDupAudio());
        // State 10 is a call in transfer; accepting is ignored until the transfer is done.
        if (callSession.getState() == 10) {
            HwLogUtil.w(TAG, "accept.. current callSession is transferring.");
            return;
        }
        // This guards against joining the same room twice when accept is repeated.
        if (callSession.isStartJoinRoom()) {
            HwLogUtil.w(TAG, "accept.. current callSession already start join room.");
            return;
        }
        callSession.setType(mediaType);
        // A waiting third incoming call is only marked as accepted while the device is really in a
        // room. It does not join now, and this path is skipped when rejection is on.
        if (!HwCallApi.isReject() && callSession.getIsThirdIncomingNeedWait() && sMediaManager.isReallyInRoom()) {
            callSession.setIsThirdIncomingAccepted(true);
            HwLogUtil.d(TAG, "accept.. current callSession need wait.");
            return;
        }
        HwLogUtil.i(TAG, "accept..roomId=" + callSession.getRoomId() + "MediaType =" + callSession.getType());

        // The P2P decision from the device type is stored at accept time for later steps to use.
        mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(callSession);

        int rtxResult = RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType());
        if (rtxResult == 0) {
            HwLogUtil.e(TAG, "accept, No available rtx engine.");
            callSession.setDisconnectCause(27);
            rejectCall(callSession);
            return;
        }
        // The end-to-end key reaches the RTC side before joinRoom runs.
        if (callSession.isSafeMode()) {
            setCurrentE2eKeyToRtc(callSession);
        }

        joinRoom(callSession);
        // answerInternal always runs after joinRoom has been started.
        answerInternal(callSession, false);
    }

    /**
     * add call detail change listener
     *
     * @param callDetailsChangeListener callDetailsChangeListener
     */
    public void addCallDetailsChangeListener(ICallDetailsChangeListener callDetailsChangeListener) {
        if (callDetailsChangeListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallDetailsChangeListener..listener =" + callDetailsChangeListener);
        // A null listener is ignored; the set would drop duplicates even without the contains
        // check.
        if (!mCallDetailsChangeListeners.contains(callDetailsChangeListener)) {
            mCallDetailsChangeListeners.add(callDetailsChangeListener);
        }
    }

    /**
     * add call invite listener
     *
     * @param callInvitationListener call invite listener
     */
    public void addCallInvitationListener(ICallInvitationListener callInvitationListener) {
        if (callInvitationListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallInvitationListener..listener =" + callInvitationListener);
        if (!mCallInvitationListeners.contains(callInvitationListener)) {
            mCallInvitationListeners.add(callInvitationListener);
        }
    }

    /**
     * add call recv create listener
     *
     * @param recvCreateListener recv create listener
     */
    public void addCallRecvCreateListener(ICallRecvCreateListener recvCreateListener) {
        if (recvCreateListener == null) {
            return;
        }

        HwLogUtil.d(TAG, "addCallRecvCreateListener..listener =" + recvCreateListener);
        if (!mCallRecvCreateListeners.contains(recvCreateListener)) {
            mCallRecvCreateListeners.add(recvCreateListener);
        }
    }

    /**
     * add call session
     *
     * @param callSession callSession
     * @return whether add successfully
     */
    public boolean addCallSession(HwCallSession callSession) {
        // Returns false when the set already holds an equal session, and it is not added twice.
        return mCallSessions.add(callSession);
    }

    /**
     * add call state listener
     *
     * @param callStateListener callStateListener
     */
    public void addCallStateChangedListener(ICallStateListener callStateListener) {
        if (callStateListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallStateChangedListener..listener =" + callStateListener);
        if (!mCallStateListeners.contains(callStateListener)) {
            mCallStateListeners.add(callStateListener);
        }
    }

    /**
     * There is no contains check here; the backing set alone keeps each listener once.
     */
    public void addGetRtxTokenFailListener(IGetRtxTokenFailListener getRtxTokenFailListener) {
        if (getRtxTokenFailListener != null) {
            HwLogUtil.d(TAG, "addGetRtxTokenFailListener..listener =" + getRtxTokenFailListener);
            mGetRtxTokenFailListeners.add(getRtxTokenFailListener);
        }
    }

    /**
     * add Qos handler listener
     *
     * @param qosHandlerListener qosHandlerListener
     */
    public void addQosHandlerListener(IQosStateEventHandler qosHandlerListener) {
        if (qosHandlerListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addQosHandlerListener..listener =" + qosHandlerListener);
        if (!mQosHandlerListeners.contains(qosHandlerListener)) {
            mQosHandlerListeners.add(qosHandlerListener);
        }
    }

    /**
     * add Remote Encrypt Infos
     *
     * @param callSession  callSession
     * @param deviceComId  deviceComId
     * @param decPubKey    decPubKey
     * @param encryptKey   encryptKey
     */
    public void addRemoteEncryptInfo(HwCallSession callSession, String deviceComId, String decPubKey,
                                     byte[] encryptKey) {
        if (callSession == null) {
            HwLogUtil.w(TAG, "addRemoteEncryptInfo - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w(TAG, "addRemoteEncryptInfo - comId is empty");
            return;
        }
        HwLogUtil.d(TAG, "addRemoteEncryptInfo.. deviceComId: "
                + MoreStrings.maskPhoneNumber(deviceComId));
        List<RemoteEncryptInfo> remoteEncryptInfoList = callSession.getRemoteEncryptInfos();
        // Each device id keeps at most one entry; a known id has its keys overwritten in place.
        // The list from the session is changed directly.
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfoList) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfo.setEncryptKey(encryptKey);
                remoteEncryptInfo.setPubKey(decPubKey);
                return;
            }
        }

        RemoteEncryptInfo remoteEncryptInfo = new RemoteEncryptInfo(deviceComId);
        remoteEncryptInfo.setEncryptKey(encryptKey);
        remoteEncryptInfo.setPubKey(decPubKey);
        remoteEncryptInfoList.add(remoteEncryptInfo);
    }

}
