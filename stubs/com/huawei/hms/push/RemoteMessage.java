// Stand-in for the HMS push SDK's RemoteMessage (com.huawei.hms.push): the data payload of one push message.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
