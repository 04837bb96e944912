// Stand-in for the native engine's file transfer (MTS) module (com.huawei.usp.UspHiMts): an upload request is
// answered through UspRestModule with one file to upload per input file (a new media id and its address in the file
// store), a download request with the address of each media id asked for, a forward request with each forwarded
// media reused under its own id and with the key it was uploaded with; other requests get their body back. The
// addresses start with the system property usp.media.url, else with those of UspHttp's media store on this machine.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UspHiMts extends UspHiModule {
    public static final int PID = 162;

    private static final int TYPE_UPLOAD = 0;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_FORWARD = 3;
    private static final int FLAG_MEDIA_UPLOAD = 1;
    private static final int FLAG_MEDIA_REUSED = 2;

    /** The AES key each uploaded media id was announced with. */
    private static final Map<String, String> MEDIA_KEYS = new ConcurrentHashMap<>();

    private static volatile EncodeCallback sEncodeCallback;

    private UspHiMts() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiMts::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        JsonObject body = parseObject(request.getString(UspRestModule.TAG_BODY));
        JsonObject data = body;
        if (request.getMsg() == TYPE_UPLOAD) {
            data = new JsonObject();
            JsonArray copies = new JsonArray();
            for (JsonElement output : uploadAnswer(body, "suffix").getAsJsonArray("outputFileInfoList")) {
                JsonObject copy = new JsonObject();
                copy.addProperty("fileCopyFlag", FLAG_MEDIA_UPLOAD);
                copy.add("outputFileInfo", output);
                copies.add(copy);
            }
            data.add("forwardOutputFileInfoList", copies);
        } else if (request.getMsg() == TYPE_DOWNLOAD) {
            data = downloadAnswer(body, "originMediaId", "thumbMediaId");
        } else if (request.getMsg() == TYPE_FORWARD) {
            data = forwardAnswer(array(body, "inputFileInfoList"));
        }
        UspRestModule.answer(PID, request, data.toString());
        UspSys.objFree(request.getDstObjId());
    }

    /**
     * One output file, with a new media id, per entry of the request's inputFileInfoList; its contentSuffix is the
     * entry's suffixTag.
     */
    static JsonObject uploadAnswer(JsonObject body, String suffixTag) {
        JsonArray outputs = new JsonArray();
        for (JsonElement input : array(body, "inputFileInfoList")) {
            JsonObject file = input.getAsJsonObject();
            JsonObject output = fileAddress(UUID.randomUUID().toString(), "PUT");
            String aesKey = string(file, "aesKey");
            if (aesKey != null) {
                MEDIA_KEYS.put(output.get("mediaId").getAsString(), aesKey);
            }
            output.add("contentIndex", file.get("contentIndex"));
            output.add("originalName", file.get("contentName"));
            output.add("contentSuffix", file.get(suffixTag));
            output.add("aesKey", file.get("aesKey"));
            if (file.has("thumbInputFile") && !file.get("thumbInputFile").isJsonNull()) {
                output.add("thumbOutputFile", fileAddress(UUID.randomUUID().toString(), "PUT"));
            }
            outputs.add(output);
        }
        JsonObject data = new JsonObject();
        data.add("outputFileInfoList", outputs);
        return data;
    }

    /** The address of each media id asked for (tags originTag and thumbTag of each entry of mediaIdList). */
    static JsonObject downloadAnswer(JsonObject body, String originTag, String thumbTag) {
        JsonArray outputs = new JsonArray();
        for (JsonElement media : array(body, "mediaIdList")) {
            JsonObject mediaId = media.getAsJsonObject();
            JsonObject output = fileAddress(string(mediaId, originTag), "GET");
            output.add("contentIndex", mediaId.get("contentIndex"));
            String thumbId = string(mediaId, thumbTag);
            if (thumbId != null) {
                output.add("thumbOutputFile", fileAddress(thumbId, "GET"));
            }
            outputs.add(output);
        }
        JsonObject data = new JsonObject();
        data.add("outputFileInfoList", outputs);
        return data;
    }

    /** Each forwarded media reused under its own id. */
    static JsonObject forwardAnswer(JsonArray inputs) {
        JsonArray outputs = new JsonArray();
        for (JsonElement input : inputs) {
            JsonObject file = input.getAsJsonObject();
            JsonObject media = new JsonObject();
            media.add("contentIndex", file.get("contentIndex"));
            media.add("mediaId", file.get("mediaId"));
            String mediaId = string(file, "mediaId");
            media.addProperty("aesKey", mediaId == null ? null : MEDIA_KEYS.get(mediaId));
            JsonObject output = new JsonObject();
            output.addProperty("fileCopyFlag", FLAG_MEDIA_REUSED);
            output.add("outputMediaId", media);
            outputs.add(output);
        }
        JsonObject data = new JsonObject();
        data.add("forwardOutputFileInfoList", outputs);
        return data;
    }

    static JsonObject fileAddress(String mediaId, String method) {
        String base = System.getProperty("usp.media.url");
        String url = (base == null ? UspHttp.mediaStoreUrl() : base) + mediaId;
        JsonObject headers = new JsonObject();
        headers.addProperty("Host", URI.create(url).getAuthority());
        JsonObject address = new JsonObject();
        address.addProperty("mediaId", mediaId);
        address.addProperty("url", url);
        address.addProperty("method", method);
        address.add("headers", headers);
        return address;
    }

    static JsonObject parseObject(String json) {
        try {
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    static JsonArray array(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Media encoder of the engine. This stand-in has no codec: encode hands each buffer on as is.
     */
    public static int createEncoder(String mediaType, EncodeCallback callback) {
        sEncodeCallback = callback;
        return 0;
    }

    public static void encode(byte[] buffer) {
        EncodeCallback callback = sEncodeCallback;
        if (callback != null && buffer != null) {
            callback.onEncodedData(buffer, buffer.length);
        }
    }

    public static void deleteEncode() {
        sEncodeCallback = null;
    }

    public interface EncodeCallback {
        void onEncodedData(byte[] buffer, int videoSize);
    }
}
