// Stand-in for the AGConnect app-messaging SDK's MessageDisplayService: shows a message that was triggered.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface MessageDisplayService {
    void showMessage(AppMessage message);
}
