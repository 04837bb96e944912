/*
 * Each public call is turned into a message to the engine's media module, and that message's send
 * result is returned. Render targets, remote surfaces, the camera type, the preview surface and
 * the local video flag are kept in static fields. Every request is built by request(): its integer
 * arguments go under TAG_VALUE by position, and strings go under TAG_KEY or TAG_USER_ID. Methods
 * that set a render target update their map before sending, so the map follows the call even when
 * send reports an error.
 */
package com.huawei.rtc;

import com.huawei.usp.UspMedia;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspSys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media side of the RTC engine: settings and render targets are kept here, and each request is sent to the
 * engine's media module (UspMedia) as a message.
 */
public final class RtcMedia {
    /** Media requests. */
    static final int MSG_SET_REMOTE_VIDEO = 1;
    static final int MSG_SET_LOCAL_VIDEO = 2;
    static final int MSG_STOP_REMOTE_VIDEO = 3;
    static final int MSG_CAPTURE_INPUT = 4;
    static final int MSG_REMOTE_AUDIO = 5;
    static final int MSG_HOWLING_CONTROL = 6;
    static final int MSG_CAMERA_TYPE = 7;
    static final int MSG_CAMERA_VENDOR_PARAM = 8;
    static final int MSG_SPEAKERPHONE = 9;
    static final int MSG_HME_ENCODER_PARAM = 10;
    static final int MSG_LOCAL_RENDER_MODE = 11;
    static final int MSG_LOCAL_SRTP_KEY = 12;
    static final int MSG_ENCRYPT_MODE = 13;
    static final int MSG_START_ENCODER = 14;
    static final int MSG_START_PREVIEW = 15;
    static final int MSG_STOP_PREVIEW = 16;
    static final int MSG_STOP_REMOTE_RENDER = 17;
    static final int MSG_SWITCH_CAMERA = 18;
    static final int MSG_AUDIO_HOST_TYPE = 19;
    static final int MSG_LOCAL_RESOLUTION = 20;
    static final int MSG_UPDATE_LOCAL_SURFACE = 21;
    static final int MSG_UPDATE_REMOTE_SURFACE = 22;
    static final int MSG_REMOTE_RENDER_MODE = 23;
    static final int MSG_GPU_CODEC = 24;
    static final int MSG_AUDIO_API = 25;
    static final int MSG_AUDIO_ROUTE = 26;
    static final int MSG_NEGOTIATION_MODE = 27;
    static final int MSG_CAMERA_ROTATE = 28;
    static final int MSG_RMT_SRTP_KEY = 29;

    /** Message tags. */
    static final int TAG_VALUE = 0;
    /**
     * One tag can carry several values, told apart by index: send puts its arguments at TAG_VALUE
     * 0, 1, 2 and so on, and setHmeEncoderParam packs four values per resolution under TAG_DATA.
     */
    static final int TAG_STRM_ID = 1;
    static final int TAG_USER_ID = 2;
    static final int TAG_KEY = 3;
    static final int TAG_DATA = 4;

    /**
     * The local target is stored under this key in RENDER_TARGETS, the same map that holds the
     * remote targets keyed by stream id.
     */
    private static final int LOCAL_STRM_ID = -1;

    /** Render targets (SurfaceView or Surface) by stream id; the local one under LOCAL_STRM_ID. */
    private static final Map<Integer, Object> RENDER_TARGETS = new ConcurrentHashMap<>();

    /**
     * Surfaces from updateRemoteSurface, keyed by user id and kept apart from the stream-id map.
     */
    private static final Map<String, Object> REMOTE_SURFACES = new ConcurrentHashMap<>();

    private static volatile int cameraType = 0;

    private static volatile boolean localVideoEnabled = true;

    /**
     * Holds the object given to startEarlierPreview until stopEarlierPreview; the preview message
     * itself carries no surface.
     */
    private static volatile Object previewSurface;

    private RtcMedia() {
    }

    /**
     * Every request uses the initial instance id and UspMedia.PID, with the two middle fields
     * fixed at 0.
     */
    private static UspMessage request(int msg) {
        return new UspMessage(UspSys.getInitialInstanceId(), UspMedia.PID, 0, 0, msg);
    }

    /**
     * Arguments are numbered by position: send(MSG_START_ENCODER, 1280, 720, 30, 2000, 1) puts
     * 1280 at index 0 and 1 at index 4. With no arguments the message carries only its id.
     */
    private static int send(int msg, int... values) {
        UspMessage message = request(msg);
        for (int i = 0; i < values.length; i++) {
            message.addUint(TAG_VALUE, i, values[i]);
        }
        return message.send();
    }

