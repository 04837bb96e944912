/*
 * Implements the RtcEngine API as a front over the static RtcRoom, RtcMedia and RtcNetwork helpers
 * and the Usp and UspHme native layers. The constructor must run first. It stores the Context, app
 * id and event handler in static fields that every instance shares. It also registers an
 * RtcCallBack with UspRoom, creates the network receiver and writes device details into config
 * keys. Later calls mostly check their arguments, log, and forward, returning 1 for rejected input
 * and otherwise the callee's code. Room operations are gated on RtcRoom.getRoomState(), and
 * joinRoom starts the network timer that leaveRoom, deleteRoom and doDestroy stop.
 */
package com.huawei.rtc;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.uspos.android.UspHmeAudio;
import com.huawei.uspos.android.UspHmeVideo;

/**
 * RTC SDK API 接口
 * 
 */
public class RtcEngineImpl extends RtcEngine
{
    /**
     * 日志TAG
     */
    private static final String LOG_TAG = "RtcEngineImpl";
    
    /**
     * 事件回调函数
     */
    private static IRtcEngineEventHandler handler = null;
    
    /**
     * 音频初始化标识
     */
    private static boolean isAudioInitial = false;
    
    /**
     * 视频初始化标识 
     */
    private static boolean isVideoInitial = false;
    
    /**
     * HME 初始化需要的上下文 
     */
    private static Context context = null;
    
    /**
     * Static like context and handler, so constructing a second RtcEngineImpl overwrites what the
     * first one stored.
     */
    private static String appId = null;
    
    /**
     * Per-instance network-change receiver; doDestroy tries to unregister it from the static
     * Context and tolerates it never having been registered.
     */
    private RtcNetwork rtcNetwork = null;
    
    /**
     * 构造方法，设置回调并上报设备信息 
     */
    public RtcEngineImpl(Context ctx, String id, IRtcEngineEventHandler h)
    {
    	// 初始化RTC上下文
    	context = ctx;
    	// These statics are shared by every engine instance and by the static-context calls such
    	// as UspHmeAudio.initial(context) in enableAudio.
    	appId = id;
    	handler = h;
    	// Wraps h in an RtcCallBack and registers it with UspRoom for the solution object of the
    	// initial instance, so room events reach h.
    	setCallBack(new RtcCallBack(h));
    	// 网络切换通知
        if ( rtcNetwork == null )
        {
        	// Built from the Context just stored; a new engine always starts with rtcNetwork null,
        	// so this runs once per instance.
        	rtcNetwork = new RtcNetwork(context);
        }
        // 初始化信息
        String osVersion = SystemUtil.getSystemVersion();
        String model = SystemUtil.getSystemModel();
        String brand = SystemUtil.getDeviceBrand();
        int signalLevel = 0;
        // The signal level is sampled only on WIFI; on any other network type the value 0 is
        // reported under key 17.
        if ((rtcNetwork != null) && (RtcNetwork.GetNetworkType(context).equals("WIFI"))) {
        	signalLevel = RtcNetwork.getWifiRssi(context);
        }
        // A null initial instance id falls back to 0, so the unboxing into int cannot throw a
        // NullPointerException.
        Integer initialInstanceId = UspSys.getInitialInstanceId();
        int instanceId = initialInstanceId != null ? initialInstanceId : 0;
        // The UspCfg object is not kept, so only its constructor's effect for this instance
        // matters.
        new UspCfg(instanceId, 40);
        // Device details are written as strings to config keys 14 to 17; joinRoom later overwrites
        // key 17 with a fresh signal level.
        RtcRoom.setCfgStr(14, osVersion);
        RtcRoom.setCfgStr(15, model);
        RtcRoom.setCfgStr(16, brand);
        RtcRoom.setCfgStr(17, Integer.toString(signalLevel));
        
        // Each new engine sets encryption mode 1; a later call to setMediaEncryptMode replaces it.
        setMediaEncryptMode(1);
    }
    
