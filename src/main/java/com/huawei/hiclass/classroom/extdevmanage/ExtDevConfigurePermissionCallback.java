/*
 * Callback for a permission request. On success it opens the external device scan screen using the
 * context stored by the constructor. On failure it only logs.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

class ExtDevConfigurePermissionCallback implements ResultCallback {    
    final Context context;
    
    ExtDevConfigurePermissionCallback(ExtDevConfigureManager extDevConfigureManager, Context context) {
        this.context = context;
    }
    
    @Override
    public void onFailure() {
        Logger.info("ExtDevConfigureManager", "requestExtDevicePermission fail");
    }
    
    @Override
    public void onSuccess() {
        SafeUtil.startActivitySafely(new Intent(context, ScanExtDeviceActivity.class), context);
    }
}
