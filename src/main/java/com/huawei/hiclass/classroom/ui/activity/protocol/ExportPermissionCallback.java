/*
 * Receives the outcome of the storage permission request from onStartDown: a grant opens the
 * export confirm dialog, and a denial may show a permission-denied dialog.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;

import java.util.List;

class ExportPermissionCallback implements PermissionRequester.PermissionListener {

    final AboutActivity activity;
    final PermissionManager permissionManager;
    ExportPermissionCallback(AboutActivity activity, PermissionManager permissionManager) {
        this.activity = activity;
        this.permissionManager = permissionManager;
    }

    @Override
    public void onGranted() {
        activity.showExportExcelDialog();
        Logger.debug(AboutActivity.TAG, "onGranted permission grant success");
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        // The denied dialog appears only when isRationaleNotNeeded returns true for the denied
        // permissions; otherwise the denial is just logged.
        if (permissionManager.isRationaleNotNeeded(activity, deniedPermissions)) {
            permissionManager.showPermissionDeniedDialog(activity, deniedPermissions);
        }
        Logger.debug(AboutActivity.TAG, "onDenied permission grant fail");
    }
}
