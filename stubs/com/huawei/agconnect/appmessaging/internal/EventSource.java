// Stand-in for the AGConnect app-messaging SDK's EventSource: where a trigger event comes from.
package com.huawei.agconnect.appmessaging.internal;

public interface EventSource {
    enum EventType {
        APP_LAUNCH, APP_ON_FOREGROUND, PROGRAM, HA
    }
}
