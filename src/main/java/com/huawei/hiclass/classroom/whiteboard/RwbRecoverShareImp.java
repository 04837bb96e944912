/*
 * Remembers which share was active before the remote whiteboard opened and whether this device or
 * the peer restores it, then restores it later. saveShareState maps the share role to a ShareType
 * and a selfRecover flag. recoverShareState starts the matching screen share or camera, but only
 * during a call with recoverShareIgnored set, and every outcome ends in clear. The defaults, and
 * the state after clear, are selfRecover true and NONE.
 */
package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.feature.share.screen.ScreenShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.share.ShareType;

/**
 * remote whiteboard recover share interface implementation
 *
 */
public class RwbRecoverShareImp
    implements RwbRecoverShare {
    private static final String TAG = "RwbRecoverShareImp";

    // 是否由当前手机自己恢复share
    private boolean selfRecover;

    // 记录远程白板开启前保存的分享类型
    private ShareType savedShareType;

    /**
     * These defaults match clear(), so a fresh instance and a cleared one behave alike.
     */
    private RwbRecoverShareImp() {
        selfRecover = true;
        savedShareType = ShareType.NONE;
    }

    /**
     * 获取RwbRecoverShare单例
     *
     * @return RwbRecoverShare单例
     */
    public static RwbRecoverShare getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isSelfRecover() {
        Logger.debug(TAG, "isSelfRecover:mIsSelfRecover={0}", selfRecover);
        return selfRecover;
    }

    @Override
    public void recoverShareState(ShareType recoverType) {
        // A null type only resets the saved state.
        if (recoverType == null) {
            Logger.warn(TAG, "recoverShareState recoverType is null");
            clear();
            return;
        }
        // Both conditions are needed: a call must be active and the whiteboard must have been
        // opened (which sets recoverShareIgnored to true). Otherwise nothing is restored and the
        // state is reset.
        boolean isNeedRecover = UserRoleManager.getInstance().isCalling()
            && RwbController.getInstance().isRecoverShareIgnored();
        if (!isNeedRecover) {
            Logger.debug(TAG, "no need to recover state");
            clear();
            return;
        }

        Logger.debug(TAG, "recoverShareState recoverType: {0}", recoverType.getIndex());
        // NONE does nothing, SCREEN reopens screen sharing with false, EXTERNAL and POPUP start
        // the matching camera, and any other type is logged.
        switch (recoverType) {
            case NONE:
                Logger.info(TAG, "recoverShareState not need recover");
                break;
            case SCREEN:
                ScreenShareManager.getInstance().openScreenShare(false);
                break;
            case EXTERNAL:
                RemoteAssistantMainActivityProxy.getInstance().startExtendCamera();
                break;
            case POPUP:
                RemoteAssistantMainActivityProxy.getInstance().startPopUpCamera();
                break;
            default:
                Logger.warn(TAG, "recoverShareState not support recover type: {0}", recoverType.getIndex());
                break;
        }
        // Runs after every branch, so the saved type goes back to NONE once a recovery is
        // attempted.
        clear();
    }

    @Override
    public void saveShareState() {
        // Example: role 4 saves EXTERNAL with selfRecover false, so the controller sends
        // EXTERNAL's index in End and the peer calls startExtendCamera. Roles 3 and 5 restore
        // locally, roles 2, 4 and 6 leave it to the peer, and role 1 saves NONE while keeping the
        // current selfRecover. An unknown role changes neither field.
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "saveShareState shareRole: {0}", shareRole);
        // 按分享角色记录需恢复的分享类型
        switch (shareRole) {
            case 1:
                savedShareType = ShareType.NONE;
                break;
            case 2:
                selfRecover = false;
                savedShareType = ShareType.SCREEN;
                break;
            case 3:
                selfRecover = true;
                savedShareType = ShareType.EXTERNAL;
                break;
            case 4:
                selfRecover = false;
                savedShareType = ShareType.EXTERNAL;
                break;
            case 5:
                selfRecover = true;
                savedShareType = ShareType.POPUP;
                break;
            case 6:
                selfRecover = false;
                savedShareType = ShareType.POPUP;
                break;
            default:
                Logger.warn(TAG, "saveShareState not support share role: {0}", shareRole);
                break;
        }
    }

    @Override
    public ShareType getSavedShareType() {
        // Stays NONE until saveShareState matches a known share role.
        return savedShareType;
    }

    @Override
    public void clear() {
        selfRecover = true;
        savedShareType = ShareType.NONE;
    }

    /**
     * The JVM initialises the holder lazily and once, so getInstance always returns the same
     * object.
     */
    private static class InstanceHolder {
        private static final RwbRecoverShare INSTANCE = new RwbRecoverShareImp();
    }
}
