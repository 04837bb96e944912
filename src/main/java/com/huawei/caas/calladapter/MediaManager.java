/*
 * Wraps one real-time media engine behind a process-wide singleton that the call layer uses for
 * rooms, audio, video, encryption keys and rendering. init or initRtxEngineAndAppId must run
 * first. They copy the call parameters, let the shared engine manager create each enabled engine,
 * and keep the manager's adapter in mRtxEngine. Until that adapter reports itself available, most
 * wrappers return 1, 0, null or an empty list without reaching the engine. Encoder requests pass
 * through setEncoderParam, which clamps them to the flow-saving caps and board limits and caches
 * the result so it can be replayed later. Engine events come in through the package-level on...
 * methods and go out to every registered IMediaStreamListener; a nested bounded queue judges
 * recent remote audio quality.
 */
package com.huawei.caas.calladapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.rtc.RtxFeedbackContainerImpl;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MediaManager {
    /**
     * Result codes for callers. Failures detected inside this class return the literal 1, which
     * equals FAIL; otherwise the engine's own return code is passed through unchanged.
     */
    public static final int FAIL = 1;
    public static final int SUCCESS = 0;
    private static final int DEFAULT_BIT_RATE = 80;
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int HEIGHT_RATIO = 9;
    private static final int INVALID_VALUE = -1;
    private static final int MAX_BIT_RATE = 6400;
    private static final int MAX_ROTATION_ANGLE = 360;
    private static final int MAX_TARGET_FPS = 60;
    private static final int MIN_ROTATION_ANGLE = 0;
    private static final int RTC_RESULT_SUCCESS = 0;
    private static final String SAMPLING_RATE_48K = "48000";
    private static final String TAG = "MediaManager";
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MediaManager sInstance;
    /**
     * Static, so it outlives any single call. setEncoderParam adds each encoder type it sees, and
     * setTVEncoderForTransfer replays the cached settings once for every type collected here; this
     * class only ever adds to it.
     */
    private static Set<Integer> mEncoderTypes = new HashSet<>();
    private int mAudioApi = 0;
    /**
     * 255 means no host type was configured, and initRtxEngine then skips setAudioHostType and
     * keeps the engine's default.
     */
    private int mAudioHostType = 255;
    private int mAudioHowlingControlMode = 0;
    /**
     * Board limits that setEncoderParam applies to every encoder request; setPlatformResolution
     * replaces all three together, and only when each new value is positive.
     */
    private int mBoardMaxFps = 30;
    private int mBoardMaxHeight = 1080;
    private int mBoardMaxWidth = 1920;
    /**
     * Only the value 1 enables the video paths: initRtxEngine enables video with the EGL context,
     * and enableSaveFlowMode acts only then. setCapability must therefore run before init if video
     * should be on at engine start.
     */
    private int mCapability = 0;
    private Context mContext;
    private boolean mEnableAgoraRtn;
    private boolean mEnableHRTSARtn;
    /**
     * mEnableLocalVideo and mIsMuted hold the last requested local state. The mIsSet flags turn
     * true on the first disable or mute and stay true until reInitLocalVideoAndMute; they tell
     * resetAudioAndVideo which state to replay.
     */
    private boolean mEnableLocalVideo = true;
    private boolean mEnableNgRtn;
    private boolean mIsMuted = false;
    /**
     * Set only by onJoinRoom with result 0, and cleared by onLeaveRoom whatever its result.
     */
    private boolean mIsReallyInRoom;
    private boolean mIsSaveFlow = false;
    private boolean mIsSetDisableLocalVideo = false;
    private boolean mIsSetMuted = false;
    /**
     * Last encoder settings after setEncoderParam clamped the size and fps; the bitrate is kept as
     * requested. setTVEncoderForTransfer and setVideoEncoderWithLastValue replay these values.
     */
    private int mLastVideoBitRate = DEFAULT_BIT_RATE;
    private int mLastVideoFps = DEFAULT_TARGET_FPS;
    private int mLastVideoHeight = 1080;
    private int mLastVideoWidth = 1920;
    /**
     * Flow-saving caps, compared with the requested height and width. The starting pair is 1920
     * tall by 1080 wide; enableSaveFlowMode replaces them with a configured height and a 16:9
     * width.
     */
    private int mMaxHeightToSaveFlow = 1920;
    private int mMaxWidthToSaveFlow = 1080;
    private final Set<IMediaStreamListener> mMediaStreamListeners;
    /**
     * -1 means no rotation has been recorded. setVideoCameraRotate() fails its 0..360 check until
     * setVideoEncoder stores a rotation.
     */
    private int mRotation = -1;
    /**
     * Null before init and after destroyRtxEngine. It can also be non-null but unavailable when
     * initRtxEngine finds no usable engine, which is why most wrappers call isRtxAvailable instead
     * of testing for null.
     */
    private IRtxEngine mRtxEngine;
    /**
     * Wall-clock times taken just before the engine's room calls and read back through the
     * getStart...Time accessors; each stays 0 until its call first reaches the engine.
     */
    private long mStartCreateRoomTime = 0;
    private long mStartDeleteRoomTime = 0;
    private long mStartJoinRoomTime = 0;
    private long mStartLeaveRoomTime = 0;

    /**
     * Receives engine events forwarded by the on... dispatch methods. Only onRecvUdpPacket has a
     * default no-op body, so implementers must supply the others.
     */
    public interface IMediaStreamListener {
        void onAudioSubscribe(HwCallSession hwCallSession, String userId, int code, String msg);

        void onBandwidthEstimationUpdated(HwCallSession hwCallSession, int bandwidth);

        void onMediaNegotiationEnd(HwCallSession hwCallSession, int result, int reason);

        default void onRecvUdpPacket(HwCallSession session, String userId, byte[] data) {
        }

        void onResolutionChanged(HwCallSession hwCallSession, String userId, String streamId, int code, int msg);

        void onUserPublishAudio(HwCallSession hwCallSession, String userId, int code, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfoArr);

        void onUserPublishVideo(HwCallSession hwCallSession, String userId, int code, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfoArr);

        void onVideoSubscribe(HwCallSession hwCallSession, String userId, String streamId, int code, String msg);
    }

    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private MediaManager() {
        // A set backed by a concurrent map lets listeners be added or removed while a dispatch
        // loop iterates, without a ConcurrentModificationException. The capacity, load factor and
        // concurrency level only size the table.
        Set<IMediaStreamListener> newSetFromMap = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
        this.mMediaStreamListeners = newSetFromMap;
    }

    /**
     * Returns the first session, in the set's iteration order, whose state is not 5. Returns null
     * when the set is null or empty, or when every session is in state 5.
     */
    private HwCallSession getCallSession() {
        Set<HwCallSession> callSessions = CallManager.getInstance().getCallSessions();
        if (callSessions == null) {
            return null;
        }
        Iterator<HwCallSession> iterator = callSessions.iterator();
        HwCallSession callSession = null;
        // The loop stops at the first session not in state 5. If it runs out, callSession holds
        // the last session visited, which is in state 5, so the check below turns it into null.
        while (iterator.hasNext() && (callSession = iterator.next()).getState() == 5) {
            // skip sessions in state 5
        }
        return (callSession == null || callSession.getState() == 5) ? null : callSession;
    }

    /**
     * Fills a new parameter object from the configuration store; enableSaveFlowMode reads its
     * target_resol.
     */
    private UspHiCfg.FlowSaveParam getFlowSaveCfg() {
        UspHiCfg.FlowSaveParam flowSaveParam = new UspHiCfg.FlowSaveParam();
        UspHiCfg.getFlowSaveConfigParam(flowSaveParam);
        return flowSaveParam;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from both constructing an instance.
     */
    public static MediaManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the identity used to create and join rooms. It returns null when the app id and token
     * check fails, and createRoom and joinRoom then return 1 without calling the engine.
     */
    private RtxUserInfo getLocalUserInfo() {
        if (!HwVoipManager.isAppIdAndRtcTokenValid()) {
            HwLogUtil.e(TAG, "getLocalUserInfo fail for appId or rtnToken is invalid");
            return null;
        }
        String rtnToken = SharedPreferencesUtils.getRtnToken(this.mContext);
        Long rtnTokenExpTime = SharedPreferencesUtils.getRtnTokenExpTime(this.mContext);
        // The token and its expiry come from shared preferences read with mContext, so init must
        // already have stored the context.
        return new RtxUserInfo(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0), "user_token", rtnToken, rtnTokenExpTime);
    }

    /**
     * Asks the shared engine manager to create each engine that init enabled, all reporting to one
     * MediaEventHandler. It then takes the manager's adapter and applies the audio settings. The
     * NG engine also needs a non-empty app id.
     */
    private void initRtxEngine(Context context, EGLContext eGLContext) {
        String fileDir = HwLogUtil.getLogFileInfo().getFileDir();
        String appId = SharedPreferencesUtils.getAppId(context);
        RtxEngineManager.getInstance().init(new RtxFeedbackContainerImpl(context));
        MediaEventHandler mediaEventHandler = new MediaEventHandler();
        if (this.mEnableNgRtn && !TextUtils.isEmpty(appId)) {
            RtxEngineManager.getInstance().createNgRtcEngine(context, appId, fileDir, mediaEventHandler);
        } else {
            HwLogUtil.i(TAG, "not createNgRtcEngine.");
        }
        if (this.mEnableAgoraRtn) {
            RtxEngineManager.getInstance().createAgoraEngine(context, fileDir, mediaEventHandler);
        }
        if (this.mEnableHRTSARtn) {
            RtxEngineManager.getInstance().createHRTSAEngine(context, fileDir, mediaEventHandler);
        }
        // The adapter is stored before the availability check. A failed start therefore leaves
        // mRtxEngine non-null but unavailable, and isRtxAvailable reports false.
        this.mRtxEngine = RtxEngineManager.getInstance().getRtxEngineAdapter();
        if (!this.mRtxEngine.isAvailable()) {
            HwLogUtil.e(TAG, "initRtxEngine, No available rtx engine.");
            return;
        }
        int audioHostType = this.mAudioHostType;
        if (audioHostType != 255) {
            int ret = this.mRtxEngine.setAudioHostType(audioHostType);
            HwLogUtil.i(TAG, "setAudioHostType audioHostType = " + this.mAudioHostType + ", ret = " + ret);
        }
        this.mRtxEngine.setAudioApi(this.mAudioApi);
        this.mRtxEngine.enableAudio();
        this.mRtxEngine.setAudioHowlingControlMode(this.mAudioHowlingControlMode);
        // Video is enabled here only when capability 1 was set before this point; otherwise one of
        // the enableVideo wrappers has to be called later.
        if (this.mCapability == 1) {
            this.mRtxEngine.enableVideo(eGLContext);
        }
        // Runs only after a successful start and pushes the stored keep-alive times into the
        // configuration store.
        loadCallKeepAliveTime();
        HwLogUtil.d(TAG, "initRtxEngine success");
    }

    /**
     * Asks the platform audio system, through reflection, for its supported rates as a
     * comma-separated string. Returns true only when one entry is exactly 48000: "16000,48000"
     * gives true, but "16000, 48000" gives false because the second entry keeps its space. A
     * missing class or method, or a non-string or empty result, gives false.
     */
    private boolean isLocalSupportFullSampingRate() {
        try {
            Object result = Class.forName("com.huawei.android.media.AudioSystemEx").getMethod("getParameters", String.class).invoke(null, "VOIP_ALGO_RATE");
            if (!(result instanceof String)) {
                HwLogUtil.e(TAG, "the samplingRate from audio is null or not string");
                return false;
            }
            String allSamplingRate = (String) result;
            HwLogUtil.i(TAG, "isSupportFullSampingRate, allSamplingRate = " + allSamplingRate);
            if (TextUtils.isEmpty(allSamplingRate)) {
                HwLogUtil.e(TAG, "the samplingRate from audio is null");
                return false;
            }
            for (String samplingRate : allSamplingRate.split(",")) {
                if (SAMPLING_RATE_48K.equals(samplingRate)) {
                    return true;
                }
            }
            return false;
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException unused) {
            HwLogUtil.e(TAG, "isSupportFullSampingRate catch exception");
            return false;
        }
    }

    /**
     * True only when the active network is connected and has type 1, which is
     * ConnectivityManager.TYPE_WIFI. A null context or a missing service gives false.
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetworkInfo;
        if (context == null) {
            return false;
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        Object systemService = context.getSystemService("connectivity");
        if ((systemService instanceof ConnectivityManager) && (connectivityManager = (ConnectivityManager) systemService) != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Copies both keep-alive times from shared preferences into the configuration store, reading
     * them through HwCaasEngine's context rather than mContext.
     */
    private void loadCallKeepAliveTime() {
        int callKeepAliveTime = SharedPreferencesUtils.getCallKeepAliveTime(HwCaasEngine.getContext());
        int mpCallKeepAliveTime = SharedPreferencesUtils.getMpCallKeepAliveTime(HwCaasEngine.getContext());
        HwLogUtil.d(TAG, "loadCallKeepAliveTime callKeepAliveTime:" + callKeepAliveTime + ", mpCallKeepAliveTime:" + mpCallKeepAliveTime);
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 84);
        uspCfg.setUint(73, callKeepAliveTime);
        uspCfg.setUint(74, mpCallKeepAliveTime);
    }

    /**
     * Computes the size and fps the engine will actually use, stores them in the mLastVideo
     * fields, and records the encoder type. Callers pass those cached fields to the engine rather
     * than their own arguments.
     */
    private void setEncoderParam(int width, int height, int fps, int bitRate, int encoderType) {
        int targetHeight;
        int targetWidth;
        // limit the resolution in save flow mode when not on wifi
        if (!this.mIsSaveFlow || ((height <= (targetHeight = this.mMaxHeightToSaveFlow) && width <= this.mMaxWidthToSaveFlow) || isWifiConnected(this.mContext))) {
            targetHeight = height;
            targetWidth = width;
        } else {
            targetWidth = this.mMaxWidthToSaveFlow;
        }
        // Board limits replace both dimensions at once instead of scaling them. With a 1280x720
        // board, a 1920x1080 request becomes 1280x720, and so does a portrait 1080x1920 request.
        if (targetHeight > this.mBoardMaxHeight || targetWidth > this.mBoardMaxWidth) {
            targetHeight = this.mBoardMaxHeight;
            targetWidth = this.mBoardMaxWidth;
            HwLogUtil.d(TAG, "setStartVideoEncoder update board para mBoardMaxHeight = " + this.mBoardMaxHeight + " mBoardMaxWidth = " + this.mBoardMaxWidth);
        }
        int boardMaxFps = this.mBoardMaxFps;
        if (fps > boardMaxFps) {
            HwLogUtil.d(TAG, "setStartVideoEncoder update board para mBoardMaxFps = " + this.mBoardMaxFps);
            fps = boardMaxFps;
        }
        // Cached even if the engine later rejects the settings, so replays reuse them. Only size
        // and fps are clamped; the bitrate is stored as given.
        this.mLastVideoHeight = targetHeight;
        this.mLastVideoWidth = targetWidth;
        this.mLastVideoFps = fps;
        this.mLastVideoBitRate = bitRate;
        mEncoderTypes.add(Integer.valueOf(encoderType));
    }

    /**
     * 48 kHz sampling is turned on only for channel type 4, and only when the cloud flag in
     * preferences is 1 and the device lists 48000. Any other channel type explicitly turns it off.
     */
    private void updateFullSamplingRateForAudio(int channelType) {
        HwLogUtil.d(TAG, "updateFullSamplingRateForAudio");
        if (!isRtxAvailable()) {
            return;
        }
        if (channelType != 4) {
            HwLogUtil.w(TAG, "updateFullSamplingRateForAudio: channelType is not supported");
            this.mRtxEngine.enableFullSamplingRate(false);
            return;
        }
        boolean cloudCap = SharedPreferencesUtils.getSupportFullSampingRateFlag(this.mContext) == 1;
        boolean isLocalSupportFullSampingRate = isLocalSupportFullSampingRate();
        HwLogUtil.i(TAG, "updateFullSamplingRateForAudio, cloudCap = " + cloudCap + " ,localDevCap = " + isLocalSupportFullSampingRate);
        this.mRtxEngine.enableFullSamplingRate(cloudCap && isLocalSupportFullSampingRate);
    }

    /**
     * Null is logged and ignored, and a listener already present is left as it is.
     */
    void addMediaStreamListener(IMediaStreamListener iMediaStreamListener) {
        if (iMediaStreamListener == null) {
            HwLogUtil.e(TAG, "addMediaStreamListener null");
        } else if (!this.mMediaStreamListeners.contains(iMediaStreamListener)) {
            HwLogUtil.d(TAG, "addMediaStreamListener");
            this.mMediaStreamListeners.add(iMediaStreamListener);
        }
    }

    /**
     * Wraps a raw byte buffer as a frame whose timestamp, texture id and rotation are all 0.
     */
    int captureInputData(short format, int width, int height, byte[] data, int dataLength) {
        if (!isRtxAvailable()) {
            HwLogUtil.i(TAG, "captureInputData failed, Rtx is not Available");
            return 1;
        }
        return this.mRtxEngine.captureInputData(new RtxVideoFrame(format, width, height, data, dataLength, 0, 0, 0));
    }

    /**
     * Returns 1 without contacting the engine when it is unavailable or no user info can be built.
     * Otherwise it records the start time and returns the engine's result. The room flag is masked
     * in the log.
     */
    public int createRoom(String roomFlag, int channelType, int mediaType) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "createRoom roomFlag = %s, channelType = %d, mediaType = %d", MoreStrings.maskPhoneNumber(roomFlag), Integer.valueOf(channelType), Integer.valueOf(mediaType)));
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "createRoom fail for mRtxEngine is null");
            return 1;
        }
        RtxUserInfo localUserInfo = getLocalUserInfo();
        if (localUserInfo == null) {
            HwLogUtil.e(TAG, "createRoom fail for userInfo is null");
            return 1;
        }
        // Taken only once the call will reach the engine, so getStartCreateRoomTime reflects the
        // last create that was actually attempted.
        this.mStartCreateRoomTime = System.currentTimeMillis();
        return this.mRtxEngine.createRoom(localUserInfo, channelType, mediaType, roomFlag);
    }

    public int deleteRmtUser(String userId) {
        HwLogUtil.d(TAG, "deleteRmtUser");
        if (!isRtxAvailable()) {
            return 1;
        }
        int deleteRmtUser = this.mRtxEngine.deleteRmtUser(userId);
        HwLogUtil.d(TAG, "deleteRmtUser, ret = " + deleteRmtUser);
        return deleteRmtUser;
    }

    /**
     * When the engine is unavailable it does nothing, not even record the time. The engine's
     * return code is only logged.
     */
    public void deleteRoom() {
        HwLogUtil.d(TAG, "deleteRoom");
        if (isRtxAvailable()) {
            this.mStartDeleteRoomTime = System.currentTimeMillis();
            int deleteRoom = this.mRtxEngine.deleteRoom();
            HwLogUtil.d(TAG, "deleteRoom, ret = " + deleteRoom);
        }
    }

    /**
     * Releases the engine and clears the reference, so later wrappers return their failure values
     * and initRtxEngineAndAppId can build a new engine.
     */
    void destroyRtxEngine() {
        if (this.mRtxEngine != null) {
            HwLogUtil.d(TAG, "destroyRtxEngine..");
            this.mRtxEngine.destroy();
            this.mRtxEngine = null;
        }
    }

    /**
     * Records the request before calling the engine so resetAudioAndVideo can replay it. The
     * replay flag is set only by a disable, so a session that never disabled video is not
     * replayed.
     */
    int enableLocalVideo(boolean isEnabled) {
        if (!isRtxAvailable()) {
            return 1;
        }
        this.mEnableLocalVideo = isEnabled;
        if (!isEnabled && !this.mIsSetDisableLocalVideo) {
            this.mIsSetDisableLocalVideo = true;
        }
        HwLogUtil.d(TAG, "enableLocalVideo isEnabled = " + isEnabled);
        int enableLocalVideo = this.mRtxEngine.enableLocalVideo(isEnabled);
        HwLogUtil.d(TAG, "enableLocalVideo ret = " + enableLocalVideo);
        return enableLocalVideo;
    }

    /**
     * Ignored unless the capability is 1. When enabling with a positive configured target, that
     * target becomes the height cap and the width cap is height*16/9 with integer division: 720
     * gives 1280, and 480 gives 853. Disabling keeps the caps, but the resolution paths ignore
     * them while save flow is off.
     */
    void enableSaveFlowMode(boolean enabled) {
        if (this.mCapability != 1) {
            HwLogUtil.w(TAG, "enableSaveFlowMode return for unsupported video.");
            return;
        }
        HwLogUtil.i(TAG, "enableSaveFlowMode enabled = " + enabled);
        this.mIsSaveFlow = enabled;
        if (enabled) {
            int targetResolution = getFlowSaveCfg().target_resol;
            if (targetResolution > 0) {
                this.mMaxHeightToSaveFlow = targetResolution;
                this.mMaxWidthToSaveFlow = (this.mMaxHeightToSaveFlow * 16) / 9;
            }
        }
    }

    int enableVideo() {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "enableVideo: ..");
        return this.mRtxEngine.enableVideo();
    }

    /**
     * getEngineObjId, getMediaObjId and the four P2P receive-function getters return 0 when no
     * engine is available.
     */
    public int getEngineObjId() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getEngineObjId();
    }

    /**
     * Returns 8 when no engine exists. It checks only for null, so an engine that is present but
     * unavailable still reports its own type.
     */
    public int getEngineType() {
        IRtxEngine iRtxEngine = this.mRtxEngine;
        if (iRtxEngine == null) {
            return 8;
        }
        return iRtxEngine.getEngineType();
    }

    public int getMediaObjId() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getMediaObjId();
    }

    public long getP2pAudioRtcpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getP2pAudioRtcpRecvFunc();
    }

    public long getP2pAudioRtpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getP2pAudioRtpRecvFunc();
    }

    public long getP2pVideoRtcpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getP2pVideoRtcpRecvFunc();
    }

    public long getP2pVideoRtpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return this.mRtxEngine.getP2pVideoRtpRecvFunc();
    }

    IRtxEngine getRtxEngine() {
        return this.mRtxEngine;
    }

    /**
     * Returns null when the engine is unavailable, so callers must handle a missing result.
     */
    public RtxExtraInfo getRtxExtraInfo(String channelName, int mediaType) {
        if (!isRtxAvailable()) {
            return null;
        }
        return this.mRtxEngine.getRtxExtraInfo(channelName, mediaType);
    }

    long getStartCreateRoomTime() {
        return this.mStartCreateRoomTime;
    }

    long getStartDeleteRoomTime() {
        return this.mStartDeleteRoomTime;
    }

    long getStartJoinRoomTime() {
        return this.mStartJoinRoomTime;
    }

    long getStartLeaveRoomTime() {
        return this.mStartLeaveRoomTime;
    }

    /**
     * Returns a new empty list when there is no engine; otherwise it returns the engine's cached
     * voice-strength query as is. It checks only for null.
     */
    public List<RtxVolumeInfo> getVolumeInfo() {
        ArrayList<RtxVolumeInfo> arrayList = new ArrayList<>();
        IRtxEngine iRtxEngine = this.mRtxEngine;
        if (iRtxEngine == null) {
            HwLogUtil.e(TAG, "getVolumeInfo fail formRtxEngine is invalid");
            return arrayList;
        }
        return iRtxEngine.queryCacheVoiceStrength();
    }

    /**
     * True only when the manager's decision equals the requested type.
     */
    public boolean handleRtxEngineDecision(int rtxType) {
        return RtxEngineManager.getInstance().handleRtxEngineDecision(rtxType) == rtxType;
    }

    /**
     * Must run before any media call. It stores the context and the audio settings that
     * initRtxEngine applies, and pushes the engine enable flags and the forced type to the
     * manager. The engine is built here only when the app id is valid; otherwise
     * initRtxEngineAndAppId does it later.
     */
    void init(Context context, CallParams callParams) {
        this.mContext = context;
        this.mAudioApi = callParams.getAudioApi();
        this.mAudioHostType = callParams.getAudioHostType();
        this.mAudioHowlingControlMode = callParams.getAudioHowlingControlMode();
        this.mEnableAgoraRtn = callParams.isAgoraRtnEnabled();
        this.mEnableHRTSARtn = callParams.isHRTSARtnEnabled();
        this.mEnableNgRtn = callParams.isNgRtnEnabled();
        HwLogUtil.i(TAG, "initRtxEngine AgoraEngine enable =" + this.mEnableAgoraRtn + ", HRTSAEngine enable =" + this.mEnableHRTSARtn + ", NgRtcEngine enable =" + this.mEnableNgRtn);
        RtxEngineManager.getInstance().enableAgoraRtn(this.mEnableAgoraRtn);
        RtxEngineManager.getInstance().enableHRTSARtn(this.mEnableHRTSARtn);
        RtxEngineManager.getInstance().setForceRtxType(callParams.getForceRtxType());
        if (HwVoipManager.isAppIdValid()) {
            initRtxEngine(context, callParams.getEglContext());
        } else {
            HwLogUtil.i(TAG, "appId is invalid, skip initRtxEngine");
        }
    }

    /**
     * Returns true at once when an engine exists and the manager reports RTC available; otherwise
     * it builds the engine if the app id is valid. Any exception during the build returns false. A
     * build that ends with no available engine still returns true, because initRtxEngine only logs
     * that case.
     */
    boolean initRtxEngineAndAppId(EGLContext eGLContext, Context context) {
        if (isRtxEngineInited()) {
            HwLogUtil.e(TAG, "rtcEngine has already been inited");
            return true;
        } else if (HwVoipManager.isAppIdValid()) {
            try {
                initRtxEngine(context, eGLContext);
                HwLogUtil.d(TAG, "initRtxEngineAndAppId success");
                return true;
            } catch (Exception unused) {
                HwLogUtil.e(TAG, "initRtxEngineAndAppId fail");
                return false;
            }
        } else {
            HwLogUtil.e(TAG, "initRtxEngineAndAppId fail for app id is invalid");
            return false;
        }
    }

    public boolean isMuted() {
        return this.mIsMuted;
    }

    public boolean isReallyInRoom() {
        return this.mIsReallyInRoom;
    }

    /**
     * The gate used by most wrappers: an engine must exist and report itself available.
     */
    public boolean isRtxAvailable() {
        IRtxEngine iRtxEngine = this.mRtxEngine;
        return iRtxEngine != null && iRtxEngine.isAvailable();
    }

    /**
     * Asks the manager rather than the adapter; initRtxEngineAndAppId and setMetricConfig use this
     * check.
     */
    boolean isRtxEngineInited() {
        return this.mRtxEngine != null && RtxEngineManager.getInstance().isRtcAvailable();
    }

    /**
     * Returns 1 before doing anything when the engine is unavailable or no user info can be built.
     * Media type 0 sets the default audio start, type 1 sets both video and audio, and other types
     * set neither. Without a custom start, media starts on; with one, media starts on unless
     * isMuteOnStart is true.
     */
    public int joinRoom(String channelName, int channelType, int mediaType, boolean isCustomStart, boolean isMuteOnStart, RtxExtraInfo rtxExtraInfo) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "joinRoom channelName = %s, channelType = %d, mediaType = %d", MoreStrings.maskPhoneNumber(channelName), Integer.valueOf(channelType), Integer.valueOf(mediaType)));
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "joinRoom fail for mRtxEngine is null");
            return 1;
        }
        RtxUserInfo localUserInfo = getLocalUserInfo();
        if (localUserInfo == null) {
            HwLogUtil.e(TAG, "joinRoom fail for userInfo is null");
            return 1;
        }
        this.mStartJoinRoomTime = System.currentTimeMillis();
        if (mediaType == 0) {
            int defaultStartAudio;
            if (!isCustomStart) {
                defaultStartAudio = this.mRtxEngine.setDefaultStartAudio(true);
            } else {
                defaultStartAudio = this.mRtxEngine.setDefaultStartAudio(!isMuteOnStart);
            }
            HwLogUtil.d(TAG, "setDefaultStartAudio, ret is " + defaultStartAudio);
        }
        if (mediaType == 1) {
            if (!isCustomStart) {
                int defaultStartVideo = this.mRtxEngine.setDefaultStartVideo(true);
                HwLogUtil.d(TAG, "setDefaultStartVideo, ret is " + defaultStartVideo);
                this.mRtxEngine.setDefaultStartAudio(true);
            } else {
                int defaultStartVideo = this.mRtxEngine.setDefaultStartVideo(!isMuteOnStart);
                HwLogUtil.d(TAG, "setDefaultStartVideo, ret is " + defaultStartVideo);
                this.mRtxEngine.setDefaultStartAudio(!isMuteOnStart);
            }
        }
        // Done before the join call, so the engine has the sampling setting for this channel type
        // before it joins.
        updateFullSamplingRateForAudio(channelType);
        int joinRoom = this.mRtxEngine.joinRoom(localUserInfo, channelName, channelType, mediaType, rtxExtraInfo);
        HwLogUtil.d(TAG, "joinRoom, ret = " + joinRoom);
        return joinRoom;
    }

    /**
     * Like deleteRoom: nothing happens and no time is recorded when the engine is unavailable, and
     * the result is only logged.
     */
    public void leaveRoom() {
        HwLogUtil.d(TAG, "leaveRoom");
        if (isRtxAvailable()) {
            this.mStartLeaveRoomTime = System.currentTimeMillis();
            int leaveRoom = this.mRtxEngine.leaveRoom();
            HwLogUtil.d(TAG, "leaveRoom, ret = " + leaveRoom);
        }
    }

    /**
     * A null or empty user id returns 1 without reaching the engine.
     */
    int muteRemoteAudioStream(String userId, boolean isMuted) {
        if (!isRtxAvailable() || TextUtils.isEmpty(userId)) {
            return 1;
        }
        HwLogUtil.i(TAG, "muteRemoteAudioStream " + isMuted);
        return this.mRtxEngine.muteRemoteAudioStream(userId, isMuted);
    }

    /**
     * Each of these dispatch methods logs, then forwards its arguments unchanged to every listener
     * on the calling thread. The concurrent set lets a listener remove itself during dispatch.
     */
    void onAudioSubscribedNotify(HwCallSession hwCallSession, String userId, int code, String msg) {
        HwLogUtil.i(TAG, "onAudioSubscribedNotify..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onAudioSubscribe(hwCallSession, userId, code, msg);
        }
    }

    void onBandwidthEstimationUpdated(HwCallSession hwCallSession, int bandwidth) {
        HwLogUtil.i(TAG, "onBandwidthEstimationUpdated..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onBandwidthEstimationUpdated(hwCallSession, bandwidth);
        }
    }

    /**
     * Only a zero result counts as being in the room; a failed join leaves the previous value.
     */
    void onJoinRoom(int result) {
        if (result == 0) {
            this.mIsReallyInRoom = true;
        }
    }

    /**
     * Clears the flag whatever the result.
     */
    void onLeaveRoom(int result) {
        this.mIsReallyInRoom = false;
    }

    void onMediaNegotiationEnd(HwCallSession hwCallSession, int result, int reason) {
        HwLogUtil.i(TAG, "onMediaNegotiationEnd..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onMediaNegotiationEnd(hwCallSession, result, reason);
        }
    }

    void onRecvUdpPacket(HwCallSession hwCallSession, String userId, byte[] data) {
        HwLogUtil.i(TAG, "onRecvUdpPacket..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onRecvUdpPacket(hwCallSession, userId, data);
        }
    }

    void onResolutionChanged(HwCallSession hwCallSession, String userId, String streamId, int code, int msg) {
        HwLogUtil.i(TAG, "onResolutionChanged..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onResolutionChanged(hwCallSession, userId, streamId, code, msg);
        }
    }

    void onUserAudioPublishedNotify(HwCallSession hwCallSession, String userId, int code, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfoArr) {
        HwLogUtil.i(TAG, "onUserAudioPublishedNotify..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onUserPublishAudio(hwCallSession, userId, code, audioPublishInfoArr);
        }
    }

    void onUserVideoPublishedNotify(HwCallSession hwCallSession, String userId, int code, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfoArr) {
        HwLogUtil.i(TAG, "onUserVideoPublishedNotify..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onUserPublishVideo(hwCallSession, userId, code, videoPublishInfoArr);
        }
    }

    void onVideoSubscribedNotify(HwCallSession hwCallSession, String userId, String streamId, int code, String msg) {
        HwLogUtil.i(TAG, "onVideoSubscribedNotify..");
        for (IMediaStreamListener iMediaStreamListener : this.mMediaStreamListeners) {
            iMediaStreamListener.onVideoSubscribe(hwCallSession, userId, streamId, code, msg);
        }
    }

    /**
     * Puts local video and mute back to their defaults and clears the replay flags. The next
     * resetAudioAndVideo then does nothing until video is disabled or audio is muted again.
     */
    void reInitLocalVideoAndMute() {
        this.mEnableLocalVideo = true;
        this.mIsMuted = false;
        this.mIsSetDisableLocalVideo = false;
        this.mIsSetMuted = false;
    }

    void removeMediaStreamListener(IMediaStreamListener iMediaStreamListener) {
        if (iMediaStreamListener == null) {
            HwLogUtil.e(TAG, "removeMediaStreamListener null");
            return;
        }
        HwLogUtil.d(TAG, "removeMediaStreamListener");
        this.mMediaStreamListeners.remove(iMediaStreamListener);
    }

    /**
     * Replays the last requested local video and mute state onto the engine; each part runs only
     * when its flag is set. Example: setMute(true) followed by setMute(false) leaves the flag set
     * and mIsMuted false, so this calls setMute(false).
     */
    void resetAudioAndVideo() {
        if (this.mIsSetDisableLocalVideo) {
            enableLocalVideo(this.mEnableLocalVideo);
        }
        if (this.mIsSetMuted) {
            setMute(this.mIsMuted);
        }
    }

    public int sendUdpPacket(String userId, byte[] data) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int sendUdpPacket = this.mRtxEngine.sendUdpPacket(userId, data);
        HwLogUtil.d(TAG, "sendUdpPacket ret = " + sendUdpPacket);
        return sendUdpPacket;
    }

    public int setAudioDefaultPublish(boolean isEnabled) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int audioDefaultPublish = this.mRtxEngine.setAudioDefaultPublish(isEnabled);
        HwLogUtil.d(TAG, "setAudioDefaultPublish ret = " + audioDefaultPublish);
        return audioDefaultPublish;
    }

    public int setAudioDefaultSubscribe(boolean isEnabled) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int audioDefaultSubscribe = this.mRtxEngine.setAudioDefaultSubscribe(isEnabled);
        HwLogUtil.d(TAG, "setAudioDefaultSubscribe ret = " + audioDefaultSubscribe);
        return audioDefaultSubscribe;
    }

    int setAudioRouteMode(int mode) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "etAudioRouteMode...");
        return this.mRtxEngine.setAudioRouteMode(mode);
    }

    /**
     * Always targets capture id 0 and logs the key and value in full.
     */
    int setCameraVendorParam(String key, String value) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.i(TAG, "setCameraVendorParam: [" + key + "," + value + "]");
        return this.mRtxEngine.setCameraVendorParam(0, key, value);
    }

    /**
     * Stored without validation; only the value 1 enables the video paths.
     */
    void setCapability(int capability) {
        this.mCapability = capability;
    }

    int setEnableSpeakerphone(boolean isEnable) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "setEnableSpeakerphone isEnable = " + isEnable);
        int enableSpeakerphone = this.mRtxEngine.setEnableSpeakerphone(isEnable);
        HwLogUtil.d(TAG, "setEnableSpeakerphone ret = " + enableSpeakerphone);
        return enableSpeakerphone;
    }

    /**
     * Both keys must be non-empty. Only the masked public key is logged, and the last engine
     * argument is fixed at 0.
     */
    public int setLocalMediaKey(String localPublicKey, String localPrvKey) {
        HwLogUtil.d(TAG, "setLocalMediaKey localPublicKey: " + MoreStrings.maskPhoneNumber(localPublicKey));
        if (!isRtxAvailable()) {
            return 1;
        }
        if (!TextUtils.isEmpty(localPublicKey) && !TextUtils.isEmpty(localPrvKey)) {
            return this.mRtxEngine.setLocalPubAndPrvKey(localPublicKey, localPrvKey, 0);
        }
        HwLogUtil.e(TAG, "setLocalMediaKey fail, param is empty");
        return 1;
    }

    /**
     * Sets the local render mode from HwCallApi before binding the surface to capture id 0; the
     * render-mode call's result is ignored.
     */
    int setLocalVideo(Surface surface) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "setLocalVideo surface = " + surface);
        this.mRtxEngine.setLocalRenderMode(0, HwCallApi.getLocalRenderMode());
        int localVideo = this.mRtxEngine.setLocalVideo(0, surface);
        HwLogUtil.d(TAG, "setLocalVideo ret = " + localVideo);
        return localVideo;
    }

    public int setMediaEncryptMode(int mode) {
        if (!isRtxAvailable()) {
            return 1;
        }
        return this.mRtxEngine.setMediaEncryptMode(mode);
    }

    /**
     * A non-zero engine result is only logged, because this method returns nothing.
     */
    void setMediaNegotiationMode(int mode) {
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "mRtxEngine is null");
            return;
        }
        int mediaNegotiationMode = this.mRtxEngine.setMediaNegotiationMode(mode);
        if (mediaNegotiationMode != 0) {
            HwLogUtil.e(TAG, "setMediaNegotiationMode err " + mediaNegotiationMode);
        }
    }

    /**
     * Gated on isRtxEngineInited rather than isRtxAvailable.
     */
    int setMetricConfig(int configType, int period, int threshold, int count) {
        if (!isRtxEngineInited()) {
            return 1;
        }
        HwLogUtil.i(TAG, "setMetricConfig: " + configType + ", " + period + ", " + threshold + ", " + count);
        return this.mRtxEngine.setMetricConfig(configType, period, threshold, count);
    }

    /**
     * Same pattern as enableLocalVideo: it records the state, and the replay flag becomes true on
     * the first mute.
     */
    int setMute(boolean isMuted) {
        if (!isRtxAvailable()) {
            return 1;
        }
        this.mIsMuted = isMuted;
        if (isMuted && !this.mIsSetMuted) {
            this.mIsSetMuted = true;
        }
        HwLogUtil.d(TAG, "setMute isMuted = " + isMuted);
        int muteLocalAudioStream = this.mRtxEngine.muteLocalAudioStream(isMuted);
        HwLogUtil.d(TAG, "setMute ret = " + muteLocalAudioStream);
        return muteLocalAudioStream;
    }

    /**
     * Rejects the whole update if any value is zero or negative; otherwise it replaces all three
     * board limits used by setEncoderParam.
     */
    protected void setPlatformResolution(int maxWidth, int maxHeight, int maxFps) {
        if (maxWidth <= 0 || maxHeight <= 0 || maxFps <= 0) {
            HwLogUtil.d(TAG, "setPlatformResolution para error !");
            return;
        }
        this.mBoardMaxWidth = maxWidth;
        this.mBoardMaxHeight = maxHeight;
        this.mBoardMaxFps = maxFps;
    }

    public int setRemotePubKey(String userId, String publicKey) {
        HwLogUtil.i(TAG, "setRemotePubKey publicKey: " + MoreStrings.maskPhoneNumber(publicKey));
        if (!isRtxAvailable()) {
            return 1;
        }
        return this.mRtxEngine.addRemotePubKey(userId, publicKey, 0);
    }

    /**
     * A null user id returns 1, while an empty one is passed on to the engine.
     */
    public int setRemoteRenderMode(String userId, String streamId, int mode, boolean isMirror) {
        if (!isRtxAvailable() || userId == null) {
            return 1;
        }
        HwLogUtil.d(TAG, "setRemoteRenderMode userId = " + MoreStrings.maskPhoneNumber(userId) + ", streamId=" + streamId + ", mode = " + mode);
        int remoteRenderMode = this.mRtxEngine.setRemoteRenderMode(userId, streamId, mode, isMirror);
        HwLogUtil.d(TAG, "setRemoteRenderMode ret = " + remoteRenderMode);
        return remoteRenderMode;
    }

    /**
     * Applies the render mode before binding the surface and ignores that call's result; only the
     * binding result is returned.
     */
    public int setRemoteVideo(String userId, String streamId, Surface surface, int mode, boolean isMirror) {
        if (!isRtxAvailable() || surface == null || userId == null) {
            return 1;
        }
        HwLogUtil.d(TAG, "setRemoteVideo userId = " + MoreStrings.maskPhoneNumber(userId) + ", streamId = " + streamId + ", surface = " + surface + ", mode = " + mode);
        this.mRtxEngine.setRemoteRenderMode(userId, streamId, mode, isMirror);
        int remoteVideo = this.mRtxEngine.setRemoteVideo(userId, streamId, surface);
        HwLogUtil.d(TAG, "setRemoteVideo ret = " + remoteVideo);
        return remoteVideo;
    }

    /**
     * One key is wrapped into both the audio and the video SRTP key objects.
     */
    public int setRtxLocalEncryptKey(byte[] key) {
        HwLogUtil.i(TAG, "setRtxLocalEncryptKey");
        RtxAudioSrtpKey rtxAudioSrtpKey = new RtxAudioSrtpKey();
        rtxAudioSrtpKey.setKey(key);
        RtxVideoSrtpKey rtxVideoSrtpKey = new RtxVideoSrtpKey();
        rtxVideoSrtpKey.setKey(key);
        return this.mRtxEngine.setLocalSrtpKey(rtxAudioSrtpKey, rtxVideoSrtpKey);
    }

    /**
     * The remote user's audio and video get the same key.
     */
    public int setRtxRmtEncryptKey(String userId, byte[] key) {
        HwLogUtil.i(TAG, "setRtxRmtEncryptKey, userId " + MoreStrings.maskPhoneNumber(userId));
        RtxAudioSrtpKey rtxAudioSrtpKey = new RtxAudioSrtpKey();
        rtxAudioSrtpKey.setKey(key);
        RtxVideoSrtpKey rtxVideoSrtpKey = new RtxVideoSrtpKey();
        rtxVideoSrtpKey.setKey(key);
        return this.mRtxEngine.setRmtSrtpKey(userId, rtxAudioSrtpKey, rtxVideoSrtpKey);
    }

    /**
     * Passes the encoder info straight to the engine, without the save-flow and board clamping of
     * setEncoderParam.
     */
    int setShareScreenVideoEncoder(RtxVideoEncoderInfo rtxVideoEncoderInfo) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "setShareScreenVideoEncoder...");
        int videoEncoder = this.mRtxEngine.setVideoEncoder(rtxVideoEncoderInfo);
        HwLogUtil.d(TAG, "setShareScreenVideoEncoder ret = " + videoEncoder);
        return videoEncoder;
    }

    /**
     * Clamps through setEncoderParam first, then starts the encoder with the cached size and fps
     * but the caller's bitrate. The log shows both the requested and the clamped size.
     */
    int setStartVideoEncoder(int width, int height, int frameRate, int bitrate, int encoderType, int orientationMode) {
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "setStartVideoEncoder fail, rtx no available");
            return 1;
        }
        setEncoderParam(width, height, frameRate, bitrate, encoderType);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "setStartVideoEncoder width=%d, height=%d, frameRate=%d, bitrate=%d, encoderType=%d, orientationMode=%d, saveFlow=%b, targetWidth=%d, targetHeight=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(frameRate), Integer.valueOf(bitrate), Integer.valueOf(encoderType), Integer.valueOf(orientationMode), Boolean.valueOf(this.mIsSaveFlow), Integer.valueOf(this.mLastVideoWidth), Integer.valueOf(this.mLastVideoHeight)));
        int startVideoEncoder = this.mRtxEngine.setStartVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, bitrate, encoderType, orientationMode);
        HwLogUtil.d(TAG, "setStartVideoEncoder ret = " + startVideoEncoder);
        return startVideoEncoder;
    }

    /**
     * Replays the cached settings once for every encoder type recorded, with orientation -1 and
     * the stored rotation. Each replay goes back through setVideoEncoder, including its watch
     * limits.
     */
    void setTVEncoderForTransfer() {
        for (Integer encoderType : mEncoderTypes) {
            setVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, this.mLastVideoBitRate, encoderType.intValue(), -1, this.mRotation);
        }
    }

    public void setUseDupAudio(boolean useDupAudio) {
        IRtxEngine iRtxEngine = this.mRtxEngine;
        if (iRtxEngine != null) {
            iRtxEngine.setUseDupAudio(useDupAudio);
        }
    }

    /**
     * Reapplies the stored rotation to capture id 0; returns 1 while mRotation is still -1.
     */
    int setVideoCameraRotate() {
        return setVideoCameraRotate(0, this.mRotation);
    }

    int setVideoCameraType(int captureId, int cameraType) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "setVideoCameraType captureId = " + captureId + " cameraType = " + cameraType);
        int ret = this.mRtxEngine.setCameraType(captureId, cameraType);
        HwLogUtil.d(TAG, "setVideoCameraType ret = " + ret);
        return ret;
    }

    int setVideoCaptureResolution(int captureId, int width, int height, int fps) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "setVideoCaptureResolution captureId = " + captureId + " width = " + width + " height = " + height + " fps = " + fps);
        int captureResolution = this.mRtxEngine.setCaptureResolution(captureId, width, height, fps);
        HwLogUtil.d(TAG, "setVideoCaptureResolution ret = " + captureResolution);
        return captureResolution;
    }

    public int setVideoDefaultPublish(boolean isEnabled) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int videoDefaultPublish = this.mRtxEngine.setVideoDefaultPublish(isEnabled);
        HwLogUtil.d(TAG, "setVideoDefaultPublish ret = " + videoDefaultPublish);
        return videoDefaultPublish;
    }

    public int setVideoDefaultSubscribe(boolean isEnabled) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int videoDefaultSubscribe = this.mRtxEngine.setVideoDefaultSubscribe(isEnabled);
        HwLogUtil.d(TAG, "setVideoDefaultSubscribe ret = " + videoDefaultSubscribe);
        return videoDefaultSubscribe;
    }

    /**
     * Applies a new encoder configuration. For a watch session it first enforces the session's
     * limits, then stores the rotation, clamps through setEncoderParam, and sends the cached size
     * and fps with the caller's bitrate.
     */
    int setVideoEncoder(int width, int height, int frameRate, int bitrate, int encoderType, int orientationMode, int rotation) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwCallSession callSession = getCallSession();
        if (callSession != null && callSession.getDeviceType() == DeviceTypeEnum.WATCH) {
            int videoWidth = callSession.getVideoWidth();
            int videoHeight = callSession.getVideoHeight();
            int sessionFrameRate = callSession.getFrameRate();
            // Once the session has a width, no new width, height or fps may exceed the stored
            // values, and accepted values are written back, so the limits only tighten. Example:
            // stored 640x480 at 15 fps; a 320x240 at 15 request is accepted and becomes the limit,
            // and a later 640x480 request then returns 1. A stored width of 0 accepts anything.
            if (videoWidth != 0 && (width > videoWidth || height > videoHeight || frameRate > sessionFrameRate)) {
                HwLogUtil.w(TAG, "setVideoEncoder fail, max params can decrease but can't increase");
                return 1;
            }
            callSession.setVideoWidth(width);
            callSession.setVideoHeight(height);
            callSession.setFrameRate(frameRate);
        }
        // Stored before clamping and even if the engine call fails; setVideoCameraRotate() and the
        // replays read it.
        this.mRotation = rotation;
        setEncoderParam(width, height, frameRate, bitrate, encoderType);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "setVideoEncoder width=%d, height=%d, frameRate=%d, bitrate=%d, encoderType=%d, orientationMode=%d, saveFlow=%b, targetWidth=%d, targetHeight=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(frameRate), Integer.valueOf(bitrate), Integer.valueOf(encoderType), Integer.valueOf(orientationMode), Boolean.valueOf(this.mIsSaveFlow), Integer.valueOf(this.mLastVideoWidth), Integer.valueOf(this.mLastVideoHeight)));
        int videoEncoder = this.mRtxEngine.setVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, bitrate, encoderType, orientationMode);
        HwLogUtil.d(TAG, "setVideoEncoder ret = " + videoEncoder);
        return videoEncoder;
    }

    /**
     * Replays the cached settings for encoder types 1 and 2, first through the start path and then
     * through the update path, with orientation -1. The values are already clamped, so they pass
     * through unchanged unless the caps, the save-flow switch or the Wi-Fi state changed in
     * between.
     */
    public void setVideoEncoderWithLastValue() {
        setStartVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, this.mLastVideoBitRate, 1, -1);
        setStartVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, this.mLastVideoBitRate, 2, -1);
        setVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, this.mLastVideoBitRate, 1, -1, this.mRotation);
        setVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, this.mLastVideoBitRate, 2, -1, this.mRotation);
    }

    /**
     * Checks only for null, so the call can reach an engine that reports itself unavailable.
     */
    int setVideoOpenGpuCodec(boolean enableEncoder, boolean enableDecoder) {
        IRtxEngine iRtxEngine = this.mRtxEngine;
        if (iRtxEngine != null) {
            return iRtxEngine.setVideoOpenGpuCodec(enableEncoder, enableDecoder);
        }
        return 1;
    }

    public void setVolumeInfoCatchDuration(int duration) {
        IRtxEngine iRtxEngine = this.mRtxEngine;
        if (iRtxEngine == null) {
            HwLogUtil.e(TAG, "setVolumeInfoCatchDuration fail, formRtxEngine is null");
        } else {
            iRtxEngine.enableCacheVoiceStrength(duration);
        }
    }

    /**
     * Like setLocalVideo: it sets the local render mode first, then starts the preview on capture
     * id 0.
     */
    int startPreview(Surface surface) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "startPreview localSurface = " + surface);
        this.mRtxEngine.setLocalRenderMode(0, HwCallApi.getLocalRenderMode());
        int startPreview = this.mRtxEngine.startPreview(0, surface);
        HwLogUtil.d(TAG, "startPreview ret = " + startPreview);
        return startPreview;
    }

    int startScreenShare() {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "startScreenShare...");
        return this.mRtxEngine.startScreenShare();
    }

    int stopPreview() {
        if (!isRtxAvailable()) {
            return 1;
        }
        int stopPreview = this.mRtxEngine.stopPreview(0);
        HwLogUtil.d(TAG, "stopPreview ret = " + stopPreview);
        return stopPreview;
    }

    /**
     * Passes the caller's capture id with a second argument fixed at 0.
     */
    int stopPreviewWithRtxType(int captureId) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int stopPreviewWithRtxType = this.mRtxEngine.stopPreviewWithRtxType(captureId, 0);
        HwLogUtil.d(TAG, "stopPreviewWithRtxType captureId:" + captureId + ", ret = " + stopPreviewWithRtxType);
        return stopPreviewWithRtxType;
    }

    public int stopRemoteRender(String userId) {
        if (!isRtxAvailable() || userId == null) {
            return 1;
        }
        HwLogUtil.d(TAG, "stopRemoteRender userId = " + MoreStrings.maskPhoneNumber(userId));
        int stopRemoteRender = this.mRtxEngine.stopRemoteRender(userId);
        HwLogUtil.d(TAG, "stopRemoteRender ret = " + stopRemoteRender);
        return stopRemoteRender;
    }

    int stopScreenShare() {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "stopScreenShare...");
        return this.mRtxEngine.stopScreenShare();
    }

    int switchCamera() {
        if (!isRtxAvailable()) {
            return 1;
        }
        int switchCamera = this.mRtxEngine.switchCamera();
        HwLogUtil.d(TAG, "switchCamera ret = " + switchCamera);
        return switchCamera;
    }

    int switchMedia(int mediaOper) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "switchMedia mediaOper = " + mediaOper);
        int switchMedia = this.mRtxEngine.switchMedia(mediaOper);
        HwLogUtil.d(TAG, "switchMedia ret = " + switchMedia);
        return switchMedia;
    }

    public int updateAssignedBandwidth(String userId, int bandwidth) {
        if (!isRtxAvailable() || TextUtils.isEmpty(userId)) {
            return 1;
        }
        int updateAssignedBandwidth = this.mRtxEngine.updateAssignedBandwidth(userId, bandwidth);
        HwLogUtil.d(TAG, "updateAssignedBandwidth ret = " + updateAssignedBandwidth);
        return updateAssignedBandwidth;
    }

    public int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfoArr) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int updateAudioPublish = this.mRtxEngine.updateAudioPublish(audioPublishInfoArr);
        HwLogUtil.d(TAG, "updateAudioPublish ret = " + updateAudioPublish);
        return updateAudioPublish;
    }

    /**
     * A null array returns 1, while an empty array is passed on to the engine.
     */
    public int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfoArr) {
        if (!isRtxAvailable() || subscribeInfoArr == null) {
            HwLogUtil.e(TAG, "updateAudioSubscribe fail,  subscribeInfos");
            return 1;
        }
        int updateAudioSubscribe = this.mRtxEngine.updateAudioSubscribe(subscribeInfoArr);
        HwLogUtil.d(TAG, "updateAudioSubscribe ret = " + updateAudioSubscribe);
        return updateAudioSubscribe;
    }

    /**
     * Returns 1 for a bitrate outside 0..6400 or an fps outside 0..60. In save-flow mode off
     * Wi-Fi, a width or height that reaches its cap is replaced by both caps: with caps of 1280 by
     * 720, a 1920x1080 request becomes 1280x720. Unlike setEncoderParam, equality triggers the cap
     * and board limits are not applied.
     */
    int updateLocalResolution(String userId, int width, int height, int fps, int bitrate) {
        if (!isRtxAvailable() || TextUtils.isEmpty(userId)) {
            return 1;
        }
        if (bitrate > MAX_BIT_RATE || bitrate < 0 || fps < 0 || fps > MAX_TARGET_FPS) {
            return 1;
        }
        int targetWidth = width;
        int targetHeight = height;
        if (this.mIsSaveFlow && ((width >= this.mMaxWidthToSaveFlow || height >= this.mMaxHeightToSaveFlow) && !isWifiConnected(this.mContext))) {
            targetHeight = this.mMaxHeightToSaveFlow;
            targetWidth = this.mMaxWidthToSaveFlow;
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "updateLocalResolution, in save flow mode. width: %d, height: %d, maxWidthToSaveFlow: %d, maxHeightToSaveFlow: %d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(this.mMaxWidthToSaveFlow), Integer.valueOf(this.mMaxHeightToSaveFlow)));
        }
        HwLogUtil.d(TAG, "updateLocalResolution...");
        return this.mRtxEngine.updateLocalResolution(userId, targetWidth, targetHeight, fps, bitrate);
    }

    int updateLocalSurface(Surface surface) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "updateLocalSurface: " + surface);
        return this.mRtxEngine.updateLocalSurface(surface);
    }

    /**
     * Needs a non-null surface and a non-empty user id; otherwise it returns 1.
     */
    public int updateRemoteSurface(String userId, String streamId, Surface surface) {
        if (!isRtxAvailable() || surface == null || TextUtils.isEmpty(userId)) {
            return 1;
        }
        HwLogUtil.d(TAG, "updateRemoteSurface userId = " + MoreStrings.maskPhoneNumber(userId) + ", streamId = " + streamId + ", surface = " + surface);
        int updateRemoteSurface = this.mRtxEngine.updateRemoteSurface(userId, streamId, surface);
        HwLogUtil.d(TAG, "updateRemoteSurface ret = " + updateRemoteSurface);
        return updateRemoteSurface;
    }

    public int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfoArr) {
        if (!isRtxAvailable()) {
            return 1;
        }
        int updateVideoPublish = this.mRtxEngine.updateVideoPublish(videoPublishInfoArr);
        HwLogUtil.d(TAG, "updateVideoPublish ret = " + updateVideoPublish);
        return updateVideoPublish;
    }

    /**
     * A null array returns 1. A non-zero engine result is logged and returned.
     */
    public int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfoArr) {
        if (!isRtxAvailable() || subscribeInfoArr == null) {
            HwLogUtil.e(TAG, "updateVideoSubscribe fail, subscribeInfos " + subscribeInfoArr);
            return 1;
        }
        int updateVideoSubscribe = this.mRtxEngine.updateVideoSubscribe(subscribeInfoArr);
        if (updateVideoSubscribe != 0) {
            HwLogUtil.e(TAG, "updateVideoSubscribe fail");
        }
        return updateVideoSubscribe;
    }

    /**
     * Accepts rotations from 0 to 360 inclusive; anything else, or an unavailable engine, returns
     * 1.
     */
    int setVideoCameraRotate(int captureId, int rotation) {
        if (this.mRtxEngine == null || !isRtxAvailable() || rotation < 0 || rotation > MAX_ROTATION_ANGLE) {
            return 1;
        }
        int videoCameraRotate = this.mRtxEngine.setVideoCameraRotate(captureId, rotation);
        HwLogUtil.d(TAG, "setVideoCameraRotate rotation =" + rotation + ", ret = " + videoCameraRotate);
        return videoCameraRotate;
    }

    public RtxExtraInfo getRtxExtraInfo(String channelName, int mediaType, boolean isCaller, boolean isEncrypt) {
        if (!isRtxAvailable()) {
            return null;
        }
        return this.mRtxEngine.getRtxExtraInfo(channelName, mediaType, isCaller, isEncrypt);
    }

    /**
     * Enables video with a given EGL context; initRtxEngine does the same only when the capability
     * is 1.
     */
    int enableVideo(EGLContext eGLContext) {
        if (!isRtxAvailable()) {
            return 1;
        }
        HwLogUtil.d(TAG, "enableVideo by eglContext: ..");
        return this.mRtxEngine.enableVideo(eGLContext);
    }

    /**
     * Texture-based frame: there is no byte buffer and the length is 0, while the timestamp,
     * texture id and rotation are filled in.
     */
    int captureInputData(int rotation, short format, int textureId, int width, int height, int timeStamp) {
        if (!isRtxAvailable()) {
            return 1;
        }
        return this.mRtxEngine.captureInputData(new RtxVideoFrame(format, width, height, null, 0, timeStamp, textureId, rotation));
    }

    /**
     * Layered variant: it clamps through setEncoderParam, then sends the cached size and fps with
     * the caller's bitrate and the resolution layers, which are not clamped.
     */
    int setVideoEncoder(int width, int height, int frameRate, int bitrate, int encoderType, RtxResolutionArch[] rtxResolutionArchArr) {
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "setVideoEncoder fail, rtx no available");
            return 1;
        }
        setEncoderParam(width, height, frameRate, bitrate, encoderType);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "setVideoEncoder width=%d, height=%d, frameRate=%d, bitrate=%d, resolutionArch=%s, saveFlow=%b, targetWidth=%d, targetHeight=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(frameRate), Integer.valueOf(bitrate), Arrays.toString(rtxResolutionArchArr), Boolean.valueOf(this.mIsSaveFlow), Integer.valueOf(this.mLastVideoWidth), Integer.valueOf(this.mLastVideoHeight)));
        int videoEncoder = this.mRtxEngine.setVideoEncoder(this.mLastVideoWidth, this.mLastVideoHeight, this.mLastVideoFps, bitrate, rtxResolutionArchArr);
        HwLogUtil.d(TAG, "setVideoEncoder ret = " + videoEncoder);
        return videoEncoder;
    }

    /**
     * A fixed-size FIFO of recent remote audio stats. add appends and drops the oldest entries
     * beyond maxSize, and isAudioQualityHigh averages their mos values. While muted, a timer
     * removes the oldest entry every 500 ms.
     */
    public static class AudioQualityJudge<E> extends LinkedList<E> {
        /**
         * Matches the 500 ms delay and period that startMuteDequeue writes as literals.
         */
        private static final int QOS_REPORT_TIME = 500;
        private boolean isMute;
        private Timer muteDequeueTask;
        private int maxSize;

        AudioQualityJudge(int maxSize) {
            this.maxSize = maxSize;
        }

        /**
         * Creates the timer on first use and removes the head every 500 ms after an initial 500
         * ms. The task locks the queue just as add and isAudioQualityHigh do, so a removal never
         * overlaps them.
         */
        private void startMuteDequeue() {
            if (this.muteDequeueTask == null) {
                this.muteDequeueTask = new Timer();
            }
            this.muteDequeueTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (AudioQualityJudge.this) {
                        if (AudioQualityJudge.this.size() > 0) {
                            // LinkedList.remove() takes the head, which is the oldest sample.
                            AudioQualityJudge.super.remove();
                        }
                    }
                }
            }, 500, 500);
        }

        /**
         * Cancels and drops the timer so the next mute creates a fresh one, because a cancelled
         * Timer cannot accept new tasks.
         */
        private void stopMuteDequeue() {
            Timer timer = this.muteDequeueTask;
            if (timer != null) {
                timer.cancel();
                this.muteDequeueTask = null;
            }
        }

        /**
         * Always returns true. Trimming from the head keeps the newest maxSize elements: with
         * maxSize 4 and four entries, adding a fifth drops the first.
         */
        @Override
        public synchronized boolean add(E element) {
            super.add(element);
            while (size() > this.maxSize) {
                super.remove();
            }
            return true;
        }

        /**
         * Needs at least maxSize/2 samples, with integer division so that 5 needs 2, plus an
         * average mos of at least 2.0 while not muted. Example: mos values 3, 1.5 and 2 average
         * about 2.17, which counts as high.
         */
        synchronized boolean isAudioQualityHigh() {
            int size = size();
            if (size < this.maxSize / 2) {
                HwLogUtil.i(MediaManager.TAG, "AudioQualityJudge size < 1/2");
                return false;
            }
            try {
                float totalMos = 0.0f;
                Iterator<E> iterator = iterator();
                while (iterator.hasNext()) {
                    // Every element must be a RemoteAudioStats; any other type ends in the
                    // ClassCastException branch and returns false.
                    totalMos += ((IRtxEngineEventHandler.RemoteAudioStats) iterator.next()).mos;
                }
                if (totalMos / ((float) size()) < 2.0f || this.isMute) {
                    return false;
                }
                return true;
            } catch (ClassCastException unused) {
                HwLogUtil.e(MediaManager.TAG, "isAudioQualityHigh error class type");
                return false;
            }
        }

        /**
         * Not synchronized. Muting starts draining the queue and unmuting stops it, leaving the
         * remaining samples in place.
         */
        void setMute(boolean isMute) {
            this.isMute = isMute;
            if (this.isMute) {
                startMuteDequeue();
            } else {
                stopMuteDequeue();
            }
        }
    }
}
