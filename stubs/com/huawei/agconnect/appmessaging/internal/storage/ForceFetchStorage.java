// Stand-in for the AGConnect app-messaging SDK's ForceFetchStorage: the "fetch from server next time" flag.
package com.huawei.agconnect.appmessaging.internal.storage;

public final class ForceFetchStorage {
    private static final ForceFetchStorage INSTANCE = new ForceFetchStorage();

    private volatile boolean forceFetch;

    public static ForceFetchStorage getInstance() {
        return INSTANCE;
    }

    public void setForceFetch() {
        forceFetch = true;
    }

    public boolean isForceFetch() {
        return forceFetch;
    }

    public void clearForceFetch() {
        forceFetch = false;
    }
}
