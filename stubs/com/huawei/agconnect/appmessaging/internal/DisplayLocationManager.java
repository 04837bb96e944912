// Stand-in for the AGConnect app-messaging SDK's DisplayLocationManager: the chosen banner location.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.Location;

public final class DisplayLocationManager {
    private static final DisplayLocationManager INSTANCE = new DisplayLocationManager();

    private Location location = Location.BOTTOM;

    public static DisplayLocationManager getInstance() {
        return INSTANCE;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
