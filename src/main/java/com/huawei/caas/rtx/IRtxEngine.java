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

import java.util.ArrayList;
import java.util.List;

/**
 * real time infrastructure engine interface
 * To connect rtx, every rtx engine must impl below api
 */
public interface IRtxEngine {
    /**
     * rtx engine type
     *
     * @return type
     */
    int getEngineType();

    /**
     * get engine object id, unique id in caas process
     *
     * @return integer
     */
    int getEngineObjId();

    /**
     * get media module object id.
     *
     * @return media engine obj id
     */
    int getMediaObjId();

    /**
     * start preview, create media non-connect context environment
     *
     * @param solutionId solution id corresponding to the call
     * @param surface preview surface
     * @return 0: success, other failed
     */
    int startPreview(int solutionId, Surface surface);

    /**
     * stop preview
     *
     * @param solutionId solution id corresponding to the call
     * @return error code
     */
    int stopPreview(int solutionId);

    /**
     * full sampling rate switch
     *
     * @param enable true is enable.
     */
    default void enableFullSamplingRate(boolean enable) {
    }

    /**
     * cache voice strength switch, set interval
     *
     * @param interval Interval time
     */
    default void enableCacheVoiceStrength(int interval) {
    }

    /**
     * full cache voice strength
     *
     * @return list of cached audioStats
     */
    default List<RtxVolumeInfo> queryCacheVoiceStrength() {
        // Returns a new empty mutable list rather than null, so callers can iterate without a null
        // check. Engines that do not cache volume report no entries.
        return new ArrayList<>();
    }

    /**
     * join rtx room, connect to rtx server.
     *
     * @param userModel user id. rtx register id/yun user id/cmpp user id...
     * @param channelId room/meeting id
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_TYPE_*
     * @param extraInfo extra info ref RtxExtraInfo
     * @return solution id
     */
    default int joinRoom(
        RtxUserInfo userModel,
        String channelId,
        int rtxType,
        int channelType,
        RtxExtraInfo extraInfo) {
        // Without an override no room is joined, and 0 is returned where a solution id is
        // expected.
        return 0;
    }

    /**
     * create rtx room.
     *
     * @param userModel ref RtxUserInfo define
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_TYPE_*
     * @param channelId room/meeting id
     * @return error code.
     */
    int createRoom(RtxUserInfo userModel, int rtxType, int channelType, String channelId);

    /**
     * Destroy rtx room, disconnect to rtx server.
     *
     * @return error code
     */
    int deleteRoom();

    /**
     * leave rtx room
     *
     * @return error code
     */
    int leaveRoom();

    /**
     * update rtx remote userid surface.
     *
     * @param userId remote userid.
     * @param streamId stream id.
     * @param surface will display surface
     * @return error code
     */
    int updateRemoteSurface(String userId, String streamId, Surface surface);

    /**
     * update rtx local surface.
     *
     * @param surface will display surface
     * @return error code, 0 is success other is error
     */
    int updateLocalSurface(Surface surface);

    /**
     * capture user input data.
     *
     * @param data data model
     * @return error code, 0 is success other is error
     */
    int captureInputData(RtxVideoFrame data);

    /**
     * enable audio, then can send and receive audio data.
     */
    int enableAudio();

    /**
     * disable audio, stop send audio data and receive audio data for demand.
     */
    int disableAudio();

    /**
     * set default start audio, true start, false stop.
     *
     * @param defaultAudio true start
     */
    int setDefaultStartAudio(boolean defaultAudio);

    /**
     * set default start video, true start, false stop.
     *
     * @param defaultVideo true start
     */
    int setDefaultStartVideo(boolean defaultVideo);

    /**
     * muted the local capture audio data.
     *
     * @param muted true muted sending audio data, false receive audio data.
     */
    int muteLocalAudioStream(boolean muted);

    /**
     * select route path, audio data output from route.
     *
     * @param routeType value manage in RtxConstants class, current speaker and earpiece
     */
    int setAudioRouteMode(int routeType);

