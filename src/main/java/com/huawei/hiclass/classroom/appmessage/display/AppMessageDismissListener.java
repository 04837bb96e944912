package com.huawei.hiclass.classroom.appmessage.display;

import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;

/**
 * App push message dismissed listener
 */
public interface AppMessageDismissListener {
    /**
     * Define the callback method for the event that the message is dismissed
     *
     * @param dismissType {@link com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback.DismissType}
     */
    void onAppMessageDismiss(AGConnectAppMessagingCallback.DismissType dismissType);
}
