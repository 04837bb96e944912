// Stand-in for the native engine's RCS group entry (com.huawei.usp.UspHiRcsMsn): keeps the groups created through it
// and answers each request (a JSON body, tag 3) through UspRestModule from them: a created group gets a new id with
// its creator as manager and member, invite, agree, quit, delete member, transfer, update and dismiss change the kept
// group, and create, agree, update and the two queries answer with the groups concerned; the others get their body.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UspHiRcsMsn extends UspHiModule {
    public static final int PID = 171;

    private static final int TYPE_CREATE = 0;
    private static final int TYPE_DISMISS = 1;
    private static final int TYPE_TRANSFER = 2;
    private static final int TYPE_INVITE = 3;
    private static final int TYPE_AGREE = 4;
    private static final int TYPE_QUIT = 5;
    private static final int TYPE_DELETE_MEMBER = 6;
    private static final int TYPE_UPDATE = 7;
    private static final int TYPE_GET_GROUP_INFO = 8;
    private static final int TYPE_GET_USER_GROUP_INFO = 9;
    private static final String MEMBERS = "groupUserInfoList";
    private static final String[] CREATED_FIELDS = {"groupName", "groupType", "groupDescription"};
    private static final String[] UPDATED_FIELDS = {"groupName", "groupAnnouncement", "groupDescription", "groupTags",
        "userGroupTags", "groupNickName"};

    private static final Map<String, JsonObject> GROUPS = new ConcurrentHashMap<>();

    private UspHiRcsMsn() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiRcsMsn::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        JsonObject body = UspHiMts.parseObject(request.getString(UspRestModule.TAG_BODY));
        String groupId = UspHiMts.string(body, "groupId");
        JsonObject group = groupId == null ? null : GROUPS.get(groupId);
        JsonArray answered = new JsonArray();
        switch (request.getMsg()) {
            case TYPE_CREATE:
                group = new JsonObject();
                for (String field : CREATED_FIELDS) {
                    group.add(field, body.get(field));
                }
                group.addProperty("groupId", UUID.randomUUID().toString());
                group.add("groupManagerInfo", body.get("accountInfo"));
                group.add(MEMBERS, new JsonArray());
                join(group, body.get("accountInfo"));
                join(group, UspHiMts.array(body, MEMBERS));
                GROUPS.put(group.get("groupId").getAsString(), group);
                answered.add(group);
                break;
            case TYPE_DISMISS:
                GROUPS.remove(String.valueOf(groupId));
                break;
            case TYPE_TRANSFER:
                if (group != null) {
                    group.add("groupManagerInfo", body.get("groupUserInfo"));
                }
                break;
            case TYPE_INVITE:
                join(group, UspHiMts.array(body, MEMBERS));
                break;
            case TYPE_AGREE:
                join(group, body.get("accountInfo"));
                addIfKept(answered, groupId);
                break;
            case TYPE_QUIT:
                leave(group, body.get("accountInfo"));
                break;
            case TYPE_DELETE_MEMBER:
                for (JsonElement member : UspHiMts.array(body, MEMBERS)) {
                    leave(group, member);
                }
                break;
            case TYPE_UPDATE:
                for (String field : UPDATED_FIELDS) {
                    if (group != null && body.has(field)) {
                        group.add(field, body.get(field));
                    }
                }
                addIfKept(answered, groupId);
                break;
            case TYPE_GET_GROUP_INFO:
                for (JsonElement id : UspHiMts.array(body, "groupIdList")) {
                    addIfKept(answered, id.getAsString());
                }
                for (JsonElement id : UspHiMts.array(body, "groupInfoList")) {
                    addIfKept(answered, UspHiMts.string(id.getAsJsonObject(), "groupId"));
                }
                break;
            case TYPE_GET_USER_GROUP_INFO:
                for (JsonObject kept : GROUPS.values()) {
                    if (indexOf(kept, body.get("accountInfo")) >= 0) {
                        answered.add(kept);
                    }
                }
                break;
            default:
                break;
        }
        if (answered.size() > 0 || request.getMsg() == TYPE_GET_GROUP_INFO
                || request.getMsg() == TYPE_GET_USER_GROUP_INFO) {
            JsonObject data = new JsonObject();
            data.add("groupInfoList", answered);
            UspRestModule.answer(PID, request, data.toString());
        } else {
            UspRestModule.answer(PID, request);
        }
        UspSys.objFree(request.getDstObjId());
    }

    private static void addIfKept(JsonArray answered, String groupId) {
        JsonObject group = groupId == null ? null : GROUPS.get(groupId);
        if (group != null) {
            answered.add(group);
        }
    }

    /** Adds an account, or each account of an array, to the group's members once. */
    private static void join(JsonObject group, JsonElement accounts) {
        if (group == null || accounts == null || accounts.isJsonNull()) {
            return;
        }
        for (JsonElement account : accounts.isJsonArray() ? accounts.getAsJsonArray() : singleton(accounts)) {
            if (indexOf(group, account) < 0) {
                group.getAsJsonArray(MEMBERS).add(account);
            }
        }
    }

    private static void leave(JsonObject group, JsonElement account) {
        int index = group == null ? -1 : indexOf(group, account);
        if (index >= 0) {
            group.getAsJsonArray(MEMBERS).remove(index);
        }
    }

    /** A member is the same account when its account id, or else its phone number, matches. */
    private static int indexOf(JsonObject group, JsonElement account) {
        if (account == null || !account.isJsonObject()) {
            return -1;
        }
        JsonArray members = group.getAsJsonArray(MEMBERS);
        for (int i = 0; i < members.size(); i++) {
            JsonObject member = members.get(i).getAsJsonObject();
            String key = member.has("accountId") ? "accountId" : "phoneNumber";
            if (Objects.equals(UspHiMts.string(member, key), UspHiMts.string(account.getAsJsonObject(), key))) {
                return i;
            }
        }
        return -1;
    }

    private static JsonArray singleton(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
