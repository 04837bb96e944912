// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingDisplay: a view that shows messages.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingDisplay {
    void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback callback);
}
