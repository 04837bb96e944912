// Stand-in for the native engine's group (MSN) module (com.huawei.usp.UspHiMsn): each request (a JSON body, tag 3) is
// answered through UspRestModule with data computed from it: a created group gets a new id and version 1 with the
// creator as manager, an invitation lists the invited members as joined, a member deletion the asked members as
// deleted, a transfer gets the next version, a QR code request the group's QR text; other requests get their own body
// back.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.UUID;

public class UspHiMsn extends UspHiModule {
    public static final int PID = 163;

    private static final int TYPE_CREATE = 0;
    private static final int TYPE_INVITE = 3;
    private static final int TYPE_DELETE_MEMBER = 7;
    private static final int TYPE_TRANSFER = 8;
    private static final int TYPE_APPLY_QR_CODE = 15;
    private static final long QR_VALID_MILLIS = 7L * 24 * 3600 * 1000;

    private UspHiMsn() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiMsn::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        JsonObject body = parse(request.getString(UspRestModule.TAG_BODY));
        JsonObject data;
        switch (request.getMsg()) {
            case TYPE_CREATE:
                JsonObject group = body.deepCopy();
                group.addProperty("groupId", UUID.randomUUID().toString());
                group.addProperty("groupVersion", 1);
                JsonObject manager = new JsonObject();
                manager.add("phoneNumber", body.get("phoneNumber"));
                group.add("groupManagerInfo", manager);
                data = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(group);
                data.add("groupInfoList", list);
                break;
            case TYPE_INVITE:
                data = new JsonObject();
                data.add("joinUsers", body.get("groupUserInfoList"));
                break;
            case TYPE_DELETE_MEMBER:
                data = new JsonObject();
                data.add("deletedUsers", body.get("groupUserInfoList"));
                break;
            case TYPE_TRANSFER:
                data = new JsonObject();
                data.addProperty("groupVersion", body.has("groupVersion") ? body.get("groupVersion").getAsLong() + 1 : 1);
                data.addProperty("groupTimeStamp", System.currentTimeMillis());
                break;
            case TYPE_APPLY_QR_CODE:
                data = new JsonObject();
                data.addProperty("qrCode", "group:" + (body.has("groupId") ? body.get("groupId").getAsString() : ""));
                data.addProperty("qrExpireTime", String.valueOf(System.currentTimeMillis() + QR_VALID_MILLIS));
                break;
            default:
                data = body;
                break;
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
        // The cloud announces a created group to its members, this account among them: the group event GRP_USER_CREATE
        // as a system notice.
        if (request.getMsg() == TYPE_CREATE) {
            JsonObject group = data.getAsJsonArray("groupInfoList").get(0).getAsJsonObject();
            JsonObject notice = new JsonObject();
            notice.addProperty("eventType", "GRP_USER_CREATE");
            notice.add("groupId", group.get("groupId"));
            notice.add("groupManagerInfo", group.get("groupManagerInfo"));
            notice.add("groupMemberInfo", body.get("groupUserInfoList"));
            UspHiImSync.notifySystem(notice.toString());
        }
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }
}
