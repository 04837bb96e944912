/*
 * Drives the engine's room module with static calls only. Each request is a UspMessage addressed
 * to UspRoom.PID on the instance from UspSys.getInitialInstanceId, stamped with the current room
 * and user ids. Requests set the room state at once: create and join set joining (idle again if
 * the send fails), and leave and delete set left. The onJoined and onJoinFailed callbacks move the
 * state only out of joining, and objFree resets everything to idle. A concurrent map holds one
 * stream id per remote user.
 */
package com.huawei.rtc;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The room of the RTC engine: requests go to the engine's room module (UspRoom) as messages; the room state and the
 * remote users' stream ids are kept here and updated by RtcCallBack from the module's answers.
 */
public final class RtcRoom {
    /** Room states read by RtcEngineImpl. */
    static final int STATE_IDLE = 0;
    static final int STATE_JOINING = 1;
    static final int STATE_LEFT = 2;
    static final int STATE_JOINED = 3;

    /** Room requests and the engine's messages. */
    static final int MSG_CREATE = 1;
    static final int MSG_JOIN = 2;
    static final int MSG_LEAVE = 3;
    static final int MSG_DELETE = 4;
    static final int MSG_ENABLE_LOCAL_VIDEO = 5;
    static final int MSG_MUTE_LOCAL_AUDIO = 6;
    static final int MSG_ADD_PUBLISH_URL = 7;
    static final int MSG_REMOVE_PUBLISH_URL = 8;
    static final int MSG_START_SCREEN_SHARE = 9;
    static final int MSG_STOP_SCREEN_SHARE = 10;
    static final int MSG_SWITCH_MEDIA = 11;
    static final int MSG_SWITCH_RENDERER_VIEW = 12;
    static final int MSG_SET_VIDEO_CODEC = 13;
    /**
     * These two are not sent by this class; they name messages that arrive from the module.
     */
    static final int MSG_USER_JOINED = 20;
    static final int MSG_USER_OFFLINE = 21;

    /** Message tags. */
    static final int TAG_RESULT = 0;
    /**
     * TAG_VALUE carries one flag or number; setVideoCodec repeats it with indices 0 to 6.
     */
    static final int TAG_ROOM_ID = 1;
    static final int TAG_USER_ID = 2;
    static final int TAG_USER_NAME = 3;
    static final int TAG_CHANNEL_TYPE = 4;
    static final int TAG_MEDIA_TYPE = 5;
    static final int TAG_ROOM_TYPE = 6;
    static final int TAG_VALUE = 7;
    static final int TAG_STRM_ID = 8;
    static final int TAG_URL = 9;

    /** Room configuration keys that RtcRoom itself writes. */
    private static final int CFG_OPEN_AUDIO_MP = 18;
    private static final int CFG_DEFAULT_START_AUDIO = 19;
    private static final int CFG_DEFAULT_START_VIDEO = 20;

    /**
     * Remote user id to stream id. The ConcurrentHashMap rejects null keys, which is why getStrm
     * checks for null.
     */
    private static final Map<String, Integer> STREAMS = new ConcurrentHashMap<>();

    /**
     * Volatile: written on the calling thread and by the callbacks, read by other threads.
     */
    private static volatile int roomState = STATE_IDLE;

    private static volatile String roomId;

    private static volatile String userId;

    private RtcRoom() {
    }

    private static int instanceId() {
        // The instance id is looked up again on every request and every configuration write.
        return UspSys.getInitialInstanceId();
    }

    private static UspMessage request(int msg) {
        UspMessage message = new UspMessage(instanceId(), UspRoom.PID, 0, 0, msg);
        // An id is added only when set, so a request made before enter or after objFree carries
        // neither id.
        if (roomId != null) {
            message.addString(TAG_ROOM_ID, roomId);
        }
        if (userId != null) {
            message.addString(TAG_USER_ID, userId);
        }
        return message;
    }

    private static int send(int msg, int value) {
        UspMessage message = request(msg);
        message.addUint(TAG_VALUE, value);
        // The module's return code is passed through; enter treats any non-zero value as failure.
        return message.send();
    }

    public static int setCfgStr(int key, String value) {
        // Writes the module's configuration directly instead of sending a message.
        return UspCfg.setString(instanceId(), UspRoom.PID, key, value);
    }

    public static int setCfgUint(int key, int value) {
        return UspCfg.setUint(instanceId(), UspRoom.PID, key, value);
    }

    public static int getRoomState() {
        return roomState;
    }

    public static int create(UserInfo userInfo, String roomIdOrAddiInfo, int channelType, int mediaType,
            int roomType) {
        return enter(MSG_CREATE, userInfo, roomIdOrAddiInfo, channelType, mediaType, roomType);
    }

    public static int join(UserInfo userInfo, String roomIdOrAddiInfo, int channelType, int mediaType) {
        // Join always sends room type 0.
        return enter(MSG_JOIN, userInfo, roomIdOrAddiInfo, channelType, mediaType, 0);
    }

