// Stand-in for the AGConnect app-messaging SDK's MessageConverter: server messages to AppMessage models.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.HashSet;
import java.util.Set;

public final class MessageConverter {
    private MessageConverter() {
    }

    public static AppMessage toAppMessage(AppMessagingResponse.Message message) throws AGCAppMessagingException {
        if (message == null) {
            return null;
        }
        switch (String.valueOf(message.type)) {
            case "BANNER":
                return new BannerMessage(message.id, false,
                        new BannerMessage.Banner(message.title, message.body, message.actionUrl));
            case "PICTURE":
                return new PictureMessage(message.id, false,
                        new PictureMessage.Picture(message.pictureUrl, message.actionUrl));
            case "CARD":
                return new CardMessage(message.id, false, new CardMessage.Card(message.title, message.body,
                        message.pictureUrl, new CardMessage.Button(message.buttonText, message.actionUrl)));
            default:
                throw new AGCAppMessagingException("unknown message type " + message.type, 1);
        }
    }

    public static Set<String> collectMessageIds(AppMessagingResponse response) {
        Set<String> ids = new HashSet<>();
        if (response.getMessages() != null) {
            for (AppMessagingResponse.Message message : response.getMessages()) {
                ids.add(String.valueOf(message.id));
            }
        }
        return ids;
    }
}
