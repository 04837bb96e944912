package com.huawei.rtc;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMedia;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

import java.io.IOException;

/**
 * Summary API  for the real-time communication (RTC) engine.<br>
 */
public abstract class RtcEngine {
    private final static String LOG_TAG = "RtcEngine";

    /**
     * This is the single engine instance. It is read and written only inside the
     * class-synchronised create and destroy.
     */
    private static RtcEngineImpl rtcEngine = null;

    /**
     * Creates an RTC engine instance.
     *
     * @param context  Android application context.
     * @param appId  App ID.
     * @param eventHandler Callback event handler.
     *
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler eventHandler)
    {
        // A second call returns the existing engine unchanged, and its context, appId and
        // eventHandler are ignored. Call destroy first to create an engine with different
        // arguments or a different handler.
        if (null != rtcEngine)
        {
            return rtcEngine;
        }

        // The shared lower stack (UspSys, UspProtocol, UspTls, UspHttp, UspRest) is brought up
        // here only when RtcConfig reports it is not already initialised. destroy checks the same
        // flag, so the engine tears down only the layers it started itself.
        if (!RtcConfig.getIsInitial())
        {
            String path = getAppPath(context);
            // The log configuration is applied before UspSys.initial, so it is in place when the
            // system module starts.
            UspSys.setLogConfig(RtcConfig.getLogCfg());
            RtcSysInterface sysItf = new RtcSysInterface(context);
            // Each initial step returns 0 on success. Any other value makes create log the failing
            // module and return null instead of an engine.
            if (UspSys.initial(path, RtcConfig.getLogPath(), sysItf) != 0) {

                UspLog.e(LOG_TAG, "UspSys initial fail.");
                return null;
            }

            if (UspProtocol.initial() != 0) {
                UspLog.e(LOG_TAG, "UspProtocol initial fail.");
                UspSys.deactivate();
                return null;
            }

            if (UspTls.initial() != 0) {
                UspLog.e(LOG_TAG, "UspTls initial fail.");
                UspProtocol.deactivate();
                UspSys.deactivate();
                return null;
            }

            if (UspHttp.initial() != 0) {
                UspLog.e(LOG_TAG, "UspHttp initial fail.");
                UspTls.deactivate();
                UspProtocol.deactivate();
                UspSys.deactivate();
                return null;
            }

            if (UspRest.initial() != 0) {
                UspLog.e(LOG_TAG, "UspRest initial fail.");
                UspHttp.deactivate();
                UspTls.deactivate();
                UspProtocol.deactivate();
                UspSys.deactivate();
                return null;
            }
        }

        // A missing instance id is treated as 0. The resolved id selects the instance that both
        // UspCfg objects below write to.
        Integer instanceIdInte = UspSys.getInitialInstanceId();
        int instanceId = 0;
        if (null == instanceIdInte)
        {
            instanceId = 0;
        }else
        {
            instanceId = instanceIdInte.intValue();
        }

        // Unlike the lower stack, the media and room modules are initialised on every create.
        // destroy deactivates them on every call.
        if (UspMedia.initial() != 0) {
            UspLog.e(LOG_TAG, "UspMedia initial failed.");
            return null;
        }

        //set log path
        UspCfg mediaCfg = new UspCfg(instanceId, 1);
        // The media config is written after UspMedia.initial and before UspRoom.initial. It reads
        // the log path from RtcConfig at this moment, so the path has to be set before create.
        mediaCfg.setString(14, RtcConfig.getLogPath());

        //set audio and video log level
        UspCfg cfg = new UspCfg(instanceId, 40);
        // The video and audio log levels are read from RtcConfig when the engine is created. A
        // later change in RtcConfig is not pushed by this method.
        cfg.setUint(11, RtcConfig.getVideoLogLevel());
        UspLog.i(LOG_TAG, "video log level:" + RtcConfig.getVideoLogLevel());
        cfg.setUint(10, RtcConfig.getAudioLogLevel());
        UspLog.i(LOG_TAG, "audio log level:" + RtcConfig.getAudioLogLevel());

        int ret = UspRoom.initial();
        if (ret != 0) {
            UspLog.e(LOG_TAG, "UspRoom initial failed.");
            UspMedia.deactivate();
            return null;
        }

        // The app ID goes into the room configuration before RtcEngineImpl is constructed with the
        // same value.
        RtcRoom.setCfgStr(2, appId);
        // The instance is stored only after every initial step has returned 0. A create that
        // returns null therefore leaves rtcEngine null, and the next call runs the whole sequence
        // again.
        rtcEngine = new RtcEngineImpl(context, appId, eventHandler);

        // The three parts are joined with no separator, giving the same string that getSdkVersion
        // returns.
        UspLog.i(LOG_TAG, "sdk ver:" + UspRoom.getVersion() +UspRoom.getProductVersion()+UspRoom.getBuildTime());
        UspLog.i(LOG_TAG, "sdk build:" + UspRoom.getBuildTime());
        UspLog.i(LOG_TAG, "appid:" + appId);
        return rtcEngine;
    }

    /**
     * Destroys an RTC engine instance.
     *
     */
    public static synchronized void destroy()
    {
        UspLog.i(LOG_TAG, "destroy engine.");
        if (null != rtcEngine)
        {
            // Audio and video are disabled while the room and media modules are still active,
            // because those modules are deactivated just below.
            rtcEngine.disableAudio();
            rtcEngine.disableVideo();

            // Teardown runs in the reverse order of create: room before media, then Rest, Http,
            // Tls and Protocol, and UspSys last.
            UspRoom.deactivate();
            UspMedia.deactivate();

            // This must stay the same test as in create. If it changes, destroy will deactivate
            // layers that create did not start, or leave running the ones it did start.
            if (!RtcConfig.getIsInitial())
            {
                UspRest.deactivate();
                UspHttp.deactivate();
                UspTls.deactivate();
                UspProtocol.deactivate();
            }

            // doDestroy runs after the upper modules are deactivated but before UspSys, which was
            // the first module initialised.
            rtcEngine.doDestroy();

            if (!RtcConfig.getIsInitial())
            {
                UspSys.deactivate();
            }
            // Clearing the instance lets the next create build a fresh engine. When no engine
            // exists, destroy only writes the log line.
            rtcEngine = null;
        }
    }