    private static int enter(int msg, UserInfo userInfo, String room, int channelType, int mediaType,
            int roomType) {
        // The ids must be stored before request() is called, because request() stamps them into
        // the message.
        roomId = room;
        userId = userInfo.getUserId();
        // Joining is set before the send, so an answer that arrives during the send already finds
        // the state onJoined acts on.
        roomState = STATE_JOINING;
        UspMessage message = request(msg);
        if (userInfo.getUserName() != null) {
            message.addString(TAG_USER_NAME, userInfo.getUserName());
        }
        message.addUint(TAG_CHANNEL_TYPE, channelType);
        message.addUint(TAG_MEDIA_TYPE, mediaType);
        message.addUint(TAG_ROOM_TYPE, roomType);
        int ret = message.send();
        // A failed send puts the state back to idle, but the ids stay until objFree.
        if (ret != 0) {
            roomState = STATE_IDLE;
        }
        return ret;
    }

    public static int leave() {
        // The state is left whatever the send returns, and the ids stay so the message still names
        // the room.
        roomState = STATE_LEFT;
        return request(MSG_LEAVE).send();
    }

    public static int delete() {
        roomState = STATE_LEFT;
        return request(MSG_DELETE).send();
    }

    /** Frees the room object: its ids and streams are dropped and the room is idle again. */
    public static void objFree() {
        roomId = null;
        userId = null;
        STREAMS.clear();
        roomState = STATE_IDLE;
    }

    static void onJoined(String joinedRoomId) {
        // An answer that arrives after leave (left) or objFree (idle) changes nothing.
        if (roomState == STATE_JOINING) {
            // A null id keeps the string that create or join was given; otherwise the module's id
            // replaces it.
            if (joinedRoomId != null) {
                roomId = joinedRoomId;
            }
            roomState = STATE_JOINED;
        }
    }

    static void onJoinFailed() {
        if (roomState == STATE_JOINING) {
            roomState = STATE_IDLE;
        }
    }

    static void putStrm(String remoteUserId, int strmId) {
        // A second put for the same user replaces its stream id.
        STREAMS.put(remoteUserId, strmId);
    }

    static void removeStrm(String remoteUserId) {
        STREAMS.remove(remoteUserId);
    }

    public static Integer getStrm(String remoteUserId) {
        // An unknown user also gives null.
        return remoteUserId == null ? null : STREAMS.get(remoteUserId);
    }

    public static List<Integer> getStrmList() {
        // A snapshot copy with no defined order; later map changes do not affect it.
        return new ArrayList<>(STREAMS.values());
    }

    /**
     * Unlike objFree, this keeps the ids and the room state.
     */
    public static void freeStrm() {
        STREAMS.clear();
    }

    public static int enableLocalVideo(boolean enabled) {
        // The flag is sent as 1 or 0 under TAG_VALUE.
        return send(MSG_ENABLE_LOCAL_VIDEO, enabled ? 1 : 0);
    }

    public static int muteLocalAudio(boolean mute) {
        return send(MSG_MUTE_LOCAL_AUDIO, mute ? 1 : 0);
    }

    public static void setOpenAudioMp(boolean enable) {
        // The result is dropped here, while the two setters below return theirs.
        setCfgUint(CFG_OPEN_AUDIO_MP, enable ? 1 : 0);
    }

    public static int setDefaultStartAudio(boolean enable) {
        return setCfgUint(CFG_DEFAULT_START_AUDIO, enable ? 1 : 0);
    }

    public static int setDefaultStartVideo(boolean enable) {
        return setCfgUint(CFG_DEFAULT_START_VIDEO, enable ? 1 : 0);
    }

    public static int addPublishStreamUrl(String url) {
        UspMessage message = request(MSG_ADD_PUBLISH_URL);
        message.addString(TAG_URL, url);
        return message.send();
    }

    public static int removePublishStreamUrl(String url) {
        UspMessage message = request(MSG_REMOVE_PUBLISH_URL);
        message.addString(TAG_URL, url);
        return message.send();
    }

    public static int startScreenShare() {
        return request(MSG_START_SCREEN_SHARE).send();
    }

    public static int stopScreenShare() {
        return request(MSG_STOP_SCREEN_SHARE).send();
    }

    public static int switchMedia(int mediaOper) {
        return send(MSG_SWITCH_MEDIA, mediaOper);
    }

    public static int switchRendererView(String remoteUserId) {
        UspMessage message = request(MSG_SWITCH_RENDERER_VIEW);
        // The remote id goes under TAG_USER_NAME, because TAG_USER_ID already holds the local user
        // id added by request().
        message.addString(TAG_USER_NAME, remoteUserId);
        return message.send();
    }

    public static int setVideoCodec(int width, int height, int frameRate, int maxBitRate, int codecType, int degree,
            boolean dataChannelEnabled) {
        UspMessage message = request(MSG_SET_VIDEO_CODEC);
        // The seven values share TAG_VALUE and are told apart by index, from 0 for width to 6 for
        // the data channel flag (1 or 0).
        message.addUint(TAG_VALUE, 0, width);
        message.addUint(TAG_VALUE, 1, height);
        message.addUint(TAG_VALUE, 2, frameRate);
        message.addUint(TAG_VALUE, 3, maxBitRate);
        message.addUint(TAG_VALUE, 4, codecType);
        message.addUint(TAG_VALUE, 5, degree);
        message.addUint(TAG_VALUE, 6, dataChannelEnabled ? 1 : 0);
        return message.send();
    }
}
