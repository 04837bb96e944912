// Stand-in for the native engine's RCS file transfer entry (com.huawei.usp.UspHiRcsMts): requests are answered
// through UspRestModule with UspHiMts's routines under the RCS names: an upload request with one output file per input
// file (a new media id and its address), a download request with the address of each media id asked for, a forward
// request with each forwarded media (and its thumbnail) reused under its own id; other requests get their body.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UspHiRcsMts extends UspHiModule {
    public static final int PID = 170;

    private static final int TYPE_UPLOAD = 0;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_FORWARD = 3;

    private UspHiRcsMts() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiRcsMts::onRequest);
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
        if (request.getMsg() == TYPE_UPLOAD) {
            data = UspHiMts.uploadAnswer(body, "contentSuffix");
        } else if (request.getMsg() == TYPE_DOWNLOAD) {
            data = UspHiMts.downloadAnswer(body, "originMediaId", "thumbMediaId");
        } else if (request.getMsg() == TYPE_FORWARD) {
            JsonArray inputs = UspHiMts.array(body, "forwardInputFileInfoList");
            data = UspHiMts.forwardAnswer(inputs);
            JsonArray outputs = data.getAsJsonArray("forwardOutputFileInfoList");
            for (int i = 0; i < outputs.size(); i++) {
                JsonElement thumb = inputs.get(i).getAsJsonObject().get("thumbInputFile");
                if (thumb != null && thumb.isJsonObject()) {
                    JsonObject thumbMedia = new JsonObject();
                    thumbMedia.add("mediaId", thumb.getAsJsonObject().get("mediaId"));
                    outputs.get(i).getAsJsonObject().getAsJsonObject("outputMediaId").add("thumbMediaIdInfo", thumbMedia);
                }
            }
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
    }
}
