// Stand-in for the AGConnect app-messaging SDK's entry class; the implementation comes from AGConnectInstance.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.AGConnectInstance;

public abstract class AGConnectAppMessaging {
    public static AGConnectAppMessaging getInstance() {
        return AGConnectInstance.getInstance().getService(AGConnectAppMessaging.class);
    }

    public abstract void addCustomView(AGConnectAppMessagingDisplay display);

    public abstract void removeCustomView();

    public abstract void addOnClickListener(AGConnectAppMessagingOnClickListener listener);

    public abstract void addOnDismissListener(AGConnectAppMessagingOnDismissListener listener);

    public abstract void addOnDisplayListener(AGConnectAppMessagingOnDisplayListener listener);

    public abstract void addOnErrorListener(AGConnectAppMessagingOnErrorListener listener);

    public abstract boolean isDisplayEnable();

    public abstract void setDisplayEnable(boolean enabled);

    public abstract boolean isFetchMessageEnable();

    public abstract void setFetchMessageEnable(boolean enabled);

    public abstract void setDisplayLocation(Location location);

    public abstract void setForceFetch();

    public abstract void trigger(String subEvent);
}
