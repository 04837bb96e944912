/*
 * Turns each message from the room module into RtcRoom updates and calls on the event handler. The
 * result code, room id and user id are read first, then the message id picks the branch. Every
 * handler call is skipped when the handler is null, and the method returns 0 in every case.
 */
package com.huawei.rtc;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Receives the room module's messages, updates RtcRoom and tells the app's event handler.
 */
public class RtcCallBack implements UspSysCb {
    private static final String LOG_TAG = "RtcCallBack";

    private final IRtcEngineEventHandler handler;

    public RtcCallBack(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public int onRecvMsg(UspMessage msg) {
        int result = msg.getUint(RtcRoom.TAG_RESULT, 0);
        String roomId = msg.getString(RtcRoom.TAG_ROOM_ID);
        String userId = msg.getString(RtcRoom.TAG_USER_ID);
        switch (msg.getMsg()) {
            case RtcRoom.MSG_CREATE:
            case RtcRoom.MSG_JOIN:
                // A failed create or join breaks instead of returning, so it also reaches the
                // error log and onError below.
                if (result != 0) {
                    RtcRoom.onJoinFailed();
                    break;
                }
                RtcRoom.onJoined(roomId);
                if (handler != null) {
                    handler.onJoinRoomSuccess(roomId, userId);
                }
                return 0;
            case RtcRoom.MSG_LEAVE:
            case RtcRoom.MSG_DELETE:
                // A failed leave or delete falls through to the shared error path.
                if (result == 0 && handler != null) {
                    handler.onLeaveRoom();
                }
                break;
            case RtcRoom.MSG_USER_JOINED:
                // Records the stream id carried by the message against the user, whatever the
                // result code.
                RtcRoom.putStrm(userId, msg.getUint(RtcRoom.TAG_STRM_ID, 0));
                if (handler != null) {
                    handler.onUserJoined(userId);
                }
                return 0;
            case RtcRoom.MSG_USER_OFFLINE:
                RtcRoom.removeStrm(userId);
                if (handler != null) {
                    handler.onUserOffline(userId);
                }
                return 0;
            default:
                break;
        }
        // Only failed create, join, leave, delete and unlisted messages get here; for example
        // MSG_JOIN with result 5 calls RtcRoom.onJoinFailed, logs "failed: 5", then calls
        // onError(5).
        if (result != 0) {
            UspLog.e(LOG_TAG, "msg " + msg.getMsg() + " failed: " + result);
            if (handler != null) {
                handler.onError(result);
            }
        }
        return 0;
    }
}
