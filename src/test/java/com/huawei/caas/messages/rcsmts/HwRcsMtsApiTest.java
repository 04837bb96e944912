/*
 * Covers RCS media transfer in four independent tests. The first signs in with an encrypted RCS
 * token, account and device, and checks the upload reply from HwRcsMtsApi. The second checks that
 * HwRcsMtsUtils reads segment sizes from two saved policies. The last two drive
 * MtsMsgSenderHandler directly: one sends it a forward-parameter success message built by
 * reflection, and the other fires the handler's inner response callback and then inspects its
 * private send map and message builder by reflection.
 */
package com.huawei.caas.messages.rcsmts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.common.UploadFileEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * RCS files: an RCS upload request for a file is answered with a media id and an upload address for it;
 * a forwarded file is uploaded even when the cloud gives no target for its thumbnail; a forwarded child with
 * several files is sent with all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwRcsMtsApiTest {
    /**
     * JSON text handed to the success callback by the upload request.
     */
    private String mResult;

    @Test
    public void uploadRequestGetsMediaIdPerFile() {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.saveRcsComToken(context, CaasSecurityManager.encrypt("token"));
        SharedPreferencesUtils.saveRcsComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        // The account and device ids are also stored encrypted, next to the RCS token.
        SharedPreferencesUtils.saveRcsAccountId(context, CaasSecurityManager.encrypt("13800000001"));
        SharedPreferencesUtils.saveRcsDeviceId(context, CaasSecurityManager.encrypt("dev1"));
        HwRcsMtsApi api = HwRcsMtsApi.init(context);
        InputFileInfoEntity file = new InputFileInfoEntity();
        file.setContentIndex(0);
        file.setSuffix("jpg");
        UploadFileEntity upload = new UploadFileEntity();
        upload.setInputFileInfoList(Collections.singletonList(file));

        // The operation name "upload" together with the RCS service type selects the request; 0
        // means it was accepted.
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

        // The reply path is data, then outputFileInfoList, then its first entry.
        JsonObject output = JsonParser.parseString(mResult).getAsJsonObject().getAsJsonObject("data")
            .getAsJsonArray("outputFileInfoList").get(0).getAsJsonObject();
        assertEquals(0, output.get("contentIndex").getAsInt());
        // The request's suffix returns as contentSuffix, together with a media id and a URL.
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
        // Service type 0 takes segmentFileLength from the Meetime config (100); the RCS type takes
        // rcsSegmentFileLength from the RCS config (200). The max lengths are stored but not
        // checked.
        assertEquals(100, HwRcsMtsUtils.getFileSegmentSize(context, 0));
        assertEquals(200, HwRcsMtsUtils.getFileSegmentSize(context, HwRcsMtsUtils.MESSAGE_SERVICE_TYPE_RCS));
    }

    @Test
    public void forwardedFileWithThumbButNoThumbTargetIsUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MtsMsgSenderHandler handler = new MtsMsgSenderHandler(context, Looper.getMainLooper());
        // Real temporary files are needed because the handler works with the paths; the file holds
        // 3 bytes and the thumbnail 1.
        File file = File.createTempFile("photo", ".jpg");
        File thumb = File.createTempFile("thumb", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Files.write(thumb.toPath(), new byte[] {4});
        HwRcsMtsApi.MtsMessageFileContent content = new HwRcsMtsApi.MtsMessageFileContent();
        content.setFilePath(file.getPath());
        // The encrypted paths point at the same files as the plain ones.
        content.setEncryptFilePath(file.getPath());
        content.setThumbPath(thumb.getPath());
        content.setEncryptThumbPath(thumb.getPath());
        // The reply lists one output entry for content index 0 with media id m1 and no entry for
        // the thumbnail, which is the case under test.
        HwRcsMtsResponse<FileResponseEntity> reply = new Gson().fromJson("{\"data\":{\"forwardOutputFileInfoList\":"
            + "[{\"fileCopyFlag\":1,\"outputFileInfo\":{\"contentIndex\":0,\"mediaId\":\"m1\","
            + "\"url\":\"http://127.0.0.1:9/m1\"}}]}}",
            new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() { }.getType());
        // ForwardResponse is a private nested class, so it is built by reflection from a code of
        // 20000, empty message params, the reply, and a map from index 0 to the content.
        Object forwardResponse = ReflectionHelpers.callConstructor(
            Class.forName(MtsMsgSenderHandler.class.getName() + "$ForwardResponse"),
            ClassParameter.from(int.class, 20000),
            ClassParameter.from(HwRcsMtsApi.MtsMessageParams.class, new HwRcsMtsApi.MtsMessageParams()),
            ClassParameter.from(HwRcsMtsResponse.class, reply),
            ClassParameter.from(Map.class, Collections.singletonMap(0, content)));

        // handleMessage is called directly instead of through the queue, so its effects are
        // visible as soon as it returns.
        handler.handleMessage(handler.obtainMessage(MtsMsgSenderHandler.CMD_GET_FORWARD_PARAM_SUCCESS,
            forwardResponse));

        // The content's file URL is set to the media id m1 from the reply, not to the url field.
        assertEquals("m1", content.getFileUrl());
    }

    @Test
    public void forwardedChildWithTwoFilesIsSentWithBoth() {
        MtsMsgSenderHandler handler = new MtsMsgSenderHandler(RuntimeEnvironment.getApplication(),
            Looper.getMainLooper());
        HwRcsMtsApi.MtsMessageFileContent first = new HwRcsMtsApi.MtsMessageFileContent();
        first.setFileUrl("a");
        HwRcsMtsApi.MtsMessageFileContent second = new HwRcsMtsApi.MtsMessageFileContent();
        second.setFileUrl("b");
        // The child, with message id 7 and content type 3, holds two file contents whose URLs are
        // a and b.
        HwRcsMtsApi.MtsForwardMessageInfo child = new HwRcsMtsApi.MtsForwardMessageInfo(new ForwardMessageInfo());
        child.setMsgId(7L);
        child.setMsgContentType(3);
        child.setFileContentList(new ArrayList<>(Arrays.asList(first, second)));
        HwRcsMtsApi.MtsMessageParams forward = new HwRcsMtsApi.MtsMessageParams();
        forward.setMsgServiceType(181);
        // The outer message uses content type 11, and its only forwarded child carries the two
        // files.
        forward.setMsgContentType(11);
        forward.setForwardMessageInfoList(Collections.singletonList(child));

        // Fires the handler's inner response callback for this forward directly, with a success
        // code of 200 and an empty JSON body.
        handler.new NotifyMtsFileResponseCallback(forward, 1).onRequestSuccess(200, "{}");

        // The private send map is keyed by the child's message id, 7, so the child's entry is
        // looked up there.
        Map<Long, HwRcsMtsApi.MtsMessageParams> sending = ReflectionHelpers.getField(handler, "mRcsSendFileMap");
        // Calls the private builder on that entry to get the params that would be sent, then
        // checks that both file contents are kept in order.
        MessageParams sent = ReflectionHelpers.callInstanceMethod(handler, "makeRcsMessageParams",
            ClassParameter.from(HwRcsMtsApi.MtsMessageParams.class, sending.get(7L)));
        assertNotNull("only one file was sent", sent.getFileContentList());
        assertEquals(2, sent.getFileContentList().size());
        assertEquals("a", sent.getFileContentList().get(0).getFileUrl());
        assertEquals("b", sent.getFileContentList().get(1).getFileUrl());
    }
}
