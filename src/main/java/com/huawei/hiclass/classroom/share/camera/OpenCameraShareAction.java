/*
 * Gates action id 3 on ActionManager's remote-support flag. With remote support on,
 * requestPermission hands both callbacks to ActionManager under id 3. finishActionRole then
 * releases id 3 and clears any pending invite in InviteShareManager. With it off, permission is
 * granted at once and finishing only logs.
 */
package com.huawei.hiclass.classroom.share.camera;

import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.classroom.module.invite.InviteShareManager;
import com.huawei.hiclass.common.utils.Logger;

/**
 * OpenCameraShareAction
 *
 */
public class OpenCameraShareAction implements ActionHandler {
    @Override
    public void requestPermission(PermissionGrantedCallback permissionGranted, ActionPermissionRejectedCallback permissionRejected) {
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().requestActionPermission(3, permissionGranted, permissionRejected);
        } else {
            // 非远程协助场景
            Logger.debug("OpenCameraShareAction", "onAccept");
            permissionGranted.onPermissionGranted();
        }
    }

    @Override
    public void finishActionRole(boolean isActionCreator) {
        Logger.debug("OpenCameraShareAction", "finishAction isActionCreator: {0}", isActionCreator);
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().finishAction(3, isActionCreator);
            // Runs after the release and only when remote support is on, so with it off a pending
            // invite is left as it is.
            InviteShareManager.getInstance().clearPendingInvite();
        }
    }
}