    /**
     * switch the audio route mode.
     *
     * @param audioRouteMode the audio route mode.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setAudioRouteMode(int audioRouteMode);

    /**
     * Enable or disable the speaker.
     *
     * @param enableSpeaker the speaker state.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setEnableSpeakerphone(boolean enableSpeaker);

    /**
     * Get the speaker state.
     *
     * @return true: speakerphone is enable. false:speakerphone is disable.
     *
     */
    public abstract boolean isSpeakerphoneEnabled();

    /**
     * use the surfaceview to render the local video.
     *
     * @param view surface view.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setLocalVideo(SurfaceView view);

    /**
     * use the surface to render the local video.
     *
     * @param surface surface.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setLocalVideo(Surface surface);

    /**
     * use the surfaceview to render the remote video.
     *
     * @param userId Id of remote user.
     * @param view surface view.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setRemoteVideo(String userId, SurfaceView view);

    /**
     * use the surface to render the remote video.
     *
     * @param userId Id of remote user.
     * @param surface renderer surface.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int setRemoteVideo(String userId, Surface surface);

    /**
     * Switch renderer view to another.
     *
     * @param userId Id of remote user.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int switchRendererView(String userId);

    /**
     * Stop Remote Render a video.
     *
     * @param userId Id of remote user.
     * @return RTC_CODE_OK:Call the method successfully. RTC_CODE_ERROR:Call the method fail.
     *
     */
    public abstract int stopRemoteRender(String userId);

    /**
     * Set the local video render mode.<br>
     *
     * @param renderMode local render mode.
     * @return RTC_CODE_OK:call the method successfully.RTC_CODE_ERROR:call the method fail.
     */
    public abstract int setLocalRenderMode(int renderMode);

    /**
     * set the remote render mode and the mirror mode.<br>
     *
     * @param userId Id of remote user.
     * @param renderMode remote render mode.
     * @param mirror mirror mode.
     *
     * @return RTC_CODE_OK:call the method successfully.RTC_CODE_ERROR:call the method fail.
     */
    public abstract int setRemoteRenderMode(String userId, int renderMode, boolean mirror);

    /**
     * Start video capture with the local preview.<br>
     *
     * @param surface preview surface.
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     *
     */
    public abstract int startPreview(Surface surface);

