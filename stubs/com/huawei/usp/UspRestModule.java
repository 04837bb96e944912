// Stand-in for the native communication engine's REST transport (com.huawei.usp), used by UspHiAct:
// there is no cloud behind it, so each request is answered with HTTP 200 and a business success whose data is the
// JSON body that the request sent.
package com.huawei.usp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

final class UspRestModule {
    static final int TAG_STATE_CODE = 0;
    static final int TAG_RSP_CODE = 1;
    static final int TAG_BODY = 3;
    private static final int HTTP_OK = 200;
    private static final String BUSINESS_SUCCESS = "20000";

    private UspRestModule() {
    }

    static String successBody(String requestBody) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", BUSINESS_SUCCESS);
        body.addProperty("message", "success");
        JsonElement data;
        try {
            data = requestBody == null ? null : JsonParser.parseString(requestBody);
        } catch (JsonParseException e) {
            data = null;
        }
        body.add("data", data == null || data.isJsonNull() ? new JsonObject() : data);
        return body.toString();
    }

    static void answer(int pid, UspMessage request) {
        answer(pid, request, request.getString(TAG_BODY));
    }

    /** Answers the request with a business success carrying this JSON as its data. */
    static void answer(int pid, UspMessage request, String data) {
        UspMessage response = UspMessage.fromModule(pid, request.getDstObjId(), request.getMsg());
        response.addUint(TAG_STATE_CODE, HTTP_OK);
        response.addUint(TAG_RSP_CODE, 0);
        response.addString(TAG_BODY, successBody(data));
        UspSys.post(pid, response);
    }
}
