// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingOnClickListener.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnClickListener {
    void onMessageClick(AppMessage appMessage);
}
