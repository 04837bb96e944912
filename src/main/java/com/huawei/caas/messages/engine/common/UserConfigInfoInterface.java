package com.huawei.caas.messages.engine.common;

public interface UserConfigInfoInterface {
    String getPhoneNumber(String arg0);

    String getAccountId(String arg0);

    String getDeviceId(String arg0);

    int getDeviceType(int arg0);

    String getComId(String arg0);
}
