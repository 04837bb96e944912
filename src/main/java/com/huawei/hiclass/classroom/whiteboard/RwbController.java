/*
 * Singleton facade for remote-whiteboard state that combines the permission singleton and the
 * share-recovery singleton. openWhiteboard marks the whiteboard open, saves the current share type
 * and sends the start command to the peer. resetWhenCloseWhiteboard undoes this: it resets
 * permissions, either restores the saved share locally or leaves it to the peer, sends the end
 * command carrying the type the peer should restore, and then clears the saved state.
 */
package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.share.ShareType;

/**
 *  排除共享后的处理
 *
 */
public class RwbController {
    private static final String TAG = "RwbController";

    /**
     * Fetched once in the constructor from getInstance, so these are the same objects that
     * RwbMessage's receivers change directly.
     */
    private RwbPermission permission;

    private RwbRecoverShare recoverShare;

    /**
     * Private; the only instance is built by InstanceHolder the first time getInstance is called.
     */
    private RwbController() {
        permission = RwbPermissionImp.getInstance();
        recoverShare = RwbRecoverShareImp.getInstance();
    }

    /**
     * 获取RwbController单例
     *
     * @return RwbController单例
     */
    public static RwbController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 尝试开始远程白板
     *
     * @param onAccept 允许
     * @param onReject 拒绝
     */
    public void tryStartWhiteboard(Runnable onAccept, Runnable onReject) {
        permission.tryStartWhiteboard(onAccept, onReject);
    }

    /**
     * 是否忽略恢复之前的分享
     *
     * @return 是否忽略恢复之前的分享
     */
    public boolean isRecoverShareIgnored() {
        return permission.isRecoverShareIgnored();
    }

    /**
     * 获取白板是否已开启
     *
     * @return true - 已开启, false - 未开启
     */
    public boolean isWhiteboardOpened() {
        return permission.isWhiteboardOpened();
    }

    /**
     * 重置白板中的状态信息（开启状态、权限）
     * 恢复到难点讲解前的共享状态
     */
    public void resetWhiteboardState() {
        Logger.info(TAG, "resetWhiteboardState");
        // Permissions are reset before the saved share is read, so whiteboardOpened is already
        // false during recovery.
        permission.resetWhenCloseWhiteboard();

        // Read before recoverShareState runs, because that call clears the saved type back to
        // NONE.
        ShareType recoverType = recoverShare.getSavedShareType();
        Logger.debug(TAG, "resetWhiteboardState recover type: {0}", recoverType.getIndex());

        // When this device restores its own share, the peer is sent NONE. For example, share role
        // 3 saved EXTERNAL with selfRecover true, so the camera restarts here and End carries
        // NONE's index. Role 2 saved SCREEN with selfRecover false, so End carries SCREEN's index
        // and the peer restores it.
        if (recoverShare.isSelfRecover()) {
            Logger.debug(TAG, "resetWhiteboardState self recover");
            recoverShare.recoverShareState(recoverType);
            recoverType = ShareType.NONE;
        }

        RwbMessage.sendWhiteboardEnd(recoverType);
        // Resets selfRecover to true and the saved type to NONE for the next session.
        recoverShare.clear();
    }

    /**
     * 白板已开启
     * 保存共享状态
     * 发送开启白板消息
     */
    public void openWhiteboard() {
        // Order matters: setWhenOpenWhiteboard sets recoverShareIgnored to true, which
        // recoverShareState later requires before it restores anything, and the share state is
        // saved before the peer is told to start.
        permission.setWhenOpenWhiteboard();
        recoverShare.saveShareState();
        RwbMessage.sendStartWhiteboard();
    }

    /**
     * 是否忽略恢复难点讲解前的共享
     *
     * @param isIgnore 是否忽略
     */
    public void setRecoverShareIgnored(boolean isIgnore) {
        if (permission != null) {
            permission.setRecoverShareIgnored(isIgnore);
        }
    }

    /**
     * 清除该实例持有的状态
     */
    public void clearPermission() {
        // Only the permission side is cleared; the saved share type and selfRecover are left as
        // they are.
        permission.clear();
    }

    /**
     * The JVM initialises this holder class lazily and once, which gives a single instance without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final RwbController INSTANCE = new RwbController();
    }
}
