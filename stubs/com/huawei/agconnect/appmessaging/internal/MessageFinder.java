// Stand-in for the AGConnect app-messaging SDK's MessageFinder: the first message set off by an event.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;

import java.util.List;

public final class MessageFinder {
    private MessageFinder() {
    }

    public static AppMessagingResponse.Message findMessage(String event, List<AppMessagingResponse.Message> messages) {
        if (messages == null) {
            return null;
        }
        for (AppMessagingResponse.Message message : messages) {
            if (event != null && event.equals(message.trigger)) {
                return message;
            }
        }
        return null;
    }
}
