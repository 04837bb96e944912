/*
 * Keeps one FileChannel per P2P channel in a process-wide singleton and creates it on demand when
 * a transfer with a remote peer starts. FileChannel removes its own entry when its last task
 * closes. closeAllFileChannel tears down every channel and then closes all P2P channels opened
 * under the file transfer app id.
 */
package com.huawei.caas.hitrans.fts;

import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.usp.UspLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * file transfer channel manager
 */
public class FileChannelManager {
    private static final String TAG = "HiFts_FChanelMgr";

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile FileChannelManager sInstance;

    private Map<P2pChannel, FileChannel> mFileChannels = new ConcurrentHashMap<>();

    private FileChannelManager() {
        // Touches the P2P channel manager so that its singleton exists before any file channel is
        // requested.
        P2pChannelManager.getInstance();
    }

    public static FileChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (FileChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new FileChannelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * close all file channel
     */
    void closeAllFileChannel() {
        UspLog.i(TAG, "close all file channel");
        for (FileChannel fileChannel : mFileChannels.values()) {
            fileChannel.closeAllTask();
        }
        mFileChannels.clear();
        // close fts p2p channels
        P2pChannelManager.getInstance().closeSpecialAppIdP2pChannels(FileTransManager.P2P_APP_FTS);
    }

    public FileChannel create(String remoteComId, int appId) {
        if (remoteComId == null) {
            UspLog.e(TAG, "remoteComId is null");
            return null;
        }
        P2pChannel p2pChannel = P2pChannelManager.getInstance().getOrCreateChannel(remoteComId, appId);
        if (p2pChannel == null) {
            UspLog.e(TAG, "p2pChannel is null");
            return null;
        }
        // The connection is started here only when this side is the server for that peer.
        if (P2pChannelManager.getInstance().isServer(remoteComId)) {
            p2pChannel.connect(remoteComId, false);
        }
        // Reuses the existing FileChannel when the same P2P channel comes back, so the tasks for
        // one peer share one channel.
        FileChannel fileChannel = mFileChannels.get(p2pChannel);
        if (fileChannel == null) {
            fileChannel = new FileChannel();
            fileChannel.setP2pChannel(p2pChannel);
            mFileChannels.put(p2pChannel, fileChannel);
            UspLog.i(TAG, "create file channel: " + appId);
        }
        return fileChannel;
    }

    public void removeFileChannel(P2pChannel p2pChannel) {
        mFileChannels.remove(p2pChannel);
    }
}
