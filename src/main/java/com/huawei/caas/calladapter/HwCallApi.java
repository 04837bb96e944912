/*
 * Starts outgoing calls and passes media controls through to MediaManager, as static methods that
 * share CallManager's session registry. Both initiateCall overloads validate their input and
 * refuse to start while any session exists. They then register a new HwCallSession and pick a
 * path. A PSTN number is dialed at once. A target whose phone number equals its comId is dialed
 * directly. Every other path first runs an asynchronous device query through HwVoipManager. Query
 * results are filtered, ordered by latest login time and capped; then an RTX engine is chosen from
 * the remotes' feature flags, media params are configured and CallManager starts the call. A
 * failure after the session is registered ends it through setDisconnect or removes it outright.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call API class, supplies call API to other modules.
 *
 */
public class HwCallApi {
    /**
     * Live view displayType key
     */
    public static final String INTENT_DISPLAY_TYPE = "display_type";

    /**
     * Live view status key
     */
    public static final String INTENT_LIVE_VIEW = "live_view";

    /**
     * Caller phone number key in intent.
     */
    public static final String INTENT_CALLER_PHONE_NUMBER = "extra_caller_phone_number";

    /**
     * Enable multi stream key in intent.
     */
    public static final String INTENT_ENABLE_MULTI_STREAM = "extra_enable_multi_stream";

    /**
     * Third party account token key in intent.
     */
    public static final String INTENT_HW_ACCOUNT_TOKEN = "hw_account_token";

    /**
     * Third party app name key in intent
     */
    public static final String INTENT_THIRD_PARTY_APP_NAME = "third_party_app_name";

    /**
     * Third party call type key in intent.
     */
    public static final String INTENT_THIRD_PARTY_CALL_TYPE = "third_party_call_type";

    /**
     * Third party caller info key in intent
     */
    public static final String INTENT_THIRD_PARTY_CALLER_INFO = "third_party_caller_info";

    /**
     * Third party extention caller info key in intent.
     */
    public static final String INTENT_THIRD_PARTY_EXT_CALLER_INFO = "third_party_ext_caller_info";

    /**
     * Alerting tmo level key in intent.
     */
    public static final String INTENT_ALERTING_TMO_LEVEL = "extra_alerting_tmo_level";

    /**
     * Caas caller location info in intent.
     */
    public static final String INTENT_LOCATION_INFO = "location_info";

    /**
     * Caas trace intent extended tag key
     */
    public static final String INTENT_EXTRA_CAAS_TRACE_ID = "extra_caas_trace_id";

    /**
     * Caas geoCode key
     */
    public static final String INTENT_GEO_CODE = "geoCode";

    /**
     * Caas lat key
     */
    public static final String INTENT_LAT = "lat";

    /**
     * Caas lng key
     */
    public static final String INTENT_LNG = "lng";

    /**
     * Caas province key
     */
    public static final String INTENT_PROVINCE = "province";

    /**
     * Caas city key
     */
    public static final String INTENT_CITY = "city";

    /**
     * Caas address key
     */
    public static final String INTENT_ADDRESS = "address";

    private static final String TAG = "HwCallApi";

    /**
     * MediaManager singleton fetched once at class load. Each public media method below forwards
     * to it and returns its result code unchanged. A few overloads supply camera id 0 or the
     * stream id "DefaultVID" themselves.
     */
    private static final MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * CallManager singleton that owns the session registry. The initiate paths add a session here
     * before any dialing. setDisconnect and the failure branches remove it again, which frees the
     * single-session slot that initiateCall checks.
     */
    private static final CallManager sCallManager = CallManager.getInstance();

    /**
     * Starts as true. isRejectForThirdIncoming overwrites it and isReject returns it; nothing else
     * in this class reads it.
     */
    private static boolean sIsReject = true;

    /**
     * Starts as true. Holds whatever setIsUpdateEcdhEncryptInfo last stored and is handed back by
     * isUpdateEcdhEncryptInfo.
     */
    private static boolean sIsUpdateEcdhEncryptInfo = true;

    /**
     * Starts at 1. Keeps whatever setLocalRenderMode last stored, with no range check, and is
     * returned by getLocalRenderMode.
     */
    private static int sLocalRenderMode = 1;

    /**
     * Call duration limitation of 4 hours.
     */
    private static final int DURATION_4_HOURS = 60 * 60 * 4;
    /**
     * Call duration of 5 minutes.
     */
    private static final int DURATION_5_MINUTES = 60 * 5;
    /**
     * The number of calls with the same vibration max.
     */
    private static final int CALL_SAME_VIBRATION_MAX_NUM = 5;

    /**
     * A success code indicates that the operation is successful.
     */
    private static final int SUCCESS = 0;

    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private HwCallApi() {
    }

    /**
     * Fills remoteCallInfos with the resonating devices to ring. First the query result is grouped
     * by device index and phone number. Next, devices that cannot carry the media type or are not
     * a native type are dropped. The rest are ordered by latest login time, and the loop walks
     * newest first, stopping at five entries, or six once the local instance's comId has been
     * seen. Example: with seven candidates and the local device third newest, the cap rises to
     * six, so six devices are added, the local one included.
     */
    private static void addRemoteCallInfos(int mediaType, List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        // Null or empty input leaves remoteCallInfos untouched, and dialResonatingDevices carries
        // on with whatever the list already holds.
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            HwLogUtil.e(TAG, "addRemoteCallInfos remoteDevInfoEntityList is null.");
            return;
        }

        // 获取当前注册的所有对端设备，存储格式为 {deviceIndex:{phonenumber:List[RemoteDeviceEntity]}}
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> remoteDeviceIndexMap =
            getDeviceIndexMap(remoteDevInfoEntityList, callSession);
        // 根据媒体类型和profile，将不支持的RemoteDeviceEntity从远端设备IndexMap中剔除
        removeUnavailableValue(mediaType, remoteDeviceIndexMap);
        // 按照remoteLoginTime依序排列所有远端设备
        TreeMap<Long, RemoteCallInfo> sortedRemoteCallInfoTree = getRemoteCallInfoTreeMap(remoteDeviceIndexMap);