    /**
     * Stop video capture.<br>
     *
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     *
     */
    public abstract int stopPreview();

    /**
     * Switch the camera.<br>
     *
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     */
    public abstract int switchCamera();

    /**
     * reset the surface after enabling the local video.<br>
     *
     * @param surface the new local surface.
     *
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     *
     */
    public abstract int updateLocalSurface(Surface surface);

    /**
     * reset the surface after enabling the remote video.<br>
     *
     * @param userId Id of remote user.
     * @param surface the new remote surface.
     *
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     *
     */
    public abstract int updateRemoteSurface(String userId, Surface surface);

    /**
     * set encoder of local video info.<br>
     *
     * @param videoEncoderInfo video info.<br>
     * @return RTC_CODE_OK:success, RTC_CODE_ERROR:fail .
     *
     */
    public abstract int setVideoEncoder(VideoEncoderInfo videoEncoderInfo);

    /**
     * set the audio configuration.<br>
     *
     * @param channelProfile The Profile of audio.<br>
     * @param audioScenario The scenario of audio.<br>
     */
    public abstract int setAudioConfiguration(int channelProfile, int audioScenario);

    /**
     * set the audio api.<br>
     *
     * @param codecType the audio api type.<br>
     */
    public abstract int setAudioApi(int codecType);

    /**
     * set the camera type.<br>
     *
     * @param cameraType the camera type.<br>
     */
    public abstract int setCameraType(int cameraType);

    /**
     * set video camera rotate.<br>
     *
     * @param rotateDegree the video camera rotate degree.<br>
     */
    public abstract int setVideoCameraRotate(int rotateDegree);

    /**
     * set the config of local video encoder as simple.<br>
     *
     * @param width the video config of width. <br>
     * @param height the video config of height. <br>
     * @param frameRate the video config of frameRate. <br>
     * @param bitRate the video config of bitRate. <br>
     * @param keyFrameInterval the video config of keyFrameInterval. <br>
     * @param profile the video config of profile. <br>
     */
    public abstract int setVideoEncoder(int width, int height, int frameRate, int bitRate, int keyFrameInterval, int profile);

    /**
     * set the config of local video encoder at start.<br>
     *
     * @param width the video config of width. <br>
     * @param height the video config of height. <br>
     * @param frameRate the video config of frameRate. <br>
     * @param bitRate the video config of bitRate. <br>
     * @param keyFrameInterval the video config of keyFrameInterval. <br>
     * @param profile the video config of profile. <br>
     */
    public abstract int setStartVideoEncoder(int width, int height, int frameRate, int bitRate, int keyFrameInterval, int profile);

    /**
     * receive the input video frame from an external camera.<br>
     *
     * @param videoFrame the input video frame.<br>
     */
    public abstract int captureInputData(RtcVideoFrame videoFrame);

    /**
     * set the hme encoder parameters.<br>
     *
     * @param resWidth hme encoder width of video. <br>
     * @param resHeight hme encoder height of video. <br>
     * @param frameRate hme encoder frameRate of video. <br>
     * @param bitRate hme encoder bitRate of video. <br>
     * @param resolutionArch video resolution architecture. <br>
     */
    public abstract int setHmeEncoderParam(int resWidth, int resHeight, int frameRate, int bitRate, UspResolutionArch[] resolutionArch);

    /**
     * get media socket fd.<br>
     */
    public abstract int[] getMediaSockFd();
    /**
     * This overload takes a stream index, and the one above takes none. Both return an array of
     * socket descriptors.
     */
    public abstract int[] getMediaSockFd(int streamIndex);

    /**
     * set the mute state for the specified user.<br>
     *
     * @param userId Id of remote user.
     * @param mute the mute state.<br>
     *
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int muteRemoteAudioStream(String userId, boolean mute);

    /**
     * set the mute state for all user.<br>
     *
     * @param mute set mute state for all user.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int muteAllRemoteAudioStreams(boolean mute);

    /**
     * mute recording.<br>
     *
     * @param userId Id of the user.<br>
     * @param muted set mute state for the user.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int muteRecordingSignal(String userId, boolean muted);

    /**
     * set default for mute all remote audio streams.<br>
     *
     * @param muted set mute state for the user.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean muted);

    /**
     * join room.<br>
     *
     * @param userInfo the user info.<br>
     * @param token the token.<br>
     * @param roomMode the room mode.<br>
     * @param mediaMode the media mode.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int joinRoom(UserInfo userInfo, String token, int roomMode, int mediaMode);

    /**
     * create room .<br>
     *
     * @param userInfo the user info.<br>
     * @param roomId the room id.<br>
     * @param roomMode the room mode.<br>
     * @param mediaMode the media mode.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    @Deprecated
    public abstract int createRoom(UserInfo userInfo, String roomId, int roomMode, int mediaMode);

    /**
     * delete room .<br>
     * @return int:deleteRoom result.
     */
    public abstract int deleteRoom();

