/*
 * Keeps the state of one call session and forwards each user action to process-wide call,
 * migration and media managers, passing itself so they can read that state. The constructor seeds
 * the session from the remote call list and the launching intent: trace id, display type,
 * third-party caller data, emergency location and network-optimisation flags. Call state, transfer
 * state, disconnect cause, comm ids and keys are held in fields with plain setters; action methods
 * such as migrateCall, mute, updateDisplayMode or updateLocationInfo check these fields first and
 * only then call a manager. Local key material is read from configuration, and each successful
 * load draws a fresh random media key and turns safe mode on. isMultiParty returns false here, and
 * many methods return early when it is true.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.capability.HiCallCapabilityEnum;
import com.huawei.caas.capability.HiCallCapabilityException;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.features.netoptimizer.NetOptConfig;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HwCallSession {
    /**
     * Number of random bytes generateEncryptKey draws for the per-session media key.
     */
    private static final int ENCRYPT_KEY_LEN = 30;

    public static final int ERRCODE_UNKNOW = -1;

    public static final int EVENT_TRANSFER_MEDIA_ROOM_JOIN = 2;

    public static final int EVENT_TRANSFER_MEDIA_ROOM_LEAVE = 1;

    private static final int INVALID_SHARE_VIDEO_STATUS = -1;

    /**
     * Limit applied by formatReasonDescription: a longer disconnect reason keeps only its first 64
     * characters.
     */
    private static final int MAX_REASON_DESCRIPTION_LENGTH = 64;

    /**
     * Used only as the initial capacity of mRemoteEncryptInfos; nothing in this class stops the
     * list growing past it.
     */
    private static final int MAX_REMOTE_ENCRYPT_NUM = 10;

    /**
     * canRetryForNotMatch allows another retry while the stored count is below this, so counts 0,
     * 1 and 2 pass and 3 stops retries for that comm id.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Returned when this class refuses an action itself; paths that reach a manager return the
     * manager's own result instead.
     */
    private static final int MIGRATE_FAIL = 1;

    private static final int MIGRATE_SUCCESS = 0;

    public static final int STATE_PROJECT_ACTIVE = 2;

    public static final int STATE_PROJECT_IDLE = 0;

    public static final int STATE_PROJECT_PROCESSING = 1;

    /**
     * Transfer states form their own scale, separate from STATUS_*; several methods below compare
     * mTransferState with the literal 4, which is this value.
     */
    public static final int STATE_TRANSFER_ACTIVE = 4;

    public static final int STATE_TRANSFER_ALERTING = 1;

    public static final int STATE_TRANSFER_DISCONNECTED = 6;

    public static final int STATE_TRANSFER_DISCONNECTING = 5;

    public static final int STATE_TRANSFER_IDLE = -1;

    public static final int STATE_TRANSFER_INVITING = 0;

    public static final int STATE_TRANSFER_PROCESSING = 3;

    public static final int STATE_TRANSFER_RINGING = 2;

    /**
     * STATUS_* values are stored in mState; setState ignores STATUS_ANSWER while the call is
     * already STATUS_ACTIVE.
     */
    public static final int STATUS_ACTIVE = 5;

    public static final int STATUS_ALERTING = 3;

    public static final int STATUS_ANSWER = 12;

    public static final int STATUS_DIALING = 2;

    public static final int STATUS_DISCONNECTED = 7;

    public static final int STATUS_DISCONNECTING = 8;

    public static final int STATUS_HOLD = 6;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_PENDING = 1;

    public static final int STATUS_RINGING = 4;

    public static final int STATUS_SWITCHING = 11;

    public static final int STATUS_TRANSFERRED = 9;

    public static final int STATUS_TRANSFERRING = 10;

    private static final String TAG = "HwCallSession";

    /**
     * Compared case-insensitively with the reason given to reject; a match records disconnect
     * cause 21 instead of 7.
     */
    public static final String TELECOM_BLOCK_REJECT = "telecom block reject";

    /**
     * Only types 0 and 1 read from the intent create a ThirdPartyCallInfo; the default -1, or any
     * other value, leaves the info null.
     */
    public static final int THIRD_PARTY_CALL_TYPE_HIDE_PHONE_NUMBER = 0;

    public static final int THIRD_PARTY_CALL_TYPE_INVALID = -1;

    public static final int THIRD_PARTY_CALL_TYPE_SHARE_SCREEN = 1;

    /**
     * Shared secure generator; the constructor draws each session id from it.
     */
    private static Random random = SecureRandomFactory.getSecureRandom();

    /**
     * Singletons shared by every session; methods pass this session to them, so a manager acts on
     * whichever session it is handed.
     */
    private static CallMigrateManager sCallMigrateManager = CallMigrateManager.getInstance();

    private static CallManager sCallManager = CallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private CallRole mCallRole;

    private String mCalleePhoneNumber;

    /**
     * Backed by a ConcurrentHashMap, so the notify loops iterate weakly consistently and do not
     * throw ConcurrentModificationException when a listener is added during a dispatch.
     */
    private final Set<ICustomComandListener> mComandListeners;

    private String mDisconnectCauseDesc;

    private Surface mDisplaySurface;

    private int mFrameRate;

    private HwPeerInfo mHwPeerInfo;

    /**
     * Boxed and null until setIsRemoteSameVibration is called, so callers of isRemoteSameVibration
     * must handle null.
     */
    private Boolean mIsRemoteSameVibration;

    /**
     * Random key made by generateEncryptKey; stays null until key material has been loaded from
     * configuration.
     */
    private byte[] mLocalEncKey;

    private int mLocalKeyVersion;

    private int mLocalProjectionState;

    private String mLocalPrvKey;

    private String mLocalPubKey;

    private LocationInfo mLocationInfo;

    private long mPeerSupportCallService;

    private List<String> mReqTransferComIds;

    /**
     * Count of mismatch retries per remote comm id; created on first use by
     * getRetryTimesForMismatch.
     */
    private Map<String, Integer> mRetryTimesForMismatch;

    private int mRemoteProjectionState;

    private RtxExtraInfo mRtxExtraInfo;

    /**
     * Starts at -1; updateShareVideoStatus only notifies the call manager when a new status
     * differs from this.
     */
    private int mShareVideoStatus;

    private ThirdPartyCallInfo mThirdPartyCallInfo;

    private long mTraceId;

    private int mTransferDisconnectCause;

    private CallTransferType mTransferType;

    private int mVideoType;

    private int mVideoWidth;

    private boolean mIsMultiStreamEnabled;

    private String mRoomFlag;

    private boolean mIsThirdIncomingNeedWait;

    private boolean mIsThirdIncomingAccepted;

    private int mRemoteDisplayType;

    private String mRemoteAccountId;

    private boolean mIsLiveViewApplication;

    private String mCallerPhoneNumber;

    private String mRtnUserId;

    private String mCaasTraceId;

    private int mReasonCode;

    private int mLocalDisplayType;

    private int mRemoteRenderMode;

    private int mRoomRtxType;

    private int mShareSessionId;

    private List<RemoteEncryptInfo> mRemoteEncryptInfos;

    private boolean mIsExecuteLeave;

    private boolean mIsRemoteSupportMultiCall;

    private long mActiveBeginTime;

    private int mNetOptFlags;

    private boolean mIsAnswered;

    private int mAlertingLevel;

    private int mRemoteWorkState;
    private int mSessionId;
    /**
     * Starts at STATE_TRANSFER_IDLE (-1), set in the constructor.
     */
    private int mTransferState;
    private int mVideoHeight;
    private List<RemoteCallInfo> mRemoteCallInfos;
    private String mPhoneNumber;
    /**
     * STATUS_* value; starts at STATUS_IDLE (0), the int default, and changes only through
     * setState.
     */
    private int mState;

    private boolean mIsCreateRoomSuccess;

    private boolean mIsEmergencyCall;

    private boolean mIsInRoom;

    private boolean mIsRemoteSupportShare;

    private boolean mIsRemoteSupportTransfer;

    private boolean mIsSafeMode;

    private boolean mIsStartJoinRoom;

    private boolean mIsNeedRawData;

    /**
     * Remote alerting sub-state; setState puts it back to FREE whenever the call leaves
     * STATUS_ALERTING.
     */
    private AlertingCmd.SubState mSubscriberState;

    private int mDisconnectCause;

    private DeviceTypeEnum mDeviceType;

    /**
     * Remote device the media calls target; taken from the only remote entry in the constructor,
     * or set later by setCommunicationId.
     */
    private String mActiveRemoteCommId;

    private String mTransferOriginalCommId;

    /**
     * When non-empty and equal to the local device comm id, a new migrate request is refused as a
     * duplicate from the source device.
     */
    private String mTransferFromCommId;

    /**
     * A migrate target equal to this id is refused with transfer cause 18, and so is a migrate
     * started on the device whose id equals it.
     */
    private String mTransferToCommId;

    private String mTransferNewOrigCommId;

    private String mTransferOrigToCommId;

    private String mRoomId;

    /**
     * Every flag gets its default first, so the intent and remote list only override what they
     * carry; a null intent or null remote list leaves those defaults and the remote list null.
     */
    public HwCallSession(final int type, final List<RemoteCallInfo> remoteInfos,
            final Intent intent) {
        mComandListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
        mIsCreateRoomSuccess = false;
        mIsEmergencyCall = false;
        mIsStartJoinRoom = false;
        mIsThirdIncomingNeedWait = false;
        mIsThirdIncomingAccepted = false;
        mIsRemoteSupportTransfer = true;
        mIsLiveViewApplication = false;
        mSubscriberState = AlertingCmd.SubState.FREE;
        mShareVideoStatus = -1;
        mTransferState = -1;
        mDisconnectCause = 0;
        mTransferDisconnectCause = 0;
        mReasonCode = -1;
        mDeviceType = DeviceTypeEnum.HANDSET;
        mRemoteRenderMode = 1;
        mIsInRoom = false;
        mIsNeedRawData = false;
        mIsRemoteSupportShare = true;
        mRoomRtxType = 8;
        mShareSessionId = -1;
        mIsSafeMode = false;
        mRemoteEncryptInfos = new ArrayList<>(MAX_REMOTE_ENCRYPT_NUM);
        mIsExecuteLeave = false;
        mIsRemoteSupportMultiCall = false;
        mActiveBeginTime = 0;
        mNetOptFlags = 3;
        mIsAnswered = false;
        mAlertingLevel = 0;
        mRemoteWorkState = 0;
        // nextInt(Integer.MAX_VALUE) gives a value from 0 to 2147483646, so a fresh session id is
        // never negative; setSessionId can replace it.
        mSessionId = random.nextInt(Integer.MAX_VALUE);
        mVideoType = type;
        // The list is kept by reference; phone number and active comm id are filled only when it
        // holds exactly one entry, so with two or more both stay null until set.
        if (remoteInfos != null) {
            mRemoteCallInfos = remoteInfos;
            if (mRemoteCallInfos.size() == 1) {
                RemoteCallInfo remoteCallInfo = remoteInfos.get(0);
                mPhoneNumber = remoteCallInfo.getPhoneNumber();
                mActiveRemoteCommId = remoteCallInfo.getDeviceComId();
            }
        }
        // Missing extras fall back to the defaults given here: empty trace id and caller number,
        // ROTATE display type, alerting level 0 and both booleans false.
        if (intent != null) {
            mCaasTraceId = intent.getStringExtra("extra_caas_trace_id");
            mCallerPhoneNumber = intent.getStringExtra("extra_caller_phone_number");
            if (!TextUtils.isEmpty(mCallerPhoneNumber)) {
                HwLogUtil.i(TAG, "mCallerPhoneNumber is "
                        + MoreStrings.maskPhoneNumber(mCallerPhoneNumber));
            }
            mIsLiveViewApplication = intent.getBooleanExtra("live_view", false);
            mIsMultiStreamEnabled =
                    intent.getBooleanExtra("extra_enable_multi_stream", false);
            mLocalDisplayType =
                    intent.getIntExtra("display_type", DisplayTypeEnum.ROTATE.value());
            int tpCallType =
                    intent.getIntExtra("third_party_call_type", THIRD_PARTY_CALL_TYPE_INVALID);
            mAlertingLevel = intent.getIntExtra("extra_alerting_tmo_level", 0);
            // Only hide-number (0) and share-screen (1) calls build third-party info; a missing
            // extra yields -1 and skips it.
            if (tpCallType == THIRD_PARTY_CALL_TYPE_HIDE_PHONE_NUMBER
                    || tpCallType == THIRD_PARTY_CALL_TYPE_SHARE_SCREEN) {
                unpackThirdPartyData(tpCallType, intent);
            }
            // The bundle's presence alone marks the call as emergency, even if its fields are
            // empty.
            Bundle bundle = intent.getBundleExtra("location_info");
            if (bundle != null) {
                mIsEmergencyCall = true;
                unpackLocationInfoData(bundle);
            }
        }
        // Replaces the default of 3 set above: 3 when mobile network optimisation is enabled, 0
        // otherwise.
        int netOptFlags = 3;
        boolean isNetOptEnabled = NetOptConfig.isMobileNetOptEnabled();
        if (!isNetOptEnabled) {
            netOptFlags = 0;
        }
        mNetOptFlags = netOptFlags;
        HwLogUtil.d(TAG, "Create CallSession with sessionID: " + mSessionId
            + " MStream:" + mIsMultiStreamEnabled
            + " enable networkOpt: " + NetOptConfig.isMobileNetOptEnabled()
            + " AlertingLevel:" + mAlertingLevel);
    }

    /**
     * Both callers reach this only after the key pair loaded from configuration, so safe mode is
     * switched on together with a fresh 30-byte key.
     */
    private void generateEncryptKey() {
        byte[] keyArray = new byte[ENCRYPT_KEY_LEN];
        SecureRandomFactory.getSecureRandom().nextBytes(keyArray);
        mLocalEncKey = keyArray;
        mIsSafeMode = true;
    }

    /**
     * Returns 0 for a comm id never counted; a null id is also accepted, since HashMap allows a
     * null key.
     */
    private int getRetryTimesForMismatch(String deviceComId) {
        if (mRetryTimesForMismatch == null) {
            mRetryTimesForMismatch = new HashMap<>();
        }
        Integer retryTime = mRetryTimesForMismatch.get(deviceComId);
        if (retryTime == null) {
            return 0;
        }
        return retryTime;
    }

    /**
     * Stops at the first bad target: empty, equal to the current transfer target or active remote
     * (which also records transfer cause 18), or equal to the local device. An empty list returns
     * false.
     */
    private boolean isDeviceComIdInvalid(List<String> deviceComIdList, String localDeviceCommId) {
        for (String deviceComId : deviceComIdList) {
            if (TextUtils.isEmpty(deviceComId)) {
                HwLogUtil.d(TAG, "migrateCall fail, deviceComId is empty.");
                return true;
            } else if (deviceComId.equals(mTransferToCommId)
                    || deviceComId.equals(mActiveRemoteCommId)) {
                HwLogUtil.d(TAG, "migrateCall fail, deviceComId and transferToComId is same.");
                setTransferDisconnectCause(18);
                return true;
            } else if (deviceComId.equals(localDeviceCommId)) {
                HwLogUtil.d(TAG, "migrateCall fail, deviceComId is same with localDeviceCommId.");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true to refuse a migrate; checks run in order: multi-party, capability switch,
     * remote support, targets, duplicate source request, then call state. For example, ACTIVE with
     * local id A, transfer target B and no third-party info is allowed; RINGING after room joining
     * started is refused.
     */
    private boolean isForbiddenMigrateCall(List<String> deviceComIdList) {
        // Cleared first so a cause from an earlier attempt does not remain; only the same-target
        // check sets it again.
        mTransferDisconnectCause = 0;
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "migrateCall fail, multiparty callSession.");
            return true;
        } else if (UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 66) != 1) {
            HwLogUtil.e(TAG, "migrateCall fail, CALL_TRANSFER capability is off.");
            throw new HiCallCapabilityException(HiCallCapabilityEnum.CALL_TRANSFER);
        } else if (!mIsRemoteSupportTransfer) {
            HwLogUtil.d(TAG, "migrateCall fail, remote party didn't support transfer.");
            return true;
        } else {
            String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
            if (isDeviceComIdInvalid(deviceComIdList, localDeviceComId)) {
                return true;
            }
            // Read without the negations: refuse only when the from-id is non-empty and equals the
            // local id, that is, this device is already the source of a migrate.
            if (!(TextUtils.isEmpty(getTransferFromCommId())
                    || !getTransferFromCommId().equals(localDeviceComId))) {
                HwLogUtil.d(TAG, "migrateCall fail, duplicate migrate request as source device.");
                return true;
            } else if (mState == STATUS_RINGING || mState == STATUS_ACTIVE
                    || mState == STATUS_TRANSFERRED || mState == STATUS_TRANSFERRING) {
                // A ringing call is refused only once room joining has started; a ringing call not
                // yet joining may still migrate.
                if (!(mState != STATUS_RINGING || !isStartJoinRoom())) {
                    HwLogUtil.d(TAG, "migrateCall fail, accept when ringing.");
                    return true;
                } else if (TextUtils.isEmpty(localDeviceComId)
                        || !localDeviceComId.equals(mTransferToCommId)) {
                    if (!isThirdPartyCall()) {
                        return false;
                    }
                    HwLogUtil.d(TAG, "migrateCall fail, third party call doesn't support migrate");
                    return true;
                } else {
                    HwLogUtil.d(TAG, "migrateCall fail, localDeviceComId is same with transferToCommId.");
                    return true;
                }
            } else {
                HwLogUtil.d(TAG,
                        "migrateCall fail, call state not support transfer: " + stateToString(mState));
                return true;
            }
        }
    }

    private void resetSubscriberState() {
        mSubscriberState = AlertingCmd.SubState.FREE;
    }

    /**
     * Log text for STATUS_* values; HOLD (6), DISCONNECTING (8) and ANSWER (12) have no case and
     * print as their number, e.g. "6".
     */
    public static String stateToString(int callState) {
        switch (callState) {
            case STATUS_IDLE:
                return "idle";
            case STATUS_PENDING:
                return "pending";
            case STATUS_DIALING:
                return "dialing";
            case STATUS_ALERTING:
                return "alerting";
            case STATUS_RINGING:
                return "ring";
            case STATUS_ACTIVE:
                return "active";
            case STATUS_DISCONNECTED:
                return "disconnected";
            case STATUS_TRANSFERRED:
                return "transferred";
            case STATUS_TRANSFERRING:
                return "transferring";
            case STATUS_SWITCHING:
                return "switching";
            default:
                return String.valueOf(callState);
        }
    }

    /**
     * Log text for transfer states; any value outside -1..6 prints as its number.
     */
    public static String transferStateToString(int transferState) {
        switch (transferState) {
            case STATE_TRANSFER_INVITING:
                return "trnsfer_inviting";
            case STATE_TRANSFER_ALERTING:
                return "transfer_alerting";
            case STATE_TRANSFER_RINGING:
                return "transfer_ring";
            case STATE_TRANSFER_PROCESSING:
                return "transfer_processing";
            case STATE_TRANSFER_ACTIVE:
                return "transfer_active";
            case STATE_TRANSFER_DISCONNECTING:
                return "transfer_disconnecting";
            case STATE_TRANSFER_DISCONNECTED:
                return "transfer_disconnected";
            case STATE_TRANSFER_IDLE:
                return "trnsfer_idle";
            default:
                return String.valueOf(transferState);
        }
    }

    /**
     * Copies six string entries; a key missing from the bundle leaves that field null.
     */
    private void unpackLocationInfoData(Bundle locationData) {
        mLocationInfo = new LocationInfo();
        mLocationInfo.setProvince(locationData.getString("province"));
        mLocationInfo.setCity(locationData.getString("city"));
        mLocationInfo.setAddress(locationData.getString("address"));
        mLocationInfo.setLng(locationData.getString("lng"));
        mLocationInfo.setLat(locationData.getString("lat"));
        mLocationInfo.setGeocode(locationData.getString("geoCode"));
    }

    /**
     * Any of the three extras may be absent, in which case ThirdPartyCallInfo receives null for
     * it.
     */
    private void unpackThirdPartyData(int tpCallType, Intent intent) {
        String thirdPartyAppName = intent.getStringExtra("third_party_app_name");
        String thirdPartyCallerInfo = intent.getStringExtra("third_party_caller_info");
        String thirdPartyExtCallerInfo = intent.getStringExtra("third_party_ext_caller_info");
        mThirdPartyCallInfo = new ThirdPartyCallInfo(tpCallType, thirdPartyAppName,
                thirdPartyCallerInfo, thirdPartyExtCallerInfo);
    }

    /**
     * Hands the answer to the call manager with the requested media type; this class does not
     * change mState here.
     */
    public void accept(int callType) {
        HwLogUtil.i(TAG, "accept: callType = " + callType);
        sCallManager.accept(this, callType);
    }

    /**
     * A multi-party session returns silently with only a warning; cancelMigrate and rejectMigrate
     * use the same guard.
     */
    public void acceptMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "acceptMigrate fail, multiparty callSession.");
            return;
        }
        sCallMigrateManager.acceptMigrate(this);
    }

    /**
     * Null is ignored; the contains check keeps one entry per listener, which the set would
     * already ensure.
     */
    public void addCustomCmdListener(ICustomComandListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCustomCmdListener..listener = " + listener);
        if (!mComandListeners.contains(listener)) {
            mComandListeners.add(listener);
        }
    }

    /**
     * Loads the key pair once per session and then makes a media key. If either key or the media
     * key is missing, it reads both from configuration; if configuration has none, it asks for new
     * keys and retries in the success callback. For one-to-one calls each remote entry other than
     * this device must report safe mode, or safe mode stays off and no media key is made.
     */
    public void addLocalSafeEncryptInfo() {
        HwLogUtil.i(TAG, "addLocalSafeEncryptInfo");
        if (TextUtils.isEmpty(mLocalPrvKey) || TextUtils.isEmpty(mLocalPubKey) || mLocalEncKey == null
                || mLocalEncKey.length <= 0) {
            // Configuration group 15 entries 5 and 4 are stored below as mLocalPrvKey and
            // mLocalPubKey; entry 6 holds the key version.
            UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
            byte[] privateKeyBytes = uspCfg.getDecByteArray(5);
            byte[] publicKeyBytes = uspCfg.getDecByteArray(4);
            if (privateKeyBytes == null || privateKeyBytes.length <= 0
                    || publicKeyBytes == null || publicKeyBytes.length <= 0) {
                HwLogUtil.w(TAG, "local encrypt info is invalid, begin update encrypt information.");
                // Asynchronous: on success the method runs again, now finding keys, and then
                // passes the pair to the media manager; on failure only an error is logged and
                // safe mode stays off.
                mIsSafeMode = false;
                HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        HwLogUtil.e(HwCallSession.TAG, "update encrypt information fail!");
                    }

                    @Override
                    public void onSuccess() {
                        HwLogUtil.i(HwCallSession.TAG, "addLocalSafeEncryptInfo - updateEcdhEncryptInfo success");
                        HwCallSession.this.addLocalSafeEncryptInfo();
                        HwCallSession.sMediaManager.setLocalMediaKey(mLocalPubKey,
                                mLocalPrvKey);
                    }
                });
                return;
            }
            mLocalPrvKey = new String(privateKeyBytes, StandardCharsets.UTF_8);
            mLocalPubKey = new String(publicKeyBytes, StandardCharsets.UTF_8);
            mLocalKeyVersion = uspCfg.getUint(6);
            HwLogUtil.i(TAG, "addLocalSafeEncryptInfo mLocalKeyVersion: "
                    + mLocalKeyVersion);
            // Skipped for multi-party sessions, which go straight to generateEncryptKey.
            if (!isMultiParty()) {
                String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
                // A null local id returns before any media key is made, leaving mIsSafeMode
                // unchanged.
                if (localDeviceComId == null) {
                    HwLogUtil.w(TAG, "local deviceComId is null.");
                    return;
                }
                List<RemoteCallInfo> remoteCallInfoList = getRemoteCallInfos();
                // A null remote list turns safe mode off; an empty list passes the loop and still
                // generates a key.
                if (remoteCallInfoList == null) {
                    mIsSafeMode = false;
                    HwLogUtil.d(TAG, "remoteCallInfoList is empty.");
                    return;
                }
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    if (!remoteCallInfo.isSafeMode()
                            && !localDeviceComId.equals(remoteCallInfo.getDeviceComId())) {
                        mIsSafeMode = false;
                        HwLogUtil.d(TAG, "callSession is not support safeMode.");
                        return;
                    }
                }
            }
            // Reached only when the keys loaded and, for one-to-one calls, every remote passed the
            // check.
            generateEncryptKey();
        } else {
            HwLogUtil.d(TAG, "Has added local encrypt information");
        }
    }

    public void addMediaStreamListener(MediaManager.IMediaStreamListener listener) {
        sMediaManager.addMediaStreamListener(listener);
    }

    /**
     * Returns true while fewer than 3 retries were counted for this comm id, including ids never
     * counted.
     */
    boolean canRetryForNotMatch(String remoteCommId) {
        int retryTimes = getRetryTimesForMismatch(remoteCommId);
        return retryTimes < MAX_RETRY_TIMES;
    }

    /**
     * Records local cancel (cause 4) before handing over; for a multi-party session nothing
     * happens.
     */
    public void cancel() {
        if (!isMultiParty()) {
            mDisconnectCause = 4;
            sCallManager.cancelCall(this);
        }
    }

    public void cancelMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "cancelMigrate fail, multiparty callSession.");
            return;
        }
        sCallMigrateManager.cancelCall(this);
    }

    /**
     * Drops only the remote encryption entries; local keys and safe mode are kept.
     */
    void clear() {
        mRemoteEncryptInfos.clear();
    }

    /**
     * An empty or null id is never matched; null entries in the remote list are skipped.
     */
    protected boolean containsRemoteComId(String remoteComId) {
        if (TextUtils.isEmpty(remoteComId)) {
            return false;
        }
        List<RemoteCallInfo> remoteCallInfoList = getRemoteCallInfos();
        if (remoteCallInfoList != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                if (remoteCallInfo != null && remoteComId.equals(remoteCallInfo.getDeviceComId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null becomes "", and a 70-character reason becomes its first 64 characters, so the stored
     * description never exceeds 64.
     */
    protected String formatReasonDescription(String reason) {
        if (reason == null) {
            return "";
        }
        if (reason.length() > MAX_REASON_DESCRIPTION_LENGTH) {
            return reason.substring(0, MAX_REASON_DESCRIPTION_LENGTH);
        }
        return reason;
    }

    public long getActiveBeginTime() {
        return mActiveBeginTime;
    }

    public int getAlertingLevel() {
        return mAlertingLevel;
    }

    public String getCaasTraceId() {
        return mCaasTraceId;
    }

    public CallRole getCallRole() {
        HwLogUtil.i(TAG, "getCallRole: mCallRole " + mCallRole);
        return mCallRole;
    }

    public String getCalleePhoneNumber() {
        return mCalleePhoneNumber;
    }

    public String getCallerPhoneNumber() {
        return mCallerPhoneNumber;
    }

    public String getCommunicationId() {
        return mActiveRemoteCommId;
    }

    /**
     * setDeviceType accepts null, so HANDSET is returned in that case as well as by default.
     */
    public DeviceTypeEnum getDeviceType() {
        return this.mDeviceType == null ? DeviceTypeEnum.HANDSET : this.mDeviceType;
    }

    public int getDisconnectCause() {
        return mDisconnectCause;
    }

    public String getDisconnectCauseDesc() {
        return mDisconnectCauseDesc;
    }

    public Surface getDisplaySurface() {
        return mDisplaySurface;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public boolean getIsThirdIncomingAccepted() {
        return mIsThirdIncomingAccepted;
    }

    public boolean getIsThirdIncomingNeedWait() {
        return mIsThirdIncomingNeedWait;
    }

    public int getLocalDisplayType() {
        return mLocalDisplayType;
    }

    public byte[] getLocalEncKey() {
        return mLocalEncKey;
    }

    public int getLocalKeyVersion() {
        return mLocalKeyVersion;
    }

    public int getLocalProjectionState() {
        return mLocalProjectionState;
    }

    public String getLocalPrvKey() {
        return mLocalPrvKey;
    }

    public String getLocalPubKey() {
        return mLocalPubKey;
    }

    LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public int getNetOptFlags() {
        return mNetOptFlags;
    }

    public HwPeerInfo getPeer() {
        return mHwPeerInfo;
    }

    public long getPeerSupportCallService() {
        return mPeerSupportCallService;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getReasonCode() {
        return mReasonCode;
    }

    public String getRemoteAccountId() {
        return mRemoteAccountId;
    }

    public List<RemoteCallInfo> getRemoteCallInfos() {
        return mRemoteCallInfos;
    }

    public int getRemoteDisplayType() {
        return mRemoteDisplayType;
    }

    public List<RemoteEncryptInfo> getRemoteEncryptInfos() {
        return mRemoteEncryptInfos;
    }

    public int getRemoteProjectionState() {
        return mRemoteProjectionState;
    }

    public int getRemoteWorkPhoneState() {
        return mRemoteWorkState;
    }

    List<String> getReqTransferComIds() {
        return mReqTransferComIds;
    }

    public String getRoomFlag() {
        return mRoomFlag;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public int getRoomRtxType() {
        return mRoomRtxType;
    }

    public String getRtnUserId() {
        return mRtnUserId;
    }

    public RtxExtraInfo getRtxExtraInfo() {
        return mRtxExtraInfo;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public int getShareSessionId() {
        return mShareSessionId;
    }

    public int getShareVideoStatus() {
        return mShareVideoStatus;
    }

    public int getState() {
        return mState;
    }

    public ThirdPartyCallInfo getThirdPartyCallInfo() {
        return mThirdPartyCallInfo;
    }

    public long getTraceId() {
        return mTraceId;
    }

    public int getTransferDisconnectCause() {
        return mTransferDisconnectCause;
    }

    public String getTransferFromCommId() {
        return mTransferFromCommId;
    }

    public String getTransferNewOrigCommId() {
        return mTransferNewOrigCommId;
    }

    public String getTransferOrigToCommId() {
        return mTransferOrigToCommId;
    }

    public String getTransferOriginalCommId() {
        return mTransferOriginalCommId;
    }

    public int getTransferState() {
        return mTransferState;
    }

    public String getTransferToCommId() {
        return mTransferToCommId;
    }

    CallTransferType getTransferType() {
        return mTransferType;
    }

    public int getType() {
        return mVideoType;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Stores the current count plus one, so after three calls for one id canRetryForNotMatch
     * returns false for it.
     */
    void incRetryTimesForMismatch(String remoteCommId) {
        mRetryTimesForMismatch.put(remoteCommId, getRetryTimesForMismatch(remoteCommId) + 1);
    }

    public boolean isAnswered() {
        return mIsAnswered;
    }

    public boolean isCreateRoomSuccess() {
        return mIsCreateRoomSuccess;
    }

    boolean isEmergencyCall() {
        return mIsEmergencyCall;
    }

    /**
     * Duplicate audio depends on both the current network-optimisation flags and the room RTX type
     * (8 unless setRoomRtxType changed it).
     */
    public boolean isEnableDupAudio() {
        return NetOptConfig.isNetOptSupported(getNetOptFlags(), mRoomRtxType);
    }

    public boolean isExecuteLeave() {
        return mIsExecuteLeave;
    }

    public boolean isInRoom() {
        return mIsInRoom;
    }

    public boolean isLiveViewApplication() {
        return mIsLiveViewApplication;
    }

    public boolean isMutiStreamEnabled() {
        return mIsMultiStreamEnabled;
    }

    public boolean isNeedRawData() {
        return mIsNeedRawData;
    }

    /**
     * True only after the remote reported do-not-disturb while alerting; setState clears it when
     * the call leaves STATUS_ALERTING.
     */
    public boolean isRemoteOnStandby() {
        return mSubscriberState == AlertingCmd.SubState.DONOTDISTURB;
    }

    /**
     * Always true in this class, whatever the call state.
     */
    public boolean isAbleToHold() {
        return true;
    }

    public Boolean isRemoteSameVibration() {
        return mIsRemoteSameVibration;
    }

    public boolean isRemoteSupportMultiCall() {
        return mIsRemoteSupportMultiCall;
    }

    public boolean isRemoteSupportShare() {
        return mIsRemoteSupportShare;
    }

    public boolean isRemoteSupportTransfer() {
        return mIsRemoteSupportTransfer;
    }

    public boolean isRemoteWaiting() {
        return mSubscriberState == AlertingCmd.SubState.WAITING;
    }

    public boolean isSafeMode() {
        return mIsSafeMode;
    }

    public boolean isStartJoinRoom() {
        return mIsStartJoinRoom;
    }

    /**
     * Needs info set and a type other than -1; the constructor only stores types 0 and 1, but
     * setThirdPartyCallInfo can store any.
     */
    boolean isThirdPartyCall() {
        return mThirdPartyCallInfo != null
                && mThirdPartyCallInfo.getCallType() != THIRD_PARTY_CALL_TYPE_INVALID;
    }

    boolean isThirdPartyCallByType(int callType) {
        return mThirdPartyCallInfo != null && mThirdPartyCallInfo.getCallType() == callType;
    }

    /**
     * Covers both the in-progress and finished transfer states of the call itself, not
     * mTransferState.
     */
    public boolean isTransferState() {
        return mState == STATUS_TRANSFERRING || mState == STATUS_TRANSFERRED;
    }

    /**
     * Unlike terminate, keeps the disconnect cause already recorded and only replaces its
     * description.
     */
    public void localTerminate(String reason) {
        mDisconnectCauseDesc = formatReasonDescription(reason);
        sCallManager.localTerminate(this);
    }

    /**
     * Wraps the id in a one-element list and follows the same checks as migrateCall(List).
     */
    public int migrateCall(String deviceComId, int headerType) {
        return migrateCall(Collections.singletonList(deviceComId));
    }

    /**
     * Runs the same checks as migrateCall, then chooses the transfer type from the current
     * transfer state before inviting the targets.
     */
    public int migrateCallCompletely(List<String> deviceComIdList) {
        HwLogUtil.i(TAG, "migrateCallCompletely deviceComIdList.");
        if (isForbiddenMigrateCall(deviceComIdList)) {
            return MIGRATE_FAIL;
        }
        // With transfer state -1 or 6 the type is TRANSFER_COMPLETELY; with e.g. 4 (active) a
        // migrate is already in progress and TRANSFER_COMPLETELY_MIXED is chosen.
        if (getTransferState() == STATE_TRANSFER_DISCONNECTED
                || getTransferState() == STATE_TRANSFER_IDLE) {
            setTransferType(CallTransferType.TRANSFER_COMPLETELY);
        } else {
            HwLogUtil.i(TAG, "migrateCallCompletely on transfer state.");
            setTransferType(CallTransferType.TRANSFER_COMPLETELY_MIXED);
        }
        sCallMigrateManager.migrateInvite(deviceComIdList, this);
        return MIGRATE_SUCCESS;
    }

    /**
     * Acts only when the call is transferred and its transfer is active (4); otherwise logs both
     * states and returns MIGRATE_FAIL.
     */
    public int migrateMuteControl(boolean isMute) {
        HwLogUtil.i(TAG, "muteMigrateControl isMute = " + isMute);
        if (mState == STATUS_TRANSFERRED && mTransferState == 4) {
            if (isMute) {
                return sCallMigrateManager.muteMigrate(this);
            }
            return sCallMigrateManager.unMuteMigrate(this);
        }
        HwLogUtil.d(TAG, "muteMigrateControl fail, state = " + stateToString(mState)
            + ", mTransferState = " + transferStateToString(mTransferState));
        return MIGRATE_FAIL;
    }

    /**
     * A refused request returns 1 without touching transfer type; a thrown capability exception
     * propagates from isForbiddenMigrateCall.
     */
    public int migrateCall(List<String> deviceComIdList) {
        if (isForbiddenMigrateCall(deviceComIdList)) {
            return MIGRATE_FAIL;
        }
        setTransferType(CallTransferType.TRANSFER_NORMAL);
        sCallMigrateManager.migrateInvite(deviceComIdList, this);
        return MIGRATE_SUCCESS;
    }

    /**
     * Always mutes the local media; while transferred with an active transfer it also reports the
     * mute to the migration manager first.
     */
    public int mute() {
        if (mState == STATUS_TRANSFERRED && mTransferState == 4) {
            sCallMigrateManager.muteStatusOn(this);
        }
        return sMediaManager.setMute(true);
    }

    /**
     * Checks only that the transfer is active (4); the call state is logged but not tested.
     */
    public int muteMigrate() {
        if (mTransferState != 4) {
            HwLogUtil.d(TAG, "muteMigrate fail, state = " + stateToString(mState)
                + ", mTransferState = " + transferStateToString(mTransferState));
            return MIGRATE_FAIL;
        }
        return sMediaManager.setMute(true);
    }

    /**
     * Calls every registered listener in set order on the calling thread; the session argument is
     * passed through as given, not replaced with this.
     */
    public void notifyCustomCmdErrReceived(HwCallSession session, int errorCode, String description) {
        HwLogUtil.i(TAG, "notifyCustomCmdErrReceived..");
        for (ICustomComandListener listener : mComandListeners) {
            listener.onCommandErr(session, errorCode, description);
        }
    }

    public void notifyCustomCmdReceived(HwCallSession session, int type, byte[] buffer) {
        HwLogUtil.i(TAG, "notifyCustomCmdReceived..");
        for (ICustomComandListener listener : mComandListeners) {
            listener.onReceiveCmd(session, type, buffer);
        }
    }

    /**
     * Treated as a local phone reject, so the disconnect cause becomes 6.
     */
    public void reject() {
        reject(true, null);
    }

    /**
     * Records cause 17 before handing over, so the migration manager sees it on this session.
     */
    public void rejectMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "rejectMigrate fail, multiparty callSession.");
            return;
        }
        setDisconnectCause(17);
        sCallMigrateManager.rejectMigrate(this);
    }

    public void removeMediaStreamListener(MediaManager.IMediaStreamListener listener) {
        sMediaManager.removeMediaStreamListener(listener);
    }

    /**
     * Switches media with value 1 only for video sessions; audio sessions (type 0) and multi-party
     * sessions are left unchanged.
     */
    public void removeVideo() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "removeVideo fail, multiparty callSession.");
        } else if (mVideoType != 0) {
            HwLogUtil.d(TAG, "removeVideo ..");
            sCallManager.switchMedia(this, 1);
        }
    }

    /**
     * Only a transferred call whose transfer is active (4) or disconnecting (5) can resume; other
     * combinations return MIGRATE_FAIL.
     */
    public int resumeCall() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "resumeCall fail, multiparty callSession.");
            return MIGRATE_FAIL;
        } else if (mState == STATUS_TRANSFERRED
                && (mTransferState == 4 || mTransferState == STATE_TRANSFER_DISCONNECTING)) {
            return sCallMigrateManager.resumeCall(this);
        } else {
            HwLogUtil.e(TAG, "resumeCall fail, state = " + stateToString(mState)
                + ", mTransferState = " + transferStateToString(mTransferState));
            return MIGRATE_FAIL;
        }
    }

    public int sendCustomCmd(int type, byte[] buffer) {
        return sCallManager.sendCustomCmd(type, buffer, this);
    }

    public int sendUdpPacket(String rtxId, byte[] payload) {
        return sMediaManager.sendUdpPacket(rtxId, payload);
    }

    public void setActiveBeginTime(long activeBeginTime) {
        mActiveBeginTime = activeBeginTime;
    }

    public void setCallRole(CallRole callRole) {
        mCallRole = callRole;
    }

    public void setCalleePhoneNumber(String calleePhoneNumber) {
        mCalleePhoneNumber = calleePhoneNumber;
    }

    public void setCommunicationId(String communicationId) {
        mActiveRemoteCommId = communicationId;
    }

    public void setCreateRoomSuccess(boolean ret) {
        mIsCreateRoomSuccess = ret;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        mDeviceType = deviceType;
    }

    public void setDisconnectCause(int disconnectCause) {
        setDisconnectCause(disconnectCause, "");
    }

    protected void setDisconnectCauseDesc(String description) {
        mDisconnectCauseDesc = description;
    }

    void setDisplaySurface(Surface surface) {
        mDisplaySurface = surface;
    }

    public void setExecuteLeave(boolean executeLeave) {
        mIsExecuteLeave = executeLeave;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    void setHwPeerInfo(HwPeerInfo hwPeerInfo) {
        mHwPeerInfo = hwPeerInfo;
    }

    public void setInRoom(boolean isInRoom) {
        mIsInRoom = isInRoom;
    }

    public void setIsAnswered(boolean ret) {
        mIsAnswered = ret;
    }

    void setIsRemoteSameVibration(Boolean isSame) {
        mIsRemoteSameVibration = isSame;
    }

    public void setIsSafeMode(boolean isSafeMode) {
        mIsSafeMode = isSafeMode;
    }

    public void setIsThirdIncomingAccepted(boolean isThirdIncomingAccepted) {
        mIsThirdIncomingAccepted = isThirdIncomingAccepted;
    }

    public void setIsThirdIncomingNeedWait(boolean isThirdIncomingNeedWait) {
        mIsThirdIncomingNeedWait = isThirdIncomingNeedWait;
    }

    public void setLiveViewApplication(boolean isLiveViewApplication) {
        mIsLiveViewApplication = isLiveViewApplication;
    }

    public void setLocalDisplayType(int type) {
        if (type != mLocalDisplayType) {
            mLocalDisplayType = type;
        }
    }

    public void setLocalEncKey(byte[] localEncKey) {
        mLocalEncKey = localEncKey;
    }

    public void setLocalKeyVersion(int localKeyVersion) {
        mLocalKeyVersion = localKeyVersion;
    }

    public void setLocalPrvKey(String localPrvKey) {
        mLocalPrvKey = localPrvKey;
    }

    public void setLocalPubKey(String localPubKey) {
        mLocalPubKey = localPubKey;
    }

    void setMutiStreamEnable(boolean enable) {
        mIsMultiStreamEnabled = enable;
    }

    public void setNeedRawData(boolean isNeedRawData) {
        mIsNeedRawData = isNeedRawData;
    }

    public void setPeerSupportCallService(long capability) {
        mPeerSupportCallService = capability;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setReasonCode(int reasonCode) {
        mReasonCode = reasonCode;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        mRemoteAccountId = remoteAccountId;
    }

    void setRemoteDisplayType(int remoteDisplayType) {
        mRemoteDisplayType = remoteDisplayType;
    }

    /**
     * Sets do-not-disturb, read back by isRemoteOnStandby until setState leaves STATUS_ALERTING.
     */
    public void setRemoteOnStandby() {
        mSubscriberState = AlertingCmd.SubState.DONOTDISTURB;
    }

    void setRemoteProjectionState(int state) {
        mRemoteProjectionState = state;
    }

    /**
     * Applies to the default stream and keeps the current raw-data flag.
     */
    public void setRemoteRenderMode(int renderMode) {
        setRemoteRenderMode("DefaultVID", renderMode, mIsNeedRawData);
    }

    protected void setRemoteSupportMultiCall(boolean isRemoteSupportMultiCall) {
        mIsRemoteSupportMultiCall = isRemoteSupportMultiCall;
    }

    public void setRemoteSupportShare(boolean isRemoteSupportShare) {
        mIsRemoteSupportShare = isRemoteSupportShare;
    }

    public void setRemoteSupportTransfer(boolean isRemoteSupportTransfer) {
        mIsRemoteSupportTransfer = isRemoteSupportTransfer;
    }

    /**
     * Targets the default stream with the current render mode and raw-data flag.
     */
    public void setRemoteVideo(Surface surface) {
        setRemoteVideo("DefaultVID", surface, mRemoteRenderMode, mIsNeedRawData);
    }

    void setRemoteWaiting() {
        mSubscriberState = AlertingCmd.SubState.WAITING;
    }

    void setRemoteWorkState(int state) {
        mRemoteWorkState = state;
    }

    void setReqTransferComIds(List<String> deviceComIdList) {
        mReqTransferComIds = deviceComIdList;
    }

    public void setRoomFlag(String roomFlag) {
        mRoomFlag = roomFlag;
    }

    /**
     * A new room id drops the RTX extra info, which belongs to the previous room.
     */
    public void setRoomId(String roomId) {
        mRoomId = roomId;
        mRtxExtraInfo = null;
    }

    public void setRoomRtxType(int rtxType) {
        HwLogUtil.i(TAG, "setRoomRtxType: " + rtxType);
        mRoomRtxType = rtxType;
    }

    public void setRtnUserId(String rtnUserId) {
        mRtnUserId = rtnUserId;
    }

    public void setRtxExtraInfo(RtxExtraInfo extraInfo) {
        mRtxExtraInfo = extraInfo;
    }

    public void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }

    public void setShareSessionId(int sessionId) {
        mShareSessionId = sessionId;
    }

    void setShareVideoStatus(int status) {
        mShareVideoStatus = status;
    }

    public void setStartJoinRoom(boolean isStartJoinRoom) {
        mIsStartJoinRoom = isStartJoinRoom;
    }

    /**
     * Ignores STATUS_ANSWER once the call is STATUS_ACTIVE, and repeated values. For example,
     * ALERTING then ACTIVE stores 5 and resets the subscriber state to FREE; ACTIVE then ANSWER
     * keeps 5.
     */
    public void setState(int state) {
        HwLogUtil.i(TAG, "setState: " + stateToString(state), true);
        if (mState != STATUS_ACTIVE || state != STATUS_ANSWER) {
            if (mState != state) {
                if (mState == STATUS_ALERTING) {
                    resetSubscriberState();
                }
                mState = state;
            }
        }
    }

    void setThirdPartyCallInfo(ThirdPartyCallInfo callInfo) {
        mThirdPartyCallInfo = callInfo;
    }

    /**
     * The string trace id is derived from the number only when none came from the intent; the
     * numeric id is always stored.
     */
    public void setTraceId(long traceId) {
        if (TextUtils.isEmpty(mCaasTraceId)) {
            CaasTraceManager.getInstance();
            mCaasTraceId = CaasTraceManager.traceId2Str(traceId);
        }
        mTraceId = traceId;
    }

    public void setTransferDisconnectCause(int disconnectCause) {
        HwLogUtil.i(TAG,
                "setTransferDisconnectCause: " + Constants.DisconnectCause.getReasonMsg(disconnectCause));
        mTransferDisconnectCause = disconnectCause;
    }

    public void setTransferFromCommId(String transferFromCommId) {
        mTransferFromCommId = transferFromCommId;
    }

    public void setTransferNewOrigCommId(String transferNewOrigCommId) {
        mTransferNewOrigCommId = transferNewOrigCommId;
    }

    public void setTransferOrigToCommId(String transferOrigToCommId) {
        mTransferOrigToCommId = transferOrigToCommId;
    }

    public void setTransferOriginalCommId(String transferOriginalCommId) {
        mTransferOriginalCommId = transferOriginalCommId;
    }

    public void setTransferState(int state) {
        HwLogUtil.i(TAG, "setTransferState: " + transferStateToString(state));
        mTransferState = state;
    }

    public void setTransferToCommId(String transferToCommId) {
        mTransferToCommId = transferToCommId;
    }

    void setTransferType(CallTransferType type) {
        HwLogUtil.i(TAG, "setTransferType transferType " + type);
        mTransferType = type;
    }

    public void setType(int videoType) {
        mVideoType = videoType;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    /**
     * Screen sharing is started only for video sessions; audio sessions (type 0) do nothing.
     */
    public void startScreenShare() {
        if (mVideoType != 0) {
            sMediaManager.startScreenShare();
        }
    }

    public void stopRemoteRender() {
        sMediaManager.stopRemoteRender(mActiveRemoteCommId);
    }

    public void stopScreenShare() {
        if (mVideoType != 0) {
            sMediaManager.stopScreenShare();
        }
    }

    public void terminate() {
        terminate(null);
    }

    /**
     * Comm ids, the user id and the session id pass through masking helpers before being logged;
     * room id and trace id are printed as they are.
     */
    @Override
    public String toString() {
        return "HwCallSession{ mSessionId=" + MoreStrings.toSafeString(String.valueOf(mSessionId))
                + ", remoteCommId=" + MoreStrings.maskPhoneNumber(mActiveRemoteCommId)
                + ", mTransferOriginalCommId=" + MoreStrings.maskPhoneNumber(mTransferOriginalCommId)
                + ", mTransferFromCommId=" + MoreStrings.maskPhoneNumber(mTransferFromCommId)
                + ", mTransferToCommId=" + MoreStrings.maskPhoneNumber(mTransferToCommId)
                + ", mTransferNewOrigCommId=" + MoreStrings.maskPhoneNumber(mTransferNewOrigCommId)
                + ", mTransferOrigToCommId=" + MoreStrings.maskPhoneNumber(mTransferOrigToCommId)
                + ", mCallRole=" + mCallRole
                + ", mRoomId=" + mRoomId
                + ", mVideoType=" + (mVideoType == 0 ? "Audio" : "Video")
                + ", mState=" + stateToString(mState)
                + ", mTransferState=" + transferStateToString(mTransferState)
                + ", mDisconnectCause=" + Constants.DisconnectCause.getReasonMsg(mDisconnectCause)
                + ", mRemoteCallInfos=" + mRemoteCallInfos
                + ", mIsInRoom=" + mIsInRoom
                + ", isCreateRoomSuccess=" + mIsCreateRoomSuccess
                + ", isStartJoinRoom=" + mIsStartJoinRoom
                + ", mDisplaySurface=" + mDisplaySurface
                + ", mTypeDevice=" + mDeviceType
                + ", mLocalDisplayType=" + mLocalDisplayType
                + ", mRemoteDisplayType=" + mRemoteDisplayType
                + ", isRemoteSupportTransfer=" + mIsRemoteSupportTransfer
                + ", isRemoteSupportShare=" + mIsRemoteSupportShare
                + ", mIsSafeMode=" + mIsSafeMode
                + ", isMultiParty=" + isMultiParty()
                + ", mIsExecuteLeave=" + mIsExecuteLeave
                + ", mPeerSupportCallService=" + mPeerSupportCallService
                + ", mRoomRtxType=" + mRoomRtxType
                + ", mIsMultiStreamEnabled=" + mIsMultiStreamEnabled
                + ", mRtnUserId=" + MoreStrings.maskPhoneNumber(mRtnUserId)
                + ", mTransferType=" + mTransferType
                + ", mRemoteWorkState=" + mRemoteWorkState
                + ", mCaasTraceId=" + mCaasTraceId
                + " }";
    }

    /**
     * Mirrors mute: reports to the migration manager only while transferred with an active
     * transfer, and always unmutes locally.
     */
    public int unMute() {
        if (mState == STATUS_TRANSFERRED && mTransferState == 4) {
            sCallMigrateManager.muteStatusOff(this);
        }
        return sMediaManager.setMute(false);
    }

    /**
     * Requires both the transferred call state and the active transfer (4); otherwise returns
     * MIGRATE_FAIL without touching media.
     */
    public int unMuteMigrate() {
        if (mState == STATUS_TRANSFERRED && mTransferState == 4) {
            return sMediaManager.setMute(false);
        }
        HwLogUtil.d(TAG, "unMuteMigrate fail, state = " + stateToString(mState)
            + ", mTransferState = " + transferStateToString(mTransferState));
        return MIGRATE_FAIL;
    }

    public int updateAssignedBandwidth(String rtxId, int rate) {
        return sMediaManager.updateAssignedBandwidth(rtxId, rate);
    }

    /**
     * Allowed only in ACTIVE, TRANSFERRED or TRANSFERRING; the call manager is told only when the
     * type really changes.
     */
    public void updateDisplayMode(int type) {
        if (mState == STATUS_ACTIVE || mState == STATUS_TRANSFERRED
                || mState == STATUS_TRANSFERRING) {
            if (type != mLocalDisplayType) {
                mLocalDisplayType = type;
                sCallManager.updateInfo(this);
            }
            return;
        }
        HwLogUtil.e(TAG, "updateDisplayMode fail, state = " + stateToString(mState));
    }

    /**
     * Reloads the key pair from configuration and makes a fresh media key; it skips sessions whose
     * public key was never loaded, unless multi-party, and keeps the old keys if configuration is
     * empty.
     */
    void updateLocalEncryptInfo() {
        if (TextUtils.isEmpty(mLocalPubKey) && !isMultiParty()) {
            HwLogUtil.d(TAG, "updateLocalSafeEncryptInfo return, has not set");
            return;
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] privateKeyBytes = uspCfg.getDecByteArray(5);
        byte[] publicKeyBytes = uspCfg.getDecByteArray(4);
        if (privateKeyBytes == null || privateKeyBytes.length <= 0 || publicKeyBytes == null
                || publicKeyBytes.length <= 0) {
            HwLogUtil.w(TAG, "updateLocalSafeEncryptInfo fail");
            return;
        }
        mLocalPrvKey = new String(privateKeyBytes, StandardCharsets.UTF_8);
        mLocalPubKey = new String(publicKeyBytes, StandardCharsets.UTF_8);
        mLocalKeyVersion = uspCfg.getUint(6);
        HwLogUtil.i(TAG, "updateLocalSafeEncryptInfo mLocalKeyVersion: "
                + mLocalKeyVersion);
        generateEncryptKey();
    }

    /**
     * Accepted only for emergency calls, with valid location, while ACTIVE; each rejection just
     * logs, and an accepted value is sent to the call manager.
     */
    public void updateLocationInfo(LocationInfo locationInfo) {
        if (!mIsEmergencyCall) {
            HwLogUtil.e(TAG, "updateLocationInfo: this is not emergency call");
        } else if (locationInfo == null || !locationInfo.isValid()) {
            HwLogUtil.e(TAG, "updateLocationInfo: location info is invalid");
        } else if (mState != STATUS_ACTIVE) {
            HwLogUtil.e(TAG, "updateLocationInfo fail, state = " + stateToString(mState));
        } else {
            mLocationInfo = locationInfo;
            sCallManager.updateInfo(this);
        }
    }

    /**
     * Merges remote flags into the current ones, except bit 4, which follows only the latest
     * remote value. E.g. 3 with remote 4 gives 7; 7 with remote 1 gives 3; remote -1 gives 0.
     */
    public void updateNetOptFlags(int flags) {
        int originFlags = mNetOptFlags;
        boolean isDlinkSupportedOnLocal = false;
        if (flags == -1) {
            mNetOptFlags = 0;
        } else {
            if ((flags & 4) > 0) {
                isDlinkSupportedOnLocal = true;
            }
            // OR keeps bits set by earlier updates; only -1 clears them all.
            mNetOptFlags |= flags;
        }
        if (isDlinkSupportedOnLocal) {
            mNetOptFlags |= 4;
        } else {
            mNetOptFlags &= ~4;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("updateNetOptFlags :");
        sb.append(originFlags);
        sb.append(" --> ");
        sb.append(mNetOptFlags);
        sb.append(" remote = ");
        sb.append(flags);
        sb.append(" rtx = ");
        sb.append(mRoomRtxType);
        sb.append(" EnableDlink = ");
        sb.append(isDlinkSupportedOnLocal);
        HwLogUtil.i(TAG, sb.toString());
    }

    /**
     * Rejects negative or unchanged values and any call not ACTIVE; an accepted state is stored
     * and sent to the call manager.
     */
    public void updateProjectionState(int localProjectionState) {
        HwLogUtil.i(TAG, "updateProjectionState: " + localProjectionState);
        if (localProjectionState < 0 || localProjectionState == mLocalProjectionState) {
            HwLogUtil.e(TAG, "updateProjectionState fail, state invalid");
        } else if (mState != STATUS_ACTIVE) {
            HwLogUtil.e(TAG, "updateProjectionState fail, call state = " + mState);
        } else {
            mLocalProjectionState = localProjectionState;
            sCallManager.updateInfo(this);
        }
    }

    public int updateRemoteVideo(String streamId, Surface surface) {
        return sMediaManager.updateRemoteSurface(mActiveRemoteCommId, streamId, surface);
    }

    /**
     * Only an ACTIVE call with a changed status updates the field and notifies the call manager;
     * setShareVideoStatus writes the field without these checks.
     */
    public void updateShareVideoStatus(int status) {
        if (mState != STATUS_ACTIVE) {
            HwLogUtil.e(TAG, "updateShareVideoStatus fail, state = " + stateToString(mState));
        } else if (status == mShareVideoStatus) {
            HwLogUtil.w(TAG, "updateShareVideoStatus status doesn't change");
        } else {
            mShareVideoStatus = status;
            sCallManager.updateShareVideoStatus(this);
        }
    }

    public int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos) {
        return sMediaManager.updateVideoPublish(publishInfos);
    }

    public int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        return sMediaManager.updateVideoSubscribe(subscribeInfos);
    }

    /**
     * Receives custom commands and their errors through the notify methods of the session they
     * were added to.
     */
    public interface ICustomComandListener {

        void onCommandErr(HwCallSession hwCallSession, int errorCode, String description);

        void onReceiveCmd(HwCallSession hwCallSession, int cmdType, byte[] buffer);
    }

    /**
     * Roles with their wire values; getEnum maps a number back to a role.
     */
    public enum CallRole {
        INVALID(-1),
        CALLER(0),
        CALLEE(1),
        CALLER_TRANSFER_TARGET(2),
        CALLEE_TRANSFER_TARGET(3);

        private int value;

        CallRole(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; any unknown value, such as 7, gives INVALID instead of
         * null.
         */
        public static CallRole getEnum(int value) {
            CallRole[] values = values();
            for (CallRole enumValue : values) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return INVALID;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * true records cause 6 without a reason; false with a null reason records cause 7.
     */
    public void reject(boolean isLocalReject) {
        reject(isLocalReject, null);
    }

    /**
     * Replaces both cause and description; the one-argument overload passes "" as description.
     */
    void setDisconnectCause(int disconnectCause, String disconnectCauseDesc) {
        mDisconnectCause = disconnectCause;
        mDisconnectCauseDesc = disconnectCauseDesc;
    }

    /**
     * For the default stream the media manager is called only when the mode changes, and the
     * raw-data flag is stored only then; other streams are always forwarded and never stored.
     * Multi-party sessions are ignored.
     */
    public void setRemoteRenderMode(String streamId, int renderMode, boolean isNeedRawData) {
        if (!isMultiParty()) {
            int ret = 0;
            if ("DefaultVID".equals(streamId)) {
                if (mRemoteRenderMode != renderMode) {
                    mRemoteRenderMode = renderMode;
                    mIsNeedRawData = isNeedRawData;
                    ret = sMediaManager.setRemoteRenderMode(mActiveRemoteCommId, streamId,
                            renderMode, isNeedRawData);
                }
            } else {
                ret = sMediaManager.setRemoteRenderMode(mActiveRemoteCommId, streamId, renderMode,
                        isNeedRawData);
            }
            if (ret != 0) {
                HwLogUtil.e(TAG, "setRemoteRenderMode failed." + ret);
            }
        }
    }

    /**
     * Accepts a null or valid surface. For the default stream the first surface calls
     * setRemoteVideo with mode and raw flag, later ones only swap the surface. A null surface is
     * forwarded but never clears mDisplaySurface.
     */
    public void setRemoteVideo(String streamId, Surface surface, int renderMode,
            boolean isNeedRawData) {
        if (!isMultiParty()) {
            if (surface == null || surface.isValid()) {
                if ("DefaultVID".equals(streamId)) {
                    HwLogUtil.d(TAG, "setDisplaySurface: " + surface + ", mActiveRemoteCommId: "
                            + MoreStrings.maskPhoneNumber(mActiveRemoteCommId));
                    if (this.mDisplaySurface != null) {
                        sMediaManager.updateRemoteSurface(mActiveRemoteCommId, streamId, surface);
                    } else {
                        mRemoteRenderMode = renderMode;
                        mIsNeedRawData = isNeedRawData;
                        sMediaManager.setRemoteVideo(mActiveRemoteCommId, streamId, surface,
                                renderMode, isNeedRawData);
                    }
                    if (surface != null) {
                        mDisplaySurface = surface;
                    }
                } else {
                    HwLogUtil.d(TAG, "setDisplaySurface: " + surface + ", streamId: " + streamId);
                    sMediaManager.setRemoteVideo(mActiveRemoteCommId, streamId, surface, renderMode,
                            isNeedRawData);
                }
            } else {
                HwLogUtil.e(TAG, "setDisplaySurface: invalid remote surface");
            }
        }
    }

    /**
     * Always records cause 2 and the trimmed reason before handing the session to the call
     * manager.
     */
    public void terminate(String reason) {
        mDisconnectCause = 2;
        mDisconnectCauseDesc = formatReasonDescription(reason);
        sCallManager.terminate(this);
    }

    /**
     * Always -1, the same as ERRCODE_UNKNOW.
     */
    public int getErrCode() {
        return -1;
    }

    public void hold() {
    }

    /**
     * Always false in this class, so every isMultiParty guard above passes through to the
     * one-to-one path.
     */
    public boolean isMultiParty() {
        return false;
    }

    public void unhold() {
    }

    /**
     * Picks the cause: 6 for a phone reject, 21 for the telecom block reason, 7 otherwise; the
     * reason is trimmed to 64 characters before the call manager rejects.
     */
    public void reject(boolean isPhoneReject, String reason) {
        if (isPhoneReject) {
            mDisconnectCause = 6;
        } else if (TELECOM_BLOCK_REJECT.equalsIgnoreCase(reason)) {
            mDisconnectCause = 21;
        } else {
            mDisconnectCause = 7;
        }
        mDisconnectCauseDesc = formatReasonDescription(reason);
        sCallManager.rejectCall(this);
    }
}
