// Stand-in for the AGConnect app-messaging SDK's Clock.
package com.huawei.agconnect.appmessaging.internal.util;

public final class Clock {
    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