    /**
     * Audio always takes index 0 and video index 1, so one key can be sent alone without being
     * mistaken for the other. A null key leaves its slot empty, and a null user id adds no user
     * tag.
     */
    private static int sendSrtp(int msg, String userId, AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        UspMessage message = request(msg);
        if (userId != null) {
            message.addString(TAG_USER_ID, userId);
        }
        if (audioKey != null) {
            message.addUint(TAG_VALUE, 0, audioKey.getCryptoSuite());
            message.addString(TAG_KEY, 0, audioKey.getKey());
        }
        if (videoKey != null) {
            message.addUint(TAG_VALUE, 1, videoKey.getCryptoSuite());
            message.addString(TAG_KEY, 1, videoKey.getKey());
        }
        return message.send();
    }

    /**
     * For example, setRemoteVideo(view, 3) stores view under 3 and sends [3, 1]; a null remote
     * removes key 3 and sends [3, 0].
     */
    public static int setRemoteVideo(Object remote, int strmId) {
        if (remote == null) {
            RENDER_TARGETS.remove(strmId);
        } else {
            RENDER_TARGETS.put(strmId, remote);
        }
        return send(MSG_SET_REMOTE_VIDEO, strmId, remote == null ? 0 : 1);
    }

    /**
     * Only the present/absent flag is sent; the target itself stays in the map under
     * LOCAL_STRM_ID.
     */
    public static int setLocalVideo(Object local) {
        if (local == null) {
            RENDER_TARGETS.remove(LOCAL_STRM_ID);
        } else {
            RENDER_TARGETS.put(LOCAL_STRM_ID, local);
        }
        return send(MSG_SET_LOCAL_VIDEO, local == null ? 0 : 1);
    }

    /**
     * Differs from stopRemoteRender only in its message id and in dropping the send result.
     */
    public static void stopRemoteVideo(Integer strmId) {
        RENDER_TARGETS.remove(strmId);
        send(MSG_STOP_REMOTE_VIDEO, strmId);
    }

    public static int stopRemoteRender(int strmId) {
        RENDER_TARGETS.remove(strmId);
        return send(MSG_STOP_REMOTE_RENDER, strmId);
    }

    /**
     * Width, height and rotation go to indices 0 to 2 and the raw bytes under TAG_DATA; frame must
     * not be null.
     */
    public static int captureInputData(RtcVideoFrame frame) {
        UspMessage message = request(MSG_CAPTURE_INPUT);
        message.addUint(TAG_VALUE, 0, frame.getWidth());
        message.addUint(TAG_VALUE, 1, frame.getHeight());
        message.addUint(TAG_VALUE, 2, frame.getRotation());
        message.addByteArray(TAG_DATA, frame.getData());
        return message.send();
    }

    public static int getCameraTypeConfiguration() {
        return cameraType;
    }

    /**
     * The type is cached before sending, so getCameraTypeConfiguration returns it even if the send
     * fails.
     */
    public static int setCameraTypeConfiguration(int type) {
        cameraType = type;
        return send(MSG_CAMERA_TYPE, type);
    }

    public static void setLocalVideoEnabled(boolean enabled) {
        localVideoEnabled = enabled;
    }

    /** The media sockets that the engine opened; the stand-in engine opens none. */
    public static int[] getMediaSockFd() {
        return new int[0];
    }

    /**
     * Returns a new empty array whatever path is passed.
     */
    public static int[] getMediaSockFd(int path) {
        return new int[0];
    }

    /**
     * A true mute is sent as 1.
     */
    public static int audioUpdateRemoteStream(boolean mute) {
        return send(MSG_REMOTE_AUDIO, mute ? 1 : 0);
    }

    public static int setAudioHowlingControlMode(int mode) {
        return send(MSG_HOWLING_CONTROL, mode);
    }

    /**
     * The key goes to TAG_KEY index 0 and the value to index 1.
     */
    public static int setCameraVendorParam(String key, String value) {
        UspMessage message = request(MSG_CAMERA_VENDOR_PARAM);
        message.addString(TAG_KEY, 0, key);
        message.addString(TAG_KEY, 1, value);
        return message.send();
    }

    public static int setEnableSpeakerphone(boolean enabled) {
        return send(MSG_SPEAKERPHONE, enabled ? 1 : 0);
    }

