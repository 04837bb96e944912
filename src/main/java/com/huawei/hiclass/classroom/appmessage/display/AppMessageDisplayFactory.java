/*
 * Builds the display object for an app message from its message type, giving a fresh instance on
 * every call so no display state is shared between messages. Banner, picture and card types each
 * map to their own display class. Any other type is logged and yields an empty Optional.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 *  Create app message display object by type
 *
 */
class AppMessageDisplayFactory {
    private static final String TAG = "AppMessageDisplayFactory";

    private static AppMessageView createCardDisplay() {
        return new CardMessageDisplay();
    }

    private static AppMessageView createPictureDisplay() {
        return new PictureMessageDisplay();
    }

    private static AppMessageView createBannerDisplay() {
        return new BannerMessageDisplay();
    }

    /**
     * create display according to message type
     *
     * @param type type of message
     * @return show view
     */
    static Optional<AppMessageView> create(MessageType type) {
        // A null type throws NullPointerException here, because a switch on an enum dereferences
        // its value.
        switch (type) {
            case BANNER:
                return Optional.of(createBannerDisplay());
            case PICTURE:
                return Optional.of(createPictureDisplay());
            case CARD:
                return Optional.of(createCardDisplay());
            default:
                Logger.warn(TAG, "No such type message.");
                return Optional.empty();
        }
    }
}
