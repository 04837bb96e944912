package com.huawei.caas.messages.engine.user;

import java.util.List;

public class HwUserManager {
    public static List<IUserEmoticonListener> getsUserEmoticonListeners() {
        return null;
    }
}
