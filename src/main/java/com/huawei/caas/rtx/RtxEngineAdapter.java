/*
 * Routes the calls of one media-engine interface to a set of registered engines, each stored in a
 * map under a bit mask of the room types it serves. addOrUpdateSupportRtxEngine fills the map.
 * setCallSessionRtxEngine then picks the call engine by mask overlap, and createRoom or joinRoom
 * copy that choice into the room engine that leaveRoom and deleteRoom use. Per-call operations go
 * only to the call engine and return 1, or another fallback value, when none is chosen. Most
 * device-wide settings fan out to every registered engine and return 1 if any of them fails.
 * Nearly every method locks the instance; the rest read the concurrent map without the lock or
 * start a thread that takes the lock itself.
 */
package com.huawei.caas.rtx;

import android.opengl.EGLContext;
import android.view.Surface;

import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.rtx.utils.HwLogUtil;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类用来适配多个rtx引擎
 */
public class RtxEngineAdapter implements IRtxEngine {
    private static final String LOG_TAG = "RtxEngineAdapter";

    /**
     * Keys are bit masks, not single types. Registering one engine instance under several types
     * ORs them into one key, so each instance sits under a single key and iterating values()
     * reaches each engine once. Example: the same engine added with 1 and then 2 ends up under key
     * 3.
     */
    private Map<Integer, IRtxEngine> mSupportRtxEngineMap = new ConcurrentHashMap<>();
    /**
     * Holds each rtxType exactly as passed to addOrUpdateSupportRtxEngine, without merging, so
     * getSupportRtxEngine can report 1 and 2 while the map holds key 3. It is a plain HashSet and
     * is read or written only inside synchronized methods.
     */
    private Set<Integer> mSupportRtxTypeSet = new HashSet<>();
    /**
     * Engine that the last createRoom or joinRoom ran on. leaveRoom and deleteRoom use it instead
     * of the call engine, so they still reach that engine if setCallSessionRtxEngine picks another
     * one while the room is open.
     */
    private IRtxEngine mRtxEngineForCurrRoom = null;
    /**
     * Engine chosen by setCallSessionRtxEngine for per-call operations. It stays null until that
     * method finds a matching mask, and destroy sets it back to null.
     */
    private IRtxEngine mRtxEngineForCall = null;

    /**
     * Stored by setAudioLogLevel and pushed to engines only inside enableAudio, so a level set
     * after enableAudio reaches no engine until enableAudio runs again. The starting value is 3.
     */
    private int mLogLevelForAudio = 3;
    /**
     * Same scheme for video: both enableVideo overloads push this level, which starts at 4.
     */
    private int mLogLevelForVideo = 4;

