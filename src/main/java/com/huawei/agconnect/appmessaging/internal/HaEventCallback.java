package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.common.api.Logger;

/**
 * Analytics ha event callback
 */
public class HaEventCallback {

    /**
     * Triggers messages for analytics events other than the reserved ones
     *
     * @param eventName Event name
     */
    public void onEvent(final String eventName) {
        // The SDK's own message events and these reserved analytics events never trigger a
        // message. Every other event name is used as the trigger id.
        if (!("$DisplayAppMessaging".equals(eventName)
            || "$DismissAppMessaging".equals(eventName)
            || "$ClickAppMessaging".equals(eventName)
            || "$LaunchApp".equals(eventName)
            || "$AppError".equals(eventName)
            || "$EnterScreen".equals(eventName)
            || "$ExitScreen".equals(eventName))) {
            Logger.i("HAEventCallbackImpl", eventName);
            AppMessagingManager.getInstance().trigger(EventSource.EventType.HA, eventName);
        }
    }
}
