package com.huawei.hiclass.classroom.wbds.storage;

/**
 * Operator of the remote sharing (whiteboard record) database, as its callers name it.
 */
public interface RemoteSharingDbOperator extends RecordDao {
}