        // 获取当前初始实例的comId
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);

        // 每次呼叫默认是发5路，如果本地在节点列表中，则往后多加一个。
        int callSamevibrationMaxNum = CALL_SAME_VIBRATION_MAX_NUM;

        // 在遇到工作状态为0的设备之前，每加入一个设备都将会话远端工作状态置为2
        boolean isSetBusyState = true;

        // 排序后按从后面优先
        for (RemoteCallInfo remoteCallInfo : sortedRemoteCallInfoTree.descendingMap().values()) {
            // The local device is not skipped; it is still added, but it raises the cap by one so
            // five other devices can still ring. The bump comes before the size check, so if the
            // local device arrives when the list already holds five entries, it is still let in as
            // the sixth.
            if (localComId != null && localComId.equals(remoteCallInfo.getDeviceComId())) {
                HwLogUtil.w(TAG, "addRemoteCallInfos, contains local device");
                callSamevibrationMaxNum += 1;
            }
            if (remoteCallInfos.size() >= callSamevibrationMaxNum) {
                break;
            }
            // set encrpt info to remoteCallInfo.
            sCallManager.setRemoteTransEncryptInfo(remoteCallInfo);
            // Transport encryption info is attached before the entry joins the list, so each added
            // remote carries it when the call starts.
            remoteCallInfos.add(remoteCallInfo);

            // Busy marking: while every device added so far has a work state other than 0, the
            // session's remote work state is set to 2 on each step. The first device with state 0
            // ends this for the rest of the loop. Example: states [3, 0, 5] set the session to 2
            // after the first entry only. If the newest device reports 0, nothing is set here. A
            // value already set to 2 is not cleared by this loop.
            if (isSetBusyState && remoteCallInfo.getWorkState() == 0) {
                isSetBusyState = false;
            }
            if (isSetBusyState) {
                callSession.setRemoteWorkState(2);
            }
        }
    }

    /**
     * Capture Input Data.
     *
     * @param type Data Type.
     * @param width Data Width.
     * @param height Data height.
     * @param data Input data.
     * @param length Input data length.
     * @return ret
     */
    public static int captureInputData(short type, int width, int height, byte[] data, int length) {
        // Forwards the raw frame bytes and their length to MediaManager without checking that
        // length matches the array size.
        return sMediaManager.captureInputData(type, width, height, data, length);
    }

    /**
     * Called at the start of the three query-based paths, not on the PSTN or direct specified
     * paths. If HwVoipManager reports the E2E ECDH info as invalid, the fault is reported to
     * CallManager and HwVoipManager is asked to re-check the encryption info.
     */
    private static void checkE2eInfo(int mediaType) {
        // This only reports the problem, logs a warning and asks for a re-check; the call setup
        // goes on whatever the check returns.
        if (!HwVoipManager.getInstance().isE2eEcdhInfoIsValid()) {
            sCallManager.reportE2eInfoIsInvalid(0, true);
            HwVoipManager.getInstance().checkEncryptInfo();
            HwLogUtil.w(TAG, "initialCall e2e ecdh info is invalid.");
        }
    }

    /**
     * 重呼共振设备
     *
     * @param mediaType media type
     * @param remoteDevInfoEntityList entity info
     * @param remoteCallInfoList invite info
     * @param callSession current callsession
     */
    private static void dialResonatingDevices(int mediaType, List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
                                              List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        HwLogUtil.i(TAG, "dialResonatingDevices.");

        // Selects up to five or six resonating devices from the query result. The list stays empty
        // when the response had no usable devices.
        addRemoteCallInfos(mediaType, remoteDevInfoEntityList, remoteCallInfoList, callSession);
        // With exactly one remote selected, its number, comId, type, account and work state are
        // copied onto the session. This overwrites the busy state 2 that addRemoteCallInfos may
        // have set; for example, a single device with state 3 leaves the session at 3. With
        // several remotes, the session keeps the account set in getDeviceIndexMap and the state
        // set in addRemoteCallInfos.
        if (remoteCallInfoList.size() == 1) {
            setCallSessionAttr(callSession, remoteCallInfoList.get(0));
        }

        // Builds one feature value per selected remote, with 0 where the profile is missing or
        // cannot be parsed, for the engine decision.
        List<Long> supportCallFeatureList = getSupportCallServiceList(remoteCallInfoList);
        int rtxEngineType = RtxEngineManager.getInstance().handleRtxEngineDecision(supportCallFeatureList);
        // An engine type of 0 means no engine fits the remotes' features. The session is then
        // ended with cause 13 before any media configuration or encryption setup.
        if (rtxEngineType == 0) {
            HwLogUtil.e(TAG, "initialCallForHiCall, No available rtx engine.");
            setDisconnect(callSession, 13);
            return;
        }

        // get the device with max resolution from remote devices.
        RemoteCallInfo maxResolRemoteCallInfo = ProfileUtil.findRemoteDeviceWithMaxResol(remoteCallInfoList);
        // The command string is config item 3 of group 15 on the initial instance. Media params
        // are sized for the remote with the highest resolution among those selected, not for each
        // remote.
        String command = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        sCallManager.cfgMediaParamsToRtc(command, maxResolRemoteCallInfo);
        // Local safe encryption info goes onto the session before initiateCall, the last step. The
        // call starts only after the engine choice and media configuration.
        callSession.addLocalSafeEncryptInfo();
        sCallManager.initiateCall(mediaType, callSession);
    }

    /**
     * Call the specified device.
     *
     * @param mediaType  voice or video call
     * @param remoteInfo remote user info
     * @param remoteCallInfoList remote call info list
     * @param callSession call session
     */
    private static void dialSpecifiedDevice(int mediaType, RemoteCallInfo remoteInfo, List<RemoteCallInfo>
    remoteCallInfoList, HwCallSession callSession) {
        HwLogUtil.i(TAG, "dialSpecifiedDevice.");

        // Exactly one remote rings on this path: remoteInfo, whose fields were filled in by
        // isExistSpecifiedComId. It gets transport encryption info, is added alone to the
        // session's list and has its attributes copied onto the session.
        sCallManager.setRemoteTransEncryptInfo(remoteInfo);
        remoteCallInfoList.add(remoteInfo);

        setCallSessionAttr(callSession , remoteInfo);

        // The engine decision sees a single feature value, taken from remoteInfo's profile string,
        // or 0 when that profile is missing or cannot be parsed.
        List<Long> supportCallFeatureList = getSupportCallServiceList(remoteCallInfoList);
        int rtxEngineType = RtxEngineManager.getInstance().handleRtxEngineDecision(supportCallFeatureList);
        // No usable engine ends the session with cause 13 before media is configured, the same
        // rule as the resonating path.
        if (rtxEngineType == 0) {
            HwLogUtil.e(TAG, "dialSpecifiedDevice, No available rtx engine.");
            setDisconnect(callSession, 13);
            return;
        }

        // Same command source as the resonating path, but here the media params are configured for
        // remoteInfo itself.
        String command = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        sCallManager.cfgMediaParamsToRtc(command, remoteInfo);
        callSession.addLocalSafeEncryptInfo();
        // The work state is written straight from remoteInfo just before the call starts, so the
        // session carries the target's own state.
        callSession.setRemoteWorkState(remoteInfo.getWorkState());
        sCallManager.initiateCall(mediaType, callSession);
    }

    /**
     * Enable local video.
     *
     * @param flag flag
     * @return ret
     */
    public static int enableLocalVideo(boolean flag) {
        // Passes the flag to MediaManager and returns its result code.
        return sMediaManager.enableLocalVideo(flag);
    }

    /**
     * enableSaveFlowMode.
     *
     * @param enable enable
     */
    public static void enableSaveFlowMode(boolean enable) {
        // Passes the mode to MediaManager; no result is returned.
        sMediaManager.enableSaveFlowMode(enable);
    }

    /**
     * Enable video.
     *
     * @return ret
     */
    public static int enableVideo() {
        // Enables video through MediaManager without a shared EGL context; the overload further
        // down takes one.
        return sMediaManager.enableVideo();
    }

    /**
     * getCallDurationLimitation.
     *
     * @return limitation
     */
    public static int getCallDurationLimitation() {
        // Returns the call duration limit in seconds, judging by the 4-hour and 5-minute
        // constants. The value is config item 54 of group 16. When that is 0, the shared
        // preference "max_call_duration" is used instead. A final 0 becomes 14400 and anything
        // below 300 is raised to 300. Examples: config 0 with preference 120 gives 300; config 0
        // with preference 0 gives 14400; config 3600 gives 3600.
        UspCfg initUspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);

        int callDurationLimitation = initUspCfg.getUint(54);
        HwLogUtil.i(TAG, "hisign callDurationConfig:" + callDurationLimitation);
        int sharedPreferenceLimitation = SharedPreferencesUtils.getInt(HwCaasEngine.getContext(),
            "max_call_duration");
        HwLogUtil.i(TAG, "hisign sharePreferenceDuration:" + sharedPreferenceLimitation);
        // Copies a nonzero preference into the config only when the config item is 0, so later
        // calls read it from the config directly.
        if (callDurationLimitation == 0 && callDurationLimitation != sharedPreferenceLimitation) {
            // if sharedPreferenceDuration is not equal 0, update ini file.
            initUspCfg.setUint(54, sharedPreferenceLimitation);
        }
        if (callDurationLimitation == 0) {
            HwLogUtil.i(TAG, "SharedPreferences callDurationConfig:" + sharedPreferenceLimitation);
            callDurationLimitation = sharedPreferenceLimitation;
        }
        // apply the default value and the lower bound.
        if (callDurationLimitation == 0) {
            // Reached only when both the config item and the preference are 0.
            callDurationLimitation = DURATION_4_HOURS;
        } else if (callDurationLimitation < DURATION_5_MINUTES) {
            // Negative values fall here too, because they are below 300; for example, -5 becomes
            // 300.
            callDurationLimitation = DURATION_5_MINUTES;
        } else {
            // Values of 300 and above are returned unchanged; this branch only logs.
            HwLogUtil.i(TAG, "getCallDurationLimitation: unknown condition.");
        }
        HwLogUtil.i(TAG, "callDurationConfig:" + callDurationLimitation);
        return callDurationLimitation;
    }

    /**
     * Get Call Session by Id.
     *
     * @param callSessionId call session ID
     * @return callsession.
     */
    public static HwCallSession getCallSessionById(int callSessionId) {
        // Lookup is delegated to CallManager's session registry.
        return sCallManager.getCallSessionById(callSessionId);
    }

    /**
     * Builds {deviceIndex: {phoneNumber: devices}} from the query result. Only devices whose
     * policy says same-vibration are kept, and entities with a null device list are skipped. For
     * third-party calls a device must also have a profile whose feature flags cover the flag
     * getRequiredCallFeature gives for the call type: 4 for type 0, 1 for type 1. Devices with the
     * same index under different numbers share one inner map, with one list per number.
     */
    private static Map<Integer, Map<String, List<RemoteDeviceEntity>>> getDeviceIndexMap(
                    List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, HwCallSession callSession) {
        // deviceIndex, phoneNumber, RemoteDeviceEntityList
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> remoteDevIndexMap = new HashMap<>(5);
        for (RemoteDevInfoEntityV3 remoteDevInfoEntity : remoteDevInfoEntityList) {
            List<RemoteDeviceEntity> allRemoteDeviceList = remoteDevInfoEntity.getDeviceList();
            if (allRemoteDeviceList == null) {
                continue;
            }

            String remotePhoneNumber = remoteDevInfoEntity.getPhoneNumber();
            // Each entity with a device list overwrites the session's remote account id, so the
            // last such entity in response order wins.
            callSession.setRemoteAccountId(remoteDevInfoEntity.getAccountId());
            for (RemoteDeviceEntity remoteDevice : allRemoteDeviceList) {
                PolicyEntity policy = remoteDevice.getPolicy();
                // A device without a policy counts as not same-vibration and is left out of group
                // ringing.
                if (policy == null || !policy.isSameVibration()) {
                    continue;
                }
                if (callSession.isThirdPartyCall()) {
                    // For third-party call types other than 0 and 1 the required flag is 0, and
                    // the outcome rests on what isSupportByFlag returns for it.
                    long supportFeature = getRequiredCallFeature(callSession.getThirdPartyCallInfo().getCallType());
                    ProfileEntity profileTmp = remoteDevice.getProfile();
                    if (profileTmp == null || !SupportCallFeature.isSupportByFlag(profileTmp.getSupportCallFeature(),
                            supportFeature)) {
                        continue;
                    }
                }

                int deviceIndex = remoteDevice.getDeviceIndex();
                // Both branches end with the device in the list for its (deviceIndex, phoneNumber)
                // pair, creating the inner map or list the first time that pair appears.
                if (remoteDevIndexMap.containsKey(deviceIndex)) {
                    Map<String, List<RemoteDeviceEntity>> remoteDevicePhoneMap = remoteDevIndexMap.get(deviceIndex);
                    if (remoteDevicePhoneMap.containsKey(remotePhoneNumber)) {
                        remoteDevicePhoneMap.get(remotePhoneNumber).add(remoteDevice);
                    } else {
                        List<RemoteDeviceEntity> remoteDeviceEntityList = new ArrayList<>(5);
                        remoteDeviceEntityList.add(remoteDevice);
                        remoteDevicePhoneMap.put(remotePhoneNumber, remoteDeviceEntityList);
                    }
                } else {
                    List<RemoteDeviceEntity> remoteDeviceEntityList = new ArrayList<>(5);
                    remoteDeviceEntityList.add(remoteDevice);
                    Map<String, List<RemoteDeviceEntity>> remoteDevicePhoneMap =
                        new HashMap<>(remoteDeviceEntityList.size());
                    remoteDevicePhoneMap.put(remotePhoneNumber, remoteDeviceEntityList);
                    remoteDevIndexMap.put(deviceIndex, remoteDevicePhoneMap);
                }
            }
        }
        return remoteDevIndexMap;
    }

    /**
     * 获取预览的画面渲染模式
     *
     * @return 返回渲染模式，默认为1
     */
    protected static int getLocalRenderMode() {
        // Returns the mode stored by setLocalRenderMode, which starts at 1.
        return sLocalRenderMode;
    }

    /**
     * 将远端设备按最近登录时间早到晚排序
     *
     * @param remoteDevIndexMap 类似于 {deviceIndex:{phonenumber:List[RemoteDeviceEntity]}}
     * @return TreeMap<Long, RemoteCallInfo> 返回根据时间早到晚的排序设备列表
     */
    private static TreeMap<Long, RemoteCallInfo> getRemoteCallInfoTreeMap(
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> remoteDevIndexMap) {
        // Each remaining device becomes a HICALL_DEVICE RemoteCallInfo carrying its number, comId,
        // type, profile string, private flag, work state and SDK version. Keys are latest login
        // times, so ascending iteration runs from oldest to newest, and addRemoteCallInfos walks
        // the map in reverse.
        TreeMap<Long, RemoteCallInfo> remoteCallInfoList = new TreeMap<>();
        for (Map<String, List<RemoteDeviceEntity>> phoneNumberMap : remoteDevIndexMap.values()) {
            // Index entries emptied by the filters are skipped, as are phone lists left empty.
            if (phoneNumberMap == null || phoneNumberMap.isEmpty()) {
                continue;
            }

            for (Map.Entry<String, List<RemoteDeviceEntity>> remoteDeviceEntityList : phoneNumberMap.entrySet()) {
                List<RemoteDeviceEntity> deviceEntityList = remoteDeviceEntityList.getValue();
                if (deviceEntityList == null || deviceEntityList.isEmpty()) {
                    continue;
                }

                String phoneNumber = remoteDeviceEntityList.getKey();

                for (RemoteDeviceEntity remoteDeviceEntity : deviceEntityList) {
                    RemoteCallInfo remoteCallInfo = new RemoteCallInfo();
                    remoteCallInfo.setIsPriavte(remoteDeviceEntity.isPrivate());
                    remoteCallInfo.setDeviceComId(remoteDeviceEntity.getDeviceComId());
                    remoteCallInfo.setPhoneNumber(phoneNumber);
                    remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(remoteDeviceEntity.getDeviceType()));
                    remoteCallInfo.setType(RemoteCallInfo.CallType.HICALL_DEVICE.getValue());
                    remoteCallInfo.setProfile(remoteDeviceEntity.getProfileStr());
                    remoteCallInfo.setWorkState(remoteDeviceEntity.getRemoteWorkState());
                    remoteCallInfo.setSdkVersion(remoteDeviceEntity.getSdkVersion());

                    // The TreeMap holds one entry per login time. If two devices share a time, the
                    // one put later replaces the first, so it alone can be rung.
                    remoteCallInfoList.put(remoteDeviceEntity.getLatestLoginTime(), remoteCallInfo);
                }
            }
        }
        return remoteCallInfoList;
    }

    /**
     * Parses the query response with HwVoipManager.parseResponse(14, ...). The result is accepted
     * only when the numeric status code is 20000 and the result is a List. In every other case,
     * including a null parse, an empty list comes back, so callers never receive null.
     */
    private static List<RemoteDevInfoEntityV3> getRemoteDevInfoEntityList(int statusCode, Object bodyObj) {
        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;

        ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, statusCode, bodyObj);
        if (parsedResponse != null && parsedResponse.getResponseResult() != null
            && parsedResponse.getNumbericStatusCode() == 20000) {
            Object reponseObj = parsedResponse.getResponseResult();
            if (reponseObj instanceof List<?>) {
                HwLogUtil.d(TAG, "parseResponse remoteDevInfoEntityList.");
                // The list's elements are not type-checked; callers read them as
                // RemoteDevInfoEntityV3.
                remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>) reponseObj;
            }
        }
        if (remoteDevInfoEntityList == null) {
            remoteDevInfoEntityList = new ArrayList<>(0);
        }
        return remoteDevInfoEntityList;
    }

    /**
     * 获取远端设备能力项并返回
     *
     * @param remoteCallInfoList List<RemoteCallInfo> 远端设备列表
     * @return List<Long> 远端的能力项列表
     */
    private static List<Long> getSupportCallServiceList(List<RemoteCallInfo> remoteCallInfoList) {
        // Produces one feature value per remote, in list order. A null remote, a null profile
        // string or a profile that GsonUtils parses to null each give 0. Example: a remote whose
        // profile has features 5, one with no profile and one with an unparsable profile give [5,
        // 0, 0].
        List<Long> supportCallFeatureList = new ArrayList<>();
        for (RemoteCallInfo remoteInfo : remoteCallInfoList) {
            if (remoteInfo != null && remoteInfo.getProfile() != null) {
                ProfileEntity profile = GsonUtils.parseObject(remoteInfo.getProfile(), ProfileEntity.class);
                if (profile == null) {
                    supportCallFeatureList.add((long) 0);
                } else {
                    supportCallFeatureList.add(profile.getSupportCallFeature());
                }
            } else {
                supportCallFeatureList.add((long) 0);
            }
        }
        return supportCallFeatureList;
    }

    private static boolean initialCallByDeviceProperties(int mediaType, Intent intent, RemoteCallInfo remoteInfo,
        List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        // Runs for the SMART call type. It queries every device registered to the target's number,
        // then either rings only the named device or rings the resonating group. The boolean
        // returned only says whether the query was sent; the dial or disconnect happens later in
        // the callback.
        checkE2eInfo(mediaType);

        List<String> phoneNumberList = new ArrayList<>(1);
        // 实际使用手机号
        phoneNumberList.add(remoteInfo.getPhoneNumber());

        // The token comes from the intent and may be null when the extra is absent; it goes
        // unchanged into the device query.
        String caasToken = intent.getStringExtra(HwCallApi.INTENT_HW_ACCOUNT_TOKEN);
        // The query span opened here is closed in whichever callback runs.
        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance().createSpan(
            new CaasTrace(callSession.getCaasTraceId()),
            CaasTrace.TagEnum.QUERY_RMT_DEVICE,
            CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallByDeviceProperties"));
        return requestRemoteDeviceInfo(phoneNumberList, caasToken, callSession, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object bodyObj) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallByDeviceProperties onRequestSuccess").
                    putValue("statusCode", statusCode));

                CaasTraceManager.getInstance().createSpan(
                    new CaasTrace(callSession.getCaasTraceId()),
                    CaasTrace.TagEnum.CALL,
                    CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallByDeviceProperties onRequestSuccess"));
                // An unsuccessful or unparsable response turns into an empty list, so the branches
                // below still run and end in the not-found handling.
                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode, bodyObj);
                // When found, isExistSpecifiedComId also copies the device's private, profile, SDK
                // version, account, work state, type and same-vibration values into remoteInfo, so
                // isDialResonatingDevices below reads fresh values.
                boolean isSpecifiedDeviceExist = isExistSpecifiedComId(remoteDevInfoEntityList, remoteInfo);
                if (isSpecifiedDeviceExist) {
                    // A target that is private or same-vibration makes the whole group ring;
                    // otherwise only that device rings.
                    if (isDialResonatingDevices(remoteInfo)) {
                        dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfoList, callSession);
                    } else {
                        dialSpecifiedDevice(mediaType, remoteInfo, remoteCallInfoList, callSession);
                    }
                } else {
                    // When the target's comId is absent from the response, isRemotePrivate decides
                    // from a device of the same type, or from the type alone, whether to ring the
                    // group instead of failing.
                    if (isRemotePrivate(remoteDevInfoEntityList, remoteInfo)) {
                        dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfoList, callSession);
                    } else {
                        HwLogUtil.e(TAG, "initialCallByDeviceProperties, can not get specify device.");
                        CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                            setFuncName("HwCallApi#initialCallByDeviceProperties").
                            setDesc("initialCallByDeviceProperties failed, can not get specify device").
                            putValue("statusCode", statusCode).
                            putValue("rmtComId", remoteInfo.getDeviceComId()).
                            putValue("deviceType", remoteInfo.getDeviceType().value()));
                        // Cause 26 marks a target that could not be found and has no group to fall
                        // back on.
                        setDisconnect(callSession, 26);
                    }
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object bodyObj) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallByDeviceProperties onRequestFailure").
                    putValue("statusCode", statusCode).
                    putValue("rmtComId", remoteInfo.getDeviceComId()).
                    putValue("deviceType", remoteInfo.getDeviceType().value()));
                // A failed request ends the session with cause 13, the same cause used when no RTX
                // engine is available.
                setDisconnect(callSession, 13);
            }
        });
    }

    private static boolean initialCallForHiCall(int mediaType, Intent intent, List<RemoteCallInfo> remoteCallInfoList,
                                                List<String> phoneNumberList, HwCallSession callSession) {
        // Queries devices for every number in phoneNumberList and rings the resonating group of
        // the result. The return value only says whether the request was sent. A successful
        // response with no usable devices still reaches dialResonatingDevices, with an empty
        // selection.
        checkE2eInfo(mediaType);

        String caasToken = intent.getStringExtra(HwCallApi.INTENT_HW_ACCOUNT_TOKEN);

        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance().createSpan(
            new CaasTrace(callSession.getCaasTraceId()),
            CaasTrace.TagEnum.QUERY_RMT_DEVICE,
            CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallForHiCall"));
        return requestRemoteDeviceInfo(phoneNumberList, caasToken, callSession, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object bodyObj) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallForHiCall onRequestSuccess").
                    putValue("statusCode", statusCode));

                CaasTraceManager.getInstance().createSpan(
                    new CaasTrace(callSession.getCaasTraceId()),
                    CaasTrace.TagEnum.CALL,
                    CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallForHiCall onRequestSuccess"));
                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode, bodyObj);
                // No comId check on this path: every number's same-vibration devices that pass the
                // filters may ring, up to the cap.
                dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfoList, callSession);
            }

            @Override
            public void onRequestFailure(int statusCode, Object bodyObj) {
                HwLogUtil.w(TAG, "initialCallForHiCall failed, statusCode:" + statusCode);
                // The session is disconnected with cause 13 before the query span is closed.
                setDisconnect(callSession, 13);

                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallForHiCall onRequestFailure").
                    putValue("statusCode", statusCode));
            }
        });
    }

    private static void initialCallForPstn(int mediaType, RemoteCallInfo remoteInfo,
                                           List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        // The phone number stands in as the comId before setCallSessionAttr, so the session's
        // communication id equals the dialed number. This path has no device query, E2E check or
        // engine decision.
        remoteInfo.setDeviceComId(remoteInfo.getPhoneNumber());
        remoteCallInfoList.add(remoteInfo);

        setCallSessionAttr(callSession, remoteInfo);
        sCallManager.initiateCall(mediaType, callSession);
    }

    private static boolean initialCallForQuerySpecified(int mediaType, Intent intent, RemoteCallInfo remoteInfo,
        List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        // Queries the devices of the target's number and rings the target only when its comId is
        // listed. If it is absent the session ends with cause 26; a failed response ends it with
        // cause 13. The query type here is PHONENUMBER even for third-party calls, whereas
        // requestRemoteDeviceInfo would use PHONEHASH for type 0.
        checkE2eInfo(mediaType);

        List<String> phoneNumberList = new ArrayList<String>();
        phoneNumberList.add(remoteInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 remoteDevAttribute = HiCallUtil.getRemoteDevInfoReq(phoneNumberList,
            null, QueryTypeEnum.PHONENUMBER);
        // If the request object cannot be built, false is returned without a query and
        // initialCallWithCallType removes the session.
        if (remoteDevAttribute == null) {
            return false;
        }
        String caasToken = intent.getStringExtra(HwCallApi.INTENT_HW_ACCOUNT_TOKEN);
        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance().createSpan(
            new CaasTrace(callSession.getCaasTraceId()),
            CaasTrace.TagEnum.QUERY_RMT_DEVICE,
            CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallForQuerySpecified"));
        // True only when getRemoteDeviceInfo returns SUCCESS; the dial itself waits for the
        // callback.
        return (HwVoipManager.getInstance().getRemoteDeviceInfo(caasToken, remoteDevAttribute, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object bodyObj) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallForQuerySpecified onRequestSuccess").
                    putValue("statusCode", statusCode));

                CaasTraceManager.getInstance().createSpan(
                    new CaasTrace(callSession.getCaasTraceId()),
                    CaasTrace.TagEnum.CALL,
                    CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallForQuerySpecified onRequestSuccess"));
                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode, bodyObj);
                boolean isSpecifiedDeviceExist = isExistSpecifiedComId(remoteDevInfoEntityList, remoteInfo);
                if (isSpecifiedDeviceExist) {
                    // No fallback to group ringing here, unlike the SMART path: a found target is
                    // always dialed alone.
                    dialSpecifiedDevice(mediaType, remoteInfo, remoteCallInfoList, callSession);
                } else {
                    HwLogUtil.e(TAG, "initialCallForQuerySpecified failed, can not get specify device");
                    CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                        setFuncName("HwCallApi#initialCallForQuerySpecified").
                        setDesc("initialCallForQuerySpecified failed, can not get specify device").
                        putValue("statusCode", statusCode).
                        putValue("rmtComId", remoteInfo.getDeviceComId()).
                        putValue("deviceType", remoteInfo.getDeviceType().value()));
                    setDisconnect(callSession, 26);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object bodyObj) {
                HwLogUtil.e(TAG, "initialCallForQuerySpecified failed, statusCode:" + statusCode);
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint().
                    setFuncName("HwCallApi#initialCallForQuerySpecified onRequestFailure").
                    putValue("statusCode", statusCode).
                    putValue("rmtComId", remoteInfo.getDeviceComId()).
                    putValue("deviceType", remoteInfo.getDeviceType().value()));
                setDisconnect(callSession, 13);
            }
        }) == SUCCESS);
    }

    private static boolean initialCallForSpecified(int mediaType, Intent intent, RemoteCallInfo remoteInfo,
        List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        // 实际使用手机号
        if (remoteInfo.getPhoneNumber().equals(remoteInfo.getDeviceComId())) {
            remoteCallInfoList.add(remoteInfo);
            // Copies the target's number, comId, type, account and work state onto the session
            // before the engine decision.
            setCallSessionAttr(callSession, remoteInfo);

            List<Long> supportCallFeatureList = getSupportCallServiceList(remoteCallInfoList);
            int rtxEngineType = RtxEngineManager.getInstance().handleRtxEngineDecision(supportCallFeatureList);
            if (rtxEngineType == 0) {
                HwLogUtil.e(TAG, "initialCallForSpecified, No available rtx engine.");
                // By the time false is returned, setDisconnect has already set cause 13 and
                // unregistered the session.
                setDisconnect(callSession, 13);
                return false;
            }

            String command = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
            sCallManager.cfgMediaParamsToRtc(command, remoteInfo);

            // A CALL trace span is opened right before the call starts; no query span exists on
            // this direct path.
            CaasTraceManager.getInstance().createSpan(
                new CaasTrace(callSession.getCaasTraceId()),
                CaasTrace.TagEnum.CALL,
                CaasTracePoint.buildOpenTracePoint().setFuncName("HwCallApi#initialCallForSpecified"));
            sCallManager.initiateCall(mediaType, callSession);
            return true;
        } else {
            return initialCallForQuerySpecified(mediaType, intent, remoteInfo, remoteCallInfoList, callSession);
        }
    }

    private static HwCallSession initialCallWithCallType(int mediaType, RemoteCallInfo remoteInfo,
        List<String> phoneNumberList, Intent intent) {
        // The list is shared with the session and filled later by the chosen path, possibly from a
        // query callback, which is why a copy-on-write list is used.
        CopyOnWriteArrayList<RemoteCallInfo> remoteCallInfoList = new CopyOnWriteArrayList<>();
        HwCallSession callSession = new HwCallSession(mediaType, remoteCallInfoList, intent);
        // Registered before dispatch, so getCallSessionSize already counts it and the callbacks'
        // setDisconnect can remove it.
        sCallManager.addCallSession(callSession);

        HwLogUtil.i(TAG, "initiateCall, call type:" + remoteInfo.getType());
        RemoteCallInfo.CallType callType = RemoteCallInfo.CallType.getCallTypeEnum(remoteInfo.getType());
        // A type code that maps to no CallType removes the freshly registered session and returns
        // null.
        if (callType == null) {
            HwLogUtil.e(TAG, "initiateCall remoteInfo deviceComId is null when get call type fail.");
            sCallManager.removeCallSession(callSession);
            return null;
        }
        // Each path except PSTN reports failure by returning false, which removes the session and
        // returns null. A returned session may still be waiting for its asynchronous device query.
        switch(callType) {
            case PSTN_DEVICE:
                initialCallForPstn(mediaType, remoteInfo, remoteCallInfoList, callSession);
                break;
            case HICALL_DEVICE:
                if (!initialCallForHiCall(mediaType, intent, remoteCallInfoList, phoneNumberList, callSession)) {
                    sCallManager.removeCallSession(callSession);
                    return null;
                }
                break;
            case SPECIFIED_DEVICE:
                if (!initialCallForSpecified(mediaType, intent, remoteInfo, remoteCallInfoList, callSession)) {
                    sCallManager.removeCallSession(callSession);
                    return null;
                }
                break;
            case SMART:
                if (!initialCallByDeviceProperties(mediaType, intent, remoteInfo, remoteCallInfoList, callSession)) {
                    sCallManager.removeCallSession(callSession);
                    return null;
                }
                break;
            default:
                break;
        }
        return callSession;
    }

    /**
     * initiate call with speicified remoteInfo
     *
     * @param mediaType
     *            voice or video call
     * @param remoteInfo
     *            remote info
     * @param intent
     *            intent
     * @return hiCall session
     */
    public static HwCallSession initiateCall(int mediaType, RemoteCallInfo remoteInfo, Intent intent) {
        // Checks run in this order: tone resources, media type 0 or 1, non-null remoteInfo and
        // intent, isPhoneNumberCallValid, then no existing session. Every failed check returns
        // null before any session is created.
        HwLogUtil.d(TAG, "initiateCall remoteInfo:" + remoteInfo);

        // Missing tone resources trigger a fetch for the device locale's language; the call setup
        // does not wait for it or depend on it.
        if (!ResourceFileUtil.checkToneResExist(HwCaasEngine.getContext())) {
            String language = HwCaasEngine.getContext().getResources().getConfiguration().locale.getLanguage();
            HwVoipManager.getInstance().getToneRes(language);
        }

        // check calltype is voip or video call
        if (mediaType != 0 && mediaType != 1) {
            HwLogUtil.e(TAG, "initiateCall mediaType is illegal");
            return null;
        }

        // check remote info and call intent
        if (remoteInfo == null || intent == null) {
            HwLogUtil.e(TAG, "initiateCall parameter is null");
            return null;
        }

        if (!remoteInfo.isPhoneNumberCallValid()) {
            return null;
        }

        // Only one session at a time. Any registered session, including one still waiting on its
        // device query, blocks a new call.
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "initiateCall fail, already exist callSession");
            return null;
        }

        List<String> phoneNumberList = new ArrayList<>(1);
        // The single number is wrapped in a list because the HICALL_DEVICE path queries by list.
        phoneNumberList.add(remoteInfo.getPhoneNumber());
        return initialCallWithCallType(mediaType, remoteInfo, phoneNumberList, intent);
    }

    /**
     * 判断此设备是否为重呼共振设备。根据设备共振标识和设备私有标识判断。
     *
     * @param remoteCallInfo 远端设备信息
     * @return true 重呼共振设备，false 非共振设备
     */
    private static boolean isDialResonatingDevices(RemoteCallInfo remoteCallInfo) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT,
                "isDialResonatingDevices, private=%b, deviceType=%s, vibration=%b",
                remoteCallInfo.isPrivate(), remoteCallInfo.getDeviceType(),
                remoteCallInfo.isSameVibration()));

        // Either flag makes the target ring as a group. Both were just copied in by
        // isExistSpecifiedComId; the same-vibration flag is left as it was when the device had no
        // policy.
        return remoteCallInfo.isPrivate() || remoteCallInfo.isSameVibration();
    }

    private static boolean isExistSpecifiedComId(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        RemoteCallInfo remoteInfo) {
        // Null or empty input returns false at once, without the trace point recorded at the end.
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            HwLogUtil.e(TAG, "isExistSpecifiedComId remoteDevInfoEntityList is null.");
            return false;
        }

        boolean isExist = false;
        String targetComId = remoteInfo.getDeviceComId();
        HwLogUtil.i(TAG, "isExistSpecifiedComId, target comId: " +
            MoreStrings.maskPhoneNumber(targetComId));

        // The first device whose comId equals the target wins, and its fields overwrite
        // remoteInfo. The target comId must be non-null here, because it is not checked in the
        // loop. Entities with a null device list are skipped.
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            if (remoteDevInfo.getDeviceList() == null) {
                continue;
            }
            for (RemoteDeviceEntity remoteDevice : remoteDevInfo.getDeviceList()) {
                HwLogUtil.i(TAG, "isExistSpecifiedComId, cloud comId: " +
                    MoreStrings.maskPhoneNumber(remoteDevice.getDeviceComId()));
                if (targetComId.equals(remoteDevice.getDeviceComId())) {
                    isExist = true;
                    remoteInfo.setIsPriavte(remoteDevice.isPrivate());
                    remoteInfo.setProfile(remoteDevice.getProfileStr());
                    remoteInfo.setSdkVersion(remoteDevice.getSdkVersion());
                    remoteInfo.setAccountId(remoteDevInfo.getAccountId());
                    remoteInfo.setWorkState(remoteDevice.getRemoteWorkState());
                    DeviceTypeEnum deviceType = DeviceTypeEnum.getDeviceTypeEnum(
                        remoteDevice.getDeviceType());
                    remoteInfo.setDeviceType(deviceType);
                    // When the policy is null, remoteInfo keeps its earlier same-vibration value.
                    if (remoteDevice.getPolicy() != null) {
                        remoteInfo.setIsSameVibration(remoteDevice.getPolicy().isSameVibration());
                    } else {
                        HwLogUtil.e(TAG, "isExistSpecifiedComId, policy is null");
                    }
                    return isExist;
                }
            }
        }
        HwLogUtil.e(TAG, "isExistSpecifiedComId not find.");
        // Reached only when no device matched; a trace point under the query tag records the
        // target comId.
        CaasTraceManager.getInstance().pointOnTraceTag(
            CaasTrace.TagEnum.QUERY_RMT_DEVICE,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "not exist on cloud").
                setFuncName("CallManager#isExistSpecifiedComId").
                putValue("targetComId", targetComId));
        return isExist;
    }

    /**
     * query is Third Party Call Incoming.
     *
     * @return true is reject false is no reject.
     */
    public static boolean isReject() {
        return sIsReject;
    }

    /**
     * set Third Party Call Incoming mode.
     *
     * @param isReject true is reject, false is not reject.
     */
    public static void isRejectForThirdIncoming(boolean isReject) {
        // Stores the value that isReject returns.
        sIsReject = isReject;
    }

    private static boolean isRemotePrivate(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        RemoteCallInfo remoteInfo) {
        // Decides whether a target without an exact comId match should ring the group, and stores
        // the answer as remoteInfo's private flag. The target's own device wins if found, giving
        // its private flag. Next comes the first device of the same type in response order, giving
        // private or same-vibration. If neither exists, a type-based rule decides. Example: target
        // type TV absent, first TV in the list private=false and same-vibration=true, result true.
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            HwLogUtil.e(TAG, "isRemotePrivate remoteDevInfoEntityList is empty.");
            return false;
        }
        // The target comId has equals called on it in the loop, so it must be non-null.
        String targetComId = remoteInfo.getDeviceComId();
        // 判断是否所有设备都不在. 不在所有设备默认共振
        boolean result = false;
        boolean find = false;
        boolean findSameTypeDevice = false;
        DeviceTypeEnum deviceTypeEnum = remoteInfo.getDeviceType();
        remoteDevInfoLoop:
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            if (remoteDevInfo.getDeviceList() == null) {
                continue;
            }
            for (RemoteDeviceEntity remoteDevice : remoteDevInfo.getDeviceList()) {
                if (targetComId.equals(remoteDevice.getDeviceComId())) {
                    result = remoteDevice.isPrivate();
                    find = true;
                    // The labeled break leaves both loops, so an exact match overrides any
                    // same-type result gathered earlier.
                    break remoteDevInfoLoop;
                } else {
                    // Only the first device of the matching type counts; later ones are ignored
                    // once findSameTypeDevice is set. A null target type never matches here.
                    if (!findSameTypeDevice && deviceTypeEnum != null &&
                        deviceTypeEnum.value() == remoteDevice.getDeviceType()) {
                        PolicyEntity policy = remoteDevice.getPolicy();
                        final boolean isSameVibration = (policy != null) && policy.isSameVibration();
                        result = remoteDevice.isPrivate() || isSameVibration;
                        findSameTypeDevice = true;
                    }
                }
            }
        }

        if (!find && !findSameTypeDevice) {
            HwLogUtil.e(TAG, "not find target device or same device type, " + deviceTypeEnum);
            // With no match at all, the answer comes from CallManager.isVibrationDevice for the
            // type's value, using UNKNOWN's value when the type is null, or is true outright when
            // the type is UNKNOWN. A null type therefore depends on isVibrationDevice alone,
            // because the second clause is false for it.
            result = CallManager.getInstance().isVibrationDevice(deviceTypeEnum == null ?
                DeviceTypeEnum.UNKNOWN.value() : deviceTypeEnum.value())
                || (deviceTypeEnum != null && deviceTypeEnum.value() == DeviceTypeEnum.UNKNOWN.value());
            CaasTraceManager.getInstance().pointOnTraceTag(
                CaasTrace.TagEnum.QUERY_RMT_DEVICE,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "device type unknown"));
        }
        // The result is written back on every path, the fallback included, so later reads of
        // remoteInfo see the decided flag.
        remoteInfo.setIsPriavte(result);
        HwLogUtil.i(TAG, "isRemotePrivate, find is " + find + ", result is " + result);
        return result;
    }

    /**
     * isUpdateEcdhEncryptInfo.
     *
     * @return boolean
     */
    public static boolean isUpdateEcdhEncryptInfo() {
        return sIsUpdateEcdhEncryptInfo;
    }

    /**
     * 静音远端音频
     *
     * @param remoteId
     *            远端标识
     * @param isMute
     *            静音状态，true表示静音，false表示取消静音
     * @return 操作情况（成功或者失败）
     */
    public static int muteRemoteAudioStream(String remoteId, boolean isMute) {
        // Passes the remote id and mute flag through; the result code comes from MediaManager.
        return sMediaManager.muteRemoteAudioStream(remoteId, isMute);
    }

    /**
     * Within each phone number's list, marks devices whose type is unknown or is not one of
     * HANDSET, SPEAKER, WATCH, TV, MOBILE_TV, PAD, CAMERA and SMART_WATCH, then removes them in
     * place, so the caller's map changes. Example: under one index, number A holds [HANDSET] and
     * number B holds [HANDSET_APP]. B's single non-native device is removed, leaving B's list
     * empty.
     */
    private static void removeNotNativeDeviceTypeEntity(Map<String, List<RemoteDeviceEntity>> phoneNumberMap) {
        for (List<RemoteDeviceEntity> remoteDeviceEntityList : phoneNumberMap.values()) {
            if (remoteDeviceEntityList == null || remoteDeviceEntityList.isEmpty()) {
                continue;
            }

            List<RemoteDeviceEntity> willRemoveEntityList = new ArrayList<>(remoteDeviceEntityList.size());
            // 收集非原生类型的设备
            for (RemoteDeviceEntity nativeDevice : remoteDeviceEntityList) {
                // An unmapped type code gives null and is marked for removal straight away.
                DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceTypeEnum(nativeDevice.getDeviceType());
                if (deviceTypeEnum == null) {
                    willRemoveEntityList.add(nativeDevice);
                    continue;
                }
                switch(deviceTypeEnum) {
                    case HANDSET:
                    case SPEAKER:
                    case WATCH:
                    case TV:
                    case MOBILE_TV:
                    case PAD:
                    case CAMERA:
                    case SMART_WATCH:
                        break;
                    default:
                        willRemoveEntityList.add(nativeDevice);
                        break;
                }
            }

            // 如果全部为非原生设备且多于一个，则保留HANDSET_APP设备
            if (willRemoveEntityList.size() > 1 && remoteDeviceEntityList.size() == willRemoveEntityList.size()) {
                RemoteDeviceEntity withoutHisign = null;
                for (RemoteDeviceEntity remote : willRemoveEntityList) {
                    if (DeviceTypeEnum.getDeviceTypeEnum(remote.getDeviceType()) == DeviceTypeEnum.HANDSET_APP) {
                        withoutHisign = remote;
                        break;
                    }
                }
                if (withoutHisign != null) {
                    willRemoveEntityList.remove(withoutHisign);
                }
            }

            // Removal happens after the scan, so the list is not modified while it is being
            // iterated.
            remoteDeviceEntityList.removeAll(willRemoveEntityList);
        }
    }

    private static void removeUnSupportProfileEntities(int mediaType,
        Map<String, List<RemoteDeviceEntity>> phoneNumberMap) {
        // A null map is ignored; null lists and null entries inside it are skipped as well.
        if (phoneNumberMap == null) {
            return;
        }

        for (Map.Entry<String, List<RemoteDeviceEntity>> phoneNumberEntity : phoneNumberMap.entrySet()) {
            List<RemoteDeviceEntity> remoteDeviceEntityList = phoneNumberEntity.getValue();
            if (remoteDeviceEntityList == null || remoteDeviceEntityList.isEmpty()) {
                continue;
            }

            List<RemoteDeviceEntity> willRemoveEntityList = new ArrayList<>(remoteDeviceEntityList.size());
            // Keeps devices that can carry the call. For voice (0), a device whose profile lacks
            // audio support is dropped. For video (1), only a device supporting neither audio nor
            // video is dropped, so an audio-only device stays for a video call. Devices without a
            // profile are always kept.
            for (RemoteDeviceEntity remoteDevice : remoteDeviceEntityList) {
                if (remoteDevice == null) {
                    continue;
                }
                // profile为空的设备保留
                if (mediaType == 0 && remoteDevice.getProfile() != null
                    && !remoteDevice.getProfile().isSupportAudio()) {
                    willRemoveEntityList.add(remoteDevice);
                }
                if (mediaType == 1 && remoteDevice.getProfile() != null
                    && !remoteDevice.getProfile().isSupportAudio() && !remoteDevice.getProfile().isSupportVideo()) {
                    willRemoveEntityList.add(remoteDevice);
                }
            }
            // Same collect-then-remove pattern as the native-type filter, so iteration never sees
            // a changed list.
            remoteDeviceEntityList.removeAll(willRemoveEntityList);
        }
    }

    private static void removeUnavailableValue(int mediaType,
            Map<Integer, Map<String, List<RemoteDeviceEntity>>> remoteDevIndexMap) {
        for (Map<String, List<RemoteDeviceEntity>> phoneNumberMap : remoteDevIndexMap.values()) {
            // The profile filter runs first, and the device count for this index is taken
            // afterwards. An index left with a single device keeps it whatever its type. Example:
            // two devices under one index, one dropped for lacking audio on a voice call, leaves a
            // total of 1, so the native-type filter is skipped.
            removeUnSupportProfileEntities(mediaType, phoneNumberMap);
            List<RemoteDeviceEntity> totleDeviceEntityList = new ArrayList<>(5);
            for (List<RemoteDeviceEntity> deviceEntityList : phoneNumberMap.values()) {
                totleDeviceEntityList.addAll(deviceEntityList);
            }

            // 剔除非原生类型的remoteDev
            // 过滤条件：存在多个remoteDev
            if (totleDeviceEntityList.size() > 1) {
                // The native-type filter runs only when more than one device remains across all
                // numbers of this index.
                removeNotNativeDeviceTypeEntity(phoneNumberMap);
            }
        }
    }

    private static boolean requestRemoteDeviceInfo(List<String> phoneNumListToQuery, String caasToken,
                                                   HwCallSession callSession, IResponseCallback callback) {
        // 获取被叫端终端信息, 三方呼叫类型0需要用phoneHash
        QueryTypeEnum queryType = QueryTypeEnum.PHONENUMBER;
        // Third-party calls of type 0 query by PHONEHASH; all other calls query by PHONENUMBER.
        if (callSession.isThirdPartyCallByType(0)) {
            queryType = QueryTypeEnum.PHONEHASH;
        }
        GetRemoteDevInfoEntityV3 remoteDevAttribute =
                HiCallUtil.getRemoteDevInfoReq(phoneNumListToQuery, null, queryType);
        // The callback receives the result later. The boolean returned only says whether
        // getRemoteDeviceInfo accepted the request.
        int rmtDevRequestState = HwVoipManager.getInstance().getRemoteDeviceInfo(caasToken,
            remoteDevAttribute, callback);

        return rmtDevRequestState == SUCCESS;
    }

    /**
     * Set route.
     *
     * @param route route.
     * @return ret
     */
    public static int setAudioRouteMode(int route) {
        return sMediaManager.setAudioRouteMode(route);
    }

    private static void setCallSessionAttr(HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        // A null remote changes nothing on the session.
        if (remoteCallInfo == null) {
            return;
        }
        String phoneNumber = remoteCallInfo.getPhoneNumber();
        // Empty strings and a null device type leave the session's existing values in place, so
        // only known attributes overwrite.
        if (!TextUtils.isEmpty(phoneNumber)) {
            callSession.setPhoneNumber(phoneNumber);
        }
        String deviceComId = remoteCallInfo.getDeviceComId();
        if (!TextUtils.isEmpty(deviceComId)) {
            callSession.setCommunicationId(deviceComId);
        }
        DeviceTypeEnum deviceType = remoteCallInfo.getDeviceType();
        if (deviceType != null) {
            callSession.setDeviceType(deviceType);
        }
        String accountId = remoteCallInfo.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            callSession.setRemoteAccountId(accountId);
        }
        // The work state is copied every time, even 0, so it replaces any busy state 2 set
        // earlier.
        callSession.setRemoteWorkState(remoteCallInfo.getWorkState());
    }

    /**
     * Set camera vendor.
     *
     * @param key key
     * @param value value
     * @return ret
     */
    public static int setCameraVendorParam(String key, String value) {
        return sMediaManager.setCameraVendorParam(key, value);
    }

    private static void setDisconnect(HwCallSession callSession, int disConnectCause) {
        // The cause is recorded before the state change, so the session already carries it when
        // setCallState moves it to state 7. Causes used in this class are 13 for an engine or
        // request failure and 26 for a missing target device.
        callSession.setDisconnectCause(disConnectCause);
        sCallManager.setCallState(callSession, 7);
        // Unregistering frees the single-session slot checked by both initiateCall overloads.
        sCallManager.removeCallSession(callSession);
    }

    /**
     * Enable speaker phone.
     *
     * @param enable enable
     * @return ret
     */
    public static int setEnableSpeakerphone(boolean enable) {
        return sMediaManager.setEnableSpeakerphone(enable);
    }

    /**
     * 更新ECDH加密信息
     *
     * @param status
     *         true: 需要更新ECDH加密信息, false: 不需要更新ECDH加密信息
     */
    public static void setIsUpdateEcdhEncryptInfo(boolean status) {
        // Stores the flag read by isUpdateEcdhEncryptInfo.
        sIsUpdateEcdhEncryptInfo = status;
    }

    /**
     * 设置SDK预览查看时的渲染模式
     * <p>
     * 默认为1
     * </p>
     *
     * @param renderMode
     *            预览查看的渲染模式
     */
    public static void setLocalRenderMode(int renderMode) {
        // No range check; any int is stored and later returned by getLocalRenderMode.
        sLocalRenderMode = renderMode;
    }

    /**
     * Set local video.
     *
     * @param surface surface
     * @return ret
     */
    public static int setLocalVideo(Surface surface) {
        return sMediaManager.setLocalVideo(surface);
    }

    /**
     * Set platform resolution.
     *
     * @param mediaType media type
     * @param width width
     * @param height length
     */
    public static void setPlatformResolution(int mediaType, int width, int height) {
        sMediaManager.setPlatformResolution(mediaType, width, height);
    }

    /**
     * Set share screen video encoders.
     *
     * @param videoEncoderInfo videoEncoderInfo
     * @return ret
     */
    public static int setShareScreenVideoEncoder(RtxVideoEncoderInfo videoEncoderInfo) {
        return sMediaManager.setShareScreenVideoEncoder(videoEncoderInfo);
    }

    /**
     * Set start video encoder.
     *
     * @param mediaType  media type
     * @param codec codec
     * @param width width
     * @param height height
     * @param frameRate frame rate
     * @param bitrate bit rate
     * @return ret
     */
    public static int setStartVideoEncoder(int mediaType, int codec, int width, int height, int frameRate,
                                           int bitrate) {
        return sMediaManager.setStartVideoEncoder(mediaType, codec, width, height, frameRate, bitrate);
    }

    /**
     * Set camera rotate.
     *
     * @param rotateAngle camera rotate
     * @return ret
     */
    public static int setVideoCameraRotate(int rotateAngle) {
        // Always targets camera id 0; the two-argument overload below takes the camera id.
        return sMediaManager.setVideoCameraRotate(0, rotateAngle);
    }

    /**
     * Set camera type.
     *
     * @param cameraType camera type
     * @return ret
     */
    public static int setVideoCameraType(int cameraType) {
        // Always targets camera id 0.
        return sMediaManager.setVideoCameraType(0, cameraType);
    }

    /**
     * Set video capture resolution.
     *
     * @param minWidth minimum width
     * @param maxWidth maximum width
     * @param maxFrameRate maximum frame rate
     * @return ret
     */
    public static int setVideoCaptureResolution(int minWidth, int maxWidth, int maxFrameRate) {
        // Always targets camera id 0; the other arguments pass through unchanged.
        return sMediaManager.setVideoCaptureResolution(0, minWidth, maxWidth,
            maxFrameRate);
    }

    /**
     * Set video encoder.
     *
     * @param codec codec
     * @param width width
     * @param height height
     * @param frameRate frame rate
     * @param bitrate bit rate
     * @param minBitrate minimum bit rate
     * @param maxBitrate maximum bit rate
     * @return ret
     */
    public static int setVideoEncoder(int codec, int width, int height, int frameRate, int bitrate, int minBitrate,
            int maxBitrate) {
        return sMediaManager.setVideoEncoder(codec, width, height, frameRate, bitrate, minBitrate, maxBitrate);
    }

    /**
     * Open gpu codec.
     *
     * @param encode encode
     * @param decode decode
     * @return ret
     */
    public static int setVideoOpenGpuCodec(boolean encode, boolean decode) {
        return sMediaManager.setVideoOpenGpuCodec(encode, decode);
    }

    /**
     * Start preview.
     *
     * @param surface surface
     * @return ret
     */
    public static int startPreview(Surface surface) {
        return sMediaManager.startPreview(surface);
    }

    /**
     * stop preview.
     *
     * @return ret
     */
    public static int stopPreview() {
        return sMediaManager.stopPreview();
    }

    /**
     * Stop preview.
     *
     * @param rtxVideoType rtx video type
     * @return ret
     */
    public static int stopPreviewWithRtxType(int rtxVideoType) {
        return sMediaManager.stopPreviewWithRtxType(rtxVideoType);
    }

    /**
     * Switch camera.
     *
     * @return ret
     */
    public static int switchCamera() {
        return sMediaManager.switchCamera();
    }

    /**
     * Update local resolution.
     *
     * @param vid vid
     * @param width width
     * @param height height
     * @param frameRate frame rate
     * @param bitrate bit rate
     * @return ret
     */
    public static int updateLocalResolution(String vid, int width, int height, int frameRate, int bitrate) {
        return sMediaManager.updateLocalResolution(vid, width, height, frameRate, bitrate);
    }

    /**
     * Update local surface.
     *
     * @param surface surface
     * @return ret
     */
    public static int updateLocalSurface(Surface surface) {
        return sMediaManager.updateLocalSurface(surface);
    }

    /**
     * Capture input data.
     *
     * @param type type
     * @param linesize linesize
     * @param pixelOffset pixel offset
     * @param planarOnffset planar onffset
     * @param binaryData binary data
     * @return ret
     */
    public static int captureInputData(short type, int linesize, int pixelOffset, int planarOnffset, int binaryData) {
        // Always targets camera id 0; the six-argument overload below takes the camera id.
        return sMediaManager.captureInputData(0, type, linesize, pixelOffset,
            planarOnffset, binaryData);
    }

    /**
     * 使能andriod视频功能,同时传入sharedEglContext给Rtc进而为GPU编解码模块用
     * @param sharedEglContext 共享的EGL上下文
     * @return ret
     */
    public static int enableVideo(EGLContext sharedEglContext) {
        // Same as enableVideo() but passes the shared EGL context on to MediaManager.
        return sMediaManager.enableVideo(sharedEglContext);
    }

    /**
     * 设置渲染数据旋转角度。
     *
     * @param cameraId 摄像头ID，单摄为0，双摄1是主机，双摄2为副机。
     * @param rotateAngle 渲染模块将输入的视频帧按逆时针方向旋转的角度，支持的角度为0、90、180、270。
     * @return 值为0表示设置成功，否则设置失败。
     */
    public static int setVideoCameraRotate(int cameraId, int rotateAngle) {
        return sMediaManager.setVideoCameraRotate(cameraId, rotateAngle);
    }

    /**
     * 选择相机类型
     *
     * @param cameraId 摄像头ID，单摄为0，双摄1是主机，双摄2为副机。
     * @param cameraType 前置：1 后置：0
     * @return ret
     */
    public static int setVideoCameraType(int cameraId, int cameraType) {
        return sMediaManager.setVideoCameraType(cameraId, cameraType);
    }

    /**
     * 设置SDK内部采集的长宽大小
     *
     * @param cameraId 摄像头ID，单摄为0，双摄1是主机，双摄2为副机。
     * @param minWidth 视频的支持最小长宽
     * @param maxWidth 视频的支持最大长宽
     * @param maxFrameRate 视频的帧率，范围是1~60。
     * @return ret
     */
    public static int setVideoCaptureResolution(int cameraId, int minWidth, int maxWidth, int maxFrameRate) {
        return sMediaManager.setVideoCaptureResolution(cameraId, minWidth, maxWidth, maxFrameRate);
    }

    /**
     * 设置视频编码格式。
     *
     * @param codec 视频编码格式的配置，包括支持H.264，MPEG4，VP8，VP9编码格式。
     * @param width 映射的第一路成员宽
     * @param height 映射的第一路成员高
     * @param frameRate 视频的帧率，范围是1~60。
     * @param bitrate 视频编码码率
     * @param resoArch rtx的分辨率架构
     * @return ret
     */
    public static int setVideoEncoder(int codec, int width, int height, int frameRate, int bitrate,
            RtxResolutionArch[] resoArch) {
        return sMediaManager.setVideoEncoder(codec, width, height, frameRate, bitrate, resoArch);
    }

    /**
     * 用于更新本地预览窗口的分辨率和帧率。
     *
     * @param width 视频的预览窗口的宽，取值范围【176, 1920】,单位是像素。
     * @param height 视频的预览窗口的高，取值范围【176, 1920】,单位是像素。
     * @param frameRate 视频的帧率，范围是1~60。
     * @param bitrate 视频编码码率，单位：kbps，不设置会采用适配后的默认码率。
     * @return 值为0表示更新成功，否则更新失败。
     */
    public static int updateLocalResolution(int width, int height, int frameRate, int bitrate) {
        // Uses the fixed stream id "DefaultVID" and delegates to the five-argument overload.
        return updateLocalResolution("DefaultVID", width, height, frameRate, bitrate);
    }

    /**
     * 发送Nv12数据。
     *
     * @param cameraId 摄像头ID，单摄为0，双摄1是主机，双摄2为副机。
     * @param format 输入的Nv12的数据格式。
     * @param linesize Y平面的跨距（单位：字节）。
     * @param pixelOffset UV平面的像素偏移,只用于SDK内部采集。
     * @param planarOnffset UV平面的首地址，只用于SDK外部采集。
     * @param binaryData 输入二进制数据。
     * @return 返回值为0表示调用成功，返回值为负数表示调用失败。
     */
    public static int captureInputData(int cameraId, short format, int linesize, int pixelOffset, int planarOnffset,
                                       int binaryData) {
        return sMediaManager.captureInputData(cameraId, format, linesize, pixelOffset, planarOnffset, binaryData);
    }

    /**
     * initiate call with list of remoteInfo.
     *
     * @param mediaType
     *            voice or video call
     * @param phoneNumberList
     *            phone number list
     * @param intent
     *            intent
     * @return hiCall session
     */
    public static HwCallSession initiateCall(int mediaType, List<String> phoneNumberList, Intent intent) {
        // Entry for calling one or more numbers as a group. It runs the same checks as the
        // single-remote overload except isPhoneNumberCallValid, and the numbers themselves are not
        // checked. It then goes straight to the HICALL_DEVICE query path. It returns null when a
        // check fails or the query cannot be sent; otherwise it returns a session still waiting
        // for its device list.
        HwLogUtil.d(TAG, "initiateCall phoneNumberList");
        if (!ResourceFileUtil.checkToneResExist(HwCaasEngine.getContext())) {
            String language = HwCaasEngine.getContext().getResources().getConfiguration().locale.getLanguage();
            HwVoipManager.getInstance().getToneRes(language);
        }
        // check calltype is voip or video call
        if (mediaType != 0 && mediaType != 1) {
            HwLogUtil.e(TAG, "initiateCall mediaType is illegal");
            return null;
        }

        // check add remote info and call intent
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            HwLogUtil.e(TAG, "initiateCall phoneNumbers is null or empty.");
            return null;
        }

        if (intent == null) {
            HwLogUtil.e(TAG, "initiateCall intent is null.");
            return null;
        }

        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "initiateCall fail, already exist callSession");
            return null;
        }

        CopyOnWriteArrayList<RemoteCallInfo> remoteCallInfoList = new CopyOnWriteArrayList<>();

        // As in initialCallWithCallType, the session is registered before the query, so the
        // callbacks can disconnect and remove it.
        HwCallSession callSession = new HwCallSession(mediaType, remoteCallInfoList, intent);
        sCallManager.addCallSession(callSession);

        if (!initialCallForHiCall(mediaType, intent, remoteCallInfoList, phoneNumberList, callSession)) {
            sCallManager.removeCallSession(callSession);
            return null;
        }

        return callSession;
    }

    private static long getRequiredCallFeature(int thirdPartyCallType) {
        // Maps a third-party call type to the feature flag a device's profile must support: type 0
        // needs 4, type 1 needs 1, and any other type gives 0. getDeviceIndexMap uses it to filter
        // third-party targets.
        switch (thirdPartyCallType) {
            case 0:
                return 4L;
            case 1:
                return 1L;
            default:
                return 0L;
        }
    }
}
