// Stand-in for the native engine's story module (com.huawei.usp.UspHiStory): requests (JSON body, tag 3) are answered
// through UspRestModule: a published story gets a new topic id and its creation time, a file upload one output file per
// input file as UspHiMts gives them; other requests get their body back.
package com.huawei.usp;

import com.google.gson.JsonObject;

import java.util.UUID;

public class UspHiStory extends UspHiModule {
    public static final int PID = 164;

    private static final int TYPE_UPLOAD_FILE = 0;
    private static final int TYPE_PUBLISH = 1;

    private UspHiStory() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiStory::onRequest);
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
        JsonObject data = body;
        if (request.getMsg() == TYPE_PUBLISH) {
            data = new JsonObject();
            data.addProperty("topicId", UUID.randomUUID().toString());
            data.addProperty("createTime", System.currentTimeMillis());
        } else if (request.getMsg() == TYPE_UPLOAD_FILE) {
            data = UspHiMts.uploadAnswer(body, "suffix");
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
    }
}
