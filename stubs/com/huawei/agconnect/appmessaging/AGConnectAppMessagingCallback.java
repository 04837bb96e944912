// Stand-in for the AGConnect app-messaging SDK's AGConnectAppMessagingCallback: what a display reports back.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingCallback {
    enum DismissType {
        CLICK, CLICK_OUTSIDE, AUTO, BACK_BUTTON, UNKNOWN_DISMISS_TYPE
    }

    void onMessageDisplay(AppMessage appMessage);

    void onMessageDismiss(AppMessage appMessage, DismissType dismissType);

    void onMessageError(AppMessage appMessage);

    void onMessageClick(AppMessage appMessage);
}
