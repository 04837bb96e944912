package com.huawei.caas.messages.aidl.fts;

import com.huawei.caas.hitrans.fts.FileTransStateListener;

/**
 * The messaging engine's listener of a P2P file transfer: the transfer module's FileTransStateListener.
 */
public interface IFtsStateListener extends FileTransStateListener {
}
