/*
 * Robolectric tests of HwUserMgrImpl over the in-process user service. The native layer's system
 * interface is replaced, so every message the user module sends out is recorded as its body
 * string. Before each test the interface is installed, the manager initialised and the main looper
 * idled. One test checks the JSON body of a profile update. One points the resource folder at a
 * temporary directory of two files and checks the sizes answered. One announces a contact with a
 * picture, then queries contacts with pictures and waits for the answer.
 */
package com.huawei.caas.messages.engine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfoNotify;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.user.CaasUserService;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The user module's requests carry the values given to their beans through the user
 * service to the engine stand-in, and its answers come back in the response beans. A contacts
 * query with pictures answers once each contact's picture download has run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwUserMgrImplTest {
    /**
     * A new directory for each test, used as the resource folder; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder cloudFolder = new TemporaryFolder();

    /**
     * The string at key 3 of each outgoing UspMessage, kept in send order.
     */
    private final List<String> sentBodies = new ArrayList<>();

    @Before
    public void joinUserService() {
        // sendMessage records the body and returns 1 for every message; the library path and
        // ignore list are null, and loadThirdLibrary does nothing.
        UspSys.initial(null, null, new UspSysInterface() {
            @Override
            public String getLibPath() {
                return null;
            }

            @Override
            public int sendMessage(int type, Object obj) {
                sentBodies.add(((UspMessage) obj).getString(3));
                return 1;
            }

            @Override
            public String getLibIgnore() {
                return null;
            }

            @Override
            public void loadThirdLibrary() {
            }
        });
        // The user service binder is wrapped as an AIDL interface. Idling afterwards runs anything
        // the init posted to the main looper.
        HwUserMgrImpl.init(RuntimeEnvironment.getApplication(),
            ICaasMsgUserService.Stub.asInterface(CaasUserService.getBinder()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileUpdateSendsItsNickname() throws Exception {
        // The profile is parsed from JSON. updateUserProfile must return 0, and after an idle
        // exactly one body must have been sent, whose userInfo object carries the nickname.
        SdkUserProfileEntity profile =
            GsonUtils.parseObject("{\"deviceType\":0,\"nickName\":\"Ann\"}", SdkUserProfileEntity.class);
        assertEquals(0, HwUserMgrImpl.updateUserProfile(profile, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sentBodies.size());
        assertEquals("Ann", new JSONObject(sentBodies.get(0)).getJSONObject("userInfo").getString("nickName"));
    }

    @Test
    public void resourceDownloadAnswersTheNamedFilesWithTheirSizes() throws Exception {
        // Files of 3 and 5 bytes are written, and the usp.user.resources system property points at
        // their folder. The property stays set for the rest of the JVM. The answer must follow the
        // requested order, b.zip (5 bytes) first and a.zip (3) second, not the order the files
        // were written.
        Files.write(cloudFolder.newFile("a.zip").toPath(), new byte[3]);
        Files.write(cloudFolder.newFile("b.zip").toPath(), new byte[5]);
        System.setProperty("usp.user.resources", cloudFolder.getRoot().getPath());
        SdkDownloadUserResourceFileReq request = new SdkDownloadUserResourceFileReq();
        request.setFileNameList(new ArrayList<>(Arrays.asList("b.zip", "a.zip")));
        request.setDownloadType(3);
        // The future turns the callback into a value the test waits on for up to 5 seconds. The
        // failure callback completes it with an AssertionError, so get throws and the test fails
        // with the reason.
        CompletableFuture<List<DownloadUserResourceFileResp>> answer = new CompletableFuture<>();
        assertEquals(0, HwUserMgrImpl.downloadUserResourceFile(request,
            new IRequestCallback<List<DownloadUserResourceFileResp>>() {
                @Override
                public void onRequestSuccess(int statusCode, List<DownloadUserResourceFileResp> result) {
                    answer.complete(result);
                }

                @Override
                public void onRequestFailure(int statusCode, String result) {
                    answer.completeExceptionally(new AssertionError(result));
                }
            }));
        shadowOf(Looper.getMainLooper()).idle();
        List<DownloadUserResourceFileResp> files = answer.get(5, TimeUnit.SECONDS);
        assertEquals(2, files.size());
        assertEquals("b.zip", files.get(0).getFileName());
        assertEquals(5L, files.get(0).getFileSize());
        assertEquals("a.zip", files.get(1).getFileName());
        assertEquals(3L, files.get(1).getFileSize());
    }

    @Test
    public void contactsQueryAnswersWithTheDownloadOfEachPicture() throws Exception {
        // Announces account 2002 with a nickname and a picture whose media id is m1 and key k1.
        // The notice is handled, after an idle, before the query is made.
        SdkUserInfoNotify teacher = GsonUtils.parseObject("{\"accountId\":\"2002\",\"deviceType\":0,\"userInfo\":"
            + "{\"nickName\":\"Ms Li\",\"profilePhotoReq\":{\"mediaId\":{\"originId\":\"m1\"},\"aesKey\":\"k1\"}}}",
            SdkUserInfoNotify.class);
        assertEquals(0, HwUserMgrImpl.userInfoNotify(teacher, null));
        shadowOf(Looper.getMainLooper()).idle();
        SdkContactsUserInfoQuery query = GsonUtils.parseObject(
            "{\"deviceType\":0,\"contactsUserReqList\":[{\"accountId\":\"2002\"}]}", SdkContactsUserInfoQuery.class);
        CompletableFuture<ContactsUserInfoResp> answer = new CompletableFuture<>();
        assertEquals(0, HwUserMgrImpl.queryContactsUserInfo(true, 0, query,
            new IRequestCallback<ContactsUserInfoResp>() {
                @Override
                public void onRequestSuccess(int statusCode, ContactsUserInfoResp result) {
                    answer.complete(result);
                }

                @Override
                public void onRequestFailure(int statusCode, String result) {
                    answer.completeExceptionally(new AssertionError(result));
                }
            }));
        // The answer comes only once the picture download has run. So the loop idles the looper
        // every 20 ms, up to 100 times, before the final get with its own 5-second limit.
        for (int i = 0; i < 100 && !answer.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ContactsUser contact = answer.get(5, TimeUnit.SECONDS).getContactsUserRspList().get(0);
        assertEquals("Ms Li", contact.getNickName());
        ProfilePhotoRsp picture = contact.getProfilePhotoRsp();
        // The picture's path must end with the media id followed by "_origind". The media tag must
        // be non-zero, while the output file info and the key come back null.
        assertTrue(picture.getFilePath().endsWith("m1_origind"));
        assertNotEquals(0, picture.getMediaTag());
        assertNull(picture.getOutputFileInfo());
        assertNull(picture.getAesKey());
    }
}
