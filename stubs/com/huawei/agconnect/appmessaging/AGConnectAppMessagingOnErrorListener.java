// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingOnErrorListener.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnErrorListener {
    void onMessageError(AppMessage appMessage);
}
