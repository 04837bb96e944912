// Stand-in for the AGConnect app-messaging SDK's Location: where a banner is shown.
package com.huawei.agconnect.appmessaging;

public enum Location {
    BOTTOM, CENTER
}