    /**
     * set enable speakerphone.
     *
     * @param enabled true is enable
     */
    int setEnableSpeakerphone(boolean enabled);

    /**
     * muted the remote audio data send from userid.
     *
     * @param id userid
     * @param muted true muted receiving audio data, false receive audio data.
     */
    int muteRemoteAudioStream(String id, boolean muted);

    /**
     * enable video, can send video data and receive video data.
     */
    int enableVideo();

    /**
     * enable video, support create egl context,can send video data and receive video data.
     *
     * @param eglContext egl context
     */
    int enableVideo(EGLContext eglContext);

    /**
     * switch camera.
     */
    int switchCamera();

    /**
     * set camera front or back index id, value manage in RtxConstants class, back or front cameras
     *
     * @param cameraId camera index id
     * @param cameraSceneType camera type and it manage in RtxConstants class, default and callVideo type
     */
    int setCameraType(int cameraId, int cameraSceneType);

    /**
     * set camera vendor param.
     *
     * @param glideStatus hw glide status
     * @param key hw camera key
     * @param value hw camera value
     */
    int setCameraVendorParam(int glideStatus, String key, String value);

    /**
     * set video camera rotate, front camera is 3 and back camera is 0.
     * filed camera id field is meeting special, 0:rear camera, 3:front camera
     * only support back or front type now
     *
     * @param cameraId camera id
     * @param angle camera rotate angle
     */
    int setVideoCameraRotate(int cameraId, int angle);

    /**
     * enable local video, discard video data for saving flux.
     *
     * @param enabled true is enable, false disable all video
     */
    int enableLocalVideo(boolean enabled);

    /**
     * set local video type close, send logic black frame video data.
     *
     * @param closeType  type value manage in RtxConstants class, close type for party or self
     * @param surface    render media object
     */
    int setLocalVideo(int closeType, Surface surface);

    /**
     * set local render mode.
     *
     * @param mode ref RtxRenderMode define.
     * @param mirror ref RtxRenderMode define.
     * @return status
     */
    int setLocalRenderMode(int mode, int mirror);

    /**
     * set remote render mode
     *
     * @param id user id
     * @param streamId stream id with user id.
     * @param mode ref RtxRenderMode define.
     * @param isScreen when group video call support stream define user or screen share.
     *
     * @return status
     */
    int setRemoteRenderMode(String id, String streamId, int mode, boolean isScreen);

    /**
     * set remote user video surface.
     *
     * @param id user id
     * @param streamId stream id with user id.
     * @param surface render media object
     * @return status
     */
    int setRemoteVideo(String id, String streamId, Surface surface);

    /**
     * stop remote user video render.
     *
     * @param id user id in rtx room
     * @return status
     */
    int stopRemoteRender(String id);

    /**
     * set video encoder profile.
     *
     * @param videoEncodingMode encoding type value type manage in RtxConstants
     * @param frameRate video frame rate
     * @param bitrateMin min video bitrate
     * @param bitrateMax max video bitrate
     * @param width video width
     * @param height video height
     */
    int setVideoEncoder(
        int videoEncodingMode,
        int frameRate,
        int bitrateMin,
        int bitrateMax,
        int width,
        int height);

    /**
     * set start video encoder profile.
     *
     * @param videoEncodingMode encoding type value type manage in RtxConstants
     * @param frameRate video frame rate
     * @param bitrateMin min video bitrate
     * @param bitrateMax max video bitrate
     * @param width video width
     * @param height video height
     */
    int setStartVideoEncoder(
        int videoEncodingMode,
        int frameRate,
        int bitrateMin,
        int bitrateMax,
        int width,
        int height);

    /**
     * set auto switch link between p2p and via serve.
     *
     * @param disable auto switch flag
     */
    default void setAutoSwitchLink(boolean disable) {
    }

