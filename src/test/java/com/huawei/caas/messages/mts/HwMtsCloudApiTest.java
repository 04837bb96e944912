/*
 * Sets up a signed-in session by saving an encrypted token that expires a minute later. It then
 * registers a cloud callback on HwMtsCloudApi and sends an upload request as JSON. After the
 * looper drains, it parses the JSON string handed to the callback and checks the first forwarded
 * output entry.
 */
package com.huawei.caas.messages.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * An upload request for a file is answered with a file to upload under a media id and an
 * upload address for it, to the client callback under the request's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwMtsCloudApiTest {
    /**
     * Raw JSON text of the successful reply, parsed only after the looper has run.
     */
    private String mResult;

    /**
     * Holds the id the reply was delivered under, to compare with the 5 passed to requestByJson.
     */
    private long mCallbackId;

    @Test
    public void uploadRequestGetsMediaIdPerFile() {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        // The token is stored in encrypted form, so CaasSecurityManager must be initialised before
        // encrypt is called.
        SharedPreferencesUtils.saveComToken(context, CaasSecurityManager.encrypt("token"));
        // An expiry 60000 ms ahead keeps the saved token valid for the request.
        SharedPreferencesUtils.saveComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        HwMtsCloudApi api = HwMtsCloudApi.init(0);
        // Registers the callback under id 1; only the success path records anything.
        api.handleRegistMtsCloudCallback(1, new ICaasMtsCloudCallback.Stub() {
            @Override
            public void onRequestFailure(long callbackId, int code, String result) {
            }

            @Override
            public void onRequestSuccess(long callbackId, int code, String result) {
                mCallbackId = callbackId;
                mResult = result;
            }
        });

        // The first argument, 5, is the callback id expected back with the answer; 0 means the
        // request was accepted.
        assertEquals(0, api.requestByJson(5L,
            "{\"inputFileInfoList\":[{\"contentIndex\":0,\"contentName\":\"a.jpg\",\"suffix\":\"jpg\"}]}", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(5L, mCallbackId);
        // The reply path is data, then forwardOutputFileInfoList, then its first entry.
        JsonObject copy = JsonParser.parseString(mResult).getAsJsonObject().getAsJsonObject("data")
            .getAsJsonArray("forwardOutputFileInfoList").get(0).getAsJsonObject();
        assertEquals(1, copy.get("fileCopyFlag").getAsInt());
        JsonObject file = copy.getAsJsonObject("outputFileInfo");
        assertEquals(0, file.get("contentIndex").getAsInt());
        // The file's contentName is echoed back as originalName, and contentIndex 0 ties the
        // output to the input entry.
        assertEquals("a.jpg", file.get("originalName").getAsString());
        assertNotNull(file.get("mediaId"));
    }
}
