/*
 * Implements the engine interface as a process-wide singleton that turns API calls into UspMessage
 * requests and UspCfg writes addressed to one allocated engine object, and turns UspMessage events
 * received through onRecvMsg back into calls on the IRtxEngineEventHandler. create must run first:
 * it initialises UspHiRtx, registers this object as the callback, allocates the object id and
 * sends the initial configuration, while destroy releases all of that and clears the singleton.
 * Joining a room sizes the RTN user list from the channel type and the dup-audio and auto-switch
 * flags, then sends either the caller's tokens or tokens fetched asynchronously through the
 * feedback container. Per-room state such as the channel name, the negotiation flag and the mute
 * flags is cleared by resetLastRoomParas on leave, delete or join failure, and it gates later
 * stats, publish and render calls.
 */
package com.huawei.caas.rtx.rtx;

import android.content.Context;
import android.content.IntentFilter;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.AudioDeviceAndroid;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalVideoStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteVideoStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.TrafficStats;
import com.huawei.caas.rtx.IRtxFeedbackContainer;
import com.huawei.caas.rtx.IRtxFeedbackContainer.IGetRtxTokenCallback;
import com.huawei.caas.rtx.IRtxFeedbackContainer.RtxTokenFeedbackEntity;
import com.huawei.caas.rtx.RtxConstants.MpLocalVideoActionEnum;
import com.huawei.caas.rtx.RtxConstants.MpRemoteVideoActionEnum;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo.AudioPublishInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo.SubscribeInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo.VideoPublishInfo;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.rtx.model.RtxVolumeInfo.RtxVolumeFrameInfo;
import com.huawei.caas.rtx.utils.GRSUtil;
import com.huawei.caas.rtx.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRtx;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.usp.VolumeInfo;
import com.huawei.usp.VolumeInfo.FrameInfo;
import com.huawei.uspos.android.UspHmeAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rtx engine implement
 */
public class RtxEngineImpl implements IRtxEngine, UspSysCb {
    /**
     * Object id meaning no object is allocated; createMsg treats mObjId equal to this as a cue to
     * allocate one, and destroy sets it back after freeing the object.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Integer form of true used by getInt and getBool and by the event handlers that compare flag
     * tags; any value other than 1 reads as false.
     */
    private static final int VAL_TRUE = 1;

    private static final int VAL_FALSE = 0;

    /**
     * Major user count for any channel type other than 1, and also the minor count added when dup
     * audio is on without auto switch.
     */
    private static final int USER_COUNT_FOR_BOTHSIDE = 1;

    /**
     * Major user count for channel type 1; with auto switch on the minor count copies it, so such
     * a room needs four RTN users in total.
     */
    private static final int USER_COUNT_FOR_MULTISIDE = 2;

    /**
     * Config module id of HiRtx
     */
    public static final int JUCFG_HIRTX = 84;

    /**
     * Singleton instance
     */
    private static RtxEngineImpl sRtxEngineImpl;

    /**
     * LOG TAG
     */
    private static final String LOG_TAG = "RtxEngineImpl";

    /**
     * UDP max size
     */
    private static final int UDP_PACKET_MAX_LENGTH_LIMIT = 1024;

    /**
     * Whether audio is initialized by RTX itself instead of the RTC audio
     */
    private static final boolean IS_RTX_INITIALIZE_AUDIO = false;

    /**
     * Get user count for minor side
     *
     * @param channelType channelType
     * @param isDupAudio isDupAudio
     * @param isAutoSwitchLink isAutoSwitchLink
     * @return int, The minor side user count
     */
    private static int getMinorUserCount(int channelType, boolean isDupAudio, boolean isAutoSwitchLink) {
        // Auto switch takes precedence over dup audio: the minor side mirrors the major count, so
        // channel type 1 gives 2 minor plus 2 major, 4 in all, whatever isDupAudio is.
        if (isAutoSwitchLink) {
            return getMajorUserCount(channelType);
        }
        // Without auto switch, dup audio adds one minor user and otherwise none, so channel type 1
        // with dup audio totals 2 + 1 = 3, and type 4 with dup audio totals 1 + 1 = 2.
        return isDupAudio ? USER_COUNT_FOR_BOTHSIDE : 0;
    }

    /**
     * Get room user count
     *
     * @param channelType channelType
     * @return int
     */
    private static int getMajorUserCount(int channelType) {
        // Only channel type 1 counts two major users; every other value, including unknown or
        // negative ones, counts one, so the major count is never below 1.
        return channelType == 1 ? USER_COUNT_FOR_MULTISIDE : USER_COUNT_FOR_BOTHSIDE;
    }

    /**
     * Context
     */
    private Context mContext;

    /**
     * Event handler
     */
    private IRtxEngineEventHandler mHandler;

    /**
     * Object ID
     */
    private int mObjId = INVALID_UOBJ_ID;

    /**
     * Request obtain token
     */
    private IRtxFeedbackContainer mRtxFeedbackContainer;

    /**
     * Indicates whether to enable dup audio.
     */
    private boolean mIsEnableDupAudio = false;

    /**
     * Indicates whether to enable auto switch link.
     */
    private boolean mIsAutoSwitchLink = false;

    /**
     * Indicates whether audio is enabled.
     */
    private boolean mIsEnableAudio = false;

    /**
     * Indicates whether video is enabled.
     */
    private boolean mIsEnableVideo = false;

    /**
     * Indicates whether media negotiation finished
     */
    private boolean mIsNegotiationFinish = false;

    /**
     * Indicates whether mute local audio.
     */
    private boolean mIsLocalMute = false;

    /**
     * Indicates whether mute remote users audio.
     */
    private Map<String, Boolean> mIsRemoteMute = new HashMap<String, Boolean>();

    /**
     * Engine type taken from create's internalType; it is sent in tag 43 of the create and join
     * messages and in token requests, and updateEngineType can replace it later.
     */
    private int mRtxType;

    /**
     * Name of the room being joined; the token callbacks compare against it to drop responses that
     * arrive after leave, delete or a failed join has reset it to null.
     */
    private String mChannelName;

    /**
     * Channel type of the current room, read by setRemoteVideo and setRemoteRenderMode to pick the
     * stream id rule; it returns to 0 between rooms.
     */
    private int mChannelType;

    /**
     * Only assigned by enableRtxAudio; destroy unregisters its broadcast receiver when this is not
     * null.
     */
    private AudioDeviceAndroid mAudioDeviceAndroid;

    /**
     * Total RTN user count (major plus minor) computed by setRoomParas; salt, RTN user ids and
     * tokens are all checked against this number during a join.
     */
    private int mRtnUserCount;

    /**
     * Minor share of mRtnUserCount, sent on its own in tag 69 of the join message.
     */
    private int mRtnMinorUserCount;

    /**
     * Runs once per singleton, only from create while it holds the class lock. The order matters:
     * UspHiRtx.initial must succeed before the callback is set, the object allocated and the
     * config sent; on failure it returns early, leaving mObjId at INVALID_UOBJ_ID so that a later
     * createMsg allocates it lazily.
     */
    private RtxEngineImpl(Context context, String config, IRtxEngineEventHandler rtxEventHandler,
        IRtxFeedbackContainer rtxFeedbackContainer, int initType) {
        HwLogUtil.i(LOG_TAG, "RtxEngineImpl, instance.");
        // The engine type and the collaborators are stored before native initialisation, so they
        // are in place even when the early return below is taken.
        mRtxType = initType;

        mContext = context;
        mHandler = rtxEventHandler;
        mRtxFeedbackContainer = rtxFeedbackContainer;

        // Init process.
        if (UspHiRtx.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "UspHiRtx initial fail.");
            return;
        }

        // Prepare
        UspHiRtx.setCallback(mRtxFeedbackContainer.getSolutionId(), this);
        // The same initial instance id is reused by createCfg and createMsg, so every config write
        // and message of this engine targets this instance.
        int initialInstanceId = mRtxFeedbackContainer.getInitialInstanceId();
        mObjId = UspHiRtx.objAlloc(initialInstanceId, INVALID_UOBJ_ID);

        // Notify configuration
        UspCfg cfg = createCfg();
        // The raw config string passed to create is stored under config key 4 before message 0 is
        // sent, so that write is in place when the message goes out.
        cfg.setString(4, config);

