/*
 * Base for VoIP service requests. It holds a success callback and a failure callback for
 * subclasses to call when a reply arrives, and passes response parsing straight to
 * HwVoipManager.parseResponse with the request code, status and raw data.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import androidx.annotation.NonNull;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.businessdelivery.response.ResponseCallbackBase;
import com.huawei.hiclass.businessdelivery.response.Resettable;

public abstract class VoipBaseRequest extends ResponseCallbackBase {
    protected Refreshable successCallback;

    protected Resettable failureCallback;

    /**
     * Leaves both callbacks null, so subclasses built this way must not call them.
     */
    public VoipBaseRequest() {
    }

    public void setSuccessCallback(@NonNull Refreshable callback) {
        successCallback = callback;
    }

    /**
     * Installs no-op callbacks so subclasses can call them without null checks until the setters
     * replace them.
     */
    public VoipBaseRequest(int requestCode) {
        super(requestCode);
        successCallback = () -> {
        };
        failureCallback = () -> {
        };
    }

    public void setFailureCallback(@NonNull Resettable callback) {
        failureCallback = callback;
    }


    @Override
    public ParsedResponse parseResponse(int requestCode, int statusCode, Object responseData) {
        return HwVoipManager.parseResponse(requestCode, statusCode, responseData);
    }
}
