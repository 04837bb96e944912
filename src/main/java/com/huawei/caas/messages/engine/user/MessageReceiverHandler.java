package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Looper;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

public class MessageReceiverHandler {
    public static final int BundleUtil = 0;
    public static final boolean AdvancedCommonUtils = false;
    public static final int MtsPlugin = 0;
    public static final int HiImConstants = 0;
    public static final int HiTransPlugin = 0;
    public static final int FragmentDbHandler = 0;
    public static final int BaseMessageDataManager = 0;

    public MessageReceiverHandler(Looper arg0, Context arg1, ICaasMsgUserService arg2) {
    }

    public MessageReceiverHandler(Context arg0, ICaasMsgUserService arg1) {
    }

    public MessageReceiverHandler(Context arg0, Looper arg1) {
    }

    public MessageReceiverHandler(Context arg0) {
    }

    public void registerNewMsgCallback() {
    }

    public void updateService(ICaasMsgUserService arg0) {
    }
}
