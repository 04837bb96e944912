// Stand-in for the AGConnect app-messaging SDK's AppMessage: the common part of every in-app message.
package com.huawei.agconnect.appmessaging.model;

public class AppMessage {
    private final long id;

    private final MessageType messageType;

    private final boolean testMessage;

    public AppMessage(long id, MessageType messageType, boolean testMessage) {
        this.id = id;
        this.messageType = messageType;
        this.testMessage = testMessage;
    }

    public long getId() {
        return id;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public boolean isTestMessage() {
        return testMessage;
    }
}