    /**
     * 创建会议参数检查 
     */
    private boolean checkCreateRoomPara(UserInfo userInfo, String roomIdOrAddiInfo,
        int channelType, int mediaType)
    {
        // Shared by both createRoom overloads. The bounds are inclusive: channelType 0 to 4 and
        // mediaType 0 to 1 pass, so channelType 5 or mediaType -1 returns false after logging.
        if (userInfo == null || roomIdOrAddiInfo == null)
        {
            UspLog.e(LOG_TAG, "createRoom: userInfo is null or roomIdOrAddiInfo is null.");
            return false;
        }
        if (channelType < 0 || 4 < channelType)
        {
            UspLog.e(LOG_TAG, "createRoom: channelType is invalid.");
            return false;
        }
        if (mediaType < 0 || 1 < mediaType)
        {
            UspLog.e(LOG_TAG, "createRoom: mediaType is invalid.");
            return false;
        }
        
        // Logged only after the null check, since userInfo.getUserId() would throw on a null
        // userInfo.
        UspLog.i(LOG_TAG, "create room, roomIdOrAddiInfo:" + roomIdOrAddiInfo + ", channelType:" + channelType
                + ", user id :" + userInfo.getUserId() + ", mediaType:" + mediaType);
        return true;
    }
    
    /**
     * 设置回调函数 
     */
    private void setCallBack(UspSysCb cb)
    {
        // A null cb is only logged; the registration below still runs with it.
        if (cb == null)
        {
            UspLog.e(LOG_TAG, "setCallBack: cb is null");
        }
        
        UspLog.i(LOG_TAG, "setCallBack");
        
        UspRoom.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), cb);
    }
    
    /**
     * 取消回调函数设置 
     */
    private void unsetCallBack()
    {
        Integer initialInstanceId = UspSys.getInitialInstanceId();
        // A null instance id maps to 0 before the lookup, the same fallback the constructor uses.
        UspRoom.unsetCallback(UspSys.instanceSolutionGet(initialInstanceId != null ? initialInstanceId : 0));
    }
    
    /**
     * @see RtcEngine#addHandler
     */
    @Override
    public void addHandler(IRtcEngineEventHandler h)
    {
        if (h == null)
        {
            UspLog.e(LOG_TAG, "addHandler: handler is null");
        }
        
        UspLog.i(LOG_TAG, "addHandler");
        // Replaces the static handler used by all instances and registers a fresh RtcCallBack
        // wrapping h; a null h is logged but still installed.
        handler = h;
        setCallBack(new RtcCallBack(h));
    }

	@Override
	public int setRemoteVideo(String userId, SurfaceView remote) {
        UspLog.i(LOG_TAG, "setRemoteVideo, userId:" + userId);
        // Both the user and the view are required; returns 1 without touching media.
        if (remote == null || userId == null) {
            UspLog.e(LOG_TAG, "setRemoteVideo,SurfaceView: remote is null or userId is null.");
            return 1;
        }
        // A user id with no stream id from RtcRoom.getStrm is sent to RtcMedia as stream 0.
        Integer strmId = RtcRoom.getStrm(userId);
        return RtcMedia.setRemoteVideo(remote, strmId != null ? strmId : 0);
	}

	@Override
	public int setRemoteVideo(String userId, Surface remote) {
        UspLog.i(LOG_TAG, "set remote surface, userId:" + userId);
        if (remote == null || userId == null) {
            UspLog.e(LOG_TAG, "setRemoteVideo,Surface: remote is null or userId is null.");
            return 1;
        }
        Integer strmId = RtcRoom.getStrm(userId);
        // Same stream lookup and 0 fallback as the SurfaceView overload.
        return RtcMedia.setRemoteVideo(remote, strmId != null ? strmId : 0);
	}

	@Override
	public int setLocalVideo(SurfaceView local) {
        if (local == null)
        {
            UspLog.e(LOG_TAG, "setLocalVideo : local is null.");
            return 1;
        }
        
        UspLog.i(LOG_TAG, "setLocalVideo: surface view");
        return RtcMedia.setLocalVideo(local);
	}

	@Override
	public int setLocalVideo(Surface local) {
		// No null check here, unlike the SurfaceView overload; the Surface is passed to RtcMedia
		// as given.
		UspLog.e(LOG_TAG, "setLocalVideo:surface");
		return RtcMedia.setLocalVideo(local);
	}

	@Override
	public int addPublishStreamUrl(String url) {
        if (url == null) {
            UspLog.e(LOG_TAG, "addPublishStreamUrl, url is null");
            return 1;
        }
        UspLog.i(LOG_TAG, "addPublishStreamUrl, url : " + url);
        return RtcRoom.addPublishStreamUrl(url);
	}

	@Override
	public int adjustPlaybackSignalVolume(int volume) {
		return 0;
	}

	@Override
	public int adjustRecordingSignalVolume(int volume) {
		return 0;
	}

	@Override
	public int captureInputData(RtcVideoFrame videoFrame) {
        // The frame goes to RtcMedia unchanged and without a null check.
        return RtcMedia.captureInputData(videoFrame);
	}

	@Override
	public int createRoom(UserInfo userInfo, String roomIdOrAddiInfo,
			int channelType, int mediaType) {
        // The two createRoom overloads differ only in their parameter order and in the final
        // argument to RtcRoom.create, which is 5 here and 23 in the other overload.
        if (true != checkCreateRoomPara(userInfo, roomIdOrAddiInfo, channelType, mediaType))
        {
            return 1;
        }
        return RtcRoom.create(userInfo, roomIdOrAddiInfo, channelType, mediaType, 5);
	}

	@Override
	public int createRoom(UserInfo userInfo, int channelType,
			int mediaType, String roomIdOrAddiInfo) {
		 if (true != checkCreateRoomPara(userInfo, roomIdOrAddiInfo, channelType, mediaType))
        {
            return 1;
        }
        return RtcRoom.create(userInfo, roomIdOrAddiInfo, channelType, mediaType, 23);
	}

	@Override
	public int deleteRoom() {
        UspLog.i(LOG_TAG, "deleteRoom");
        // Teardown order: stop remote video for each stream id, stop the network timer, free the
        // stream ids, then delete the room. leaveRoom uses the same order after its state check.
        for( Integer strmId : RtcRoom.getStrmList() )
        {
        	RtcMedia.stopRemoteVideo(strmId);
        }
        RtcNetwork.stopTimer();
        RtcRoom.freeStrm();
        return RtcRoom.delete();
	}

	public void doDestroy() {
		// Not part of the RtcEngine contract. It stops the timer, unregisters the receiver and
		// drops the UspRoom callback.
		RtcNetwork.stopTimer();
		if( rtcNetwork != null && context != null )
		{
			try
			{
				context.unregisterReceiver(rtcNetwork);
			}
			catch(IllegalArgumentException e)
			{
				// An IllegalArgumentException whose message contains "Receiver not registered" is
				// silenced; any other message is logged, and in both cases unsetCallBack still
				// runs.
				if(!e.getMessage().contains("Receiver not registered"))
	            {
	                UspLog.e(LOG_TAG, "doDestroy unregisterReceiver fail");
	            }
			}
		}
		unsetCallBack();
	}

	@Override
	public int disableAudio() {
        UspLog.i(LOG_TAG, "disableAudio isAudioInitial:"+isAudioInitial);
        // Idempotent: a second disableAudio finds the flag false and returns 0 without calling
        // destroy.
        if(isAudioInitial)
        {
        	// The flag is cleared before destroy runs, so it stays false whatever destroy returns.
        	isAudioInitial = false;
        	return UspHmeAudio.destroy();
        }
        return 0;
	}

	@Override
	public int disableVideo() {
        UspLog.i(LOG_TAG, "disableVideo isVideoInitial:"+isVideoInitial);
        if(isVideoInitial)
        {
        	isVideoInitial = false;
        	return UspHmeVideo.destroy();
        }
        return 0;
	}

	@Override
	public int enableAudio() {
        UspLog.i(LOG_TAG, "enableAudio");
        // The flag is set before initial runs, so a later disableAudio calls destroy whatever
        // initial returned. The static context stored by the constructor is used here.
        isAudioInitial = true;
        return UspHmeAudio.initial(context);
	}

	@Override
	public int enableAudioQualityIndication(boolean enabled) {
		return 0;
	}

	@Override
	public int enableAudioVolumeIndication(int interval, int smooth) {
		return 0;
	}

	@Override
	public int enableLocalVideo(boolean enabled) {
        UspLog.i(LOG_TAG, "enable LocalVideo : " + enabled);
        // With camera type 1000 the request is logged and 0 is returned with no change to the
        // local-video flag.
        if (RtcMedia.getCameraTypeConfiguration() == 1000)
        {
            UspLog.e(LOG_TAG, "camera: ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. enableLocalVideo: no allow!");
            return 0;
        }
        
        // The flag is stored before the state check, so a call made outside room state 3 only
        // records the value and returns 0.
        RtcMedia.setLocalVideoEnabled(enabled);
        if (RtcRoom.getRoomState() != 3)
        {
            UspLog.i(LOG_TAG, "enableLocalVideo: roomState is not joined, roomState:" + RtcRoom.getRoomState());
            // 等待下次再开时设置
            return 0;
        }
        
        return RtcRoom.enableLocalVideo(enabled);
	}

	@Override
	public int enableMetricReport(boolean enable) {
        // The flag is inverted when stored: enable true writes 0 to key 10, false writes 1.
        return RtcRoom.setCfgUint(10, enable ? 0 : 1);
	}

	@Override
	public int enableMultiPath(boolean enableAudio, boolean enableVideo) {
        UspLog.i(LOG_TAG, "enableMultiPath Audio: " + enableAudio + " Video: " + enableVideo);
        RtcRoom.setOpenAudioMp(enableAudio);
        return 0;
	}

	@Override
	public int enableVideo() {
        UspLog.i(LOG_TAG, "enableVideo");
        // As with audio, the flag is set before initialisation, so disableVideo will call destroy
        // afterwards.
        isVideoInitial = true;
        return UspHmeVideo.initial(context);
	}

	@Override
	public int enableVideo(EGLContext egl) {
		UspLog.i(LOG_TAG, "enableVideo");
        isVideoInitial = true;
        // Same as enableVideo() but passes the caller's EGL context to the video layer.
        return UspHmeVideo.initial(context, egl);
	}

	@Override
	public int[] getMediaSockFd() {
        UspLog.i(LOG_TAG, "get media sockFd");
        return RtcMedia.getMediaSockFd();
	}

	@Override
	public boolean isSpeakerphoneEnabled() {
		return true;
	}

	@Override
	public int joinRoom(UserInfo userInfo, String roomIdOrAddiInfo, int channelType,
			int mediaType) {
		// 上报当前网络信息
        String networkType = RtcNetwork.GetNetworkType(context);
        // Network details are written before the argument checks, so they are refreshed even when
        // the join is rejected.
        String mobileType = "NULL";
        int signalLevel = 0;
        // WIFI and ETHERNET read the RSSI and keep mobileType "NULL". Any other type keeps signal
        // 0 and asks for the mobile type; on a cellular network, for example, keys 13 and 17 get
        // that mobile type and "0".
        if(networkType.equals("WIFI") || networkType.equals("ETHERNET"))
        {
        	signalLevel = RtcNetwork.getWifiRssi(context);
        }
        else
        {
        	mobileType = RtcNetwork.getMobileType(context);
        }
        RtcRoom.setCfgStr(12, networkType);
        RtcRoom.setCfgStr(13, mobileType);
        // Overwrites the signal level the constructor stored under key 17.
        RtcRoom.setCfgStr(17, Integer.toString(signalLevel));
        
        // Same checks and inclusive bounds as checkCreateRoomPara, written inline with joinRoom's
        // own messages.
        if (userInfo == null || roomIdOrAddiInfo == null)
        {
            UspLog.e(LOG_TAG, "joinRoom: userInfo is null or channelId is null.");
            return 1;
        }
        if (channelType < 0 || 4 < channelType)
        {
            UspLog.e(LOG_TAG, "joinRoom: channelType is invalid.");
            return 1;
        }
        if (mediaType < 0 || 1 < mediaType)
        {
            UspLog.e(LOG_TAG, "joinRoom: mediaType is invalid.");
            return 1;
        }
        
        // States 0 and 2 pass as they are. Any other state is logged and the room object freed,
        // and the join then continues; for example, state 3 logs, calls objFree, then joins.
        if (RtcRoom.getRoomState() != 0
                && RtcRoom.getRoomState() != 2)
        {
            UspLog.e(LOG_TAG, "joinRoom: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            RtcRoom.objFree();
        }
        
        UspLog.i(LOG_TAG, "joinRoom, roomId:" + roomIdOrAddiInfo + ", channelType:" + channelType + ", user id :"
                + userInfo.getUserId() + ", mediaType:" + mediaType);
        
        // Started before the join result is known; the leave, delete and destroy paths stop it.
        RtcNetwork.startTimer();
        
        return RtcRoom.join(userInfo, roomIdOrAddiInfo, channelType, mediaType);
	}

	@Override
	public int leaveRoom() {
        UspLog.i(LOG_TAG, "leaveRoom");
        
        // Only state 1 is rejected; leaving from any other state runs the teardown.
        if (RtcRoom.getRoomState() == 1)
        {
            UspLog.e(LOG_TAG, "leaveRoom: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }

        // Stop remote video for each stream before freeStrm releases the stream ids, then leave
        // the room.
        for( Integer strmId : RtcRoom.getStrmList() )
        {
        	RtcMedia.stopRemoteVideo(strmId);
        }
        RtcNetwork.stopTimer();
        RtcRoom.freeStrm();
        return RtcRoom.leave();
	}

	@Override
	public int muteAllRemoteAudioStreams(boolean mute) {
		return 0;
	}

	@Override
	public int muteLocalAudioStream(boolean mute) {
        UspLog.i(LOG_TAG, "muteLocalAudioStream, mute : " + mute);
        // Muting is accepted only in room state 3; any other state returns 1.
        if (RtcRoom.getRoomState() != 3)
        {
            UspLog.e(LOG_TAG, "muteLocalAudioStream: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }
        return RtcRoom.muteLocalAudio(mute);
	}

	@Override
	public int muteRecordingSignal(String userAccount, boolean mute) {
		return 0;
	}

	@Override
	public int muteRemoteAudioStream(String userId, boolean mute) {
        if (userId != null)
        {
            UspLog.e(LOG_TAG, "muteRemoteAudioStream, usrId:" + userId + ", mute:" + mute);
        }
        // As with local mute, only room state 3 is accepted.
        if (RtcRoom.getRoomState() != 3)
        {
            UspLog.e(LOG_TAG, "muteRemoteAudioStream: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }
        return RtcMedia.audioUpdateRemoteStream(mute);
	}

	@Override
	public int removePublishStreamUrl(String url) {
        // A null url returns 1 before anything is forwarded.
        if (url == null) {
            UspLog.e(LOG_TAG, "addPublishStreamUrl, url is null");
            return 1;
        }
        UspLog.i(LOG_TAG, "removePublishStreamUrl,url : " + url);
        return RtcRoom.removePublishStreamUrl(url);
	}

	@Override
	public int renewToken(String channelId, String token) {
		return 0;
	}

	@Override
	public int setAudioConfiguration(int profile, int scenario) {
		return 0;
	}

	@Override
	public int setAudioHowlingControlMode(int mode) {
        UspLog.i(LOG_TAG, "set audioHowlingConctrl mode= " + mode);
        return RtcMedia.setAudioHowlingControlMode(mode);
	}

	@Override
	public int setCameraType(int cameraType) {
        UspLog.i(LOG_TAG, "set cameraType= "+ cameraType);
        return RtcMedia.setCameraTypeConfiguration(cameraType);
	}

	@Override
	public int setCameraVendorParam(String key, String value) {
        if (key == null || value == null)
        {
            UspLog.e(LOG_TAG, "setCameraVendorParam: params is null.");
            return 1;
        }
        
        // Lengths are counted in chars and the limits are inclusive: a 32-char key and a 128-char
        // value pass, while a 33-char key returns 1.
        if (key.length() > 32
                || value.length() > 128)
        {
            UspLog.e(LOG_TAG, "setCameraVendorParam: params length is invalid. key: " + key + ", value: " + value);
            return 1;
        }
        
        UspLog.i(LOG_TAG, "setCameraVendorParam: key:" + key + ",value:" + value);
        
        return RtcMedia.setCameraVendorParam(key, value);
	}

	@Override
	public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
		return 0;
	}

	@Override
	public int setDefaultStartAudio(boolean enable) {
        UspLog.i(LOG_TAG, "set default start audio:" + enable);
        return RtcRoom.setDefaultStartAudio(enable);
	}

	@Override
	public int setDefaultStartVideo(boolean enable) {
        UspLog.i(LOG_TAG, "set default start video:" + enable);
        return RtcRoom.setDefaultStartVideo(enable);
	}

	@Override
	public int setEnableSpeakerphone(boolean enabled) {
        UspLog.i(LOG_TAG, "setEnableSpeakerphone, enable:" + enabled);
        // The result is RtcMedia's return code.
        return RtcMedia.setEnableSpeakerphone(enabled);
	}

	@Override
	public int setHmeEncoderParam(int encodeWidth, int encodeHeight, int fps, int bitrate,
			UspResolutionArch[] arr) {
        UspLog.i(LOG_TAG, "setHmeEncoderParam");
        // The resolution array is forwarded as given, with no checks.
        return RtcMedia.setHmeEncoderParam(encodeWidth, encodeHeight, fps, bitrate, arr);
	}

	@Override
	public int setLocalRenderMode(int renderMode) {
        UspLog.i(LOG_TAG, "set video local render mode:" + renderMode);
        return RtcMedia.setLocalRenderMode(renderMode);
	}

	@Override
	public int setLocalSrtpKey(AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        UspLog.i(LOG_TAG, "set local srtp key");
        // The keys are forwarded without null checks.
        return RtcMedia.setLocalSrtpKey(audioKey, videoKey);
	}

	@Override
	public int setMediaEncryptMode(int mode) {
		// The constructor calls this with mode 1.
		return RtcMedia.setMediaEncryptMode(mode);
	}

	@Override
	public int setMetricConfig(int metricType, int timerLen, int reportLen, int reserved) {
        // 统计周期限制在 2 到 30 之间
        if (timerLen >= 30)
        {
            // Timer length is clamped to 2 through 30; for example, 45 becomes 30 and 1 becomes 2.
            timerLen = 30;
        }
        if (timerLen < 2)
        {
            timerLen = 2;
        }
        // The clamped timer length goes both to RtcNetwork's timer and to config key 8.
        RtcNetwork.setTimerLen(timerLen);
        int ret = RtcRoom.setCfgUint(8, timerLen);
        // 上报周期限制在 30 到 1800 之间
        if (reportLen >= 1800)
        {
            // Report length is clamped to 30 through 1800; for example, 10 becomes 30 and 5000
            // becomes 1800.
            reportLen = 1800;
        }
        if (reportLen < 30)
        {
            reportLen = 30;
        }
        // The result is the sum of the three setCfgUint codes, so it is 0 only when all three
        // return 0 (assuming no negative codes).
        ret += RtcRoom.setCfgUint(9, reportLen);
        // Key 11 is always written as 0, whatever metricType and reserved hold.
        ret += RtcRoom.setCfgUint(11, 0);
        return ret;
	}

	@Override
	public int setStartVideoEncoder(int width, int height, int fps, int bitrate, int encoderType, int orientationMode) {
        UspLog.i(LOG_TAG, "set start video encoder encoderType=" + encoderType);
        // Width, height, fps, bitrate and encoderType go to RtcMedia; orientationMode is only
        // accepted.
        return RtcMedia.setStartEncoderConfiguration(width, height, fps, bitrate, encoderType);
	}

	@Override
	public int startPreview(Surface local) {
        UspLog.i(LOG_TAG, "startPreview");
        // A null surface is allowed only when the camera type is 1000; otherwise null returns 1.
        if (local == null
                && RtcMedia.getCameraTypeConfiguration() != 1000)
        {
            UspLog.i(LOG_TAG, "startPreview local is null and not ROOM_VIDEO_CAMERA_WITH_INPUT_DATA");
            return 1;
        }
        return RtcMedia.startEarlierPreview(local);
	}

	@Override
	public int startScreenShare() {
        UspLog.i(LOG_TAG, "startScreenShare");
        return RtcRoom.startScreenShare();
	}

	@Override
	public int stopPreview() {
        UspLog.i(LOG_TAG, "stopPreview");
        // Returns 0 whatever the preview layer does.
        RtcMedia.stopEarlierPreview();
        return 0;
	}

	@Override
	public int stopRemoteRender(String userId) {
        if (userId == null)
        {
            UspLog.e(LOG_TAG, "stopRemoteRender userId is null.");
            return 1;
        }
        UspLog.i(LOG_TAG, "stop remote render, userId:" + userId);
        Integer strmId = RtcRoom.getStrm(userId);
        // Same null-to-0 stream fallback as setRemoteVideo.
        return RtcMedia.stopRemoteRender(strmId != null ? strmId : 0);
	}

	@Override
	public int stopScreenShare() {
        UspLog.i(LOG_TAG, "stopScreenShare");
        return RtcRoom.stopScreenShare();
	}

	@Override
	public int switchCamera() {
        UspLog.i(LOG_TAG, "switch camera");
        // With camera type 1000 the switch is refused but 0 is returned.
        if (RtcMedia.getCameraTypeConfiguration() == 1000)
        {
            UspLog.e(LOG_TAG, "camera:ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. no allow switch!");
            return 0;
        }
        return RtcMedia.switchCamera();
	}

	@Override
	public int switchMedia(int mediaOper) {
        // Only 0 and 1 are accepted; any other value returns 1.
        if (mediaOper < 0 || 1 < mediaOper)
        {
            UspLog.e(LOG_TAG, "switchMedia, mediaOper is invalid");
            return 1;
        }
        
        UspLog.i(LOG_TAG, "switch media, mediaOper :" + mediaOper);
        
        return RtcRoom.switchMedia(mediaOper);
	}

	@Override
	public int switchRendererView(String userId) {
        if (userId == null)
        {
            UspLog.e(LOG_TAG, "switchRendererView: userId is null.");
            return 1;
        }
        
        UspLog.i(LOG_TAG, "switchRendererView, usrId: " + userId);
        
        return RtcRoom.switchRendererView(userId);
	}

	@Override
	public int setAudioHostType(int type) {
        UspLog.i(LOG_TAG, "set setAudioHostType = "+ type);
        // The host type is set on both UspHmeAudio and RtcMedia; only RtcMedia's code is returned.
        UspHmeAudio.setAudioHostType(type);
        return RtcMedia.setAudioHostType(type);
	}

	@Override
	public int updateLocalResolution(int width, int height, int maxFrameRate,
			int maxBitRate) {
        UspLog.i(LOG_TAG, "updateLocalResolution: width=" + width + ", height=" + height + ", maxBitRate=" + maxBitRate
                + ", maxFrameRate=" + maxFrameRate);
        // All four values must be positive; for example, height 0 returns 1 after the log line
        // above.
        if (width <= 0 || height <= 0 || maxFrameRate <= 0 || maxBitRate <= 0)
        {
            return 1;
        }
        return RtcMedia.updateLocalResolution(width, height, maxFrameRate, maxBitRate);
	}

	@Override
	public int updateLocalSurface(Surface local) {
        UspLog.i(LOG_TAG, "updateLocalSurface");
        // The camera-type check comes before the null check, so with type 1000 even a null surface
        // returns 0.
        if (RtcMedia.getCameraTypeConfiguration() == 1000)
        {
            UspLog.e(LOG_TAG, "updateLocalSurface not allow update.");
            return 0;
        }
        
        if (local == null)
        {
            UspLog.e(LOG_TAG, "updateLocalSurface: local surface is null.");
            return 1;
        }
        
        return RtcMedia.updateLocalSurface(local);
	}

	@Override
	public int updateRemoteSurface(String userId, Surface remote) {
        UspLog.i(LOG_TAG, "updateRemoteSurface");
        // Both the user and the surface are required; otherwise returns 1.
        if (userId == null || remote == null)
        {
            UspLog.e(LOG_TAG, "updateRemoteSurface: remote surface is null or userId is null.");
            return 1;
        }
        
        return RtcMedia.updateRemoteSurface(userId, remote);
	}

	@Override
	public int setRemoteRenderMode(String userId, int renderMode,
			boolean isNeedRawData) {
        UspLog.i(LOG_TAG, "set video remote render mode, mode:" + renderMode + ", isNeedRawData:" + isNeedRawData);
        if (userId == null)
        {
            UspLog.e(LOG_TAG, "setRemoteRenderMode: userId is null.");
            return 1;
        }
        // userId must be non-null; the mode and raw-data flag are what go to RtcMedia.
        return RtcMedia.setRemoteRenderMode(renderMode, isNeedRawData);
	}

	@Override
	public int[] getMediaSockFd(int path) {
        UspLog.i(LOG_TAG, "get audio sockFd, path = "+ path);
        // Same as getMediaSockFd() but asks RtcMedia for the descriptors of the given path.
        return RtcMedia.getMediaSockFd(path);
	}

	@Override
	public int setVideoOpenGpuCodec(boolean enableOpenGLES, boolean isOpenVideoCodec) {
        UspLog.i(LOG_TAG, "setVideoOpenGpuCodec");
        return RtcMedia.setVideoOpenGpuCodec(enableOpenGLES, isOpenVideoCodec);
	}

	@Override
	public int setAudioApi(int type) {
        UspLog.i(LOG_TAG, "set setAudioApi apiSolution= "+ type);
        return RtcMedia.setAudioApi(type);
	}

	@Override
	public int setAudioRouteMode(int type) {
		return RtcMedia.setAudioRouteMode(type);
	}

	@Override
	public int setRoomMode(int roomType) {
		return 0;
	}

	@Override
	public int setUserRole(int userRole) {
		return 0;
	}

	@Override
	public int setMediaNegotiationMode(int type) {
        UspLog.i(LOG_TAG, "set Negotiation Mode= "+ type);
        return RtcMedia.setMediaNegotiationMode(type);
	}

	@Override
	public int setVideoCameraRotate(int degree) {
        UspLog.i(LOG_TAG, "set camera rotate : " + degree);
        // With camera type 1000 the rotation is refused but 0 is returned.
        if (RtcMedia.getCameraTypeConfiguration() == 1000)
        {
            UspLog.e(LOG_TAG, "camera: ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. setVideoCameraRotate: no allow!");
            return 0;
        }
        return RtcMedia.SetCameraRotate(degree);
	}

	@Override
    public int setRmtSrtpKey(String userId, AudioSrtpKey audioKey, VideoSrtpKey videoKey)
    {
        UspLog.i(LOG_TAG, "set remote srtp key, userId:" + userId);
        // No null checks; userId and both keys go to RtcMedia as given.
        return RtcMedia.setRmtSrtpKey(userId, audioKey, videoKey);
    }

	@Override
	public int setVideoEncoder(
            int frameWidth, int frameHeight, int frameRate, int frameMaxSize, int codeType, int degree) {
        UspLog.i(LOG_TAG, "set video encoder encoderType=" + codeType + " width=" + frameWidth + " height=" + frameHeight
                + " frameRate " + frameRate + " bitrate=" + frameMaxSize + " orientationMode=" + degree);
        // The contract's six-argument form always sends dataChannel false.
        return RtcRoom.setVideoCodec(frameWidth,frameHeight, frameRate, frameMaxSize, codeType, degree, false);
    }

	/**
	 * Extra overload outside the RtcEngine contract that lets the caller choose the data-channel
	 * flag.
	 */
	public int setVideoEncoder(
            int frameWidth, int frameHeight, int frameRate, int frameMaxSize, int codeType, int degree,boolean dataChannelEnabled) {
        UspLog.i(LOG_TAG, "set video encoder encoderType=" + codeType + " width=" + frameWidth + " height=" + frameHeight
                + " frameRate " + frameRate + " bitrate=" + frameMaxSize + " orientationMode=" + degree + " dataChannel " + dataChannelEnabled);
        return RtcRoom.setVideoCodec(frameWidth,frameHeight, frameRate, frameMaxSize, codeType, degree, dataChannelEnabled);
    }

	@Override
	public int setVideoEncoder(VideoEncoderInfo encoderInfo) {
    	// Copies each VideoEncoderInfo field into the seven-argument overload, including its
    	// data-channel flag; a null encoderInfo throws NullPointerException here.
    	return setVideoEncoder(encoderInfo.getWidth(), encoderInfo.getHeight(), encoderInfo.getFrameRate(), 
    			encoderInfo.getBitrate(), encoderInfo.getEncoderType(), encoderInfo.getOrientationMode(),
    			encoderInfo.getDataChannel());
	}
}