    private IRtxEngine getRtxEngineFromMap() {
        // Picks the engine for getRtxExtraInfo from the whole map rather than using the call
        // engine. It takes the first value, in the map's unspecified iteration order, whose
        // getEngineType() is not 8, which is the same value getEngineType returns when no call
        // engine exists. It returns null when the map is empty or every engine reports 8.
        if (mSupportRtxEngineMap.isEmpty()) {
            return null;
        }
        // 返回第一个类型不为8的引擎
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.getEngineType() != 8) {
                return engine;
            }
        }
        return null;
    }

    /**
     * 用来查询支持特定RtxRoomType的引擎
     *
     * @param rtxRoomType 媒体能力标签
     * @return IRtxEngine RTX引擎
     */
    private IRtxEngine queryEngineWithRtxRoomType(int rtxRoomType) {
        // Returns the first entry whose mask shares any bit with rtxRoomType. With keys 3 and 4, a
        // query of 2 matches key 3 (3 & 2 = 2), and a query of 8 matches neither and yields null.
        // When several keys overlap, the winner depends on ConcurrentHashMap iteration order,
        // which is not specified.
        for (Map.Entry<Integer, IRtxEngine> entry : mSupportRtxEngineMap.entrySet()) {
            if ((entry.getKey() & rtxRoomType) != 0) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 内部设置摄像头旋转角，在异步线程中调用
     *
     * @param captureId 摄像头标识
     * @param rotate    摄像头图像旋转角度
     * @return 0: 设置成功  1:设置失败
     */
    private synchronized int setVideoCameraRotateInternal(int captureId, int rotate) {
        // Runs on the thread started by setVideoCameraRotate. Being synchronized, it waits until
        // any other locked call has finished, and its 0 or 1 result reaches only the log.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setVideoCameraRotateInternal, No available RtxEngine.");
            return 1;
        }
        return mRtxEngineForCall.setVideoCameraRotate(captureId, rotate);
    }

    /**
     * 注册或更新支持的rtx引擎
     *
     * @param rtxType      Rtx类型
     * @param supportedRtx Rtx对象
     */
    public synchronized void addOrUpdateSupportRtxEngine(int rtxType, IRtxEngine supportedRtx) {
        // A null engine is logged and dropped, leaving both the map and the type set unchanged.
        if (supportedRtx == null) {
            HwLogUtil.e(LOG_TAG, "addOrUpdateSupportRtxEngine, engine is null, rtxType: " + rtxType);
            return;
        }

        Map.Entry<Integer, IRtxEngine> mappedEngineEntry = null;
        // 查询已缓存的IRtxEngine实例，同一实例的类型合并到一个key中
        for (Map.Entry<Integer, IRtxEngine> entry : mSupportRtxEngineMap.entrySet()) {
            if (entry.getValue() == supportedRtx) {
                mappedEngineEntry = entry;
                break;
            }
        }
        if (mappedEngineEntry != null) {
            // Removing the old key before the put keeps the instance under a single key. Re-adding
            // a type the instance already has leaves the key unchanged, e.g. 3 | 1 = 3.
            mSupportRtxEngineMap.remove(mappedEngineEntry.getKey());
            mSupportRtxEngineMap.put(rtxType | mappedEngineEntry.getKey(), supportedRtx);
        } else {
            // A new instance goes under rtxType alone. If another engine already sits under
            // exactly that key, put replaces it; an engine under a different key that merely
            // overlaps stays beside the new one.
            mSupportRtxEngineMap.put(rtxType, supportedRtx);
        }
        // The set records rtxType even when the map only merged it into a wider key.
        mSupportRtxTypeSet.add(rtxType);
    }

    /**
     * 添加远端公钥
     *
     * @param userId     用户Id
     * @param pubKey     公钥
     * @param keyVersion 公钥的版本号
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int addRemotePubKey(String userId, String pubKey, int keyVersion) {
        // Public keys go only to the call engine; with none chosen the key is dropped and 1 is
        // returned. The log shows only the version and the result.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "addRemotePubKey, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.addRemotePubKey(userId, pubKey, keyVersion);
        HwLogUtil.i(LOG_TAG, "addRemotePubKey, version: " + keyVersion + ", ret: " + result);
        return result;
    }

    /**
     * 简述: 将外部视频帧数据传递给sdk
     * 详细描述: 适配rtxengine的captureInputData接口
     *
     * @param videoFrame 视频帧数据
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int captureInputData(RtxVideoFrame videoFrame) {
        // Frames go straight to the call engine, and neither branch writes a log.
        if (mRtxEngineForCall == null) {
            return 1;
        }
        return mRtxEngineForCall.captureInputData(videoFrame);
    }

    /**
     * 简述: 创建频道
     * 详细描述: 适配RtxEngine的createRoom接口
     *
     * @param rtxUserInfo 用户信息
     * @param channelType 频道类型
     * @param mediaType   媒体类型
     * @param channelFlag 频道标识
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int createRoom(RtxUserInfo rtxUserInfo, int channelType, int mediaType,
        String channelFlag) {
        // createRoom depends on setCallSessionRtxEngine having picked an engine. Otherwise it
        // returns 1 and leaves the room engine as it was.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "createRoom, No available RtxEngine.");
            return 1;
        }
        // Recorded before the engine call, so leaveRoom and deleteRoom target this engine even
        // when createRoom below returns a failure code.
        mRtxEngineForCurrRoom = mRtxEngineForCall;

        // The trace point carries the engine type and the channel arguments and is emitted before
        // createRoom runs, so it marks every attempt regardless of the result.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "createRoom")
                .setFuncName("RtxEngineAdapter#createRoom")
                .putValue("rtxType", mRtxEngineForCall.getEngineType())
                .putValue("channelFlag", channelFlag)
                .putValue("channelType", channelType)
                .putValue("mediaType", mediaType));
        int result = mRtxEngineForCall.createRoom(rtxUserInfo, channelType, mediaType, channelFlag);
        HwLogUtil.i(LOG_TAG, "createRoom, ret: " + result);
        return result;
    }

    /**
     * 简述: 删除远端用户数据
     *
     * @param peerId 对端用户id
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int deleteRmtUser(String peerId) {
        // Remote users are removed through the call engine, not the room engine, and the result is
        // returned without logging.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "deleteRmtUser, no rtx engine.");
            return 1;
        }
        return mRtxEngineForCall.deleteRmtUser(peerId);
    }

    /**
     * 简述: 删除频道
     * 详细描述: 适配RtxEngine的deleteRoom接口
     *
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int deleteRoom() {
        // Uses the engine recorded by createRoom or joinRoom, not the current call engine. It
        // returns 1 only while neither of those methods has passed its engine check.
        if (mRtxEngineForCurrRoom == null) {
            HwLogUtil.e(LOG_TAG, "deleteRoom, No available RtxEngine.");
            return 1;
        }

        // Emitted before leaving the room, so a trace entry exists even if deleteRoom below fails.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "deleteRoom")
                .setFuncName("RtxEngineAdapter#deleteRoom")
                .putValue("rtxType", mRtxEngineForCurrRoom.getEngineType()));
        int result = mRtxEngineForCurrRoom.deleteRoom();
        HwLogUtil.i(LOG_TAG, "deleteRoom, ret: " + result);
        return result;
    }

    /**
     * 简述: 销毁所有注册的引擎并清空注册信息
     */
    @Override
    public synchronized void destroy() {
        // With nothing registered, destroy only logs. Otherwise every engine's destroy runs first
        // and then the registry is emptied, after which isAvailable() is false and registration
        // plus setCallSessionRtxEngine are needed again before per-call methods work.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "destroy, No available RtxEngine.");
            return;
        }

        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.destroy();
        }
        // Clearing the call engine makes every per-call method take its no-engine branch until a
        // new engine is chosen.
        mRtxEngineForCall = null;
        mSupportRtxEngineMap.clear();
        mSupportRtxTypeSet.clear();
    }

    /**
     * 停用音频模块
     *
     * @return 0: 设置成功 1:设置失败
     */
    @Override
    public synchronized int disableAudio() {
        // This is the fan-out pattern many setters share. Return 1 at once when nothing is
        // registered; otherwise call every engine and turn any nonzero result into 1 without
        // stopping, so one failing engine does not keep the others from being set. Example: engine
        // results 0 and 5 give 1.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "disableAudio, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.disableAudio() != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "disableAudio, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 启用音频模块，同时下发音频日志等级
     *
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int enableAudio() {
        // Same fan-out as disableAudio, with one extra step per engine before enabling it.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableAudio, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            // The stored audio level is applied to each engine just before that engine is enabled.
            // This is the only place mLogLevelForAudio reaches an engine.
            engine.setAudioLogLevel(mLogLevelForAudio);
            if (engine.enableAudio() != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableAudio, ret: " + ret);
        return ret;
    }

    /**
     * 设置缓存语音强度
     *
     * @param period 缓存语音强度的周期(ms)
     */
    @Override
    public synchronized void enableCacheVoiceStrength(int period) {
        // There is no empty check and no result: with nothing registered the method only logs the
        // period.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.enableCacheVoiceStrength(period);
        }
        HwLogUtil.i(LOG_TAG, "enableCacheVoiceStrength, period ms: " + period);
    }

    /**
     * 使能全采样率
     *
     * @param enable 是否使能
     */
    @Override
    public synchronized void enableFullSamplingRate(boolean enable) {
        // Logs first and then fans out, ignoring any engine result. With nothing registered, only
        // the log entry is written.
        HwLogUtil.i(LOG_TAG, "enableFullSamplingRate, enable = " + enable);
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.enableFullSamplingRate(enable);
        }
    }

    /**
     * 简述: 启用或停用本地视频
     *
     * @param enable 是否启用
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int enableLocalVideo(boolean enable) {
        // Only the call engine is switched, so other registered engines keep their local video
        // state.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "enableLocalVideo, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.enableLocalVideo(enable);
        HwLogUtil.i(LOG_TAG, "enableLocalVideo, isEnabled: " + enable + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 启用视频模块，同时下发视频日志等级
     *
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int enableVideo() {
        // Same fan-out as enableAudio, but using the stored video log level.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableVideo, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            // The video level is pushed here and in the EGLContext overload of enableVideo;
            // setVideoLogLevel only stores it.
            engine.setVideoLogLevel(mLogLevelForVideo);
            if (engine.enableVideo() != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableVideo, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 获取RtxEngine生成的表示RtxEngineInstance的唯一id
     *
     * @return 引擎实例id，无可用引擎时返回0
     */
    @Override
    public synchronized int getEngineObjId() {
        // Returns 0 in place of an id when no call engine is chosen.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getEngineObjId, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getEngineObjId();
    }

    /**
     * 获取rtx engine类型
     *
     * @return engine类型，无可用引擎时返回8
     */
    @Override
    public synchronized int getEngineType() {
        // Returns 8 when no call engine is chosen, the same value getRtxEngineFromMap skips when
        // picking an engine.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getEngineType, No available RtxEngine.");
            return 8;
        }
        return mRtxEngineForCall.getEngineType();
    }

    /**
     * 简述: 获取RtxEngine生成的表示MediaInstance的唯一id
     *
     * @return 媒体实例id，无可用引擎时返回0
     */
    @Override
    public synchronized int getMediaObjId() {
        // Returns 0 in place of an id when no call engine is chosen.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getMediaObjId, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getMediaObjId();
    }

    /**
     * 简述: 获取媒体socket的ip地址和端口号，遍历所有注册的引擎
     *
     * @param callback 回调返回接口对象
     */
    @Override
    public void getMediaSockIpAddrs(IFetchSockAddressCb callback) {
        // This method is not synchronized. It proceeds only if some key has bit 16 set, and then
        // hands the callback to every registered engine, not only the matching one. With keys 16
        // and 1, both engines are asked.
        if (queryEngineWithRtxRoomType(16) == null) {
            HwLogUtil.e(LOG_TAG, "getMediaSockIpAddrs skip as rtx so not loaded.");
            return;
        }
        // Iterating the ConcurrentHashMap without the lock does not throw if another thread
        // registers an engine meanwhile, but such a change may or may not be seen by this loop.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.getMediaSockIpAddrs(callback);
        }
    }

    /**
     * 获取音频RTCP recv udp packet回调函数
     *
     * @return 回调函数指针的地址，无可用引擎时返回0
     */
    @Override
    public synchronized long getP2pAudioRtcpRecvFunc() {
        // Returns 0 in place of a function address when no call engine is chosen, so callers can
        // test the result against 0.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pAudioRtcpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pAudioRtcpRecvFunc();
    }

    /**
     * 获取音频RTP recv udp packet回调函数
     *
     * @return 回调函数指针的地址，无可用引擎时返回0
     */
    @Override
    public synchronized long getP2pAudioRtpRecvFunc() {
        // Returns 0 in place of a function address when no call engine is chosen, matching the
        // other receive-function getters.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pAudioRtpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pAudioRtpRecvFunc();
    }

    /**
     * 获取视频RTCP recv udp packet回调函数
     *
     * @return 回调函数指针的地址，无可用引擎时返回0
     */
    @Override
    public synchronized long getP2pVideoRtcpRecvFunc() {
        // Returns 0 in place of a function address when no call engine is chosen, matching the
        // other receive-function getters.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pVideoRtcpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pVideoRtcpRecvFunc();
    }

    /**
     * 获取视频RTP recv udp packet回调函数
     *
     * @return 回调函数指针的地址，无可用引擎时返回0
     */
    @Override
    public synchronized long getP2pVideoRtpRecvFunc() {
        // Returns 0 in place of a function address when no call engine is chosen, matching the
        // other receive-function getters.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pVideoRtpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pVideoRtpRecvFunc();
    }

    /**
     * 获取额外信息，取第一个类型不为8的引擎
     *
     * @param uid       用户uid
     * @param streamId  流id
     * @return RtxExtraInfo 额外信息，无可用引擎时返回null
     */
    @Override
    public synchronized RtxExtraInfo getRtxExtraInfo(String uid, int streamId) {
        // The engine comes from the whole map, not from the call engine, so the result may come
        // from an engine other than the one chosen for the call.
        IRtxEngine engine = getRtxEngineFromMap();
        if (engine != null) {
            return engine.getRtxExtraInfo(uid, streamId);
        }
        HwLogUtil.e(LOG_TAG, "getRtxExtraInfo fail no engine");
        return null;
    }

    /**
     * 返回所有注册的rtx引擎
     *
     * @return rtx引擎列表
     */
    public synchronized Integer[] getSupportRtxEngine() {
        // Copies the set into a new array in HashSet order. The array lists single types as
        // registered, not the merged map keys, and is empty after destroy.
        return mSupportRtxTypeSet.toArray(new Integer[0]);
    }

    /**
     * 是否可用，如果注册IRtxEngine之前返回false，注册之后调用，返回true
     *
     * @return boolean true: 可用    false:不可用
     */
    @Override
    public synchronized boolean isAvailable() {
        // Returns true as soon as one engine is registered, even if no call engine has been
        // chosen, so per-call methods can still return 1 while this returns true.
        return !mSupportRtxEngineMap.isEmpty();
    }

    /**
     * 简述: 适配RtxEngine的JoinRoom接口
     *
     * @param rtxUserInfo 用户信息
     * @param channelName 频道名
     * @param channelType 频道类型
     * @param mediaType   媒体类型
     * @param extraInfo   额外信息
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int joinRoom(
        RtxUserInfo rtxUserInfo, String channelName, int channelType, int mediaType,
        RtxExtraInfo extraInfo) {
        // joinRoom needs a call engine just as createRoom does; without one it returns 1 and
        // leaves the room engine unchanged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "joinRoom, no available RtxEngine.");
            return 1;
        }
        // Recorded before joining, so leaveRoom reaches this engine even if joinRoom below returns
        // a failure code.
        mRtxEngineForCurrRoom = mRtxEngineForCall;

        // Logs the channel name, type and media type together with the engine type before the join
        // attempt, whatever its outcome.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "joinRoom")
                .setFuncName("RtxEngineAdapter#joinRoom")
                .putValue("rtxType", mRtxEngineForCall.getEngineType())
                .putValue("channelName", channelName)
                .putValue("channelType", channelType)
                .putValue("mediaType", mediaType));
        int result = mRtxEngineForCall.joinRoom(rtxUserInfo, channelName, channelType, mediaType, extraInfo);
        HwLogUtil.i(LOG_TAG, "joinRoom, ret: " + result);
        return result;
    }

    /**
     * 简述: 离开频道
     *
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int leaveRoom() {
        // Leaves through the engine recorded at create or join time, which may differ from the
        // current call engine if the call engine was changed afterwards.
        if (mRtxEngineForCurrRoom == null) {
            HwLogUtil.e(LOG_TAG, "leaveRoom, No available RtxEngine.");
            return 1;
        }

        // The trace entry is written before leaveRoom runs, so failed leaves are traced as well.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "leaveRoom")
                .setFuncName("RtxEngineAdapter#leaveRoom")
                .putValue("rtxType", mRtxEngineForCurrRoom.getEngineType()));
        int result = mRtxEngineForCurrRoom.leaveRoom();
        HwLogUtil.i(LOG_TAG, "leaveRoom, ret: " + result);
        return result;
    }

    /**
     * 简述: 暂停发送本地音频流
     *
     * @param isMute 是否暂停发送过程
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int muteLocalAudioStream(boolean isMute) {
        // Only the call engine stops sending local audio; other registered engines are not
        // touched.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "muteLocalAudioStream, No available RtxEngine.");
            return 1;
        }
        int result = mRtxEngineForCall.muteLocalAudioStream(isMute);
        HwLogUtil.i(LOG_TAG, "muteLocalAudioStream, ret: " + result);
        return result;
    }

    /**
     * 简述: 控制指定对端的音频流接收
     *
     * @param peerId        对端用户id
     * @param isSubscribeAo 音频流接收开关
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int muteRemoteAudioStream(String peerId, boolean isSubscribeAo) {
        // Only the call engine applies the per-peer audio switch; the result is logged without the
        // peer id.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "muteRemoteAudioStream, no rtx engine.");
            return 1;
        }
        int result = mRtxEngineForCall.muteRemoteAudioStream(peerId, isSubscribeAo);
        HwLogUtil.i(LOG_TAG, "muteRemoteAudioStream, ret: " + result);
        return result;
    }

    /**
     * 查询缓存的语音强度
     *
     * @return 对应rtx引擎返回的数据，无可用引擎时返回空列表
     */
    @Override
    public synchronized List<RtxVolumeInfo> queryCacheVoiceStrength() {
        // A new empty list is created on every call without an engine. When an engine exists, its
        // list is returned as it is.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "queryCacheVoiceStrength, no rtx engine.");
            return new ArrayList<>();
        }
        return mRtxEngineForCall.queryCacheVoiceStrength();
    }

    /**
     * 简述: 查询媒体socket
     *
     * @return socket句柄数组，无可用引擎或无数据时返回空数组
     */
    @Override
    public synchronized int[] queryMediaSocket() {
        // Without a call engine this returns a new empty array rather than null.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "queryMediaSocket, no rtx engine.");
            return new int[0];
        }

        int[] socketFds = mRtxEngineForCall.queryMediaSocket();
        // A null result from the engine also becomes an empty array, so callers can loop over the
        // result without a null check.
        if (socketFds == null) {
            HwLogUtil.d(LOG_TAG, "queryMediaSocket, socketFds is null.");
            return new int[0];
        }

        // Every descriptor is logged at debug level before the engine's own array is returned.
        for (int socketFd : socketFds) {
            HwLogUtil.d(LOG_TAG, "queryMediaSocket, item socketFd: " + socketFd);
        }

        return socketFds;
    }

    /**
     * 简述: 发送Udp包
     *
     * @param peerId     对端id
     * @param udpPacket  udp包数据
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int sendUdpPacket(String peerId, byte[] udpPacket) {
        // Packets go only to the call engine, and nothing is logged on success, so the result must
        // be checked by the caller.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, no rtx engine.");
            return 1;
        }
        return mRtxEngineForCall.sendUdpPacket(peerId, udpPacket);
    }

    /**
     * 简述: 设置音频api
     *
     * @param audioApiIndex 音频api
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setAudioApi(int audioApiIndex) {
        // Same fan-out as disableAudio; the log records the requested audio API and the combined
        // result.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioApi, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioApi(audioApiIndex) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioApi, audioApi: " + audioApiIndex + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置默认是否发布音频流
     *
     * @param isPublish 是否发布音频流
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setAudioDefaultPublish(boolean isPublish) {
        // Same fan-out as disableAudio, applied to the default publish flag of every engine.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioDefaultPublish, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioDefaultPublish(isPublish) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioDefaultPublish, isPublish: " + isPublish + ", ret:" + ret);
        return ret;
    }

    /**
     * 简述: 设置默认是否订阅音频流
     *
     * @param isSubscribe 是否接收数据流
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setAudioDefaultSubscribe(boolean isSubscribe) {
        // Same fan-out as disableAudio, applied to the default subscribe flag of every engine.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioDefaultSubscribe, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioDefaultSubscribe(isSubscribe) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioDefaultSubscribe, isSubscribe: " + isSubscribe + ", ret:" + ret);
        return ret;
    }

    /**
     * 简述: 设置语音模式
     *
     * @param audioHostType 语音模式
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setAudioHostType(int audioHostType) {
        // Same fan-out as disableAudio; only the combined result is logged, not the requested
        // mode.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioHostType, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioHostType(audioHostType) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioHostType, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置啸叫抑制模式
     * 详细描述: 适配RtxEngine的setAudioHowlingControlMode接口
     *
     * @param mode 啸叫抑制模式
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setAudioHowlingControlMode(int mode) {
        // Same fan-out as disableAudio; the log records the mode and the combined result.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioHowlingControlMode, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioHowlingControlMode(mode) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioHowlingControlMode, mode: " + mode + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置音频日志等级
     * 详细描述: 等级在enableAudio时下发到各引擎
     *
     * @param logLevel 日志等级
     */
    @Override
    public synchronized void setAudioLogLevel(int logLevel) {
        // Only stores the level. It reaches the engines at the next enableAudio, so call this
        // first for the level to apply.
        mLogLevelForAudio = logLevel;
        HwLogUtil.i(LOG_TAG, "setAudioLogLevel, logLevel: " + logLevel);
    }

    /**
     * 简述: 设置音频路由模式
     * 详细描述: 适配RtxEngine的setAudioRouteMode接口
     *
     * @param audioMode 音频路由模式
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setAudioRouteMode(int audioMode) {
        // Same fan-out as disableAudio: every engine gets the route mode, and any nonzero result
        // makes the answer 1.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioRouteMode, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setAudioRouteMode(audioMode) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioRouteMode, audioMode: " + audioMode + ", ret: " + ret);
        return ret;
    }

    /**
     * 设置是否自动切换链路
     *
     * @param autoSwitch 是否自动切换
     */
    @Override
    public void setAutoSwitchLink(boolean autoSwitch) {
        // This method is not synchronized and has no empty check. It forwards the flag to each
        // engine the concurrent map yields and ignores their results.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.setAutoSwitchLink(autoSwitch);
        }
    }

    /**
     * 设置当前房间对应的媒体能力
     *
     * @param rtxType 媒体能力
     */
    public synchronized void setCallSessionRtxEngine(int rtxType) {
        // Chooses the call engine by mask overlap, using the same first-match rule as
        // queryEngineWithRtxRoomType.
        HwLogUtil.i(LOG_TAG, "setCallSessionRtxEngine, rtx type: " + rtxType);
        // The field is overwritten even when no engine matches. A failed lookup therefore clears a
        // previously chosen call engine, and later per-call methods return their fallbacks.
        mRtxEngineForCall = queryEngineWithRtxRoomType(rtxType);
        if (mRtxEngineForCall != null) {
            // The engine receives the requested rtxType, which may be narrower than the key it
            // matched: an engine under key 3 matched by rtxType 2 receives 2.
            mRtxEngineForCall.updateEngineType(rtxType);
        } else {
            HwLogUtil.e(LOG_TAG, "setCallSessionRtxEngine, No available rtx engine.");
        }
    }

    /**
     * 简述: 设置SDK使用的摄像头类型
     * 详细描述: 适配RtxEngine的setCameraType接口
     *
     * @param captureId  摄像头标识
     * @param cameraType 摄像头类型
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setCameraType(int captureId, int cameraType) {
        // Same fan-out as disableAudio; the log shows the camera type but not the capture id.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setCameraType, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setCameraType(captureId, cameraType) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setCameraType, cameraType: " + cameraType + ", ret: " + ret);
        return ret;
    }

    /**
     * 设置camera的vendor参数
     *
     * @param cameraVendorId    摄像头标识
     * @param cameraVendorKey   vendor的key
     * @param cameraVendorValue vendor的值
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setCameraVendorParam(int cameraVendorId, String cameraVendorKey, String cameraVendorValue) {
        // Vendor parameters go only to the call engine; the key and value are not logged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setCameraVendorParam, no rtx engine.");
            return 1;
        }

        int ret = mRtxEngineForCall.setCameraVendorParam(cameraVendorId, cameraVendorKey, cameraVendorValue);
        HwLogUtil.i(LOG_TAG, "setCameraVendorParam, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置视频采集分辨率
     * 详细描述: 适配RtxEngine的setCaptureResolution接口
     *
     * @param captureId    摄像头ID
     * @param maxWidth     最大宽
     * @param maxHeight    最大高
     * @param maxFrameRate 最大帧率
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setCaptureResolution(int captureId, int maxWidth, int maxHeight, int maxFrameRate) {
        // Same fan-out as disableAudio; the log records only the capture id and the combined
        // result, not the size or frame rate.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setCaptureResolution, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setCaptureResolution(captureId, maxWidth, maxHeight, maxFrameRate) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setCaptureResolution, captureId: " + captureId + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置是否默认开启音频
     *
     * @param isStart true: 打开音频
     *               false: 关闭音频
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setDefaultStartAudio(boolean isStart) {
        // Only the call engine receives the default-start audio flag; without one the method
        // returns 1.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setDefaultStartAudio, no rtx engine.");
            return 1;
        }
        int result = mRtxEngineForCall.setDefaultStartAudio(isStart);
        HwLogUtil.i(LOG_TAG, "setDefaultStartAudio, defaultStart: " + isStart + ", ret: " + result);
        return result;
    }

    /**
     * 简述: 设置是否默认开启视频
     * 详细描述: 适配RtxEngine的setDefaultStartVideo接口
     *
     * @param isStart true: 打开视频
     *               false：关闭视频
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setDefaultStartVideo(boolean isStart) {
        // Only the call engine receives the default-start video flag; without one the method
        // returns 1.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setDefaultStartVideo, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setDefaultStartVideo(isStart);
        HwLogUtil.i(LOG_TAG, "setDefaultStartVideo, defaultStart: " + isStart + ", ret: " + ret);
        return ret;
    }

    /**
     * 设置音频外放模式
     *
     * @param isSpeaker 是否外放
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setEnableSpeakerphone(boolean isSpeaker) {
        // Same fan-out as disableAudio, so every engine switches the speakerphone, not just the
        // call engine.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setEnableSpeakerphone, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setEnableSpeakerphone(isSpeaker) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setEnableSpeakerphone, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置本地公私钥
     *
     * @param pubKey     本地公钥
     * @param prvKey     本地私钥
     * @param keyVersion 密钥版本号
     * @return 0: 设置成功 1:设置失败
     */
    @Override
    public synchronized int setLocalPubAndPrvKey(String pubKey, String prvKey, int keyVersion) {
        // The key pair goes only to the call engine, and the log records just the version and the
        // result, never the keys.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalPubAndPrvKey, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.setLocalPubAndPrvKey(pubKey, prvKey, keyVersion);
        HwLogUtil.i(LOG_TAG, "setLocalPubAndPrvKey, version: " + keyVersion + ", ret: " + result);
        return result;
    }

    /**
     * 简述: 设置本地视频缩放比例模式
     *
     * @param type 类型
     * @param mode 缩放模式
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setLocalRenderMode(int type, int mode) {
        // Only the call engine's local render mode changes; the log shows the mode and the result.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalRenderMode, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.setLocalRenderMode(type, mode);
        HwLogUtil.i(LOG_TAG, "setLocalRenderMode, mode: " + mode + ", ret: " + result);
        return result;
    }

    /**
     * 简述: 设置本地SRTP密钥
     *
     * @param audioSrtpKey 表示音频的SRTP密钥
     * @param videoSrtpKey 表示视频的SRTP密钥
     * @return 0: 设置成功 1:设置失败
     */
    @Override
    public synchronized int setLocalSrtpKey(RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        // SRTP keys go only to the call engine, and the log records just the result.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalSrtpKey, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.setLocalSrtpKey(audioSrtpKey, videoSrtpKey);
        HwLogUtil.i(LOG_TAG, "setLocalSrtpKey, ret: " + result);
        return result;
    }

    /**
     * 简述：设置本地视图
     *
     * @param captureId 摄像头标识
     * @param view      视频渲染区域
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setLocalVideo(int captureId, Surface view) {
        // Binds the surface on the call engine only; the other engines get no local view.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalVideo, No available RtxEngine.");
            return 1;
        }
        int result = mRtxEngineForCall.setLocalVideo(captureId, view);
        HwLogUtil.i(LOG_TAG, "setLocalVideo, ret: " + result);
        return result;
    }

    /**
     * 简述: 设置媒体面加密模式
     *
     * @param encryptMode 媒体加密模式
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setMediaEncryptMode(int encryptMode) {
        // The encryption mode applies to the call engine alone, unlike device-wide settings that
        // fan out.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setMediaEncryptMode, no rtx engine.");
            return 1;
        }

        int ret = mRtxEngineForCall.setMediaEncryptMode(encryptMode);
        HwLogUtil.i(LOG_TAG, "setMediaEncryptMode, mode: " + encryptMode + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置媒体协商模式
     *
     * @param mode 协商模式
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int setMediaNegotiationMode(int mode) {
        // Same fan-out as disableAudio, applied to the negotiation mode.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setMediaNegotiationMode, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setMediaNegotiationMode(mode) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setMediaNegotiationMode, mode: " + mode + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置指标采集配置
     *
     * @param traceType          上报模式
     * @param captureTime        采集时长
     * @param capturePeriod      上报时间
     * @param packetSendFileSize 文件大小
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setMetricConfig(
        int traceType, int captureTime, int capturePeriod, int packetSendFileSize) {
        // Same fan-out as disableAudio. The log labels traceType as reportMode, captureTime as
        // capTime and capturePeriod as reportTime.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setMetricConfig, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setMetricConfig(traceType, captureTime, capturePeriod, packetSendFileSize)
                != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setMetricConfig, reportMode: " + traceType + ", capTime: " + captureTime
            + ", reportTime: " + capturePeriod + ", fileSize: " + packetSendFileSize + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置远程视频缩放比例模式
     *
     * @param uid                用户id
     * @param streamId           流id
     * @param mode               缩放模式
     * @param enableFullSampling 全采样开关
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int setRemoteRenderMode(String uid, String streamId, int mode, boolean enableFullSampling) {
        // Only the call engine receives the per-stream render mode and full-sampling switch.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRemoteRenderMode, no rtx engine.");
            return 1;
        }

        int ret = mRtxEngineForCall.setRemoteRenderMode(uid, streamId, mode, enableFullSampling);
        HwLogUtil.i(LOG_TAG, "setRemoteRenderMode, mode: " + mode + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置远端视图
     *
     * @param rtxPeerId 远端id
     * @param mediaType 媒体类型
     * @param view      视频渲染区域
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setRemoteVideo(String rtxPeerId, String mediaType, Surface view) {
        // The remote surface is bound on the call engine only.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRemoteVideo, No available RtxEngine.");
            return 1;
        }

        int ret = mRtxEngineForCall.setRemoteVideo(rtxPeerId, mediaType, view);
        HwLogUtil.i(LOG_TAG, "setRemoteVideo, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置远端SRTP密钥
     *
     * @param peerId        对端用户Id
     * @param audioSrtpKey  表示音频的SRTP密钥
     * @param videoSrtpKey  表示视频的SRTP密钥
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int setRmtSrtpKey(String peerId, RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        // Remote SRTP keys go only to the call engine, and only the result is logged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRmtSrtpKey, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.setRmtSrtpKey(peerId, audioSrtpKey, videoSrtpKey);
        HwLogUtil.i(LOG_TAG, "setRmtSrtpKey, ret: " + result);
        return result;
    }

    /**
     * 简述: 通知媒体网络信息更新
     *
     * @param rtxNetworkInfoList 网络信息列表
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int setRtxNetwork(RtxNetworkInfo[] rtxNetworkInfoList) {
        // The engine check comes before the argument check, so with no call engine even a valid
        // list gets 1.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork, no rtx engine.");
            return 1;
        }
        // A null or empty list returns 1 and never reaches the engine.
        if (rtxNetworkInfoList == null || rtxNetworkInfoList.length == 0) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork, empty param");
            return 1;
        }
        // Prints the engine object's string form and the list length before forwarding.
        HwLogUtil.e(LOG_TAG, "setRtxNetwork engine." + mRtxEngineForCall + " " + rtxNetworkInfoList.length);
        return mRtxEngineForCall.setRtxNetwork(rtxNetworkInfoList);
    }

    /**
     * 简述: 设置开始时的视频编码参数
     * 详细描述: 适配RtxEngine的setStartVideoEncoder接口
     *
     * @param width           宽
     * @param height          高
     * @param frameRate       帧率
     * @param bitrate         码率
     * @param encoderType     编码类型
     * @param orientationMode 方向模式
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setStartVideoEncoder(
        int width, int height, int frameRate, int bitrate, int encoderType, int orientationMode) {
        // Same fan-out as disableAudio. Its log line is tagged setVideoEncoder, so it cannot be
        // told apart from setVideoEncoder calls by the tag alone.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setStartVideoEncoder, No available RtxEngine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setStartVideoEncoder(width, height, frameRate, bitrate, encoderType, orientationMode) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoEncoder, width: " + width + ", height: " + height + ", frameRate: " + frameRate
            + ", bitrate: " + bitrate + ", encoderType: " + encoderType + ", orientationMode: " + orientationMode
            + ", ret: " + ret);
        return ret;
    }

    /**
     * set String extra param
     *
     * @param paramId, param type id
     * @param value,   value
     */
    @Override
    public synchronized void setStringExtraParam(int paramId, String value) {
        // There is no empty check and no result. The value is logged in full after being forwarded
        // to every engine.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.setStringExtraParam(paramId, value);
        }
        HwLogUtil.i(LOG_TAG, "setStringExtraParam, entry: " + paramId + " " + value);
    }

    /**
     * 设置是否使用DupAudio
     *
     * @param useDup 是否使用
     */
    @Override
    public synchronized void setUseDupAudio(boolean useDup) {
        // Forwards the flag to every engine without logging and without checking results.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.setUseDupAudio(useDup);
        }
    }

    /**
     * 简述: 设置摄像头旋转角度，在新线程中异步执行
     *
     * @param captureId 摄像头标识
     * @param rotate    摄像头图像旋转角度
     * @return 固定返回0
     */
    @Override
    public int setVideoCameraRotate(final int captureId, final int rotate) {
        // This method is not synchronized. Each call starts a new thread and returns 0 before the
        // rotation is attempted, so callers never see a failure. Two quick calls run on separate
        // threads, and whichever takes the lock first is applied first.
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    HwLogUtil.i(LOG_TAG, "setVideoCameraRotate, ret: "
                        + setVideoCameraRotateInternal(captureId, rotate));
                }
            }).start();
        return 0;
    }

    /**
     * 简述: 设置默认是否发布视频流
     *
     * @param isPublish 是否发布
     * @return 0:设置成功, 1:设置失败
     */
    @Override
    public synchronized int setVideoDefaultPublish(boolean isPublish) {
        // Same fan-out as disableAudio, applied to the default video publish flag.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoDefaultPublish, no rtx engine.");
            return 1;
        }
        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setVideoDefaultPublish(isPublish) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoDefaultPublish, isPublish: " + isPublish + ", ret:" + ret);
        return ret;
    }

    /**
     * 简述: 设置默认是否订阅视频流
     *
     * @param isSubscribe 是否接收数据流
     * @return 0:设置成功, 1:设置失败(无可用引擎， 或者设置失败)
     */
    @Override
    public synchronized int setVideoDefaultSubscribe(boolean isSubscribe) {
        // Same fan-out as disableAudio, applied to the default video subscribe flag.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoDefaultSubscribe, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setVideoDefaultSubscribe(isSubscribe) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoDefaultSubscribe, isSubscribe: " + isSubscribe + ", ret:" + ret);
        return ret;
    }

    /**
     * 简述: 设置视频编码参数
     *
     * @param width           宽
     * @param height          高
     * @param frameRate       帧率
     * @param bitrate         码率
     * @param encoderType     编码类型
     * @param orientationMode 方向模式
     * @return 0:设置成功, 1:设置失败(无可用引擎， 或者设置失败)
     */
    @Override
    public synchronized int setVideoEncoder(
        int width, int height, int frameRate, int bitrate, int encoderType, int orientationMode) {
        // Same fan-out as disableAudio; the log records every encoder argument and the combined
        // result.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }

        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setVideoEncoder(width, height, frameRate, bitrate, encoderType, orientationMode)
                != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoEncoder, width: " + width + ", height: " + height + ", frameRate: " + frameRate
            + ", bitrate: " + bitrate + ", encoderType: " + encoderType + ", orientationMode: " + orientationMode
            + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置视频日志等级
     * 详细描述: 等级在enableVideo时下发到各引擎
     *
     * @param logLevel 日志等级
     */
    @Override
    public synchronized void setVideoLogLevel(int logLevel) {
        // Only stores the level; both enableVideo overloads push it to the engines, so set it
        // before enabling video.
        mLogLevelForVideo = logLevel;
        HwLogUtil.i(LOG_TAG, "setVideoLogLevel, logLevel: " + logLevel);
    }

    /**
     * 是否允许使用gpu编解码
     *
     * @param useGpuEncoder 是否使用gpu编码
     * @param useGpuDecoder 是否使用gpu解码
     * @return 0:成功
     */
    @Override
    public int setVideoOpenGpuCodec(boolean useGpuEncoder, boolean useGpuDecoder) {
        // This method is not synchronized. Engine results are ignored and 0 is always returned,
        // even when nothing is registered.
        HwLogUtil.i(
            LOG_TAG,
            "setVideoOpenGpuCodec isGpuEncoder: " + useGpuEncoder + ", isGpuDecoder: " + useGpuDecoder);
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.setVideoOpenGpuCodec(useGpuEncoder, useGpuDecoder);
        }
        return 0;
    }

    /**
     * 简述：开始预览摄像头，在新线程中异步执行
     *
     * @param captureId 摄像头标识
     * @param view      视频渲染区域
     * @return 固定返回0
     */
    @Override
    public int startPreview(final int captureId, final Surface view) {
        // Returns 0 at once. The call engine is read when the worker thread runs, so a
        // setCallSessionRtxEngine issued after this call but before the thread runs decides which
        // engine previews. The engine call itself runs outside the lock.
        new Thread(
            () -> {
                IRtxEngine rtxEngine;
                // The monitor here is the instance, the same one the synchronized methods hold,
                // so this read is ordered with their writes. The field is read once into a
                // local so the null check and the call below use the same engine.
                synchronized (RtxEngineAdapter.this) {
                    rtxEngine = mRtxEngineForCall;
                }
                // With no call engine, the failure reaches only the log; the caller has already
                // been given 0.
                if (rtxEngine == null) {
                    HwLogUtil.e(LOG_TAG, "startPreview, No available RtxEngine.");
                    return;
                }
                int ret = rtxEngine.startPreview(captureId, view);
                HwLogUtil.i(LOG_TAG, "startPreview, ret: " + ret);
            }).start();
        return 0;
    }

    /**
     * 简述: 开始共享屏幕
     *
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int startScreenShare() {
        // Screen sharing starts on the call engine only; without one the method returns 1.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "startScreenShare, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.startScreenShare();
        HwLogUtil.i(LOG_TAG, "startScreenShare, ret: " + ret);
        return ret;
    }

    /**
     * 停止所有引擎的非主要链路
     *
     * @return 固定返回0
     */
    @Override
    public int stopMinorLinks() {
        // This method is not synchronized. It runs on every engine, ignores their results and
        // returns 0 even when nothing is registered.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.stopMinorLinks();
        }
        return 0;
    }

    /**
     * 简述: 停止预览摄像头
     * 详细描述: 适配RtxEngine的stopPreview接口
     *
     * @param captureId 摄像头标识
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int stopPreview(int captureId) {
        // Stops the preview on the call engine only; use stopPreviewWithRtxType to reach another
        // engine.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopPreview, No available RtxEngine.");
            return 1;
        }

        int ret = mRtxEngineForCall.stopPreview(captureId);
        HwLogUtil.i(LOG_TAG, "stopPreview, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 停止指定rtx类型引擎的摄像头预览
     *
     * @param rtxType   rtx类型
     * @param captureId 摄像头标识
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int stopPreviewWithRtxType(int rtxType, int captureId) {
        // Looks up the engine by mask overlap, independently of the call engine, so it can stop a
        // preview on an engine that was not chosen for the call. Ties follow
        // queryEngineWithRtxRoomType's first-match rule.
        IRtxEngine rtxEngine = queryEngineWithRtxRoomType(rtxType);
        if (rtxEngine == null) {
            HwLogUtil.e(LOG_TAG, "stopPreviewWithRtxType, rtx engine no available:" + rtxType);
            return 1;
        }

        int ret = rtxEngine.stopPreview(captureId);
        // The log tag is stopPreview, the same as the call-engine variant.
        HwLogUtil.i(LOG_TAG, "stopPreview, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 停止渲染远端视频
     *
     * @param rtxPeerId 远端id
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int stopRemoteRender(String rtxPeerId) {
        // Remote rendering is stopped only on the call engine.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopRemoteRender, No available RtxEngine.");
            return 1;
        }

        int ret = mRtxEngineForCall.stopRemoteRender(rtxPeerId);
        HwLogUtil.i(LOG_TAG, "stopRemoteRender, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 停止共享屏幕
     *
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int stopScreenShare() {
        // Screen sharing stops on the call engine only, which should be the engine
        // startScreenShare used unless setCallSessionRtxEngine ran in between.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopScreenShare, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.stopScreenShare();
        HwLogUtil.i(LOG_TAG, "stopScreenShare, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 切换摄像头
     * 详细描述: 适配RtxEngine的switchCamera接口
     *
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int switchCamera() {
        // Camera switching goes only to the call engine; without one the method returns 1.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "switchCamera, No available RtxEngine.");
            return 1;
        }
        int result = mRtxEngineForCall.switchCamera();
        HwLogUtil.i(LOG_TAG, "switchCamera, ret: " + result);
        return result;
    }

    /**
     * 简述: 音视频切换
     * 详细描述: 适配RtxEngine的switchMedia接口
     *
     * @param mediaOper 媒体操作
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int switchMedia(int mediaOper) {
        // The media operation runs on the call engine only; the log shows the operation and the
        // result.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "switchMedia, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.switchMedia(mediaOper);
        HwLogUtil.i(LOG_TAG, "switchMedia, mediaOper: " + mediaOper + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 刷新指定streamId的码率值
     * 详细描述: 适配updateAssignedBandwidth接口
     *
     * @param streamId    码流id
     * @param bindWidth   码率
     * @return 0: 设置成功     1:设置失败
     */
    @Override
    public synchronized int updateAssignedBandwidth(String streamId, int bindWidth) {
        // The arguments are logged before the engine check, so even calls that fail for lack of an
        // engine leave an entry.
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, streamId = " + streamId + " bindwidth = " + bindWidth);
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAssignedBandwidth, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.updateAssignedBandwidth(streamId, bindWidth);
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, ret: " + result);
        return result;
    }

    /**
     * 简述: 适配RtxEngine的updateAudioPublish接口
     *
     * @param audioPublishInfoList 音频发布信息列表
     * @return 0: 设置成功     1:设置失败
     */
    @Override
    public synchronized int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfoList) {
        // Audio publish lists go only to the call engine, and the result is returned without
        // logging.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAudioPublish, no rtx engine.");
            return 1;
        }

        return mRtxEngineForCall.updateAudioPublish(audioPublishInfoList);
    }

    /**
     * 简述: 适配RtxEngine的updateAudioSubscribe接口
     *
     * @param subscribeInfoArr 音频订阅信息列表
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfoArr) {
        // Subscribe lists go only to the call engine; only the result is logged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAudioSubscribe, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.updateAudioSubscribe(subscribeInfoArr);
        HwLogUtil.i(LOG_TAG, "updateAudioSubscribe, ret: " + result);
        return result;
    }

    /**
     * 简述: 更新本地分辨率
     * 详细描述: 有当前通话引擎时只更新该引擎，否则更新所有注册的引擎
     *
     * @param senderId  发送者id
     * @param width     宽
     * @param height    高
     * @param frameRate 最大帧率
     * @param bitrate   最大码率
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int updateLocalResolution(
        String senderId, int width, int height, int frameRate, int bitrate) {
        // When a call engine exists, only it is updated and its result is returned as is.
        // Otherwise every registered engine is updated, as in a fan-out.
        int ret = 0;
        if (mRtxEngineForCall != null) {
            ret = mRtxEngineForCall.updateLocalResolution(senderId, width, height, frameRate, bitrate);
        } else {
            // Reached only when no call engine is chosen; with nothing registered either, the
            // method returns 1.
            if (mSupportRtxEngineMap.isEmpty()) {
                HwLogUtil.e(LOG_TAG, "updateLocalResolution, no rtx engine.");
                return 1;
            }
            // Any nonzero engine result turns the answer into 1, but the remaining engines are
            // still updated.
            for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
                if (engine.updateLocalResolution(senderId, width, height, frameRate, bitrate)
                    != 0) {
                    ret = 1;
                }
            }
        }
        HwLogUtil.i(LOG_TAG, "updateLocalResolution, width: " + width + ", height: " + height
            + ", maxFrameRate: " + frameRate + ", maxBitRate: " + bitrate + ", ret: " + ret);
        return ret;
    }

    /**
     * 更新sdk的本地显示视图
     *
     * @param localView 视频渲染区域
     * @return 0: 设置成功 1:设置失败
     */
    @Override
    public synchronized int updateLocalSurface(Surface localView) {
        // The local surface is replaced on the call engine only.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateLocalSurface, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.updateLocalSurface(localView);
        HwLogUtil.i(LOG_TAG, "updateLocalSurface, ret: " + result);
        return result;
    }

    /**
     * 更新SDK远端显示视图
     *
     * @param rtxPeerId 远端id
     * @param mediaType 媒体类型
     * @param remoteView 视频渲染区域
     * @return 0: 设置成功   1:更新失败
     */
    @Override
    public synchronized int updateRemoteSurface(String rtxPeerId, String mediaType, Surface remoteView) {
        // The remote surface for the given peer and media type is replaced on the call engine
        // only.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateRemoteSurface, No available RtxEngine.");
            return 1;
        }
        int result = mRtxEngineForCall.updateRemoteSurface(rtxPeerId, mediaType, remoteView);
        HwLogUtil.i(LOG_TAG, "updateRemoteSurface, ret: " + result);
        return result;
    }

    /**
     * 简述: 适配RtxEngine的updateVideoPublish接口
     *
     * @param videoPublishInfoList 视频发布列表
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfoList) {
        // Video publish lists go only to the call engine; only the result is logged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateVideoPublish, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.updateVideoPublish(videoPublishInfoList);
        HwLogUtil.i(LOG_TAG, "updateVideoPublish, ret: " + result);
        return result;
    }

    /**
     * 简述: 适配RtxEngine的updateVideoSubscribe接口
     *
     * @param subscribeInfoArr 视频订阅列表
     * @return 0: 设置成功   1:设置失败
     */
    @Override
    public synchronized int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfoArr) {
        // Video subscribe lists go only to the call engine; only the result is logged.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, no rtx engine.");
            return 1;
        }

        int result = mRtxEngineForCall.updateVideoSubscribe(subscribeInfoArr);
        HwLogUtil.i(LOG_TAG, "updateVideoSubscribe, ret: " + result);
        return result;
    }

    /**
     * 简述: 获取额外信息，取第一个类型不为8的引擎
     *
     * @param uid       用户uid
     * @param streamId  流id
     * @param recvData  标志位
     * @param rtData    标志位
     * @return RtxExtraInfo 额外信息，无可用引擎时返回null
     */
    @Override
    public synchronized RtxExtraInfo getRtxExtraInfo(String uid, int streamId, boolean recvData, boolean rtData) {
        // Like the two-argument overload, the engine is chosen from the whole map, skipping type
        // 8, rather than being the call engine.
        IRtxEngine engine = getRtxEngineFromMap();
        if (engine != null) {
            return engine.getRtxExtraInfo(uid, streamId, recvData, rtData);
        }
        HwLogUtil.e(LOG_TAG, "getRtxExtraInfo fail no engine");
        return null;
    }

    /**
     * 简述: 设置视频编码参数
     *
     * @param builder 视频编码信息
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setVideoEncoder(RtxVideoEncoderInfo builder) {
        // The empty-map check comes first, so with nothing registered even a null builder is
        // logged as "no rtx engine".
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }

        // Rejecting null here keeps it from reaching the engines and from the getter calls in the
        // log line below.
        if (builder == null) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, videoEncoderInfo is null, leave.");
            return 1;
        }

        int ret = 0;
        // Every engine gets the same builder object, so whatever one engine does to it is seen by
        // the engines called after it.
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            if (engine.setVideoEncoder(builder) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoEncoder, width: " + builder.getWidth()
            + ", height: " + builder.getHeight() + ", frameRate: " + builder.getFrameRate()
            + ", bitrate: " + builder.getBitrate() + ", encoderType: " + builder.getEncoderType()
            + ", orientationMode: " + builder.getOrientationMode() + ", ret: " + ret);
        return ret;
    }

    /**
     * 简述: 使用指定EGL context启用视频模块，同时下发视频日志等级
     *
     * @param context EGL context
     * @return 0: 设置成功  1:设置失败
     */
    @Override
    public synchronized int enableVideo(EGLContext context) {
        // Same as enableVideo, but each engine is enabled with the given EGL context after
        // receiving the stored video log level.
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableVideo, No available RtxEngine.");
            return 1;
        }
        int ret = 0;
        for (IRtxEngine engine : mSupportRtxEngineMap.values()) {
            engine.setVideoLogLevel(mLogLevelForVideo);
            if (engine.enableVideo(context) != 0) {
                ret = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableVideo with eglContext, ret: " + ret);
        return ret;
    }

    /**
     * 简述: 设置视频编码参数及分辨率档位
     *
     * @param targetWidth   目标宽
     * @param targetHeight  目标高
     * @param targetFPS     目标帧率
     * @param targetBitRate 目标码率
     * @param resolutionArr 分辨率档位列表
     * @return 0: 设置成功    1:设置失败
     */
    @Override
    public synchronized int setVideoEncoder(
        int targetWidth, int targetHeight, int targetFPS, int targetBitRate,
        RtxResolutionArch[] resolutionArr) {
        // Unlike the other setVideoEncoder overloads, this one goes only to the call engine, not
        // to every registered engine.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }

        // A null or empty resolution array returns 1 without reaching the engine; the target
        // values themselves are not checked.
        if (resolutionArr == null || resolutionArr.length == 0) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, empty param");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "setVideoEncoder " + resolutionArr.length);
        return mRtxEngineForCall.setVideoEncoder(targetWidth, targetHeight, targetFPS, targetBitRate, resolutionArr);
    }
}
