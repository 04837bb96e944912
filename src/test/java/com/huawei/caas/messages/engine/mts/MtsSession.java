/*
 * Abstract base for the tests that extend it. Before each test it registers the message provider,
 * fixes the local identity, signs in, and stores an encrypted token that expires ten minutes
 * later. It then initialises the data manager, the IM service, the sender, the receiver and
 * HwMtsManager. Last, it hooks two callbacks that append every send or download status to separate
 * lists. Tests build and send messages with the helpers below, then block on waitFor, which scans
 * a list and idles the main looper until a matching status appears.
 */
package com.huawei.caas.messages.engine.mts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageReceiver;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.im.CaasImService;
import com.huawei.caas.messages.mts.CaasMtsService;
import com.huawei.caas.trace.ShadowUspHiTrace;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Set-up shared by the file message tests: signed in as 1001 with the IM and MTS services of
 * the SDK, the message store and the send and download listeners of HwMtsManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public abstract class MtsSession {
    /**
     * The local account id. It is also the sender of every message built here and the prefix of
     * the com id.
     */
    protected static final String ACCOUNT = "1001";

    /**
     * The account every message built here is addressed to.
     */
    protected static final String PEER = "1002";

    /**
     * Synchronized so a callback can append from whichever thread reports a status, while waitFor
     * iterates under the list's own lock.
     */
    protected final List<StatusInfo> mSendStatus = Collections.synchronizedList(new ArrayList<>());

    /**
     * Filled the same way by the download callback.
     */
    protected final List<StatusInfo> mDownloadStatus = Collections.synchronizedList(new ArrayList<>());

    protected Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        SharedPreferencesUtils.setUserConfigInfoCallback(new UserConfigInfoInterface() {
            @Override
            public String getPhoneNumber(String defaultValue) {
                return "13800000001";
            }

            @Override
            public String getAccountId(String defaultValue) {
                return ACCOUNT;
            }

            @Override
            public String getDeviceId(String defaultValue) {
                return "dev1";
            }

            @Override
            public int getDeviceType(int defaultValue) {
                return 1;
            }

            @Override
            public String getComId(String defaultValue) {
                return ACCOUNT + ".dev1";
            }
        });
        HwLoginApiTest.signIn(mContext, ACCOUNT, "dev1");
        CaasSecurityManager.init(mContext);
        // This is the common-utils SharedPreferencesUtils, not the engine one imported above. The
        // token is encrypted by the security manager initialised just before, and its expiry lies
        // 600000 ms (ten minutes) ahead, so it stays valid for the whole test.
        com.huawei.caas.common.utils.SharedPreferencesUtils.saveComToken(mContext, CaasSecurityManager.encrypt("token"));
        com.huawei.caas.common.utils.SharedPreferencesUtils.saveComTokenExpiry(mContext,
            System.currentTimeMillis() + 600000L);
        // The IM service is initialised with 0 and handed to the engine preferences, the sender
        // and the receiver before the MTS manager is set up.
        MessageDataManager.init(mContext);
        ICaasImService imService = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        imService.init(0);
        SharedPreferencesUtils.setImService(imService);
        MessageSender.init(mContext, imService);
        MessageReceiver.init(mContext, imService);
        HwMtsManager.init(mContext, ICaasMtsService.Stub.asInterface(CaasMtsService.getBinder()));
        // Both callbacks only record statuses and drop progress reports. Statuses are never
        // removed here, so a test that needs a later status of an earlier kind clears the list
        // first.
        HwMtsManager.getInstance().setSendStatusCallback(new HwMtsManager.SendStatusCallback() {
            @Override
            public void onFileProcessStatusChange(StatusInfo statusInfo) {
                mSendStatus.add(statusInfo);
            }

            @Override
            public void onUploadProgress(ProgressInfo progressInfo) {
            }
        });
        HwMtsManager.getInstance().setDownloadStatusCallback(new HwMtsManager.DownloadStatusCallback() {
            @Override
            public void onDownloadStatusChange(StatusInfo statusInfo) {
                mDownloadStatus.add(statusInfo);
            }

            @Override
            public void onDownloadProgress(ProgressInfo progressInfo) {
            }
        });
        // Runs tasks posted during initialisation before the test body starts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a file message with these bytes to the peer through HwMtsManager and waits until it is
     * sent; the status names the message and its global id.
     */
    protected StatusInfo sendFileToPeer(byte[] bytes) throws Exception {
        // Sends notes.txt from the app files directory with content type 5; sendFile takes a list,
        // here of one message, and must return 0. The wait uses id 0, so it returns the first send
        // success listed. That is this message's status only if no earlier success is still in the
        // list.
        HwMessageData message = fileMessage(5, "notes.txt", bytes);
        assertEquals(0, HwMtsManager.getInstance().sendFile(Collections.singletonList(message)));
        return waitFor(mSendStatus, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, 0);
    }

    /** A message of this content type to the peer whose file, of this name, holds these bytes. */
    protected HwMessageData fileMessage(int contentType, String name, byte[] bytes) throws Exception {
        // Overwrites any earlier file of the same name, so each call sends exactly the given
        // bytes. The recorded size is the byte count, for example 21 for "homework of the class".
        File source = new File(mContext.getFilesDir(), name);
        Files.write(source.toPath(), bytes);
        HwMessageData message = newMessage(contentType);
        MessageFileContent file = new MessageFileContent();
        file.setFilePath(source.getPath());
        file.setFileName(name);
        file.setFileSize(bytes.length);
        message.setFileContent(file);
        return message;
    }

    /**
     * Sets sender, recipient, service type 5 and both account infos; the thread id and content are
     * left to the caller.
     */
    protected HwMessageData newMessage(int contentType) {
        HwMessageData message = new HwMessageData();
        message.setSender(ACCOUNT);
        message.setRecipient(PEER);
        message.setMsgServiceType(5);
        message.setMsgContentType(contentType);
        message.setCallerAccountInfo(new AccountInfo(ACCOUNT, "13800000001"));
        message.setCalleeAccountInfo(new AccountInfo(PEER, "13800000002"));
        return message;
    }

    /**
     * The first status of the message (any message for id 0) reached in the list.
     */
    protected static StatusInfo waitFor(List<StatusInfo> list, FileStatus status, long msgId)
        throws InterruptedException {
        // At most 200 rounds, each a scan, a main-looper idle and a 50 ms sleep, about 10 seconds
        // in all. The scan holds the list's lock because iterating a synchronized list requires
        // it. A msgId of 0 matches any message; otherwise the message id must be equal. The first
        // match in insertion order wins, and a timeout reports the sought status and the whole
        // list.
        for (int i = 0; i < 200; i++) {
            synchronized (list) {
                for (StatusInfo info : list) {
                    if (info.getFileStatus() == status && (msgId == 0 || info.getMessageData().getId() == msgId)) {
                        return info;
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + status + " in " + list);
    }
}
