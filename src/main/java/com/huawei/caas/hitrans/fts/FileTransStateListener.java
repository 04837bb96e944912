package com.huawei.caas.hitrans.fts;

/**
 * Told of a file transfer: its state (errors are 1001 and up), its progress and its speed.
 */
public interface FileTransStateListener {
    void onFtsStateChanged(String remoteComId, int fileId, int state, int errorCode);

    void onProgressChanged(String remoteComId, int fileId, double progress, long fileLength, long transferredLength);

    void onSpeedUpdated(String remoteComId, int fileId, int speed);
}
