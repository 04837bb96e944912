package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.provider.MessageData;
import java.util.List;

public class MtsDataManager {
    public static MessageData getDownloadMessageItemData(MtsMessageParams arg0) {
        return null;
    }

    public static MtsDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void init(Context arg0) {
    }

    public static MtsMessageParams mtsQueryMsgInfo(long arg0) {
        return null;
    }

    public static Object insertMtsInfoToDb(List<HwMessageData> arg0) {
        return null;
    }

    public static Object resendMtsByMsgData(HwMessageData arg0) {
        return null;
    }

    public static Object deleteFilesByMessageIds(long[] arg0) {
        return null;
    }

    public static Object updateMtsFileInfo(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateCloudParamToForwardMessage(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateMediaTag(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateMtsStatus(StatusInfo arg0) {
        return null;
    }

    public static Object executeResendMts(HwMessageData arg0, boolean arg1) {
        return null;
    }

    public static Object insertForwardMessageInfo(HwMessageData arg0) {
        return null;
    }

    public static Object updateMtsCopyToLocalSuccess(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateFileTransPath(MtsMessageParams arg0) {
        return null;
    }

    public static Object insertDownloadMtsInfoToDb(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateForwardMessageInfo(MtsMessageParams arg0, int arg1) {
        return null;
    }

    public static Object getDownloadMtsMessageInfo(long arg0, String arg1, int arg2) {
        return null;
    }

    public static Object getCancelDownloadMtsMessageInfo(long arg0, String arg1) {
        return null;
    }

    public static Object updateMtsFileStatusRemote(MtsMessageParams arg0, int arg1, int arg2) {
        return null;
    }

    private MtsDataManager() {
    }

    private static final class SingletonHolder {
        private static final MtsDataManager INSTANCE = new MtsDataManager();
    }
}
