// Stand-in for the native engine's user module (com.huawei.usp.UspHiUser): a request's JSON body (tag 3) is answered
// to the registered callback with HTTP 200, result 0 and the same body, so the reply holds what was sent. A user
// resource download is answered through UspRestModule with the named files that the cloud holds: those in the folder
// of the system property usp.user.resources (default usp-user-resources in the temp folder), each with its size and
// address; download type 3 asks for a list, the others for one file.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

public class UspHiUser extends UspHiModule {
    public static final int PID = 167;

    private static final int TYPE_DOWNLOAD_RESOURCE_FILE = 17;
    private static final int DOWNLOAD_TYPE_LIST = 3;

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
        response.copyTag(request, UspRestModule.TAG_BODY);
        UspSys.objFree(request.getDstObjId());
        UspSys.post(PID, response);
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
