package com.huawei.caas.messages.engine.common.fragment;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

public class MsgFragmentManager {
    public static boolean checkFragmentFullReceive(MessageParams arg0, boolean arg1) {
        return false;
    }

    public static boolean sendMessage(MessageParams arg0, Object arg1) {
        return false;
    }

    public interface FragmentInterface {
        String[] getClientKeyGroup();

        void sendMessage(MessageParams arg0);
    }
}