    /**
     * destroy rtx both audio and video engine.
     */
    void destroy();

    /**
     * start screen share.
     *
     * @return error code.
     */
    int startScreenShare();

    /**
     * stop screen share.
     *
     * @return error code, 0 is success other is error
     */
    int stopScreenShare();

    /**
     * set media negotiation mode, according to media engine type.
     *
     * @param type stun/telecom/other...
     *
     * @return error code.
     */
    int setMediaNegotiationMode(int type);

    /**
     * switch media.
     *
     * @param steps media switch step
     * @return error code.
     */
    int switchMedia(int steps);

    /**
     * set media encrypt mode.
     *
     * @param encryptType encrypt type
     * @return error code.
     */
    int setMediaEncryptMode(int encryptType);

    /**
     * set local srtp key, diffierent solution uses different srtp key, with calltype says.
     *
     * @param audioKey local audio srtp key
     * @param videoKey local video srtp key
     *
     * @return error code, 0 is success other is error
     */
    int setLocalSrtpKey(RtxAudioSrtpKey audioKey, RtxVideoSrtpKey videoKey);

    /**
     * set remote srtp key, diffierent solution uses different srtp key, with calltype says.
     *
     * @param userId remote user id
     * @param audioKey remote audio srtp key
     * @param videoKey remote video srtp key
     *
     * @return error code, 0 is success other is error
     */
    int setRmtSrtpKey(String userId, RtxAudioSrtpKey audioKey, RtxVideoSrtpKey videoKey);

    /**
     * set media server config param metric data.
     *
     * @param mediaMetricData metric type
     * @param period          period
     * @param timeOffset      timeOffset
     * @param maxItem         max item count
     * @return error code, 0 is success other is error
     */
    int setMetricConfig(int mediaMetricData, int period, int timeOffset, int maxItem);

    /**
     * set remote ip address info when audio video data recevied form network.
     *
     * @param networkInfo network info
     *
     * @return 0: success, other failed.
     */
    int setRtxNetwork(RtxNetworkInfo[] networkInfo);

    /**
     * set audio howling control mode.
     *
     * @param audioFecMode howling control mode
     * @return status
     */
    int setAudioHowlingControlMode(int audioFecMode);

    /**
     * set audio log level to control print log info.
     *
     * @param logLevel    log level
     */
    void setAudioLogLevel(int logLevel);

    /**
     * set video log level to control print log info.
     *
     * @param logLevel    log level
     */
    void setVideoLogLevel(int logLevel);

    /**
     * set audio api.
     *
     * @param audioApi          audio api type
     * @return                  status
     */
    int setAudioApi(int audioApi);

    /**
     * set audio integration.
     *
     * @param mode audio host type
     * @return                  status
     */
    int setAudioHostType(int mode);

    /**
     * Sends raw packet bytes for the given media type. Engines that do not override it send
     * nothing and return 1, which reads as failure under this interface's 0-is-success convention.
     */
    default int sendUdpPacket(String mediaType, byte[] udpPacket) {
        return 1;
    }

    /**
     * set String Extra Param.
     *
     * @param type param type
     * @param data extra param
     */
    default void setStringExtraParam(int type, String data) {
    }


    /**
     * get Rtx Extra Information
     *
     * @param userId    user ID
     * @param type      extra info type
     * @return RtxExtraInfo
     */
    default RtxExtraInfo getRtxExtraInfo(String userId, int type) {
        // Engines that do not override this return null, so callers must null-check before reading
        // the extra info.
        return null;
    }

    /**
     * get Rtx extra info
     *
     * @param userId    user ID
     * @param type      extra info type
     * @param isConnInter       connect RTX or not
     * @param isSupportAutoSwitch   support auto switch or not
     *
     * @return RtxExtraInfo
     */
    default RtxExtraInfo getRtxExtraInfo(String userId, int type, boolean isConnInter,
            boolean isSupportAutoSwitch) {
        // The four-argument form ignores isConnInter and isSupportAutoSwitch unless overridden and
        // delegates to the two-argument form. An engine that overrides only the two-argument form
        // still answers both calls, and returns null if it overrides neither.
        return getRtxExtraInfo(userId, type);
    }

