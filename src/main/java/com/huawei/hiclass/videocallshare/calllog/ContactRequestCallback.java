/*
 * Base class for this package's cloud contact callbacks. It passes the business type to
 * ResponseCallbackBase and parses every raw response with HwContactManager.parseResponse, so
 * subclasses implement only their result and status handling.
 */
package com.huawei.hiclass.videocallshare.calllog;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.hiclass.businessdelivery.response.ResponseCallbackBase;

/**
 * ResponseCallbackBase that parses responses with HwContactManager
 *
 */
public abstract class ContactRequestCallback extends ResponseCallbackBase {
    public ContactRequestCallback(int bizType) {
        super(bizType);
    }

    @Override
    public ParsedResponse parseResponse(int taskMod, int responseType, Object content) {
        return HwContactManager.parseResponse(taskMod, responseType, content);
    }
}
