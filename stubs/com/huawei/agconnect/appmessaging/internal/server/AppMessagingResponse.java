// Stand-in for the AGConnect app-messaging SDK's AppMessagingResponse: the messages one fetch returned.
package com.huawei.agconnect.appmessaging.internal.server;

import java.util.List;

public class AppMessagingResponse {
    /** A cached response older than this is refreshed. */
    private static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;

    private final List<Message> messages;

    private final ConnectRet ret;

    private final long fetchTime;

    public AppMessagingResponse(List<Message> messages, ConnectRet ret, long fetchTime) {
        this.messages = messages;
        this.ret = ret;
        this.fetchTime = fetchTime;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public ConnectRet getRet() {
        return ret;
    }

    /**
     * Always null in this stub, so no message is ever reported as deleted, where the SDK's
     * response carries what the server returned.
     */
    public List<Long> getDeletedIds() {
        return null;
    }

    public String getTag() {
        return String.valueOf(fetchTime);
    }

    /**
     * The test flag 0 and the false from isTestDevice are fixed here, not read from a server
     * answer as in the SDK.
     */
    public int getTestFlag() {
        return 0;
    }

    public boolean isTestDevice() {
        return false;
    }

    public boolean isExpire() {
        return System.currentTimeMillis() - fetchTime > EXPIRE_MILLIS;
    }

    /** One message as the server describes it. */
    public static class Message {
        public long id;

        public String type;

        public String trigger;

        public String title;

        public String body;

        public String pictureUrl;

        public String actionUrl;

        public String buttonText;
    }
}