    /**
     * delete remote user
     *
     * @param userId user id
     * @return error code, 0 is success other is error
     */
    default int deleteRmtUser(String userId) {
        // The default removes no user and returns 1, which is treated as an error.
        return 1;
    }

    /**
     * set preview capture resolution.
     *
     * @param width       local video original capture resolution width
     * @param height      local video original capture resolution height
     * @param minFps      local video original capture minimum fps
     * @param maxFps      local video original capture maximum fps
     * @return            status
     */
    default int setCaptureResolution(int width, int height, int minFps, int maxFps) {
        // The default returns 0 without touching capture settings. A 0 here does not prove the
        // resolution or fps range took effect.
        return 0;
    }

    /**
     * set video encoder resolution.
     *
     * @param mode RTX encoder mode
     * @param frameRate max fps
     * @param width max width
     * @param height max height
     * @param resolutions rtx resolution list
     * @return            status
     */
    default int setVideoEncoder(int mode, int frameRate, int width, int height,
        RtxResolutionArch[] resolutions) {
        // The resolution-array overload is told apart from the six-int one only by its last
        // parameter. Its default returns 1, which means failure, while the six-int and
        // encoder-info overloads have no default at all.
        return 1;
    }

    /**
     * set video encoder resolution.
     *
     * @param encoderInfo local video encoder info
     * @return            status
     */
    int setVideoEncoder(RtxVideoEncoderInfo encoderInfo);

    /**
     * enable audio publish.
     *
     * @param enabled              true is enable, false disdable
     * @return                     status
     */
    default int setAudioDefaultPublish(boolean enabled) {
        // The default changes no publish state and returns 0.
        return 0;
    }
    /**
     * enable audio subscribe.
     *
     * @param enabled              true is enable, false disdable
     * @return                     status
     */
    default int setAudioDefaultSubscribe(boolean enabled) {
        // The default changes no subscribe state and returns 0.
        return 0;
    }

    /**
     * set video default publish.
     *
     * @param enabled              true is enable, false disdable
     * @return                     status
     */
    default int setVideoDefaultPublish(boolean enabled) {
        // The default changes no publish state and returns 0.
        return 0;
    }

    /**
     * set video default subscribe.
     *
     * @param enabled              true is enable, false disdable
     * @return                     status
     */
    default int setVideoDefaultSubscribe(boolean enabled) {
        // The default changes no subscribe state and returns 0.
        return 0;
    }

