// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingOnDisplayListener.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDisplayListener {
    void onMessageDisplay(AppMessage appMessage);
}
