// Stand-in for the native engine's user module (com.huawei.usp.UspHiUser): a request's JSON body (tag 3) is answered
// to the registered callback with HTTP 200, result 0 and the same body, so the reply holds what was sent. The user
// info an account notifies (its userInfo) and the emoticons it adds are kept by account id: a local user query gets
// its account's profile and background pictures, a contacts query each asked account that notified its info, an
// emoticon query its account's emoticons, each picture with its key and the file store address of each media id. A
// user resource download is answered through UspRestModule with the named files that the cloud holds: those in the
// folder of the system property usp.user.resources (default usp-user-resources in the temp folder), each with its
// size and address; download type 3 asks for a list, the others for one file.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspHiUser extends UspHiModule {
    public static final int PID = 167;

    private static final int TYPE_CONTACTS_USER_INFO_QUERY = 0;
    private static final int TYPE_LOCAL_USER_INFO_QUERY = 1;
    private static final int TYPE_CUSTOM_EMOTICON_QUERY = 2;
    private static final int TYPE_CUSTOM_EMOTICON_ADD = 4;
    private static final int TYPE_USER_INFO_NOTIFY = 8;
    private static final int TYPE_DOWNLOAD_RESOURCE_FILE = 17;
    private static final int DOWNLOAD_TYPE_LIST = 3;
    private static final String[] CONTACT_FIELDS = {"nickName", "gender", "personalSignature", "status"};

    /** The userInfo each account last notified. */
    private static final Map<String, JsonObject> PROFILES = new ConcurrentHashMap<>();

    /** The emoticons each account added: their media ids and key. */
    private static final Map<String, JsonArray> EMOTICONS = new ConcurrentHashMap<>();

    private UspHiUser() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiUser::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static final int TYPE_APPLY_PHONE_NUMBER = 15;

    /**
     * The requests for a peer's phone number, kept until answerApplies plays those peers answering them: each answer
     * comes to this account as the cloud's user notice PHONE_NUMBER_ANSWER (a system notice through UspHiImSync).
     */
    private static final java.util.List<JsonObject> APPLIES = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The peers asked for their phone numbers answer (answer type as the user module's answers carry it). */
    public static int answerApplies(int answerType) {
        int count = 0;
        for (JsonObject apply : APPLIES) {
            JsonObject notice = new JsonObject();
            notice.addProperty("eventType", "PHONE_NUMBER_ANSWER");
            notice.add("toAccountId", apply.get("remoteAccountId"));
            notice.add("applyId", apply.get("applyId"));
            notice.addProperty("answerType", answerType);
            APPLIES.remove(apply);
            UspHiImSync.notifySystem(notice.toString());
            count++;
        }
        return count;
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() == TYPE_APPLY_PHONE_NUMBER) {
            APPLIES.add(UspHiMts.parseObject(request.getString(UspRestModule.TAG_BODY)));
        }
        if (request.getMsg() == TYPE_DOWNLOAD_RESOURCE_FILE) {
            UspRestModule.answer(PID, request, resourceFiles(UspHiMts.parseObject(
                request.getString(UspRestModule.TAG_BODY))).toString());
            UspSys.objFree(request.getDstObjId());
            return;
        }
        UspMessage response = UspMessage.fromModule(PID, request.getDstObjId(), request.getMsg());
        response.addUint(UspRestModule.TAG_STATE_CODE, 200);
        response.addUint(UspRestModule.TAG_RSP_CODE, 0);
        String sent = request.getString(UspRestModule.TAG_BODY);
        JsonObject body = UspHiMts.parseObject(sent);
        String account = String.valueOf(UspHiMts.string(body, "accountId"));
        JsonObject profile = PROFILES.getOrDefault(account, new JsonObject());
        JsonObject answer = new JsonObject();
        switch (request.getMsg()) {
            case TYPE_LOCAL_USER_INFO_QUERY:
                answer.add("profilePhotoRsp", picture(profile.get("profilePhotoReq")));
                answer.add("backgroundImageRsp", picture(profile.get("backgroundImageReq")));
                break;
            case TYPE_CONTACTS_USER_INFO_QUERY:
                answer.add("contactsUserRspList", contacts(body));
                break;
            case TYPE_CUSTOM_EMOTICON_QUERY:
                JsonArray pictures = new JsonArray();
                for (JsonElement emoticon : EMOTICONS.getOrDefault(account, new JsonArray())) {
                    pictures.add(picture(emoticon));
                }
                answer.add("customEmoticonList", pictures);
                break;
            default:
                keep(request.getMsg(), account, body, profile);
                answer = null;
                break;
        }
        response.addString(UspRestModule.TAG_BODY, answer != null ? answer.toString() : sent);
        UspSys.objFree(request.getDstObjId());
        UspSys.post(PID, response);
    }

    /** Keeps the user info an account notifies and the emoticons it adds. */
    private static void keep(int type, String account, JsonObject body, JsonObject profile) {
        if (type == TYPE_USER_INFO_NOTIFY && body.has("userInfo") && body.get("userInfo").isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("userInfo").entrySet()) {
                profile.add(field.getKey(), field.getValue().deepCopy());
            }
            PROFILES.put(account, profile);
        } else if (type == TYPE_CUSTOM_EMOTICON_ADD) {
            JsonArray emoticons = EMOTICONS.computeIfAbsent(account, key -> new JsonArray());
            for (JsonElement mediaId : UspHiMts.array(body, "mediaIdList")) {
                JsonObject emoticon = new JsonObject();
                emoticon.add("mediaId", mediaId);
                emoticon.add("aesKey", body.get("aesKey"));
                emoticons.add(emoticon);
            }
        }
    }

    /** Each asked account that notified its info, with its name, gender, signature, status and profile picture. */
    private static JsonArray contacts(JsonObject query) {
        JsonArray users = new JsonArray();
        for (JsonElement asked : UspHiMts.array(query, "contactsUserReqList")) {
            JsonElement account = asked.isJsonObject() ? asked.getAsJsonObject().get("accountId") : null;
            JsonObject profile = account == null || account.isJsonNull() ? null : PROFILES.get(account.getAsString());
            if (profile != null) {
                JsonObject user = new JsonObject();
                user.add("accountId", account);
                for (String field : CONTACT_FIELDS) {
                    user.add(field, profile.get(field));
                }
                user.add("profilePhotoRsp", picture(profile.get("profilePhotoReq")));
                users.add(user);
            }
        }
        return users;
    }

    /** A kept picture (its media ids and key) as a query answers it: its key and each file's address. */
    private static JsonElement picture(JsonElement kept) {
        JsonElement mediaId = kept != null && kept.isJsonObject() ? kept.getAsJsonObject().get("mediaId") : null;
        if (mediaId == null || !mediaId.isJsonObject()) {
            return JsonNull.INSTANCE;
        }
        JsonObject output = UspHiMts.fileAddress(UspHiMts.string(mediaId.getAsJsonObject(), "originId"), "GET");
        String thumbId = UspHiMts.string(mediaId.getAsJsonObject(), "thumbId");
        if (thumbId != null) {
            output.add("thumbOutputFile", UspHiMts.fileAddress(thumbId, "GET"));
        }
        JsonObject picture = new JsonObject();
        picture.add("aesKey", kept.getAsJsonObject().get("aesKey"));
        picture.add("outputFileInfo", output);
        return picture;
    }

    private static JsonElement resourceFiles(JsonObject body) {
        File folder = new File(System.getProperty("usp.user.resources",
            new File(System.getProperty("java.io.tmpdir"), "usp-user-resources").getPath()));
        JsonArray files = new JsonArray();
        for (JsonElement name : UspHiMts.array(body, "fileNameList")) {
            File file = new File(folder, name.getAsString());
            if (file.isFile()) {
                JsonObject resource = UspHiMts.fileAddress(file.getName(), "GET");
                resource.addProperty("originalName", file.getName());
                JsonObject answer = new JsonObject();
                answer.addProperty("fileName", file.getName());
                answer.addProperty("fileSize", file.length());
                answer.add("resourceInfo", resource);
                files.add(answer);
            }
        }
        JsonElement type = body.get("downloadType");
        if (type != null && type.getAsInt() == DOWNLOAD_TYPE_LIST) {
            return files;
        }
        return files.size() > 0 ? files.get(0) : new JsonObject();
    }
}
