// Stand-in for the native communication engine's real-time media module (com.huawei.usp.UspHiRtx): the media engine
// (codecs, camera, rendering, audio devices, transport) is not rebuilt. Settings are kept, frames are counted, and
// the calls report success; no media flows. Room requests are answered done; a peer may join a joined room, and peers
// that joined a room before this device (or wait for it to join anew) are reported when it joins; each join of a peer's
// device has the next media user id of the device.
package com.huawei.usp;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UspHiRtx {
    public static final int PID = 168;

    private static final int MSG_CREATE_ROOM = 1000;
    private static final int MSG_JOIN_ROOM = 1002;
    private static final int MSG_LEAVE_ROOM = 1004;
    private static final int MSG_DELETE_ROOM = 1026;
    private static final int MSG_USER_JOINED = 1006;
    private static final int MSG_USER_OFFLINE = 1007;
    private static final int TAG_OFFLINE_REASON = 9;
    private static final int TAG_RTN_USER_ID = 38;
    private static final int TAG_RESULT = 0;
    private static final int TAG_USER_ID = 4;
    private static final int TAG_ROOM_NAME = 5;
    private static final int MSG_USER_PUBLISH_VIDEO = 3007;
    private static final int MSG_VIDEO_SUBSCRIBE = 3009;
    private static final int TAG_IS_PUBLISH = 304;
    private static final int TAG_STREAM_ID = 307;

    private static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

    /** The engine object that joined each room here. */
    private static final Map<String, Integer> JOINED_ROOMS = new ConcurrentHashMap<>();

    /** The user of this device that joined each room. */
    private static final Map<String, String> LOCAL_USERS = new ConcurrentHashMap<>();

    /** The peers' devices that wait in each room for this device to join it. */
    private static final Map<String, Set<String>> AWAITING_PEERS = new ConcurrentHashMap<>();

    /** How often each peer's device joined a room. */
    private static final Map<String, AtomicInteger> PEER_JOINS = new ConcurrentHashMap<>();

    private static final Map<Integer, Surface> PREVIEWS = new ConcurrentHashMap<>();

    private static volatile long sCapturedFrames;

    private UspHiRtx() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiRtx::onRequest);
        return 0;
    }

    /**
     * A room request (create, join, leave, delete) is answered done for the room and user it names; a leave, which
     * names none, for the room that the object left and the user that joined it.
     */
    private static void onRequest(UspMessage request) {
        int msgId = request.getMsg();
        if (msgId != MSG_CREATE_ROOM && msgId != MSG_JOIN_ROOM && msgId != MSG_LEAVE_ROOM
                && msgId != MSG_DELETE_ROOM) {
            return;
        }
        String room = request.getString(TAG_ROOM_NAME);
        String user = request.getString(TAG_USER_ID);
        if (msgId == MSG_JOIN_ROOM) {
            JOINED_ROOMS.put(room, request.getDstObjId());
            if (user != null) {
                LOCAL_USERS.put(room, user);
            }
        } else if (msgId == MSG_LEAVE_ROOM || msgId == MSG_DELETE_ROOM) {
            for (Map.Entry<String, Integer> joined : JOINED_ROOMS.entrySet()) {
                if (joined.getValue() == request.getDstObjId() && JOINED_ROOMS.remove(joined.getKey(), joined.getValue())) {
                    room = joined.getKey();
                    user = LOCAL_USERS.remove(room);
                }
            }
        }
        UspMessage reply = UspMessage.fromModule(PID, request.getDstObjId(), msgId + 1);
        reply.addString(TAG_USER_ID, user);
        reply.addString(TAG_ROOM_NAME, room);
        reply.addUint(TAG_RESULT, 0);
        UspSys.post(PID, reply);
        Set<String> peers = msgId == MSG_JOIN_ROOM ? AWAITING_PEERS.remove(room) : null;
        for (String peer : peers == null ? Set.<String>of() : peers) {
            raiseUserJoined(room, peer);
        }
    }

    /** A peer's device joins a room that this device joined: its user id and the media user id of this join. */
    public static boolean raiseUserJoined(String roomName, String userId) {
        Integer objId = roomName == null ? null : JOINED_ROOMS.get(roomName);
        if (objId == null) {
            return false;
        }
        UspMessage joined = UspMessage.fromModule(PID, objId, MSG_USER_JOINED);
        joined.addString(TAG_ROOM_NAME, roomName);
        joined.addString(TAG_USER_ID, userId);
        joined.addString(TAG_RTN_USER_ID,
                userId + "." + PEER_JOINS.computeIfAbsent(userId, id -> new AtomicInteger()).getAndIncrement());
        UspSys.post(PID, joined);
        return true;
    }

    /** A peer's device joins a room: reported at once while this device is in it, else when this device joins it. */
    static void peerJoins(String roomName, String userId) {
        if (!raiseUserJoined(roomName, userId)) {
            peerAwaits(roomName, userId);
        }
    }

    /** A peer's device waits in a room for this device to join it (anew): reported when it does. */
    static void peerAwaits(String roomName, String userId) {
        AWAITING_PEERS.computeIfAbsent(roomName, room -> ConcurrentHashMap.newKeySet()).add(userId);
    }

    /** A peer's device leaves a room of its own accord (reason 0): reported while this device is in it. */
    static void peerLeaves(String roomName, String userId) {
        Set<String> awaiting = AWAITING_PEERS.get(roomName);
        if (awaiting != null) {
            awaiting.remove(userId);
        }
        Integer objId = JOINED_ROOMS.get(roomName);
        if (objId != null) {
            UspMessage offline = UspMessage.fromModule(PID, objId, MSG_USER_OFFLINE);
            offline.addString(TAG_ROOM_NAME, roomName);
            offline.addString(TAG_USER_ID, userId);
            offline.addUint(TAG_OFFLINE_REASON, 0);
            UspSys.post(PID, offline);
        }
    }

    /**
     * A peer in the joined rooms publishes a video stream (e.g. its shared screen): the engine reports it and, as it
     * subscribes to what peers publish, that this device now receives it. False when no room is joined.
     */
    public static boolean raiseVideoPublished(String userId, String streamId) {
        for (int objId : JOINED_ROOMS.values()) {
            UspMessage published = UspMessage.fromModule(PID, objId, MSG_USER_PUBLISH_VIDEO);
            published.addString(TAG_USER_ID, userId);
            published.addString(TAG_STREAM_ID, streamId);
            published.addUint(TAG_IS_PUBLISH, 1);
            UspSys.post(PID, published);
            UspMessage subscribed = UspMessage.fromModule(PID, objId, MSG_VIDEO_SUBSCRIBE);
            subscribed.addString(TAG_USER_ID, userId);
            subscribed.addString(TAG_STREAM_ID, streamId);
            subscribed.addUint(TAG_RESULT, 0);
            UspSys.post(PID, subscribed);
        }
        return !JOINED_ROOMS.isEmpty();
    }

    public static int deactivate() {
        SETTINGS.clear();
        JOINED_ROOMS.clear();
        LOCAL_USERS.clear();
        AWAITING_PEERS.clear();
        PREVIEWS.clear();
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    public static void deleteGlobalRef() {
        PREVIEWS.clear();
    }

    public static void initHmeAudoLibSrtp() {
        SETTINGS.put("srtp", Boolean.TRUE);
    }

    public static void initHmeAudio(Context context) {
        SETTINGS.put("audio", Boolean.TRUE);
    }

    public static void initHmeVideo(Context context, EGLContext eglContext) {
        SETTINGS.put("video", Boolean.TRUE);
    }

    /** Counts the frame; there is no encoder to take it. */
    public static int captureInputData(short format, int width, int height, byte[] data, int dataLength,
            int rotateAngle, int textureId, int captureId) {
        if (data == null && textureId == 0) {
            return 1;
        }
        sCapturedFrames++;
        return 0;
    }

    /** Frames taken by captureInputData so far. */
    public static long getCapturedFrames() {
        return sCapturedFrames;
    }

    /** Native receive entry points: none in this stand-in. */
    public static long getP2pAudioRtcpRecvFunc() {
        return 0L;
    }

    public static long getP2pAudioRtpRecvFunc() {
        return 0L;
    }

    public static long getP2pVideoRtcpRecvFunc() {
        return 0L;
    }

    public static long getP2pVideoRtpRecvFunc() {
        return 0L;
    }

    /** A fresh 16-character salt, then the media user ids of a user's devices (the user id numbered), "_" between. */
    public static String getRtnUserId(String userId, int userCount) {
        StringBuilder ids = new StringBuilder(String.format(java.util.Locale.ROOT, "%016x",
                new java.security.SecureRandom().nextLong()));
        for (int i = 0; i < userCount; i++) {
            ids.append(i == 0 ? "" : "_").append(userId).append('.').append(i);
        }
        return ids.toString();
    }

    public static void onSockAddressFetched(int sockFd, String sockAddress) {
        SETTINGS.put("sock" + sockFd, sockAddress == null ? "" : sockAddress);
    }

    public static VolumeInfo[] getVolumeInfo() {
        return new VolumeInfo[0];
    }

    public static int[] queryMediaSocket() {
        return new int[0];
    }

    private static int set(String key, Object value) {
        SETTINGS.put(key, value == null ? "" : value);
        return 0;
    }

    public static int setAudioHostType(int hostType) {
        return set("audioHostType", hostType);
    }

    public static int setAudioHowlingControlMode(int mode) {
        return set("howlingMode", mode);
    }

    public static int setAudioRouteMode(int mode) {
        return set("audioRoute", mode);
    }

    public static void setCameraType(int index, int type) {
        set("cameraType" + index, type);
    }

    public static int setCameraVendorParam(int index, String key, String value) {
        return set("camera" + index + key, value);
    }

    public static void setCaptureResolution(int width, int height, int fps, int bps) {
        set("capture", width + "x" + height + "@" + fps + "/" + bps);
    }

    public static int setEnableSpeakerphone(boolean isEnabled) {
        return set("speaker", isEnabled);
    }

    public static void setLocalRenderMode(int previewId, int mode) {
        set("localRender" + previewId, mode);
    }

    public static void setLocalVideo(int previewId, Surface surface) {
        if (surface != null) {
            PREVIEWS.put(previewId, surface);
        }
    }

    public static void setRemoteRenderMode(String userId, String streamId, int mode) {
        set("remoteRender" + userId + streamId, mode);
    }

    public static int setRemoteVideo(String userId, String streamId, Surface surface) {
        return set("remoteVideo" + userId + streamId, surface);
    }

    public static int setVideoCameraRotate(int rotate, int frontMirror) {
        return set("rotate", rotate + "/" + frontMirror);
    }

    public static int startPreview(int previewId, Surface surface) {
        if (surface == null) {
            return 1;
        }
        PREVIEWS.put(previewId, surface);
        return 0;
    }

    public static int stopPreview(int previewId) {
        return PREVIEWS.remove(previewId) == null ? 1 : 0;
    }

    public static int switchCamera() {
        Object front = SETTINGS.get("frontCamera");
        return set("frontCamera", !Boolean.TRUE.equals(front));
    }

    public static void updateLocalVideo(int previewId, Surface surface) {
        setLocalVideo(previewId, surface);
    }

    public static int updateVideoSubscribe(String userId, int isSubscribe, String streamId, int priority) {
        return set("subscribe" + userId + streamId, isSubscribe + "/" + priority);
    }
}