    /**
     * renew token .<br>
     *
     * @param userToken the new token.<br>
     * @param roomId the room id.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int renewToken(String userToken, String roomId);

    /**
     * enable local video transmission.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int enableVideo();

    /**
     * enable local video transmission.<br>
     *
     * @param context EGL context.
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int enableVideo(EGLContext context);

    /**
     * disable local video transmission.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int disableVideo();

    /**
     * enable local video preview.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int enableLocalVideo(boolean enabled);

    /**
     * enable audio stream.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int enableAudio();

    /**
     * disable audio stream .<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int disableAudio();

    /**
     * default start video .<br>
     *
     * @param startVideo set start video state for the user.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int setDefaultStartVideo(boolean startVideo);

    /**
     * default start audio .<br>
     *
     * @param startAudio set start audio state for the user.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int setDefaultStartAudio(boolean startAudio);

    /**
     * stop local audio stream from publishing.<br>
     *
     * @param mute stop local audio .<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int muteLocalAudioStream(boolean mute);

    /**
     * add publish stream.<br>
     *
     * @param uri stream url.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int addPublishStreamUrl(String uri);

    /**
     * remove publish stream.<br>
     *
     * @param uri stream url.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int removePublishStreamUrl(String uri);

    /**
     * set audio host type.<br>
     *
     * @param hostType the host type.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int setAudioHostType(int hostType);

    /**
     * set audio howling control mode.<br>
     *
     * @param mode howling control mode.<br>
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int setAudioHowlingControlMode(int mode);

    /**
     * leave room.<br>
     *
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int leaveRoom();

    /**
     * start screen share .<br>
     *
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int startScreenShare();

    /**
     * stop screen share.<br>
     *
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int stopScreenShare();

    /**
     * set audio volume indication.<br>
     *
     * @param interval report interval.
     * @param smooth set the smooth when enable audio volume indication.
     * @return RTC_CODE_OK:the operation is successful.  RTC_CODE_ERROR:the method performs unsuccessfully.
     */
    public abstract int enableAudioVolumeIndication(int interval, int smooth);

    /**
     * set audio receiving quality indication.<br>
     *
     * @param flag true : enable audio receiving quality indication.<br>
     *             false: disable audio receiving quality indication.<br>
     * @return RTC_CODE_OK:interface call successful. RTC_CODE_ERROR:interface call not successful.
     */
    public abstract int enableAudioQualityIndication(boolean flag);

    /**
     * set recording signal volume.<br>
     *
     * @param volume signal volume.<br>
     * @return RTC_CODE_OK:interface call successful. RTC_CODE_ERROR:interface call not successful.
     */
    public abstract int adjustRecordingSignalVolume(int volume);

    /**
     * set playback signal volume.<br>
     *
     * @param volume signal volume.<br>
     * @return RTC_CODE_OK:interface call successful. RTC_CODE_ERROR:interface call not successful.
     */
    public abstract int adjustPlaybackSignalVolume(int volume);

    /**
     * switch media.<br>
     *
     * @param mediaMode media mode.<br>
     * @return RTC_CODE_OK:interface call successful. RTC_CODE_ERROR:interface call not successful.
     */
    public abstract int switchMedia(int mediaMode);

    /**
     * enable or disable video multi-path transmission.<br>
     *
     * @param enabled  A Boolean value, specifies enable or disable video multi-path transmission.<br>
     * @param isBackup A Boolean value, specifies the stream type: <br>
     *                 <ul><li>true: backup stream.</li><li>false: main stream.</li></ul>
     *
     * @return RTC_CODE_OK:interface call successful. RTC_CODE_ERROR:interface call not successful.
     */
    public abstract int enableMultiPath(boolean enabled, boolean isBackup);

