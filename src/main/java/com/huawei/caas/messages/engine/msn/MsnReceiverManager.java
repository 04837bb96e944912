/*
 * Holds a single group service reference in a volatile static field. Both init and updateService
 * only replace it, and init does not use its context.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;

import com.huawei.caas.messages.aidl.msn.ICaasGroupService;

/**
 * Keeps the group service of the group notifications.
 */
public class MsnReceiverManager {
    private static volatile ICaasGroupService sService;

    public static void init(Context context, ICaasGroupService service) {
        sService = service;
    }

    public static void updateService(ICaasGroupService service) {
        sService = service;
    }
}
