// Stand-in for the AGConnect app-messaging SDK's analytics reporter: no analytics service here, events are logged.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.common.api.Logger;

public final class AnalyticsReporter {
    private AnalyticsReporter() {
    }

    public static void reportEvent(String eventId, String messageId) {
        Logger.i("AnalyticsReporter", eventId + " " + messageId);
    }
}
