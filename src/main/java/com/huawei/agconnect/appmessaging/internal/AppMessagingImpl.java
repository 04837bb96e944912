package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnClickListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDismissListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDisplayListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnErrorListener;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.internal.storage.ForceFetchStorage;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.appmessaging.internal.util.Clock;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;

/**
 * Default implementation of {@link AGConnectAppMessaging}
 */
@Singleton
public class AppMessagingImpl extends AGConnectAppMessaging implements MessageDisplayService {
    private boolean fetchEnabled = true;
    private boolean displayEnabled = true;

    // listener field
    private AGConnectAppMessagingOnClickListener clickListener;
    /**
     * Each listener slot holds one listener; the add methods replace the previous one rather than
     * adding to a list.
     */
    private AGConnectAppMessagingOnDismissListener dismissListener;
    private AGConnectAppMessagingOnDisplayListener displayListener;
    private AGConnectAppMessagingOnErrorListener errorListener;

    /**
     * showMessage prefers the custom display and falls back to the default one, so
     * removeCustomView returns to the default.
     */
    private AGConnectAppMessagingDisplay customDisplay = null;
    private AGConnectAppMessagingDisplay defaultDisplay = null;

    /**
     * Event report method
     *
     * @param eventId event id
     * @param message app message
     */
    private void sendEvent(final String eventId, final AppMessage message) {
        // Test messages are still shown and passed to listeners, but they are never reported to
        // analytics.
        if (!message.isTestMessage()) {
            AnalyticsReporter.reportEvent(eventId, String.valueOf(message.getId()));
        }
    }

    /**
     * Set default displayer
     *
     * @param display default display
     */
    public void setDefaultDisplay(final AGConnectAppMessagingDisplay display) {
        this.defaultDisplay = display;
    }

    /**
     * Display callback
     */
    private AGConnectAppMessagingCallback callback = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageDisplay(final AppMessage appMessage) {
            // record display time
            MessageStorage.getInstance().recordDisplayTime(appMessage.getId(), Clock.now());
            // The display time is stored before the app's listener runs, so it is recorded even if
            // the listener throws.
            if (displayListener != null) {
                displayListener.onMessageDisplay(appMessage);
            }
            sendEvent("$DisplayAppMessaging", appMessage);
        }

        @Override
        public void onMessageDismiss(final AppMessage appMessage, final DismissType type) {
            if (dismissListener != null) {
                dismissListener.onMessageDismiss(appMessage, type);
            }
            sendEvent("$DismissAppMessaging", appMessage);
        }

        @Override
        public void onMessageError(final AppMessage appMessage) {
            // Errors go to the listener only; no analytics event is sent for them.
            if (errorListener != null) {
                errorListener.onMessageError(appMessage);
            }
        }

        @Override
        public void onMessageClick(final AppMessage appMessage) {
            if (clickListener != null) {
                clickListener.onMessageClick(appMessage);
            }
            sendEvent("$ClickAppMessaging", appMessage);
        }
    };

    @Override
    public void addCustomView(final AGConnectAppMessagingDisplay display) {
        this.customDisplay = display;
    }

    @Override
    public void addOnClickListener(final AGConnectAppMessagingOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void addOnDismissListener(final AGConnectAppMessagingOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void addOnDisplayListener(final AGConnectAppMessagingOnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public void addOnErrorListener(final AGConnectAppMessagingOnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public boolean isDisplayEnable() {
        return displayEnabled;
    }

    @Override
    public boolean isFetchMessageEnable() {
        return fetchEnabled;
    }

    @Override
    public void removeCustomView() {
        customDisplay = null;
    }

    @Override
    public void setDisplayEnable(final boolean enabled) {
        this.displayEnabled = enabled;
    }

    @Override
    public void setDisplayLocation(final Location location) {
        DisplayLocationManager.getInstance().setLocation(location);
    }

    @Override
    public void setFetchMessageEnable(final boolean enabled) {
        fetchEnabled = enabled;
    }

    @Override
    public void setForceFetch() {
        // Only sets a flag. The repository checks it on the next message lookup and then fetches
        // from the server.
        ForceFetchStorage.getInstance().setForceFetch();
    }

    @Override
    public void trigger(final String subEvent) {
        // Program triggers take the same path as launch and analytics events, including the
        // fetch-enabled check.
        AppMessagingManager.getInstance().trigger(EventSource.EventType.PROGRAM, subEvent);
    }

    @Override
    public void showMessage(final AppMessage message) {
        // If neither display is set, the message is dropped after a log line, and neither the
        // callback nor the listeners see it.
        AGConnectAppMessagingDisplay display = customDisplay != null ? customDisplay : defaultDisplay;
        if (display == null) {
            Logger.i("AGConnectAppMessagingImpl", "no available display");
            return;
        }

        display.displayMessage(message, callback);
    }
}
