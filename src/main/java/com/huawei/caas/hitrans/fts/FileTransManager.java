/*
 * Acts as the entry point of the file transfer service: a singleton holding the FileChannelManager
 * and an FtsTaskManager, plus a binder stub that forwards remote calls to it. Send, download,
 * control and cancel requests are posted to the P2P handler and run there, so those calls return
 * before the work is done. File id generation, task-empty checks and channel preparation run on
 * the caller's thread. The constants describe the wire protocol and the app id under which file
 * transfer P2P channels are opened.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;
import android.os.IBinder;

import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.caas.messages.aidl.common.task.CaasHandler;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.IP2PEventListener;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspLog;

/**
 * file transfer manager
 */
public class FileTransManager {
    private static final String TAG = "HiFts_FTransMgr";

    private static volatile FileTransManager sInstance;

    public final static byte VERSION = 1;

    public final static byte SEND_MESSAGE_TYPE = 1;

    public final static byte RECV_MESSAGE_TYPE = 2;

    /**
     * App id used by prepareChannel to open channels and by closeAllFileChannel to close them.
     */
    public final static int P2P_APP_FTS = 1;

    public final static byte RESPONSE_SUCCESS = 0;

    public final static byte RESPONSE_FAIL = 1;

    public final static int HEADER_LENGTH = 33;

    public final static int SEGMENT_SIZE = 1024 * 1024; // 1MB

    public static final byte SPECIAL_TYPE_COMMON = 0;

    // negotiate for file bytes transport
    public static final byte SPECIAL_TYPE_NEGOTIATE = 1;

    private FileChannelManager mFileChannelMan = null;

    private FtsTaskManager mFtsTaskManager;

    private FileTransManager() {
        // Creating the file channel manager also brings up the P2P channel manager, through its
        // constructor.
        mFileChannelMan = FileChannelManager.getInstance();
        mFtsTaskManager = new FtsTaskManager();
    }

    public static FileTransManager getInstance() {
        if (sInstance == null) {
            synchronized (FileTransManager.class) {
                if (sInstance == null) {
                    sInstance = new FileTransManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * cancel all task
     */
    public void cancelAllTask() {
        // Closing runs on the P2P handler, where transfers are also started, rather than on the
        // caller's thread.
        CaasHandler.getP2pHandler().post(() -> {
            mFileChannelMan.closeAllFileChannel();
        });
    }

    public void controlTask(Bundle bundle) {
        CaasHandler.getP2pHandler().post(() -> {
            mFtsTaskManager.controlTask(bundle);
        });
    }

    public void downloadFile(Bundle bundle, FileTransStateListener listener) {
        UspLog.w(TAG, "download file");
        CaasHandler.getP2pHandler().post(() -> {
            mFtsTaskManager.download(bundle, listener);
        });
    }

    /**
     * Runs synchronously, unlike the posted operations, so the caller gets the id at once.
     */
    public int generateFileId(String remoteComId) {
        return mFtsTaskManager.generateFileId(remoteComId);
    }

    public boolean isTaskEmpty() {
        return mFtsTaskManager.isTaskEmpty();
    }

    /**
     * prepare channel
     *
     * @param remoteComId remoteComId
     * @return P2pChannel return
     */
    public P2pChannel prepareChannel(String remoteComId) {
        return P2pChannelManager.getInstance().getOrCreateChannel(remoteComId, P2P_APP_FTS);
    }

    public void sendFile(Bundle bundle, FileTransStateListener listener) {
        UspLog.w(TAG, "send file");
        CaasHandler.getP2pHandler().post(() -> {
            mFtsTaskManager.send(bundle, listener);
        });
    }

    /**
     * The file transfer service's binder, through which the messaging engine (HwFtsApi) reaches this manager.
     *
     * @return the binder
     */
    public static IBinder getBinder() {
        // Each call gives a new stub, but all stubs reach the same singleton.
        return new CaasFtsServiceStub();
    }

    private static class CaasFtsServiceStub extends ICaasFtsService.Stub {
        @Override
        public void init() {
            UspLog.i(TAG, "CaaS FTS service init");
            UspHip2p.initial();
        }

        @Override
        public int connect(String remoteComId) {
            P2pChannel channel = getInstance().prepareChannel(remoteComId);
            // Returns 1001 when no channel can be obtained, otherwise whatever the channel's
            // connect returns.
            return channel == null ? 1001 : channel.connect(remoteComId, false);
        }

        @Override
        public void controlTask(Bundle bundle) {
            getInstance().controlTask(bundle);
        }

        @Override
        public int downloadFile(Bundle bundle, IFtsStateListener listener) {
            // Returns 0 as soon as the download is queued; its outcome reaches the listener later.
            getInstance().downloadFile(bundle, listener);
            return 0;
        }

        @Override
        public int generateFileId(String remoteComId) {
            return getInstance().generateFileId(remoteComId);
        }

        @Override
        public boolean isServer(String remoteId) {
            return P2pChannelManager.getInstance().isServer(remoteId);
        }

        @Override
        public int prepareConnect(String remoteComId) {
            // Only prepares the channel: returns 0 if one was obtained, 1001 otherwise.
            return getInstance().prepareChannel(remoteComId) == null ? 1001 : 0;
        }

        @Override
        public int sendFile(Bundle bundle, IFtsStateListener listener) {
            getInstance().sendFile(bundle, listener);
            return 0;
        }

        @Override
        public void setChannelStateListener(IChannelStateListener listener) {
            P2pChannelManager.getInstance().setChannelStateListener(listener);
        }

        /**
         * Each transfer reports to the listener it was started with; nothing else is reported.
         */
        @Override
        public void setFtsStateListener(IFtsStateListener listener) {
            UspLog.i(TAG, "transfers report to their own listeners");
        }

        /**
         * The P2P module raises no other events here.
         */
        @Override
        public void setP2PEventListener(IP2PEventListener listener) {
            UspLog.i(TAG, "no p2p events to report");
        }
    }
}
