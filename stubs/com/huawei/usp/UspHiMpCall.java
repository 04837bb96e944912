// Stand-in for the native communication engine's multi-party call signalling module (com.huawei.usp.UspHiMpCall): no
// multi-party server and no other device is behind it. It plays the server and the invited devices, answering each
// message that the app sends (JSON in string 0) through the callback the app registers, computed from what was sent:
// - an invite opens the call of its room with the invited participants (an added party joins the room's call) and is
//   acked 500 with nobody forbidden; each invited device alerts, the participant's first device answers and joins the
//   room. A switch moves a two-party call into a multi-party call of the same room: the two-party peer leaves the room
//   and waits in it, with the answering devices, for this device to join it anew;
// - a join of a group whose call is held here is acked 500 with the call's room and participants (the call's devices
//   are in its room), else refused (404); the joining device becomes a participant;
// - a query is answered with its token: the participants of the group's call (type 32), or for the room's call the
//   remaining duration of the timer set, the asked devices' info and media (no public keys: no device has one here);
// - a cancel of invitations is acked 500 and their devices leave the call; a reject or terminate takes this device
//   out (a terminate is acked), a deleted device leaves; a call left with fewer than two participants ends, as does a
//   call its caller cancels.
// An alerting, answer or apply from this device is acked (500).
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspHiMpCall {
    public static final int PID = 169;

    private static final int MSG_INVITE = 0;
    private static final int MSG_ALERTING = 1;
    private static final int MSG_ANSWER = 2;
    private static final int MSG_REJECT = 3;
    private static final int MSG_TERMINATED = 4;
    private static final int MSG_DEL_PARTY = 5;
    private static final int MSG_CANCEL = 6;
    private static final int MSG_JOIN = 8;
    private static final int MSG_CANCEL_INVITE = 9;
    private static final int MSG_APPLY = 10;
    private static final int MSG_QUERY = 151;
    private static final int MSG_DURATION_TIMER = 500;
    private static final int ACK_INVITE = 200;
    private static final int ACK_ALERTING = 201;
    private static final int ACK_ANSWER = 202;
    private static final int ACK_QUERY = 203;
    private static final int ACK_TERMINATED = 206;
    private static final int ACK_JOIN = 208;
    private static final int ACK_CANCEL_INVITE = 209;
    private static final int ACK_APPLY = 210;
    private static final int TAG_BODY = 0;
    private static final int REASON_SUCCESS = 500;
    private static final int REASON_NO_CALL = 404;
    private static final int QUERY_DURATION = 1;
    private static final int QUERY_PUBLIC_KEYS = 2;
    private static final int QUERY_DEVICE_INFO = 8;
    private static final int QUERY_MEDIA_INFO = 16;
    private static final int QUERY_GROUP_PARTICIPANTS = 32;
    private static final String ATTEMPTING = "ATTEMPTING";
    private static final String JOINED = "JOINED";

    /** The calls the server holds, by room. */
    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();

    /** A call: its room, its source device, group and media, its participants and the duration timer set for it. */
    private static final class Call {
        private final JsonObject mRtnInfo;
        private final JsonElement mSourceComId;
        private final JsonElement mGroupId;
        private final JsonElement mMediaType;
        private final JsonArray mParticipants = new JsonArray();
        private int mObjId;
        private int mDuration;
        private long mDurationSetAt;

        Call(int objId, JsonObject invite) {
            mObjId = objId;
            mRtnInfo = invite.getAsJsonObject("rtnInfo");
            mSourceComId = invite.get("sourceComId");
            mGroupId = invite.get("groupId");
            mMediaType = invite.get("mediaType");
        }

        /** A message of the call to this device: its room and source. */
        JsonObject message() {
            JsonObject message = new JsonObject();
            message.add("rtnInfo", mRtnInfo);
            message.add("sourceComId", mSourceComId);
            return message;
        }
    }

    private UspHiMpCall() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiMpCall::onRequest);
        return 0;
    }

    public static int deactivate() {
        CALLS.clear();
        return 0;
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }

    private static void onRequest(UspMessage request) {
        JsonObject body = parse(request.getString(TAG_BODY));
        if (body == null || !body.has("rtnInfo")) {
            return;
        }
        String room = string(body.getAsJsonObject("rtnInfo"), "bcId");
        Call call = room == null ? null : CALLS.get(room);
        switch (request.getMsg()) {
            case MSG_INVITE:
                invite(request.getDstObjId(), room, body);
                break;
            case MSG_JOIN:
                join(request.getDstObjId(), body);
                break;
            case MSG_QUERY:
                query(request.getDstObjId(), body, call);
                break;
            case MSG_DURATION_TIMER:
                if (call != null) {
                    call.mDuration = body.has("callDuration") ? body.get("callDuration").getAsInt() : 0;
                    call.mDurationSetAt = System.currentTimeMillis();
                }
                break;
            case MSG_CANCEL_INVITE:
                for (JsonElement participant : array(body, "participants")) {
                    for (JsonElement device : array(participant.getAsJsonObject(), "parallelDeviceList")) {
                        leave(room, call, string(device.getAsJsonObject(), "deviceComId"));
                    }
                }
                post(request.getDstObjId(), ACK_CANCEL_INVITE, ack(body, REASON_SUCCESS, true));
                break;
            case MSG_DEL_PARTY:
                leave(room, call, string(body, "deviceComId"));
                break;
            case MSG_REJECT:
            case MSG_TERMINATED:
                leave(room, call, localComId());
                if (request.getMsg() == MSG_TERMINATED) {
                    post(request.getDstObjId(), ACK_TERMINATED, ack(body, 0, false));
                }
                break;
            case MSG_CANCEL:
                end(room, call);
                break;
            case MSG_ALERTING:
                post(request.getDstObjId(), ACK_ALERTING, ack(body, 0, false));
                break;
            case MSG_ANSWER:
                setStatus(call, localComId(), JOINED);
                post(request.getDstObjId(), ACK_ANSWER, ack(body, REASON_SUCCESS, false));
                break;
            case MSG_APPLY:
                post(request.getDstObjId(), ACK_APPLY, ack(body, REASON_SUCCESS, true));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the room's call (or adds the invited to it), acks the invite and lets each invited participant's devices
     * alert and its first device answer and join the room. A switch moves the two-party peer into the new call.
     */
    private static void invite(int objId, String room, JsonObject invite) {
        String type = string(invite, "mpServiceType");
        boolean isAdd = type != null && (type.endsWith("ADD_HOC") || type.endsWith("MERGE"));
        Call call = CALLS.get(room);
        if (call == null || !isAdd) {
            call = new Call(objId, invite);
            CALLS.put(room, call);
        }
        call.mObjId = objId;
        for (JsonElement participant : array(invite, "participantList")) {
            call.mParticipants.add(participant.deepCopy());
        }
        post(objId, ACK_INVITE, ack(invite, REASON_SUCCESS, true));
        boolean isSwitch = "SWITCH_MULTI".equals(type);
        String inviter = string(invite, "fromComId");
        for (JsonElement element : call.mParticipants) {
            JsonObject participant = element.getAsJsonObject();
            JsonArray devices = array(participant, "parallelDeviceList");
            if (devices.size() == 0) {
                continue;
            }
            String firstDevice = string(devices.get(0).getAsJsonObject(), "deviceComId");
            if (ATTEMPTING.equals(string(participant, "mpStatus"))) {
                for (JsonElement device : devices) {
                    post(objId, MSG_ALERTING, reply(call, participant, device.getAsJsonObject()));
                }
                JsonObject answer = reply(call, participant, devices.get(0).getAsJsonObject());
                answer.add("mediaType", call.mMediaType);
                post(objId, MSG_ANSWER, answer);
                participant.addProperty("mpStatus", JOINED);
                if (isSwitch) {
                    UspHiRtx.peerAwaits(room, firstDevice);
                } else {
                    UspHiRtx.peerJoins(room, firstDevice);
                }
            } else if (isSwitch && !contains(devices, inviter)) {
                UspHiRtx.peerLeaves(room, firstDevice);
                UspHiRtx.peerAwaits(room, firstDevice);
            }
        }
    }

    /** A device joins the call of its group: acked with the call's room and participants, refused without a call. */
    private static void join(int objId, JsonObject join) {
        Call call = null;
        for (Call held : CALLS.values()) {
            if (held.mGroupId != null && held.mGroupId.equals(join.get("groupId"))) {
                call = held;
            }
        }
        if (call == null) {
            JsonObject refusal = ack(join, REASON_NO_CALL, false);
            refusal.addProperty("reasonDescription", "no call in the group");
            post(objId, ACK_JOIN, refusal);
            return;
        }
        call.mObjId = objId;
        String room = string(call.mRtnInfo, "bcId");
        for (JsonElement participant : call.mParticipants) {
            if (JOINED.equals(string(participant.getAsJsonObject(), "mpStatus"))) {
                JsonArray devices = array(participant.getAsJsonObject(), "parallelDeviceList");
                devices.forEach(device -> UspHiRtx.peerJoins(room, string(device.getAsJsonObject(), "deviceComId")));
            }
        }
        for (JsonElement participant : array(join, "participantList")) {
            JsonObject joining = participant.getAsJsonObject().deepCopy();
            joining.addProperty("mpStatus", JOINED);
            call.mParticipants.add(joining);
        }
        JsonObject ack = call.message();
        ack.addProperty("reasonCode", REASON_SUCCESS);
        ack.add("participantList", call.mParticipants.deepCopy());
        post(objId, ACK_JOIN, ack);
    }

    /** Answers a query with its token: the group's participants, or what it asks of the room's call and devices. */
    private static void query(int objId, JsonObject query, Call roomCall) {
        int type = query.has("mpQueryType") ? query.get("mpQueryType").getAsInt() : 0;
        JsonObject ack = ack(query, REASON_SUCCESS, false);
        ack.add("mpQueryToken", query.get("mpQueryToken"));
        ack.addProperty("mpQueryType", type);
        ack.addProperty("totalNum", 1);
        Call call = roomCall;
        if ((type & QUERY_GROUP_PARTICIPANTS) != 0) {
            JsonArray participants = new JsonArray();
            for (Call held : CALLS.values()) {
                if (held.mGroupId != null && held.mGroupId.equals(query.get("groupId"))) {
                    participants = held.mParticipants.deepCopy();
                }
            }
            ack.add("participantList", participants);
        }
        if ((type & QUERY_DURATION) != 0 && call != null) {
            long elapsed = (System.currentTimeMillis() - call.mDurationSetAt) / 1000L;
            ack.addProperty("remainingCallDuration", Math.max(0L, call.mDuration - elapsed));
        }
        if ((type & QUERY_PUBLIC_KEYS) != 0) {
            ack.add("publicKeyInfoList", new JsonArray());
        }
        JsonArray deviceInfos = new JsonArray();
        JsonArray mediaInfos = new JsonArray();
        for (JsonElement participant : call == null ? new JsonArray() : call.mParticipants) {
            for (JsonElement device : array(participant.getAsJsonObject(), "parallelDeviceList")) {
                if (contains(array(query, "deviceComIdList"), string(device.getAsJsonObject(), "deviceComId"))) {
                    deviceInfos.add(deviceInfo(participant.getAsJsonObject(), device.getAsJsonObject()));
                    JsonObject media = new JsonObject();
                    media.add("deviceComId", device.getAsJsonObject().get("deviceComId"));
                    mediaInfos.add(media);
                }
            }
        }
        if ((type & QUERY_DEVICE_INFO) != 0) {
            ack.add("participantDeviceInfoList", deviceInfos);
        }
        if ((type & QUERY_MEDIA_INFO) != 0) {
            ack.add("participantMediaInfoList", mediaInfos);
        }
        post(objId, ACK_QUERY, ack);
    }

    /** A device leaves the room's call; a call left with fewer than two participants ends. */
    private static void leave(String room, Call call, String deviceComId) {
        if (call == null || deviceComId == null) {
            return;
        }
        for (int i = call.mParticipants.size() - 1; i >= 0; i--) {
            JsonArray devices = array(call.mParticipants.get(i).getAsJsonObject(), "parallelDeviceList");
            for (int j = devices.size() - 1; j >= 0; j--) {
                if (deviceComId.equals(string(devices.get(j).getAsJsonObject(), "deviceComId"))) {
                    devices.remove(j);
                    peerLeaves(room, deviceComId);
                }
            }
            if (devices.size() == 0) {
                call.mParticipants.remove(i);
            }
        }
        if (call.mParticipants.size() < 2) {
            end(room, call);
        }
    }

    /** The call ends: its devices leave its room. */
    private static void end(String room, Call call) {
        if (call == null || !CALLS.remove(room, call)) {
            return;
        }
        for (JsonElement participant : call.mParticipants) {
            for (JsonElement device : array(participant.getAsJsonObject(), "parallelDeviceList")) {
                peerLeaves(room, string(device.getAsJsonObject(), "deviceComId"));
            }
        }
    }

    /** Another device than this one leaves the room. */
    private static void peerLeaves(String room, String deviceComId) {
        if (deviceComId != null && !deviceComId.equals(localComId())) {
            UspHiRtx.peerLeaves(room, deviceComId);
        }
    }

    /** This device, as the engine's configuration names it. */
    private static String localComId() {
        return UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
    }

    private static void setStatus(Call call, String deviceComId, String status) {
        for (JsonElement participant : call == null ? new JsonArray() : call.mParticipants) {
            if (contains(array(participant.getAsJsonObject(), "parallelDeviceList"), deviceComId)) {
                participant.getAsJsonObject().addProperty("mpStatus", status);
            }
        }
    }

    /** An invited device's alerting or answer: from that device, with its account. */
    private static JsonObject reply(Call call, JsonObject participant, JsonObject device) {
        JsonObject reply = call.message();
        reply.add("fromComId", device.get("deviceComId"));
        reply.add("accountId", participant.get("accountId"));
        reply.add("participantDeviceInfo", deviceInfo(participant, device));
        return reply;
    }

    private static JsonObject deviceInfo(JsonObject participant, JsonObject device) {
        JsonObject info = new JsonObject();
        info.add("deviceComId", device.get("deviceComId"));
        info.add("deviceType", device.get("deviceType"));
        info.add("accountId", participant.get("accountId"));
        JsonArray numbers = array(device, "phoneNumberList");
        info.add("phoneNumberList", numbers);
        if (numbers.size() > 0) {
            info.add("phoneNumber", numbers.get(0));
        }
        return info;
    }

    /** The ack of a request: its room and source, the reason, and (for numbered requests) its number, nobody forbidden. */
    private static JsonObject ack(JsonObject request, int reasonCode, boolean isNumbered) {
        JsonObject ack = new JsonObject();
        ack.add("rtnInfo", request.get("rtnInfo"));
        ack.add("sourceComId", request.get("sourceComId"));
        if (reasonCode != 0) {
            ack.addProperty("reasonCode", reasonCode);
        }
        if (isNumbered) {
            ack.add("reqNum", request.get("reqNum"));
            ack.add("forbidParticipantList", new JsonArray());
        }
        return ack;
    }

    private static void post(int objId, int msgId, JsonObject body) {
        UspMessage message = UspMessage.fromModule(PID, objId, msgId);
        message.addString(TAG_BODY, body.toString());
        UspSys.post(PID, message);
    }

    private static boolean contains(JsonArray devicesOrIds, String deviceComId) {
        for (JsonElement element : devicesOrIds) {
            String id = element.isJsonObject() ? string(element.getAsJsonObject(), "deviceComId")
                    : element.isJsonNull() ? null : element.getAsString();
            if (id != null && id.equals(deviceComId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement json = text == null ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
