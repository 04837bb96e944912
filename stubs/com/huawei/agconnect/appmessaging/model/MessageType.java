// Stand-in for the AGConnect app-messaging SDK's MessageType.
package com.huawei.agconnect.appmessaging.model;

public enum MessageType {
    UNKNOWN, CARD, PICTURE, BANNER
}
