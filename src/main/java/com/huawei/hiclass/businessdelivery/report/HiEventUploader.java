/*
 * Sends one HiView event with the given id, errorType and reasonCode, plus application info and
 * the version from CaasKitEventHandler.parseVersion, which is parsed anew on every call.
 */
package com.huawei.hiclass.businessdelivery.report;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * hievent上报
 *
 */
public class HiEventUploader {
    /**
     * 上报事件
     *
     * @param eventId 事件ID
     * @param errorType 错误类型
     * @param reasonCode 原因码
     */
    public static void reportEvent(int eventId, int errorType, int reasonCode) {
        HiEvent event = new HiEvent(eventId)
                .putAppInfo(ApplicationUtil.getApplication());
        event.putString("ver", CaasKitEventHandler.parseVersion());
        event.putInt("errorType", errorType);
        event.putInt("reasonCode", reasonCode);
        HiView.report(event);
    }
}
