/*
 * Receives HMS push messages and passes the data payload string, together with the application, to
 * PushMessageProcessor for handling. Messages with no payload are logged and dropped.
 */
package com.huawei.hiclass.student.service;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.service.PushMessageProcessor;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * push服务
 *
 */
public class HwPushService extends HmsMessageService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Logger.debug("HwPushService", "On push message received.");
        String msgStr = message.getData();
        if (msgStr == null) {
            Logger.warn("HwPushService", "the push msg content is null.");
            // 推送消息内容为空
            return;
        }
        // getApplication supplies the context because a service instance must not be kept as the
        // context.
        PushMessageProcessor.getInstance().processPushMsg(getApplication(), msgStr);
    }
}