    /**
     * update audio publish.
     *
     * @param publishInfo          audio publish info
     * @return                     status
     */
    default int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfo) {
        // The array is ignored by default, and 0 is returned regardless of its contents, including
        // null or empty.
        return 0;
    }

    /**
     * update audio sbuscribe.
     *
     * @param subscribeInfo        audio subscribe info
     * @return                     status
     */
    default int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfo) {
        // The array is ignored by default, and 0 is returned regardless of its contents, including
        // null or empty.
        return 0;
    }

    /**
     * update video publish.
     *
     * @param publishInfo          video publish info
     * @return                     status
     */
    default int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfo) {
        // The array is ignored by default, and 0 is returned regardless of its contents, including
        // null or empty.
        return 0;
    }

    /**
     * update video sbuscribe.
     *
     * @param subscribeInfo        video subscribe info
     * @return                     status
     */
    default int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfo) {
        // The array is ignored by default, and 0 is returned regardless of its contents, including
        // null or empty.
        return 0;
    }

    /**
     * open GPU codec.
     *
     * @param enableDecoder   enable GPU decoder
     * @param enableEncoder   enable GPU encoder
     * @return                status
     */
    default int setVideoOpenGpuCodec(boolean enableDecoder, boolean enableEncoder) {
        // The default enables neither GPU decoder nor encoder and returns 1, so callers see
        // failure rather than silent success.
        return 1;
    }

    /**
     * set local pub and pri key versions and encrypt type
     *
     * @param pubKeyVersion public key version
     * @param priKeyVersion private key version
     * @param p2pKeyNum p2p key versions numbers
     * @return status
     */
    default int setLocalPubAndPrvKey(String pubKeyVersion, String priKeyVersion, int p2pKeyNum) {
        // The default stores no key versions yet returns 0, so success does not mean the engine
        // holds the keys.
        return 0;
    }

    /**
     * add remote public key to p2p encrypt
     *
     * @param peerUserId peer user id
     * @param userSck peer p2p encrypt key
     * @param keyIndex peer user id key version
     *
     * @return status
     */
    default int addRemotePubKey(String peerUserId, String userSck, int keyIndex) {
        // The default discards the peer key and index and returns 0 as success.
        return 0;
    }

    /**
     * update external local video frame resolution.
     *
     * @param streamId local stream ID
     * @param width local video frame resolution width
     * @param height local video frame resolution height
     * @param frameRate local video frame resolution frame rate
     * @param bitRate local video bit rate
     * @return                status
     */
    int updateLocalResolution(String streamId, int width, int height, int frameRate, int bitRate);

    /**
     * stop minor links
     *
     * @return status
     */
    default int stopMinorLinks() {
        // The default stops nothing and returns 1, which reports failure.
        return 1;
    }

    /**
     * stop preview with rtx type.
     *
     * @param rtxType rtx type
     * @param solutionId id computer by client
     * @return status
     */
    default int stopPreviewWithRtxType(int rtxType, int solutionId) {
        // The default does not delegate to stopPreview(solutionId). It stops nothing and still
        // returns 0, so an engine that needs a per-rtx-type stop must override it.
        return 0;
    }

    /**
     * set use dup audio.
     *
     * @param bCanUse true if dup audio can be used
     */
    default void setUseDupAudio(boolean bCanUse) {
    }

    /**
     * get current user every media link send and receive infomation
     *<p>
     * onAddressFetched will be called when getting media socket infomation
     */
    default void getMediaSockIpAddrs(IFetchSockAddressCb callback) {
    }

    /**
     * fetch media socket address callback
     */
    interface IFetchSockAddressCb {
        /**
         * Receives the gathered socket address list. With an engine that keeps the empty default
         * getMediaSockIpAddrs, this is never called.
         */
        void onAddressFetched(List<String> addressList);
    }

    /**
     * get media socket info
     *
     * @return int[] socket id array
     */
    int[] queryMediaSocket();

    /**
     * update engine type
     *
     * @param rtxType rtx solution type, reference RtxConstants define
     */
    default void updateEngineType(int rtxType) {
    }

    /**
     * get p2p audio rtp recv func
     *
     * @return p2p audio rtp recv func pointer
     */
    long getP2pAudioRtpRecvFunc();

    /**
     * get p2p audio rtcp recv func
     *
     * @return p2p audio rtcp recv func pointer
     */
    long getP2pAudioRtcpRecvFunc();

    /**
     * get p2p video rtp recv func
     *
     * @return p2p video rtp recv func pointer
     */
    long getP2pVideoRtpRecvFunc();

    /**
     * get p2p video rtcp recv func
     *
     * @return p2p video rtcp recv func pointer
     */
    long getP2pVideoRtcpRecvFunc();

    /**
     * update assigned bandwidth
     *
     * @param userId userId
     * @param bandwidth bandwidth
     * @return error code
     */
    default int updateAssignedBandwidth(String userId, int bandwidth) {
        // The default applies no bandwidth to the user and reports success with 0.
        return 0;
    }

    /**
     * get engine initialize
     *
     * @return boolean, true: initialize is success, false : failed or not initialized
     */
    boolean isAvailable();
}