        // Message 0 carries no tags; it is sent right after the config write and its result is not
        // checked.
        UspMessage msg = createMsg(0);
        msg.send();
    }

    /**
     * Create Rtx engine instance.
     *
     * @param context Context
     * @param config Config
     * @param rtxEventHandler RTX event handler
     * @param rtxFeedbackContainer Request RTX token
     * @param internalType internalType
     * @return IRtxEngine RTX engine.
     */
    public static IRtxEngine create(Context context, String config, IRtxEngineEventHandler rtxEventHandler,
        IRtxFeedbackContainer rtxFeedbackContainer, int internalType) {
        // Any null argument aborts before the singleton is touched: the caller gets null, no
        // native initialisation runs, and an existing instance is not returned.
        if (context == null || config == null || rtxEventHandler == null || rtxFeedbackContainer == null) {
            HwLogUtil.e(LOG_TAG, "RtxEngineImpl create, illegal args, leave.");
            return null;
        }

        // Engine type 4096 needs an extra native library, which is loaded before the constructor
        // runs the UspHiRtx initialisation.
        if (internalType == 4096) {
            UspSys.loadLibrary("rtsaControl");
        }

        // The class lock guards the singleton; a second create returns the first instance and
        // ignores its own context, config, handler and container.
        synchronized (RtxEngineImpl.class) {
            if (sRtxEngineImpl == null) {
                sRtxEngineImpl = new RtxEngineImpl(context, config, rtxEventHandler, rtxFeedbackContainer,
                    internalType);
            }
        }

        // GRSUtil setup runs on every create call with type 4096, even when the instance already
        // existed; an IOException is only logged and the engine is still returned.
        if (internalType == 4096) {
            try {
                GRSUtil.init(context, sRtxEngineImpl.createCfg());
            } catch (IOException e) {
                HwLogUtil.e(LOG_TAG, "GRSUtil initial fail.");
            }
        }

        return sRtxEngineImpl;
    }

    /**
     * Create cfg to Usp Framework
     *
     * @return UspCfg
     */
    private UspCfg createCfg() {
        // Each call builds a new UspCfg bound to the initial instance id and JUCFG_HIRTX; callers
        // use it for one or a few writes and then drop it.
        int uid = mRtxFeedbackContainer.getInitialInstanceId();
        return new UspCfg(uid, JUCFG_HIRTX);
    }

    /**
     * Create msg to Usp Framework
     *
     * @param msgId Message ID
     * @return UspMessage
     */
    private UspMessage createMsg(int msgId) {
        // Allocates the object again whenever mObjId is still INVALID_UOBJ_ID, for instance after
        // the constructor returned early or after destroy freed it.
        int uid = mRtxFeedbackContainer.getInitialInstanceId();
        if (mObjId == INVALID_UOBJ_ID) {
            mObjId = UspHiRtx.objAlloc(uid, INVALID_UOBJ_ID);
        }

        // Every message shares the same instance id, the constant 168, a third argument of 0 and
        // the object id; only msgId varies between operations.
        return new UspMessage(uid, 168, 0, mObjId, msgId);
    }

    /**
     * Enable RTC audio
     */
    private int enableRtcAudio() {
        HwLogUtil.i(LOG_TAG, "enableRtcAudio");

        try {
            // Any exception from the audio initialisation is logged and swallowed, so this method
            // reports 0 in every case.
            UspHmeAudio.initial(mContext);
        } catch (Exception e) {
            HwLogUtil.i(LOG_TAG, "enableAudio, exception.");
        }

        return 0;
    }

    /**
     * Enable RTX audio
     */
    private int enableRtxAudio() {
        HwLogUtil.i(LOG_TAG, "enableRtxAudio");

        // Bind context to AudioDevice
        UspSys.loadLibrary("HME-Audio");

        // Called after the native library above is loaded, with the same context that registers
        // the audio broadcast receiver below.
        AudioDeviceAndroid.SetContext(mContext);

        // Register receiver of audio device.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        // The device object is kept in a field so destroy can unregister its receiver; the filter
        // covers SCO state, wired headset plugging, and Bluetooth headset audio and connection
        // changes.
        mAudioDeviceAndroid = new AudioDeviceAndroid();
        mContext.registerReceiver(mAudioDeviceAndroid.broadcastReceiver, filter);

        return 0;
    }

    /**
     * Builds the callback for the asynchronous token request. It captures the half-built join
     * message so that a successful response can finish and send it later. It also compares
     * mChannelName with the requested channel, so a response for a room that was left, deleted or
     * reset in the meantime is only logged.
     */
    private IGetRtxTokenCallback getRtxTokenCallback(final RtxUserInfo userInfo, final String channelName,
        final UspMessage msg) {
        return new IGetRtxTokenCallback() {
            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                HwLogUtil.e(LOG_TAG, "Failed to request, reason: " + errorCode);
                // A failure for the current room resets room state before reporting code 1, so a
                // later join starts from clean values.
                if (mChannelName != null && mChannelName.equals(channelName)) {
                    resetLastRoomParas();
                    mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                        "Failed to request.");
                } else {
                    HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken already leave/delete room when rtx token return");
                }
            }

            @Override
            public void onRequestSuccess(String appId, List<String> rtnUserIds, List<String> rtxTokenList) {
                HwLogUtil.i(LOG_TAG, "getRtxToken - sucess");
                if (mChannelName != null && mChannelName.equals(channelName)) {
                    // The response must hold exactly mRtnUserCount tokens, for example 3 for
                    // channel type 1 with dup audio only; the loop below then reads rnUserIds and
                    // tokens at the same indices.
                    if (appId == null || rtnUserIds == null || rtxTokenList == null
                        || rtxTokenList.size() != mRtnUserCount) {
                        HwLogUtil.e(LOG_TAG, "The response is invalid.");
                        resetLastRoomParas();
                        mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                            "The response is invalid.");
                        return;
                    }

                    // The app id is added once; each RTN id and its token go in at the same index
                    // i, next to the salt that joinRoomWithoutToken added earlier.
                    msg.addString(2, appId);
                    for (int i = 0; i < mRtnUserCount; ++i) {
                        msg.addString(38, i, rtnUserIds.get(i));
                        msg.addString(3, i, rtxTokenList.get(i));
                    }

                    // Only a send failure is reported here; when the send succeeds, the join
                    // result comes later as an event through onRecvMsg and onJoinRoom.
                    if (msg.send() != 0) {
                        HwLogUtil.e(LOG_TAG, "Failed to send message.");
                        resetLastRoomParas();
                        mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                            "Failed to send message.");
                    }
                } else {
                    HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken already leave/delete room when rtx token return");
                }
            }
        };
    }

    /**
     * Prepares the join without tokens: it adds the salt from the given or a freshly computed
     * extra info and asks the feedback container for tokens, and the callback sends msg. A return
     * of 0 only means the request was issued, not that the room was joined.
     */
    private int joinRoomWithoutToken(RtxUserInfo userInfo, String channelName, int channelType, UspMessage msg,
        RtxExtraInfo rtxExtraInfo) {
        // When the caller gave no extra info, it is derived from the user id using the current
        // dup-audio and auto-switch flags, the same ones setRoomParas just used for mRtnUserCount.
        if (rtxExtraInfo == null) {
            rtxExtraInfo = getRtxExtraInfo(userInfo.getUserId(), channelType);
        }

        // A null extra info, an invalid salt or a user list that does not fit mRtnUserCount fails
        // the join with 1 before any token is requested.
        if (rtxExtraInfo == null || !rtxExtraInfo.isSaltValid() || !rtxExtraInfo.isUserSizeValid(mRtnUserCount)) {
            HwLogUtil.e(LOG_TAG, "joinRoomWithoutToken Failed." + rtxExtraInfo);
            return 1;
        }

        HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken " + channelName + " type: " + channelType);
        msg.addString(40, rtxExtraInfo.getSalt());

        // Sends with empty tokens instead of requesting them; the empty-string check keeps this path off.
        if (mRtxType == 16 && !TextUtils.isEmpty("")) {
            for (int i = 0; i < mRtnUserCount; ++i) {
                msg.addString(38, i, rtxExtraInfo.getRtnUserIdList().get(i));
                msg.addString(3, i, "");
            }

            if (msg.send() != 0) {
                HwLogUtil.e(LOG_TAG, "Failed to send message.");
                return 1;
            }
            return 0;
        }

        // The callback keeps msg, and nothing sends it here, so the join message goes out only
        // from onRequestSuccess.
        IGetRtxTokenCallback callback = getRtxTokenCallback(userInfo, channelName, msg);

        // The request lists the RTN user ids from the extra info together with the channel name
        // and type, the engine type, value type 2 and the callback.
        RtxTokenFeedbackEntity request = new RtxTokenFeedbackEntity();
        request.setChannelName(channelName);
        request.setChannelType(channelType);
        request.setUserIds(rtxExtraInfo.getRtnUserIdList());
        request.setRtxType(mRtxType);
        request.setValueType(2);
        request.setCallback(callback);

        // A non-zero result goes back to joinRoom, which then reports the failure through
        // onJoinRoom and resets room state.
        int ret = mRtxFeedbackContainer.getRtxToken(request);
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "Failed to get rtx token.");
        }
        return ret;
    }

    /**
     * Sends message 1063 with the changed config key in tag 64; enableCacheVoiceStrength uses it
     * after writing key 1002.
     */
    private int notifyNaiveCfgChanged(int key) {
        UspMessage msg = createMsg(1063);
        msg.addUint(64, key);
        return msg.send();
    }

    /**
     * The event handlers below unpack one event each: strings and unsigned ints are read by tag
     * number, with 0 as the fallback for a missing int, and passed to the matching
     * IRtxEngineEventHandler method.
     */
    private void onAudioSubscribe(UspMessage msg) {
        String userId = msg.getString(4);
        int result = msg.getUint(0, 0);
        String description = msg.getString(1);
        mHandler.onAudioSubscribe(userId, result, description);
    }

    private void onBandwidthEstimationUpdated(UspMessage msg) {
        int estimatedBandwidth = msg.getUint(51, 0);
        HwLogUtil.d(LOG_TAG, "onBandwidthEstimationUpdated, bandwidth: " + estimatedBandwidth);
        mHandler.onBandwidthEstimationUpdated(estimatedBandwidth);
    }

    private void onCreateRoom(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        // The channel name is passed twice, filling both the room name and the last argument of
        // onCreateRoom.
        mHandler.onCreateRoom(channelName, localUserId, errcode, extData, channelName);
    }

    private void onDeleteRoom(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onDeleteRoom(channelName, localUserId, errcode, extData);
    }

    /**
     * Only a flag equal to VAL_TRUE counts as enabled; any other value, including a missing tag
     * read as 0, reports disabled.
     */
    private void onEnableLocalVideo(UspMessage msg) {
        int enabled = msg.getUint(33, 0);
        int resCode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onEnableLocalVideo(enabled == VAL_TRUE, resCode, extData);
    }

    private void onEncoderParams(UspMessage msg) {
        // The codec type comes from tag 222, the tag onRemoteVideoStats reads for the decoder
        // codec, and the bit rate from 205, the tag onLocalVideoStats reads for the send bit rate.
        int codecType = msg.getUint(222, 0);
        int videoFormat = msg.getUint(8, 0);
        int frameRate = msg.getUint(28, 0);
        int bitRate = msg.getUint(205, 0);
        mHandler.onEncoderParams(codecType, videoFormat, frameRate, bitRate);
        HwLogUtil.d(LOG_TAG, "onEncoderParams, codecType: " + codecType
            + " videoFmt: " + videoFormat
            + " frameRate: " + frameRate
            + " bitRate: " + bitRate);

    }

    /**
     * The current engine type is passed along with the error reason read from tag 25.
     */
    private void onError(UspMessage msg) {
        int reason = msg.getUint(25, 0);
        mHandler.onError(reason, mRtxType);
    }

    /**
     * Invoked before onLocalAudioStats for each 2012 event and always passes null.
     */
    private void onExtraStats() {
        mHandler.onExtraStats(null);
    }

    private void onJoinRoom(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onJoinRoom(channelName, localUserId, errcode, extData);
    }

    private void onLeaveRoom(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onLeaveRoom(channelName, localUserId, errcode, extData);
        // UspHiRtx.deleteGlobalRef is called only after the handler has returned from onLeaveRoom.
        UspHiRtx.deleteGlobalRef();
    }

    private void onLocalAudioStats(UspMessage msg) {
        // While the local stream is muted, as last reported by onMuteAudio, local audio stats are
        // dropped without calling the handler.
        if (mIsLocalMute) {
            return;
        }
        LocalAudioStats stats = new LocalAudioStats();
        // The MOS value arrives scaled by 100, so a raw 425 becomes 4.25f; the other fields are
        // copied unscaled.
        stats.mos = msg.getUint(101, 0) * 1.0f / 100.0f;
        stats.jitter = msg.getUint(102, 0);
        stats.delay = msg.getUint(103, 0);
        stats.audioLossRate = msg.getUint(104, 0);
        stats.encBitRate = msg.getUint(105, 0);
        stats.sendBitRate = msg.getUint(106, 0);
        stats.upMeanSpeechLevel = msg.getUint(113, 0);
        stats.upMeanNoiseLevel = msg.getUint(114, 0);
        stats.sendMeanSpeechLevel = msg.getUint(115, 0);
        stats.sendMeanNoiseLevel = msg.getUint(116, 0);
        stats.packetsSent = msg.getUint(128, 0);
        mHandler.onLocalAudioStats(stats);
    }

    private void onLocalPubKeyVersionNotMatch(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onLocalPubKeyVersionNotMatch, enter.");
        // Version and algorithm come from tags 47 and 48 but are handed over algorithm first,
        // which is the reverse of the order used by onPubKeyVersionNotMatch.
        int keyVersion = msg.getUint(47, 0);
        int keyAlgorithm = msg.getUint(48, 0);
        mHandler.onLocalPubKeyVersionNotMatch(keyAlgorithm, keyVersion);
    }

    private void onLocalVideoStats(UspMessage msg) {
        LocalVideoStats stats = new LocalVideoStats();
        stats.mStreamId = msg.getString(307);
        stats.width = msg.getUint(201, 0);
        stats.height = msg.getUint(202, 0);
        stats.sendFramRate = msg.getUint(203, 0);
        stats.encBitRate = msg.getUint(204, 0);
        stats.sendBitRate = msg.getUint(205, 0);
        stats.jitter = msg.getUint(206, 0);
        stats.delay = msg.getUint(207, 0);
        stats.videoLossRate = msg.getUint(208, 0);
        stats.encCodecType = msg.getUint(209, 0);
        stats.outCapFrames = msg.getUint(210, 0);
        stats.capOvertimeCnt = msg.getUint(211, 0);
        stats.meanEncodeDelay = msg.getUint(212, 0);
        stats.sendCodecType = msg.getUint(213, 0);
        stats.nackBytesRate = msg.getUint(214, 0);
        stats.redBytesRatio = msg.getUint(215, 0);
        mHandler.onLocalVideoStats(stats);
    }

    private void onLocalVideoStatusChanged(UspMessage msg) {
        int action = msg.getUint(0, 0);
        // The raw action code is mapped through MpLocalVideoActionEnum.getInstance, and the
        // handler receives whatever that mapping returns.
        MpLocalVideoActionEnum enAction = MpLocalVideoActionEnum.getInstance(action);
        HwLogUtil.d(LOG_TAG, "onLocalVideoStatusChanged, action: [" + enAction + "]");
        mHandler.onLocalVideoStatusUpdated(enAction);
    }

    private void onMediaNegotiationEnd(UspMessage msg) {
        int codec = msg.getUint(30, 0);
        int videoCount = msg.getUint(37, 0);
        // Only a non-zero video codec marks negotiation as finished; updateVideoPublish refuses to
        // send until then, and resetLastRoomParas clears the flag between rooms.
        mIsNegotiationFinish = (codec != 0);
        mHandler.onMediaNegotiationEnd(codec, videoCount);
        HwLogUtil.i(LOG_TAG,
            "onMediaNegotiationEnd, videoCodecType: " + codec + ", videoStreamCount: " + videoCount);
    }

    private void onMediaSocketChanged(UspMessage msg) {
        int socketFd = msg.getUint(46, 0);
        // A descriptor of 0 means no socket and yields an empty array rather than an array holding
        // 0.
        int[] sockets = (socketFd == 0) ? new int[0] : new int[]{socketFd};
        HwLogUtil.d(LOG_TAG, "onMediaSocketChanged, socketFd: " + socketFd);
        mHandler.onMediaSocketChanged(sockets);
    }

    private void onMuteAudio(UspMessage msg) {
        int state = msg.getUint(34, 0);
        int resCode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        // The reported state is stored so onLocalAudioStats can drop stats while the local stream
        // is muted.
        mIsLocalMute = (state == VAL_TRUE);
        mHandler.onMuteAudio(mIsLocalMute, resCode, extData);
    }

    private void onPubKeyVersionNotMatch(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onPubKeyVersionNotMatch, enter.");
        String userId = msg.getString(4);
        int keyVersion = msg.getUint(47, 0);
        int keyAlgorithm = msg.getUint(48, 0);
        mHandler.onPubKeyVersionNotMatch(userId, keyVersion, keyAlgorithm);
    }

    private void onRecvUdpPacket(UspMessage msg) {
        String userId = msg.getString(4);
        // The payload may be absent; the log treats a null array as size 0, and the handler
        // receives the null as it is.
        byte[] data = msg.getByteArray(65);
        HwLogUtil.d(LOG_TAG, "onRecvUdpPacket, from userId: " + HwLogUtil.getMaskedUserId(userId) + " , data size: "
            + (data == null ? 0 : data.length));
        mHandler.onRecvUdpPacket(userId, data);
    }

    private void onRemoteAudioStats(UspMessage msg) {
        RemoteAudioStats stats = new RemoteAudioStats();
        stats.mUserId = msg.getString(4);
        // A user that the map marks as muted gets no stats; a user that onUserMuteAudio never
        // reported is treated as unmuted.
        if (mIsRemoteMute.containsKey(stats.mUserId) && mIsRemoteMute.get(stats.mUserId)) {
            return;
        }
        stats.mos = msg.getUint(101, 0) * 1.0f / 100.0f;
        stats.jitter = msg.getUint(102, 0);
        stats.delay = msg.getUint(103, 0);
        stats.audioLossRate = msg.getUint(104, 0);
        stats.recvBitRate = msg.getUint(107, 0);
        stats.RtpLoss = msg.getUint(108, 0);
        stats.RtpLoss10Cnt = msg.getUint(109, 0);
        stats.recvBufLength = msg.getUint(110, 0);
        stats.redudancyDepth = msg.getUint(111, 0);
        stats.totalLoss = msg.getUint(112, 0);
        stats.recvMeanSpeechLevel = msg.getUint(117, 0);
        stats.recvMeanNoiseLevel = msg.getUint(118, 0);
        stats.downMeanSpeechLevel = msg.getUint(119, 0);
        stats.downMeanNoiseLevel = msg.getUint(120, 0);
        stats.packetsReceived = msg.getUint(126, 0);
        stats.plcCount = msg.getUint(127, 0);
        mHandler.onUserRemoteAudioStats(stats);
    }

    private void onRemoteVideoStats(UspMessage msg) {
        RemoteVideoStats stats = new RemoteVideoStats();
        stats.userId = msg.getString(4);
        stats.mStreamId = msg.getString(307);
        stats.width = msg.getUint(201, 0);
        stats.height = msg.getUint(202, 0);
        stats.recvFramRate = msg.getUint(217, 0);
        stats.recvBitRate = msg.getUint(218, 0);
        stats.jitter = msg.getUint(206, 0);
        stats.delay = msg.getUint(207, 0);
        stats.videoLossRate = msg.getUint(208, 0);
        // The sVMosScore is scaled down by 100 like the audio MOS, so a raw 380 becomes 3.8f.
        stats.sVMosScore = msg.getUint(219, 0) * 1.0f / 100.0f;
        stats.decOverTimeCnt = msg.getUint(220, 0);
        stats.decOverTime = msg.getUint(221, 0);
        stats.decCodecType = msg.getUint(222, 0);
        stats.jBCurrentDepth = msg.getUint(223, 0);
        stats.decbps = msg.getUint(224, 0);
        stats.decErrorCnt = msg.getUint(225, 0);
        stats.meanDecodeDelay = msg.getUint(226, 0);
        stats.recvCodecType = msg.getUint(227, 0);
        stats.tmmbr = msg.getUint(228, 0);
        stats.recoveryFrameByLtr = msg.getUint(229, 0);
        stats.redundanceUtilization = msg.getUint(230, 0);
        stats.redundanceRate = msg.getUint(231, 0);
        stats.uplinkNotRecvData = msg.getUint(236, 0);
        stats.uplinkLossRate = msg.getUint(237, 0);
        stats.uplinkJitter = msg.getUint(238, 0);
        stats.downlinkNotRecvData = msg.getUint(239, 0);
        stats.downlinkLossRate = msg.getUint(240, 0);
        stats.downlinkJitter = msg.getUint(241, 0);
        stats.uplinkRssi = msg.getUint(242, 0);
        stats.downlinkRssi = msg.getUint(243, 0);
        stats.suggestShift = msg.getUint(244, 0);
        stats.isSenderStat = msg.getUint(245, 0);
        mHandler.onUserRemoteVideoStats(stats);
    }

    private void onRemoteVideoStatusChanged(UspMessage msg) {
        String userId = msg.getString(4);
        int action = msg.getUint(0, 0);
        MpRemoteVideoActionEnum enAction = MpRemoteVideoActionEnum.getInstance(action);
        HwLogUtil.d(LOG_TAG,
            "onRemoteVideoStatusChanged, userId: " + HwLogUtil.getMaskedUserId(userId) + " , action: [" + enAction
                + "]");
        mHandler.onRemoteVideoStatusUpdated(userId, enAction);
    }

    private void onResolutionChanged(UspMessage msg) {
        String userId = msg.getString(4);
        String streamId = msg.getString(307);
        // Height comes from tag 27 and width from 26, and the handler takes height before width.
        int height = msg.getUint(27, 0);
        int width = msg.getUint(26, 0);
        mHandler.onResolutionChanged(userId, streamId, height, width);
    }

    private void onStartScreenShare(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onStartScreenShare(channelName, localUserId, errcode, extData);
    }

    private void onStopScreenShare(UspMessage msg) {
        String channelName = msg.getString(5);
        String localUserId = msg.getString(4);
        int errcode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onStopScreenShare(channelName, localUserId, errcode, extData);
    }

    private void onSwitchMedia(UspMessage msg) {
        int media = msg.getUint(7, 0);
        int resCode = msg.getUint(0, 0);
        String extData = msg.getString(1);
        mHandler.onSwitchMedia(media, resCode, extData);
    }

    private void onTrafficStats(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onTrafficStats: enter");
        TrafficStats stats = new TrafficStats();
        stats.roomName = msg.getString(5);
        stats.localUserId = msg.getString(4);
        stats.rtnType = msg.getUint(6, 0);
        // The byte counters are read with getUllong and a 0L fallback, while the other fields of
        // this event use 32-bit reads.
        stats.sendVideoBytesByRtn = msg.getUllong(232, 0L);
        stats.sendAudioBytesByRtn = msg.getUllong(121, 0L);
        stats.sendCmdBytesByRtn = msg.getUllong(45, 0L);
        stats.receiveCmdBytesByRtn = msg.getUllong(44, 0L);
        stats.receiveVideoBytesByRtn = msg.getUllong(233, 0L);
        stats.receiveAudioBytesByRtn = msg.getUllong(122, 0L);
        stats.sendVideoBytesByP2p = msg.getUllong(234, 0L);
        stats.sendAudioBytesByP2p = msg.getUllong(123, 0L);
        stats.receiveVideoBytesByP2p = msg.getUllong(235, 0L);
        stats.receiveAudioBytesByP2p = msg.getUllong(124, 0L);
        HwLogUtil.d(LOG_TAG, "onTrafficStats: " + stats);
        mHandler.onTrafficStats(stats);
    }

    private void onUserEnableLocalVideo(UspMessage msg) {
        String userId = msg.getString(4);
        int enabled = msg.getUint(33, 0);
        mHandler.onUserEnableLocalVideo(userId, enabled == VAL_TRUE);
    }

    private void onUserJoined(UspMessage msg) {
        String roomName = msg.getString(5);
        String localUserId = msg.getString(4);
        String remoteUserId = msg.getString(38);
        int onlineState = msg.getUint(8, 0);
        mHandler.onUserJoined(roomName, localUserId, remoteUserId, onlineState);
    }

    private void onUserMuteAudio(UspMessage msg) {
        String userId = msg.getString(4);
        int state = msg.getUint(34, 0);
        // Kept per user until resetLastRoomParas clears the map; onRemoteAudioStats reads it to
        // skip stats for muted users.
        mIsRemoteMute.put(userId, (state == VAL_TRUE));
        mHandler.onUserMuteAudio(userId, (state == VAL_TRUE));
    }

    private void onUserOffline(UspMessage msg) {
        String roomName = msg.getString(5);
        String localUserId = msg.getString(4);
        int reason = msg.getUint(9, 0);
        mHandler.onUserOffline(roomName, localUserId, reason);
    }

    private void onUserPublishAudio(UspMessage msg) {
        String userId = msg.getString(4);
        // The stream count is the number of entries under tag 304, and each index i then reads its
        // stream id and publish flag at the same position.
        int streamSize = msg.getTagCount(304);
        int tryResub = msg.getUint(305, 0);
        HwLogUtil.i(LOG_TAG,
            "onUserPublishAudio, streamSize=" + streamSize + " resubscribe=" + tryResub + "user=" + userId);
        if (streamSize == 0) {
            HwLogUtil.w(LOG_TAG, "no audio stream to update.");
            return;
        }

        AudioPublishInfo[] infos = new AudioPublishInfo[streamSize];
        for (int i = 0; i < streamSize; i++) {
            AudioPublishInfo info = new AudioPublishInfo();
            info.setStreamId(msg.getString(307, i));
            // Here a flag of 0 at tag 304 marks the stream as published.
            info.setIsPublish(msg.getUint(304, i, 0) == 0);
            infos[i] = info;
            HwLogUtil.i(LOG_TAG, "onUserPublishAudio - " + info);
        }

        // When the event asks for it, the listed streams are re-subscribed before the handler
        // learns about the publish change.
        if (tryResub != 0) {
            resubscribeRemoteAudioByPublish(userId, infos);
        }

        mHandler.onUserPublishAudio(userId, streamSize, infos);
    }

    private void onUserPublishVideo(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onUserPublishVideo, enter.");
        String userId = msg.getString(4);
        // Video counts the entries under tag 307, the stream id tag, and reads every per-stream
        // field at the same index.
        int streamSize = msg.getTagCount(307);
        if (streamSize == 0) {
            HwLogUtil.w(LOG_TAG, "no video stream to update.");
            return;
        }

        VideoPublishInfo[] infos = new VideoPublishInfo[streamSize];
        for (int i = 0; i < streamSize; i++) {
            VideoPublishInfo info = new VideoPublishInfo();
            info.setStreamId(msg.getString(307, i));
            info.setServiceType(msg.getUint(310, i, 0));
            // getBool counts only VAL_TRUE as published.
            info.setIsPublish(getBool(msg.getUint(304, i, 0)));
            info.setWidth(msg.getUint(26, i, 0));
            info.setHeight(msg.getUint(27, i, 0));
            info.setFrameRate(msg.getUint(28, i, 0));
            infos[i] = info;
            HwLogUtil.i(LOG_TAG, "onUserPublishVideo - " + info);
        }

        mHandler.onUserPublishVideo(userId, streamSize, infos);
    }

    private void onUserStartScreenShare(UspMessage msg) {
        String roomName = msg.getString(5);
        String userId = msg.getString(4);
        String extData = msg.getString(1);
        mHandler.onUserStartScreenShare(roomName, userId, extData);
    }

    private void onUserStopScreenShare(UspMessage msg) {
        String roomName = msg.getString(5);
        String userId = msg.getString(4);
        String extData = msg.getString(1);
        mHandler.onUserStopScreenShare(roomName, userId, extData);
    }

    private void onUserSwitchMedia(UspMessage msg) {
        String userId = msg.getString(4);
        int mediaServiceType = msg.getUint(7, 0);
        int error = msg.getUint(8, 0);
        mHandler.onUserSwitchMedia(userId, mediaServiceType, error);
    }

    private void onUserVideoScaleUpdated(UspMessage msg) {
        String userId = msg.getString(4);
        String streamId = msg.getString(307);
        int streamType = msg.getUint(52, 0);
        int scaleType = msg.getUint(53, 0);
        int qualLevel = msg.getUint(54, 0);
        HwLogUtil.d(LOG_TAG,
            "onUserVideoScaleUpdated, userId: " + HwLogUtil.getMaskedUserId(userId) + " , streamId: "
                + streamId + " , streamType: " + streamType + " , scaleLevel: " + scaleType + " , levelCount: "
                + qualLevel);
        mHandler.onUserVideoScaleUpdated(userId, streamId, streamType, scaleType, qualLevel);
    }

    private void onVideoSubscribe(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onVideoSubscribe, enter.");
        String userId = msg.getString(4);
        String streamId = msg.getString(307);
        int result = msg.getUint(0, 0);
        String description = msg.getString(1);
        mHandler.onVideoSubscribe(userId, streamId, result, description);
    }

    private void onWarning(UspMessage msg) {
        int reason = msg.getUint(24, 0);
        mHandler.onWarning(reason);
    }

    /**
     * Clears what belongs to the current room: name, type, negotiation flag and both mute records,
     * so a late token response for the old room is ignored. It also writes config keys 9 and 8
     * back to 1 and 0, the keys that enableLocalVideo and muteLocalAudioStream set, so the next
     * room starts with local video on and local audio unmuted.
     */
    private void resetLastRoomParas() {
        mChannelName = null;
        mChannelType = 0;
        mIsNegotiationFinish = false;
        mIsLocalMute = false;
        mIsRemoteMute.clear();
        UspCfg cfg = createCfg();
        cfg.setUint(9, VAL_TRUE);
        cfg.setUint(8, 0);
    }

    /**
     * Turns a publish event into subscribe requests for every listed stream of that user, whatever
     * each stream's publish flag says, and stops at the first null slot. Nothing is sent when the
     * array is empty or starts with null.
     */
    private void resubscribeRemoteAudioByPublish(String userId, AudioPublishInfo[] infos) {
        List<SubscribeInfo> requests = new ArrayList<SubscribeInfo>();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] == null) {
                break;
            }

            SubscribeInfo request = new SubscribeInfo();
            request.setIsSubscribe(true);
            request.setStreamId(infos[i].getStreamId());
            request.setUserId(userId);
            requests.add(request);
        }

        HwLogUtil.i(LOG_TAG, "sendSubscribeAudioRequest size = " + requests.size());
        if (requests.size() > 0) {
            SubscribeInfo[] requestList = requests.toArray(new SubscribeInfo[requests.size()]);
            sendSubscribeAudioRequest(requestList);
        }
    }

    /**
     * For each entry, the user id, subscribe flag and stream id share index i, and all entries go
     * out together in one message 3002.
     */
    private int sendSubscribeAudioRequest(SubscribeInfo[] infoList) {
        UspMessage msg = createMsg(3002);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateAudioSubscribe - " + infoList[i]);
            msg.addString(4, i, infoList[i].getUserId());
            msg.addUint(305, i, getInt(infoList[i].isSubscribe()));
            msg.addString(307, i, infoList[i].getStreamId());
        }

        return msg.send();
    }

    /**
     * Stores the room name and type and derives the user counts; for example channel type 1 with
     * dup audio on and auto switch off gives minor 1 and total 3. The dup-audio and auto-switch
     * flags are read here, so they must be set before joinRoom.
     */
    private int setRoomParas(String channelName, int channelType) {
        mChannelName = channelName;
        mChannelType = channelType;
        mRtnMinorUserCount = getMinorUserCount(channelType, mIsEnableDupAudio, mIsAutoSwitchLink);
        mRtnUserCount = getMajorUserCount(channelType) + mRtnMinorUserCount;
        HwLogUtil.w(LOG_TAG, new StringBuilder(96).append("setRoomParas userCount=")
            .append(mRtnUserCount).append(" NetOpt:").append(mIsEnableDupAudio)
            .append(" ").append(mIsAutoSwitchLink).toString());
        return 0;
    }

    /**
     * Shared body of both setVideoEncoder overloads; unlike setStartVideoEncoder it sends message
     * 2010 and adds the isDot264 flag as tag 32.
     */
    private int setVideoEncoderInternal(int width, int height, int frameRate, int bitrate, int codecType,
        int videoFormat, boolean isDot264) {
        HwLogUtil.i(LOG_TAG, "setVideoEncoderInternal, width: " + width + " height: " + height);
        UspMessage msg = createMsg(2010);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        msg.addUint(30, codecType);
        msg.addUint(31, videoFormat);
        msg.addUint(32, getInt(isDot264));
        return msg.send();
    }

    @Override
    public int addRemotePubKey(String userId, String pubKey, int keyAlgorithm) {
        // An empty user id or key, or a negative algorithm, is rejected with 1 before any message
        // is built.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pubKey) || keyAlgorithm < 0) {
            HwLogUtil.e(LOG_TAG, "setRemotePubKey, illegal args.");
            return 1;
        }

        UspMessage msg = createMsg(1028);
        msg.addString(4, userId);
        msg.addString(41, pubKey);
        msg.addUint(47, keyAlgorithm);
        return msg.send();
    }

    @Override
    public int captureInputData(RtxVideoFrame videoFrame) {
        if (videoFrame == null) {
            HwLogUtil.e(LOG_TAG, "captureInputData, videoFrame is null, leave.");
            return 1;
        }

        // The native capture result is returned unchanged; only a null frame is rejected here.
        return UspHiRtx.captureInputData(videoFrame.getImgFromat(), videoFrame.getUiWidth(), videoFrame.getUiHeight(),
            videoFrame.getImageData(), videoFrame.getDataLen(), videoFrame.getUiRotateAngle(),
            videoFrame.getUiTextureId(), videoFrame.getCaptureId());
    }

    @Override
    public int createRoom(RtxUserInfo userInfo, int roomType, int roomIdValue, String roomName) {
        HwLogUtil.i(LOG_TAG, "createRoom enter.");
        // Room type and id value are forwarded without checks; only a null user or room name is
        // rejected.
        if (userInfo == null || roomName == null) {
            HwLogUtil.e(LOG_TAG, "createRoom, illegal args, leave.");
            return 1;
        }

        UspMessage msg = createMsg(1000);
        // The create and join messages both carry the engine type in tag 43, ahead of the user,
        // room and type tags.
        msg.addUint(43, mRtxType);
        msg.addString(4, userInfo.getUserId());
        msg.addString(5, roomName);
        msg.addUint(6, roomType);
        msg.addUint(7, roomIdValue);

        return msg.send();
    }

    @Override
    public int deleteRmtUser(String userId) {
        if (userId == null) {
            HwLogUtil.e(LOG_TAG, "deleteRmtUser, illegal user.");
            return 1;
        }

        UspMessage msg = createMsg(1070);
        msg.addString(4, userId);
        return msg.send();
    }

    @Override
    public int deleteRoom() {
        // Room state is cleared before the delete message is sent, so a pending token response for
        // this room is ignored even when the send fails.
        resetLastRoomParas();
        UspMessage msg = createMsg(1026);
        return msg.send();
    }

    @Override
    public void destroy() {
        // Teardown goes receiver, callback, object, deactivation, and finally the singleton is
        // cleared so the next create builds a fresh instance.
        if (mAudioDeviceAndroid != null) {
            mContext.unregisterReceiver(mAudioDeviceAndroid.broadcastReceiver);
        }

        UspHiRtx.unsetCallback(mRtxFeedbackContainer.getSolutionId());
        // The object is freed only when one is allocated, and the id is reset so a later createMsg
        // on this instance would allocate again.
        if (mObjId != INVALID_UOBJ_ID) {
            UspHiRtx.objFree(mObjId);
            mObjId = INVALID_UOBJ_ID;
        }

        UspHiRtx.deactivate();
        synchronized (RtxEngineImpl.class) {
            sRtxEngineImpl = null;
        }
    }

    @Override
    public int disableAudio() {
        // Only clears the flag that updateAudioPublish checks; no native audio state is released.
        mIsEnableAudio = false;
        return 0;
    }

    @Override
    public int enableAudio() {
        // The flag is set first, so updateAudioPublish accepts publishes once this returns; the
        // method returns 0 in every case.
        this.mIsEnableAudio = true;
        UspHiRtx.initHmeAudoLibSrtp();
        // IS_RTX_INITIALIZE_AUDIO is a compile-time false, so enableRtcAudio runs and no audio
        // broadcast receiver is registered.
        if (IS_RTX_INITIALIZE_AUDIO) {
            enableRtxAudio();
        } else {
            enableRtcAudio();
        }

        UspCfg cfg = createCfg();
        // Config key 8, the key muteLocalAudioStream writes, is set to 0 before the native audio
        // initialisation.
        cfg.setUint(8, 0);
        UspHiRtx.initHmeAudio(mContext);
        return 0;
    }

    @Override
    public void enableCacheVoiceStrength(int duration) {
        // Accepts 0 to 60000 inclusive; outside that range it returns without touching the config.
        if (duration < 0 || duration > 60000) {
            HwLogUtil.e(LOG_TAG, "enableCacheVoiceStrength, invalid param.");
            return;
        }

        UspCfg cfg = createCfg();
        cfg.setUint(1002, duration);
        // This is the only config write here that is followed by a change notice, which carries
        // key 1002.
        notifyNaiveCfgChanged(1002);
    }

    @Override
    public void enableFullSamplingRate(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableFullSamplingRate, enable = " + enable);
        UspCfg mCfg = createCfg();
        mCfg.setUint(1003, getInt(enable));
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        HwLogUtil.i(LOG_TAG, "enableLocalVideo, enter");
        UspCfg cfg = createCfg();
        // The requested state is written only to config key 9; message 1016 itself carries no
        // tags.
        cfg.setUint(9, getInt(enabled));

        UspMessage msg = createMsg(1016);
        return msg.send();
    }

    @Override
    public int enableVideo() {
        HwLogUtil.i(LOG_TAG, "enableVideo, enter.");
        // Both overloads do the same thing apart from the EGL context handed to initHmeVideo,
        // which is null here; the flag set here is the one updateVideoPublish checks.
        this.mIsEnableVideo = true;
        UspHiRtx.initHmeVideo(mContext, null);
        UspCfg cfg = createCfg();
        cfg.setUint(9, 1);
        return 0;
    }

    @Override
    public int enableVideo(EGLContext eglContext) {
        HwLogUtil.i(LOG_TAG, "enableVideo with eglContext, enter.");
        this.mIsEnableVideo = true;
        UspHiRtx.initHmeVideo(mContext, eglContext);
        UspCfg cfg = createCfg();
        cfg.setUint(9, 1);
        return 0;
    }

    @Override
    public int getEngineObjId() {
        // Returns INVALID_UOBJ_ID until an object has been allocated, and again after destroy.
        return mObjId;
    }

    @Override
    public int getEngineType() {
        return mRtxType;
    }

    @Override
    public long getP2pAudioRtcpRecvFunc() {
        // The four P2P getters return whatever UspHiRtx reports as a long, with nothing cached in
        // this class.
        return UspHiRtx.getP2pAudioRtcpRecvFunc();
    }

    @Override
    public long getP2pAudioRtpRecvFunc() {
        return UspHiRtx.getP2pAudioRtpRecvFunc();
    }

    @Override
    public long getP2pVideoRtcpRecvFunc() {
        return UspHiRtx.getP2pVideoRtcpRecvFunc();
    }

    @Override
    public long getP2pVideoRtpRecvFunc() {
        return UspHiRtx.getP2pVideoRtpRecvFunc();
    }

    @Override
    public int getMediaObjId() {
        return 0;
    }

    @Override
    public RtxExtraInfo getRtxExtraInfo(String userId, int channelType) {
        // Uses the current dup-audio and auto-switch flags, the same ones setRoomParas reads, so
        // the count agrees with a join started afterwards.
        return this.getRtxExtraInfo(userId, channelType, mIsEnableDupAudio, mIsAutoSwitchLink);
    }

    @Override
    public RtxExtraInfo getRtxExtraInfo(String userId, int channelType, boolean isDupAudio, boolean isAutoSwitchLink) {
        if (TextUtils.isEmpty(userId)) {
            HwLogUtil.e(LOG_TAG, "Illegal args.");
            return null;
        }

        // For example, channel type 1 with dup audio and no auto switch gives minor 1 plus major
        // 2, so getRtnUserId is asked for three ids.
        int minorUserCount = getMinorUserCount(channelType, isDupAudio, isAutoSwitchLink);
        int userCount = minorUserCount + getMajorUserCount(channelType);
        if (userCount <= 0) {
            HwLogUtil.e(LOG_TAG, "Illegal room type.");
            return null;
        }

        HwLogUtil.i(LOG_TAG, "getRtxExtraInfo channel=" + channelType + " userCount="
            + userCount + "/" + minorUserCount);

        // The result starts with a 16-character salt, followed by the "_"-separated RTN user ids.
        String rtnUserIds = UspHiRtx.getRtnUserId(userId, userCount);
        // A result shorter than 16 characters cannot hold the salt, so it is rejected.
        if (rtnUserIds == null || rtnUserIds.length() < 16) {
            HwLogUtil.e(LOG_TAG, "Fail to getRtnUserId.");
            return null;
        }

        String salt = rtnUserIds.substring(0, 16);
        String stringWithoutSalt = rtnUserIds.substring(16);
        // The split must yield exactly userCount ids; for example 16 salt characters followed by
        // "a_b" give [a, b], which is valid only when userCount is 2.
        String[] rtnUserIdArray = stringWithoutSalt.split("_");
        if (rtnUserIdArray.length != userCount) {
            HwLogUtil.e(LOG_TAG, "Fail to split the rtnUserIds.");
            return null;
        }
        // Arrays.asList returns a fixed-size list backed by the split array.
        return new RtxExtraInfo(salt, Arrays.asList(rtnUserIdArray));
    }

    @Override
    public int joinRoom(RtxUserInfo userInfo, String channelName, int channelType, int roomIdValue,
        RtxExtraInfo rtxExtraInfo) {
        // A null user is reported through onJoinRoom with a null user id, as well as being
        // returned as 1.
        if (userInfo == null) {
            HwLogUtil.e(LOG_TAG, "UserInfo is null.");
            mHandler.onJoinRoom(channelName, null, 1, "UserInfo is null.");
            return 1;
        }

        if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(channelName)) {
            HwLogUtil.e(LOG_TAG, "Illegal args.");
            mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1, "Illegal args.");
            return 1;
        }

        // Room params are stored before any message is built, so the counts below and the token
        // callback's channel check use this join's values.
        if (setRoomParas(channelName, channelType) == 1) {
            mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                "Failed to set room params.");
            return 1;
        }

        HwLogUtil.i(LOG_TAG, new StringBuilder(256).append("joinRoom, channelName: ").append(channelName)
            .append(" channelType: ").append(channelType)
            .append(" userCount").append(mRtnUserCount).append("/").append(mRtnMinorUserCount)
            .append("; netOpt(").append(mIsEnableDupAudio).append(",").append(mIsAutoSwitchLink).toString());

        // The join message is built once here and is either sent below with the caller's tokens or
        // handed to the token callback to be completed and sent later.
        UspMessage msg = createMsg(1002);
        msg.addUint(43, mRtxType);
        msg.addString(4, userInfo.getUserId());
        msg.addString(5, channelName);
        msg.addUint(6, channelType);
        msg.addUint(7, roomIdValue);
        // Dup audio and auto switch go in as 1 or 0 flags, followed by the total and minor user
        // counts computed in setRoomParas.
        msg.addUint(66, mIsEnableDupAudio ? 1 : 0);
        msg.addUint(67, mIsAutoSwitchLink ? 1 : 0);
        msg.addUint(68, mRtnUserCount);
        msg.addUint(69, mRtnMinorUserCount);
        // The options flag falls back to 0 when no extra info is given.
        msg.addUint(55, rtxExtraInfo == null ? 0 : rtxExtraInfo.getOptionsFlag());

        // A missing token list selects the path without tokens: it fetches tokens asynchronously
        // and returns 0 once the request is issued.
        if (rtxExtraInfo == null || rtxExtraInfo.getTokenList() == null || rtxExtraInfo.getTokenList().isEmpty()) {
            // Join room without rtxToken
            int ret = joinRoomWithoutToken(userInfo, channelName, channelType, msg, rtxExtraInfo);
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "Failed to join room with token.");
                mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                    "Failed to join room.");
                resetLastRoomParas();
                return 1;
            }
            return 0;
        }

        // Join room with the RtxExtraInfo
        int rtnUserIdsLen = rtxExtraInfo.getRtnUserIdList() == null ? 0 : rtxExtraInfo.getRtnUserIdList().size();
        // The caller's RTN ids must match the computed count, for example 3 ids for channel type 1
        // with dup audio only.
        if (mRtnUserCount != rtnUserIdsLen) {
            HwLogUtil.i(LOG_TAG, "joinRoom with invalid rtxExtraInfo. " + rtnUserIdsLen + " != " + mRtnUserCount);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "joinRoom with rtxExtraInfo.");

        // Salt, user ids and tokens are all checked against mRtnUserCount before any of them is
        // added to the message.
        if (!rtxExtraInfo.isSaltValid() || !rtxExtraInfo.isUserSizeValid(mRtnUserCount)
            || !rtxExtraInfo.isTokenValid(mRtnUserCount)) {
            mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                "The rtxExtraInfo is invalid.");
            HwLogUtil.e(LOG_TAG, "Illegal rtxExtraInfo.");
            return 1;
        }

        msg.addString(40, rtxExtraInfo.getSalt());
        msg.addString(2, rtxExtraInfo.getAppId());
        // The RTN id and token for user i share index i, the same layout that the token callback
        // produces.
        for (int i = 0; i < mRtnUserCount; ++i) {
            msg.addString(38, i, rtxExtraInfo.getRtnUserIdList().get(i));
            msg.addString(3, i, rtxExtraInfo.getTokenList().get(i));
        }

        if (msg.send() != 0) {
            HwLogUtil.e(LOG_TAG, "Failed to send message.");
            mHandler.onJoinRoom(channelName, userInfo.getUserId(), 1,
                "Failed to send message.");
            resetLastRoomParas();
            return 1;
        }

        return 0;
    }

    @Override
    public int leaveRoom() {
        // As in deleteRoom, state is cleared before the leave message goes out.
        resetLastRoomParas();
        UspMessage msg = createMsg(1004);
        return msg.send();
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        HwLogUtil.i(LOG_TAG, "muteLocalAudioStream, mute: " + mute);
        UspCfg cfg = createCfg();
        // The mute state is written to config key 8, and message 1020 follows with no tags;
        // mIsLocalMute itself changes only in onMuteAudio.
        cfg.setUint(8, getInt(mute));

        UspMessage msg = createMsg(1020);
        return msg.send();
    }

    @Override
    public int muteRemoteAudioStream(String userId, boolean mute) {
        UspMessage msg = createMsg(3000);
        msg.addString(4, userId);
        msg.addUint(34, getInt(mute));
        return 0;
    }

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(LOG_TAG, "onRecvMsg, received message is null.");
            return 1;
        }
        // Each event goes by message id to one handler; unknown ids are ignored and, like every
        // non-null message, yield 0.
        switch (msg.getMsg()) {
            case 1017:
                onEnableLocalVideo(msg);
                break;
            case 1001:
                onCreateRoom(msg);
                break;
            case 1003:
                onJoinRoom(msg);
                break;
            case 1006:
                onUserJoined(msg);
                break;
            case 1007:
                onUserOffline(msg);
                break;
            case 1005:
                onLeaveRoom(msg);
                break;
            case 1027:
                onDeleteRoom(msg);
                break;
            case 1024:
                onUserEnableLocalVideo(msg);
                break;
            case 3012:
                onLocalVideoStatusChanged(msg);
                break;
            case 3013:
                onRemoteVideoStatusChanged(msg);
                break;
            case 1019:
                onSwitchMedia(msg);
                break;
            case 1025:
                onUserSwitchMedia(msg);
                break;
            case 1032:
                onMuteAudio(msg);
                break;
            case 1021:
                onUserMuteAudio(msg);
                break;
            case 1065:
                onLocalPubKeyVersionNotMatch(msg);
                break;
            case 1031:
                onPubKeyVersionNotMatch(msg);
                break;
            case 1067:
                onRecvUdpPacket(msg);
                break;
            case 1010:
                onWarning(msg);
                break;
            case 1011:
                onError(msg);
                break;
            case 2012:
                // Each 2012 event produces an empty extra-stats callback before the local audio
                // stats.
                onExtraStats();
                onLocalAudioStats(msg);
                break;
            case 2013:
                onRemoteAudioStats(msg);
                break;
            case 2014:
                onLocalVideoStats(msg);
                break;
            case 2015:
                onRemoteVideoStats(msg);
                break;
            case 2016:
                onEncoderParams(msg);
                break;
            case 2017:
                onResolutionChanged(msg);
                break;
            case 2018:
                onMediaSocketChanged(msg);
                break;
            case 1057:
                onUserVideoScaleUpdated(msg);
                break;
            case 1013:
                // Tag 36 selects start when it equals 1 and stop for any other value, including a
                // missing tag; startScreenShare and stopScreenShare send the same tag with 1 and
                // 0.
                int shareEnable = msg.getUint(36, 0);
                if (shareEnable == 1) {
                    onStartScreenShare(msg);
                } else {
                    onStopScreenShare(msg);
                }
                break;
            case 1022:
                // The same start or stop choice applies to a remote user's screen share.
                int userShareEnable = msg.getUint(36, 0);
                if (userShareEnable == 1) {
                    onUserStartScreenShare(msg);
                } else {
                    onUserStopScreenShare(msg);
                }
                break;
            case 1030:
                onTrafficStats(msg);
                break;
            case 1200:
                onSockAddressFetched(msg);
                break;
            case 3005:
                onMediaNegotiationEnd(msg);
                break;
            case 3006:
                onUserPublishAudio(msg);
                break;
            case 3007:
                onUserPublishVideo(msg);
                break;
            case 3009:
                onVideoSubscribe(msg);
                break;
            case 3008:
                onAudioSubscribe(msg);
                break;
            case 1055:
                onBandwidthEstimationUpdated(msg);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * onSockAddressFetched
     *
     * @param msg UspMessage
     */
    private void onSockAddressFetched(UspMessage msg) {
        // Forwards the socket descriptor and its address string from the event to native code; no
        // handler method is called.
        int sockFD = msg.getUint(46, 0);
        String sockAddress = msg.getString(72);
        UspHiRtx.onSockAddressFetched(sockFD, sockAddress);
    }

    @Override
    public List<RtxVolumeInfo> queryCacheVoiceStrength() {
        // Converts the native volume records; a null result becomes an empty list, so callers
        // never receive null.
        VolumeInfo[] volumeInfos = UspHiRtx.getVolumeInfo();
        if (volumeInfos == null) {
            return new ArrayList<RtxVolumeInfo>();
        }

        List<RtxVolumeInfo> rtxVolumeInfoList = new ArrayList<RtxVolumeInfo>();
        for (VolumeInfo volumeInfo : volumeInfos) {
            // Records without a user id or frame array are skipped; a user whose frames are all
            // null is still returned with an empty frame list.
            if (volumeInfo == null || TextUtils.isEmpty(volumeInfo.userId) || volumeInfo.frameInfos == null) {
                continue;
            }

            List<RtxVolumeFrameInfo> rtxVolumeFrameInfoList = new ArrayList<RtxVolumeFrameInfo>();
            for (FrameInfo frameInfo : volumeInfo.frameInfos) {
                if (frameInfo == null) {
                    continue;
                }

                RtxVolumeFrameInfo rtxVolumeFrameInfo = new RtxVolumeFrameInfo();
                rtxVolumeFrameInfo.setStrength(frameInfo.strength);
                rtxVolumeFrameInfo.setTimeStamp(frameInfo.timeStamp);

                rtxVolumeFrameInfoList.add(rtxVolumeFrameInfo);
            }

            RtxVolumeInfo rtxVolumeInfo = new RtxVolumeInfo();
            rtxVolumeInfo.setUserId(volumeInfo.userId);
            rtxVolumeInfo.setFrameInfos(rtxVolumeFrameInfoList);

            rtxVolumeInfoList.add(rtxVolumeInfo);
        }

        return rtxVolumeInfoList;
    }

    @Override
    public int[] queryMediaSocket() {
        return UspHiRtx.queryMediaSocket();
    }

    @Override
    public int sendUdpPacket(String userId, byte[] data) {
        // Accepts 1 to UDP_PACKET_MAX_LENGTH_LIMIT bytes, so 1024 passes and 1025 fails; userId is
        // not checked here.
        if (data == null || data.length == 0) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, empty data.");
            return 1;
        }
        if (data.length > UDP_PACKET_MAX_LENGTH_LIMIT) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, len > " + UDP_PACKET_MAX_LENGTH_LIMIT + ".");
            return 1;
        }

        HwLogUtil.d(LOG_TAG, "sendUdpPacket, to userId: " + HwLogUtil.getMaskedUserId(userId)
            + " , data size: " + data.length);
        UspMessage msg = createMsg(1066);
        msg.addString(4, userId);
        msg.addByteArray(65, data);
        return msg.send();
    }

    @Override
    public int setAudioApi(int audioApi) {
        return 0;
    }

    @Override
    public synchronized int setAudioHostType(int baseInfo) {
        // Synchronized on this engine, unlike the other setters that pass straight through to
        // UspHiRtx.
        return UspHiRtx.setAudioHostType(baseInfo);
    }

    @Override
    public int setAudioHowlingControlMode(int mode) {
        return UspHiRtx.setAudioHowlingControlMode(mode);
    }

    @Override
    public void setAudioLogLevel(int level) {
        UspCfg cfg = createCfg();
        // The audio log level goes to config key 6, and setVideoLogLevel writes the video level to
        // key 7.
        cfg.setUint(6, level);
    }

    @Override
    public int setAudioRouteMode(int mode) {
        return UspHiRtx.setAudioRouteMode(mode);
    }

    @Override
    public void setAutoSwitchLink(boolean isAutoSwitchLink) {
        // Read only when room params or extra info are computed, so a change takes effect from the
        // next joinRoom or getRtxExtraInfo.
        this.mIsAutoSwitchLink = isAutoSwitchLink;
    }

    @Override
    public int setCameraType(int index, int type) {
        // The native result is ignored and 0 returned, as setCaptureResolution, setLocalRenderMode
        // and setLocalVideo also do.
        UspHiRtx.setCameraType(index, type);
        return 0;
    }

    @Override
    public int setCameraVendorParam(int index, String key, String value) {
        return UspHiRtx.setCameraVendorParam(index, key, value);
    }

    @Override
    public int setCaptureResolution(int width, int height, int fps, int bps) {
        UspHiRtx.setCaptureResolution(width, height, fps, bps);
        return 0;
    }

    @Override
    public int setDefaultStartAudio(boolean isDefaultStartAudio) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setDefaultStartVideo(boolean isDefaultStartVideo) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enableSpeaker) {
        return UspHiRtx.setEnableSpeakerphone(enableSpeaker);
    }

    @Override
    public int setLocalPubAndPrvKey(String pubKey, String prvKey, int keyAlgorithm) {
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(prvKey) || keyAlgorithm < 0) {
            HwLogUtil.e(LOG_TAG, "setLocalPubAndPrvKey, illegal args.");
            return 1;
        }
        UspCfg cfg = createCfg();
        // The private key is written only to config key 5 and never placed in a message; the
        // public key and algorithm go in message 1029.
        cfg.setString(5, prvKey);

        UspMessage msg = createMsg(1029);
        msg.addString(41, pubKey);
        msg.addUint(47, keyAlgorithm);
        return msg.send();
    }

    @Override
    public int setLocalRenderMode(int previewId, int mode) {
        UspHiRtx.setLocalRenderMode(previewId, mode);
        return 0;
    }

    @Override
    public int setLocalSrtpKey(RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setLocalVideo(int previewId, Surface localRenderSurface) {
        UspHiRtx.setLocalVideo(previewId, localRenderSurface);
        return 0;
    }

    @Override
    public int setMediaEncryptMode(int mode) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setMediaNegotiationMode(int mode) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setMetricConfig(int reportPeriod, int rtcpPeriod, int sampleRate, int sampleDuration) {
        UspCfg cfg = createCfg();
        // Writes config keys 0 to 3 and sends nothing; the method returns 0 in every case.
        cfg.setUint(0, reportPeriod);
        cfg.setUint(1, rtcpPeriod);
        cfg.setUint(2, sampleRate);
        cfg.setUint(3, sampleDuration);
        return 0;
    }

    @Override
    public int setRemoteRenderMode(String userId, String streamId, int renderMode, boolean isMixRender) {
        // Stream id rules depend on the current room's channel type: type 4 accepts only
        // "DefaultVID", type 1 accepts any non-empty id, and other types accept anything,
        // including null.
        if (TextUtils.isEmpty(userId)) {
            HwLogUtil.e(LOG_TAG, "userId is null");
            return 1;
        } else if (mChannelType == 4 && !"DefaultVID".equals(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is invalid");
            return 1;
        } else if (mChannelType == 1 && TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is null");
            return 1;
        }

        UspHiRtx.setRemoteRenderMode(userId, streamId, renderMode);
        return 0;
    }

    @Override
    public int setRmtSrtpKey(String userId, RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        // Not supported by this engine.
        return 0;
    }

    @Override
    public int setRemoteVideo(String userId, String streamId, Surface remoteRenderSurface) {
        HwLogUtil.i(LOG_TAG, "setRemoteVideo, enter.");
        // Applies the same stream id rules as setRemoteRenderMode and also requires a surface;
        // after these checks the native result is returned.
        if (TextUtils.isEmpty(userId) || remoteRenderSurface == null) {
            HwLogUtil.e(LOG_TAG, "params is null");
            return 1;
        } else if (mChannelType == 4 && !"DefaultVID".equals(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is invalid");
            return 1;
        } else if (mChannelType == 1 && TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is null");
            return 1;
        }

        return UspHiRtx.setRemoteVideo(userId, streamId, remoteRenderSurface);
    }

    @Override
    public int setRtxNetwork(RtxNetworkInfo[] rtnNetwork) {
        if (rtnNetwork == null || rtnNetwork.length == 0) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork invalid parameter");
            return 1;
        }

        UspMessage msg = createMsg(1060);
        // The interface count goes in tag 60, and each interface name is stored at its own index
        // under tag 61.
        msg.addUint(60, rtnNetwork.length);
        for (int i = 0; i < rtnNetwork.length; i++) {
            HwLogUtil.i(LOG_TAG, "RTX setRtxNetwork netInfo: " + rtnNetwork[i].toString());
            msg.addString(61, i, rtnNetwork[i].getNicName());
        }
        return msg.send();
    }

    @Override
    public int setStartVideoEncoder(int width, int height, int frameRate, int bitrate, int codecType,
        int videoFormat) {
        HwLogUtil.i(LOG_TAG, "setStartVideoEncoder, width: " + width + " height: " + height);
        // This start variant sends message 2009 with the same tags 26 to 31 as
        // setVideoEncoderInternal but without the tag 32 flag.
        UspMessage msg = createMsg(2009);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        msg.addUint(30, codecType);
        msg.addUint(31, videoFormat);
        return msg.send();
    }

    @Override
    public void setStringExtraParam(int paramType, String config) {
        UspCfg cfg = createCfg();
        // paramType is used directly as the config key, so it shares its key space with the fixed
        // keys this class writes, such as 4 and 5.
        cfg.setString(paramType, config);
    }

    @Override
    public void setUseDupAudio(boolean isUseDupAudio) {
        HwLogUtil.i(LOG_TAG, "setUseDupAudio, enableDupAudio: " + isUseDupAudio);
        // Like setAutoSwitchLink, this takes effect at the next joinRoom or getRtxExtraInfo.
        this.mIsEnableDupAudio = isUseDupAudio;
    }

    @Override
    public int setVideoCameraRotate(int rotate, int frontMirror) {
        return UspHiRtx.setVideoCameraRotate(rotate, frontMirror);
    }

    @Override
    public int setVideoEncoder(int width, int height, int fps, int kbps, int type, int format) {
        return setVideoEncoderInternal(width, height, fps, kbps, type, format, false);
    }

    @Override
    public int setVideoEncoder(RtxVideoEncoderInfo rtxVideoEncoderInfo) {
        if (rtxVideoEncoderInfo == null) {
            HwLogUtil.e(LOG_TAG, "params is null");
            return 1;
        }

        // The info's orientation mode fills the videoFormat argument, and isDataChannel fills the
        // tag 32 flag.
        return setVideoEncoderInternal(rtxVideoEncoderInfo.getWidth(), rtxVideoEncoderInfo.getHeight(),
            rtxVideoEncoderInfo.getFrameRate(), rtxVideoEncoderInfo.getBitrate(),
            rtxVideoEncoderInfo.getEncoderType(), rtxVideoEncoderInfo.getOrientationMode(),
            rtxVideoEncoderInfo.isDataChannel());
    }

    /**
     * Set video log level
     *
     * @param level Log level
     */
    @Override
    public void setVideoLogLevel(int level) {
        UspCfg cfg = createCfg();
        cfg.setUint(7, level);
    }

    @Override
    public int setVideoOpenGpuCodec(boolean enableEncode, boolean enableDecode) {
        UspCfg cfg = createCfg();
        // Keys 1004 and 1005 take the inverse of the arguments: enableEncode true writes 0, and
        // false writes 1.
        cfg.setUint(1004, getInt(!enableEncode));
        cfg.setUint(1005, getInt(!enableDecode));
        return 0;
    }

    @Override
    public int startPreview(int previewId, Surface surface) {
        // The handler hears the preview result synchronously, before the same code is returned.
        int errorCode = UspHiRtx.startPreview(previewId, surface);
        mHandler.onStartPreview(errorCode);
        return errorCode;
    }

    @Override
    public int startScreenShare() {
        HwLogUtil.i(LOG_TAG, "startScreenShare, enter");
        UspMessage msg = createMsg(1012);
        msg.addUint(36, 1);
        return msg.send();
    }

    @Override
    public int stopMinorLinks() {
        UspMessage msg = createMsg(1068);
        return msg.send();
    }

    @Override
    public int stopPreview(int previewId) {
        return UspHiRtx.stopPreview(previewId);
    }

    @Override
    public int stopRemoteRender(String userId) {
        HwLogUtil.i(LOG_TAG, "stopRemoteRender, enter.");
        return 0;
    }

    @Override
    public int stopScreenShare() {
        HwLogUtil.i(LOG_TAG, "stopScreenShare, enter");
        UspMessage msg = createMsg(1012);
        msg.addUint(36, 0);
        return msg.send();
    }

    @Override
    public int switchCamera() {
        return UspHiRtx.switchCamera();
    }

    @Override
    public int switchMedia(int media) {
        HwLogUtil.i(LOG_TAG, "switchMedia, enter");
        UspMessage msg = createMsg(1018);
        msg.addUint(7, media);
        return msg.send();
    }

    @Override
    public int updateAssignedBandwidth(String streamId, int bandwidth) {
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, streamId = " + streamId);
        // An empty stream id is rejected; the bandwidth is sent unchecked in tag 51, the tag that
        // onBandwidthEstimationUpdated reads.
        if (TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "the streamId is null");
            return 1;
        }
        UspMessage msg = createMsg(2019);
        msg.addString(307, streamId);
        msg.addUint(51, bandwidth);
        return msg.send();
    }

    @Override
    public int updateAudioPublish(AudioPublishInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateAudioPublish, enter.");
        // A null list returns 1, while an empty list still sends message 3001 with no entries.
        if (infoList == null) {
            HwLogUtil.e(LOG_TAG, "audio publish list is null.");
            return 1;
        }

        // This flag is set by enableAudio and cleared by disableAudio.
        if (!mIsEnableAudio) {
            HwLogUtil.w(LOG_TAG, "tryPublishAudio, not enable audio.");
            return 1;
        }
        UspMessage msg = createMsg(3001);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateAudioPublish - " + infoList[i]);
            msg.addString(307, i, infoList[i].getStreamId());
            msg.addUint(304, i, getInt(infoList[i].isPublish()));
        }
        return msg.send();
    }

    @Override
    public int updateAudioSubscribe(SubscribeInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateAudioSubscribe, enter.");
        // Null or empty input is logged and returns 0 without sending anything.
        if (infoList == null || infoList.length == 0) {
            HwLogUtil.e(LOG_TAG, "updateAudioSubscribe, infoList is invalid.");
            return 0;
        }
        return sendSubscribeAudioRequest(infoList);
    }

    @Override
    public int updateLocalResolution(String streamId, int width, int height, int frameRate, int bitrate) {
        HwLogUtil.i(LOG_TAG,
            "width: " + width + " height: " + height
                + " maxFrameRate: " + frameRate + " maxBitRate: " + bitrate + " streamId: " + streamId);
        // The update targets one stream id, sent unchecked, with the same tags 26 to 29 as the
        // encoder messages.
        UspMessage msg = createMsg(2011);
        msg.addString(307, streamId);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        return msg.send();
    }

    @Override
    public int updateLocalSurface(Surface localRenderSurface) {
        // Preview 0 is updated whatever preview ids were started.
        UspHiRtx.updateLocalVideo(0, localRenderSurface);
        return 0;
    }

    @Override
    public void updateEngineType(int engineType) {
        // Affects only messages and token requests built afterwards; a token request already
        // issued keeps the type it was built with.
        this.mRtxType = engineType;
    }

    @Override
    public int updateRemoteSurface(String userId, String streamId, Surface remoteRenderSurface) {
        // Shares setRemoteVideo's checks and native call.
        return setRemoteVideo(userId, streamId, remoteRenderSurface);
    }

    @Override
    public int updateVideoPublish(VideoPublishInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateVideoPublish, enter.");
        if (infoList == null) {
            HwLogUtil.e(LOG_TAG, "video publish list is null.");
            return 1;
        }

        // Publishing needs a prior enableVideo and a negotiated codec from onMediaNegotiationEnd;
        // if either is missing, it returns 1 without sending.
        if (!mIsEnableVideo) {
            HwLogUtil.w(LOG_TAG, "updateVideoPublish, not enable video.");
            return 1;
        }

        // Publishing requires the media negotiation to be finished.
        if (!mIsNegotiationFinish) {
            HwLogUtil.e(LOG_TAG, "updateVideoPublish, will wait for completing negotiation.");
            return 1;
        }

        UspMessage msg = createMsg(3003);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateVideoPublish - " + infoList[i]);
            // The first invalid entry aborts with 1 and nothing is sent, even when earlier entries
            // were already added to the message.
            if (!infoList[i].isValid()) {
                HwLogUtil.w(LOG_TAG, "video publish info is invalid.");
                return 1;
            }

            msg.addString(307, i, infoList[i].getStreamId());
            msg.addUint(340, i, infoList[i].getHighLowStreamFlag());
            msg.addUint(304, i, getInt(infoList[i].isPublish()));
            // Width, height and frame rate use tags 201 to 203 here, not the encoder tags 26 to
            // 28.
            msg.addUint(202, i, infoList[i].getHeight());
            msg.addUint(201, i, infoList[i].getWidth());
            msg.addUint(203, i, infoList[i].getFrameRate());
            msg.addUint(310, i, infoList[i].getServiceType());
            msg.addUint(50, i, infoList[i].getCaptureId());
        }
        // Tag 308 is always sent as 0.
        msg.addUint(308, getInt(false));
        return msg.send();
    }

    @Override
    public int updateVideoSubscribe(SubscribeInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateVideoSubscribe, enter.");
        if (infoList == null || infoList.length == 0) {
            HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, infoList is invalid.");
            return 1;
        }

        int errcode = 0;
        // Each entry is subscribed through its own native call; an invalid or failing entry sets
        // the result to 1, but the loop goes on, so the valid entries are still applied.
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateVideoSubscribe - " + infoList[i]);
            if (!infoList[i].isValid()) {
                HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, video subscribe info is invalid.");
                errcode = 1;
                continue;
            }

            int ret = UspHiRtx.updateVideoSubscribe(infoList[i].getUserId(), getInt(infoList[i].isSubscribe()),
                infoList[i].getStreamId(), infoList[i].getVideoStreamPriority());
            if (ret != 0) {
                errcode = 1;
            }
        }
        return errcode;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Only exactly VAL_TRUE maps to true; 2 or any other non-zero value reads as false.
     */
    private boolean getBool(int val) {
        return val == VAL_TRUE;
    }

    private int getInt(boolean val) {
        return val ? VAL_TRUE : VAL_FALSE;
    }
}
