// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingOnDismissListener.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDismissListener {
    void onMessageDismiss(AppMessage appMessage, AGConnectAppMessagingCallback.DismissType dismissType);
}
