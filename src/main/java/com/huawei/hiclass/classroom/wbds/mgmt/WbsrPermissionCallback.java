/*
 * Receives the outcome of a permission request made for a WbsrDetailActivity. A grant opens the
 * gallery with the request code given at construction. A denial logs, then shows the
 * permission-denied dialog only when the manager reports that no rationale is needed for the
 * denied permissions. Finally it cancels any pending picture selection callback, so the selection
 * flow does not wait for a gallery result.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.Context;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;

import java.util.List;

/**
 * 权限申请回调接口
 *
 */
class WbsrPermissionCallback implements PermissionRequester.PermissionListener {
    /**
     * WbsrDetailActivity
     */
    final WbsrDetailActivity activity;

    /**
     * 权限请求码
     */
    final int requestCode;

    /**
     * PermissionManager
     */
    final PermissionManager permissionHelper;

    /**
     * 构造函数
     *
     * @param activity WbsrDetailActivity
     * @param requestCode 权限请求码
     * @param permissionHelper PermissionManager
     */
    WbsrPermissionCallback(WbsrDetailActivity activity, int requestCode,
        PermissionManager permissionHelper) {
        this.activity = activity;
        this.requestCode = requestCode;

        // 权限申请工具
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onGranted() {
        activity.startGallery(requestCode);
    }

    @Override
    public void onDenied(List<String> deniedList) {
        Logger.debug("WbsrDetailActivity", "onDenied permission grant fail");

        // 权限提示
        if (permissionHelper.isRationaleNotNeeded(activity, deniedList)) {
            // The cast picks the Context overload of showPermissionDeniedDialog.
            permissionHelper.showPermissionDeniedDialog((Context) activity, deniedList);
        }

        // 取消权限弹框
        if (activity.pictureSelectCallback != null) {
            activity.pictureSelectCallback.onCancel();
        }
    }
}
