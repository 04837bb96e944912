// Stand-in for the AGConnect app-messaging SDK's ResponseCache: the last successful response, kept in memory.
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;

public final class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();

    private AppMessagingResponse response;

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public synchronized AppMessagingResponse read() {
        return response;
    }

    public synchronized void save(AppMessagingResponse newResponse) {
        response = newResponse;
    }
}
