/*
 * Static entry point that deletes a stored whiteboard record and its files by building a
 * WhiteboardRecordDataProvider and calling deleteRecord; null arguments are logged and ignored.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import android.content.Context;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.utils.Logger;

public class WhiteboardRecordDeleteUtil {
    /**
     * delete persist record, file
     *
     * @param context context
     * @param record white board sharing record information
     */
    public static void deletePersistData(Context context, WhiteBoardSharingRecord record) {
        if (context == null || record == null) {
            Logger.warn("WhiteboardRecordDeleteUtil", "deletePersistData::param invalid.");
            return;
        }
        // Each call builds a new provider, which initialises its own RecordDao with this context.
        WhiteboardRecordDataProvider recordDataProvider = new WhiteboardRecordDataProvider(context);
        recordDataProvider.deleteRecord(record);
    }
}
