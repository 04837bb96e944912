package com.huawei.caas.messages.rcsmts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsmts.common.UploadFileEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * RCS files: an RCS upload request for a file is answered with a media id and an upload address for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwRcsMtsApiTest {
    private String mResult;

    @Test
    public void uploadRequestGetsMediaIdPerFile() {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.saveRcsComToken(context, CaasSecurityManager.encrypt("token"));
        SharedPreferencesUtils.saveRcsComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        SharedPreferencesUtils.saveRcsAccountId(context, CaasSecurityManager.encrypt("13800000001"));
        SharedPreferencesUtils.saveRcsDeviceId(context, CaasSecurityManager.encrypt("dev1"));
        HwRcsMtsApi api = HwRcsMtsApi.init(context);
        InputFileInfoEntity file = new InputFileInfoEntity();
        file.setContentIndex(0);
        file.setSuffix("jpg");
        UploadFileEntity upload = new UploadFileEntity();
        upload.setInputFileInfoList(Collections.singletonList(file));

        assertEquals(0, api.requestMtsFileParam("upload", upload, HwRcsMtsApi.MESSAGE_SERVICE_TYPE_RCS,
            new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int statusCode, String result) {
                    mResult = result;
                }

                @Override
                public void onRequestFailure(int statusCode, String result) {
                }
            }));
        ShadowLooper.idleMainLooper();

        JsonObject output = JsonParser.parseString(mResult).getAsJsonObject().getAsJsonObject("data")
            .getAsJsonArray("outputFileInfoList").get(0).getAsJsonObject();
        assertEquals(0, output.get("contentIndex").getAsInt());
        assertEquals("jpg", output.get("contentSuffix").getAsString());
        assertNotNull(output.get("mediaId"));
        assertNotNull(output.get("url"));
    }

    @Test
    public void segmentSizesComeFromTheSavedMessageConfigs() {
        Context context = RuntimeEnvironment.getApplication();
        TrsPolicyModel meetime = new TrsPolicyModel();
        meetime.setMeetimeMessageConfig("{\"maxFileLength\":1000,\"segmentFileLength\":100}");
        SharedPreferencesUtils.saveTrsMeetimePolicy(context, meetime);
        TrsPolicyModel rcs = new TrsPolicyModel();
        rcs.setRcsMessageConfig("{\"rcsMaxFileLength\":2000,\"rcsSegmentFileLength\":200}");
        SharedPreferencesUtils.saveTrsRcsPolicy(context, rcs);
        assertEquals(100, HwRcsMtsUtils.getFileSegmentSize(context, 0));
        assertEquals(200, HwRcsMtsUtils.getFileSegmentSize(context, HwRcsMtsUtils.MESSAGE_SERVICE_TYPE_RCS));
    }
}