    /**
     * set video camera vendor param.<br>
     *
     * @param cameraVendor the video vendor name.<br>
     * @param cameraParam the video vendor param.<br>
     */
    public abstract int setCameraVendorParam(String cameraVendor, String cameraParam);

    /**
     * set srtp for localuid.<br>
     *
     * @param audioSrtpKey audio stream srtp crypt inner parameters.<br>
     * @param videoSrtpKey video stream srtp crypt inner parameters.<br>
     */
    public abstract int setLocalSrtpKey(AudioSrtpKey audioSrtpKey, VideoSrtpKey videoSrtpKey);

    /**
     * set srtp for rmtuid.<br>
     *
     * @param userId   peer user id.<br>
     * @param audioSrtpKey audio stream srtp crypt inner parameters.<br>
     * @param videoSrtpKey video stream srtp crypt inner parameters.<br>
     */
    public abstract int setRmtSrtpKey(String userId, AudioSrtpKey audioSrtpKey, VideoSrtpKey videoSrtpKey);

    /**
     * enable or disable the metric report function.<br>
     *
     * @param flag   enable or disable metric report.<br>
     */
    public abstract int enableMetricReport(boolean flag);

    /**
     * set the config of metric.<br>
     *
     * @param metricType   the type of metric.<br>
     * @param reportPeriod the period of metric report.<br>
     * @param reportLevel  the level of metric report.<br>
     */
    public abstract int setMetricConfig(int metricType, int reportPeriod, int reportLevel, int flag);

    /**
     * set whether GPU codecs are used.<br>
     */
    public abstract int setVideoOpenGpuCodec(boolean enableOpenGLES, boolean isOpenVideoCodec);

    /**
     * set the type of user role.<br>
     *
     * @param userRole  the type of user role.<br>
     */
    public abstract int setUserRole(int userRole);

    /**
     * set the state of negotiation.<br>
     *
     * @param state  the state of negotiation.<br>
     */
    public abstract int setMediaNegotiationMode(int state);

    /**
     * set encrypt mode of media.<br>
     *
     * @param type  encrypt mode.
     */
    public abstract int setMediaEncryptMode(int type);

    /**
     * set room mode.<br>
     *
     * @param mode  room mode.
     */
    public abstract int setRoomMode(int mode);

    /**
     * update the local resolution.<br>
     */
    public abstract int updateLocalResolution(int width, int height, int frameRate, int bitRate);

    /**
     * This createRoom overload takes roomId last and is not marked deprecated, unlike the overload
     * that takes roomId second.
     */
    public abstract int createRoom(UserInfo con, int roomMode, int mediaMode, String roomId);

    /**
     * Adds an event handler.<br>
     */
    public abstract void addHandler(IRtcEngineEventHandler eventHandler);

    /**
     * Gets the parent directory of the application's files directory.<br>
     * @param context Passes in the Android application context.
     * @return application path
     */
    private static String getAppPath(Context context) {
        if (context == null) {
            Log.e(LOG_TAG, "context is null.");
            return null;
        }

        if (context.getFilesDir() == null) {
            Log.e(LOG_TAG, "contex file dir is null.");
            return null;
        }

        String path = null;
        try {
            // The canonical path has symbolic links and "." or ".." segments resolved, so the
            // parent taken below is the real directory.
            path = context.getFilesDir().getCanonicalPath();
            if (path == null) {
                Log.e(LOG_TAG, "get app absolute path is null.");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(LOG_TAG, "get app path = " + path);

        // The cut is made only when the last slash is past index 0. A path such as "/files" or one
        // with no slash is returned unchanged, rather than becoming an empty string.
        if (path.lastIndexOf("/") > 0) {
            return path.substring(0, path.lastIndexOf("/"));
        }

        return path;
    }

    /**
     * Get SDK version.
     * @return version, product version and build time
     */
    public static String getSdkVersion() {
        UspLog.i(LOG_TAG, "getSdkVersion");
        StringBuffer buffer=new StringBuffer();
        buffer.append(UspRoom.getVersion());
        buffer.append(UspRoom.getProductVersion());
        buffer.append(UspRoom.getBuildTime());
        return buffer.toString();
    }

    /**
     * Set the log path.
     */
    public static void setLogPath(String path) {
        RtcConfig.setLogPath(path);
    }

}
