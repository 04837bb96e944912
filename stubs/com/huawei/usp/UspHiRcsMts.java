// Stand-in for the native engine's RCS file transfer entry (com.huawei.usp.UspHiRcsMts): requests are answered
// through UspRestModule as UspHiMts answers its own: an upload request with one output file per input file (a new
// media id and its address, as UspHiMts.uploadAnswer gives it), a download request with the address of each media
// id asked for, a forward request with each forwarded media reused under its own id; other requests get their body.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UspHiRcsMts extends UspHiModule {
    public static final int PID = 170;

    private static final int TYPE_UPLOAD = 0;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_FORWARD = 3;
    private static final int FLAG_MEDIA_REUSED = 2;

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
            data = UspHiMts.uploadAnswer(body);
            JsonArray inputs = UspHiMts.array(body, "inputFileInfoList");
            JsonArray outputs = data.getAsJsonArray("outputFileInfoList");
            for (int i = 0; i < outputs.size(); i++) {
                JsonElement suffix = inputs.get(i).getAsJsonObject().get("contentSuffix");
                outputs.get(i).getAsJsonObject().add("contentSuffix", suffix);
            }
        } else if (request.getMsg() == TYPE_DOWNLOAD) {
            JsonArray outputs = new JsonArray();
            for (JsonElement media : UspHiMts.array(body, "mediaIdList")) {
                JsonObject mediaId = media.getAsJsonObject();
                JsonObject output = UspHiMts.fileAddress(UspHiMts.string(mediaId, "originMediaId"), "GET");
                output.add("contentIndex", mediaId.get("contentIndex"));
                if (UspHiMts.string(mediaId, "thumbMediaId") != null) {
                    String thumbId = UspHiMts.string(mediaId, "thumbMediaId");
                    output.add("thumbOutputFile", UspHiMts.fileAddress(thumbId, "GET"));
                }
                outputs.add(output);
            }
            data = new JsonObject();
            data.add("outputFileInfoList", outputs);
        } else if (request.getMsg() == TYPE_FORWARD) {
            JsonArray outputs = new JsonArray();
            for (JsonElement input : UspHiMts.array(body, "forwardInputFileInfoList")) {
                JsonObject file = input.getAsJsonObject();
                JsonObject media = new JsonObject();
                media.add("contentIndex", file.get("contentIndex"));
                media.add("mediaId", file.get("mediaId"));
                JsonElement thumb = file.get("thumbInputFile");
                if (thumb != null && thumb.isJsonObject()) {
                    JsonObject thumbMedia = new JsonObject();
                    thumbMedia.add("mediaId", thumb.getAsJsonObject().get("mediaId"));
                    media.add("thumbMediaIdInfo", thumbMedia);
                }
                JsonObject output = new JsonObject();
                output.addProperty("fileCopyFlag", FLAG_MEDIA_REUSED);
                output.add("outputMediaId", media);
                outputs.add(output);
            }
            data = new JsonObject();
            data.add("forwardOutputFileInfoList", outputs);
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
    }
}