    /**
     * The four base values take TAG_VALUE 0 to 3. Resolution i fills TAG_DATA i*4 to i*4+3, so the
     * second entry uses 4 to 7; a null or empty array adds nothing.
     */
    public static int setHmeEncoderParam(int width, int height, int fps, int bitrate, UspResolutionArch[] arr) {
        UspMessage message = request(MSG_HME_ENCODER_PARAM);
        message.addUint(TAG_VALUE, 0, width);
        message.addUint(TAG_VALUE, 1, height);
        message.addUint(TAG_VALUE, 2, fps);
        message.addUint(TAG_VALUE, 3, bitrate);
        int count = arr == null ? 0 : arr.length;
        for (int i = 0; i < count; i++) {
            message.addUint(TAG_DATA, i * 4, arr[i].width);
            message.addUint(TAG_DATA, i * 4 + 1, arr[i].height);
            message.addUint(TAG_DATA, i * 4 + 2, arr[i].frameRate);
            message.addUint(TAG_DATA, i * 4 + 3, arr[i].bitRate);
        }
        return message.send();
    }

    public static int setLocalRenderMode(int renderMode) {
        return send(MSG_LOCAL_RENDER_MODE, renderMode);
    }

    /**
     * The render mode goes to index 0 and the raw-data flag to index 1.
     */
    public static int setRemoteRenderMode(int renderMode, boolean isNeedRawData) {
        return send(MSG_REMOTE_RENDER_MODE, renderMode, isNeedRawData ? 1 : 0);
    }

    /**
     * Local keys are sent without a user id.
     */
    public static int setLocalSrtpKey(AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        return sendSrtp(MSG_LOCAL_SRTP_KEY, null, audioKey, videoKey);
    }

    public static int setRmtSrtpKey(String userId, AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        return sendSrtp(MSG_RMT_SRTP_KEY, userId, audioKey, videoKey);
    }

    public static int setMediaEncryptMode(int mode) {
        return send(MSG_ENCRYPT_MODE, mode);
    }

    public static int setStartEncoderConfiguration(int width, int height, int fps, int bitrate, int encoderType) {
        return send(MSG_START_ENCODER, width, height, fps, bitrate, encoderType);
    }

    /**
     * The surface is stored before the start request is sent.
     */
    public static int startEarlierPreview(Object local) {
        previewSurface = local;
        return send(MSG_START_PREVIEW);
    }

    /**
     * The surface is cleared before sending, and the send result is dropped.
     */
    public static void stopEarlierPreview() {
        previewSurface = null;
        send(MSG_STOP_PREVIEW);
    }

    public static int switchCamera() {
        return send(MSG_SWITCH_CAMERA);
    }

    public static int setAudioHostType(int type) {
        return send(MSG_AUDIO_HOST_TYPE, type);
    }

    public static int updateLocalResolution(int width, int height, int maxFrameRate, int maxBitRate) {
        return send(MSG_LOCAL_RESOLUTION, width, height, maxFrameRate, maxBitRate);
    }

    /**
     * Changes the map just as setLocalVideo does, but sends a different message id.
     */
    public static int updateLocalSurface(Object local) {
        if (local == null) {
            RENDER_TARGETS.remove(LOCAL_STRM_ID);
        } else {
            RENDER_TARGETS.put(LOCAL_STRM_ID, local);
        }
        return send(MSG_UPDATE_LOCAL_SURFACE, local == null ? 0 : 1);
    }

    /**
     * The user id goes as a string, and the present/absent flag is added under TAG_VALUE with no
     * index.
     */
    public static int updateRemoteSurface(String userId, Object remote) {
        if (remote == null) {
            REMOTE_SURFACES.remove(userId);
        } else {
            REMOTE_SURFACES.put(userId, remote);
        }
        UspMessage message = request(MSG_UPDATE_REMOTE_SURFACE);
        message.addString(TAG_USER_ID, userId);
        message.addUint(TAG_VALUE, remote == null ? 0 : 1);
        return message.send();
    }

    /**
     * The GLES flag goes to index 0 and the codec flag to index 1.
     */
    public static int setVideoOpenGpuCodec(boolean enableOpenGles, boolean isOpenVideoCodec) {
        return send(MSG_GPU_CODEC, enableOpenGles ? 1 : 0, isOpenVideoCodec ? 1 : 0);
    }

    public static int setAudioApi(int type) {
        return send(MSG_AUDIO_API, type);
    }

    public static int setAudioRouteMode(int type) {
        return send(MSG_AUDIO_ROUTE, type);
    }

    public static int setMediaNegotiationMode(int type) {
        return send(MSG_NEGOTIATION_MODE, type);
    }

    public static int SetCameraRotate(int degree) {
        return send(MSG_CAMERA_ROTATE, degree);
    }
}
