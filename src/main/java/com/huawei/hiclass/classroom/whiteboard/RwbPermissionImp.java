/*
 * Holds the remote-whiteboard permission flags as one singleton shared by RwbController and
 * RwbMessage. This device is primary when the call holder equals 2. A primary device grants the
 * first start attempt through an atomic getAndSet and rejects later ones until
 * resetWhenCloseWhiteboard or clear re-arms the flag. A non-primary device instead sends a request
 * to its peer. Opening sets whiteboardOpened and recoverShareIgnored; closing clears
 * whiteboardOpened, and on the primary it also re-arms the start flag.
 */
package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remote whiteboard permission implementation
 *
 */
public class RwbPermissionImp
    implements RwbPermission {
    private static final String TAG = "RwbPermissionImp";

    // 是否是第一个请求开启难点讲解的人，CAS标志位
    // true:表示下一次获得带远程白板的权限
    // False:按照拒绝处理
    private AtomicBoolean startAllowed = new AtomicBoolean(true);

    // 恢复share标志位
    private boolean recoverShareIgnored;

    // 白板是否打开，true表示打开了白板，false表示白板没打开
    private boolean whiteboardOpened = false;

    /**
     * Private; only InstanceHolder creates the instance.
     */
    private RwbPermissionImp() {
    }

    /**
     * 获取RwbPermission单例
     *
     * @return RwbPermission单例
     */
    public static RwbPermission getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public synchronized void tryStartWhiteboard(Runnable onAccept, Runnable onReject) {
        // Both callbacks are required; if either is null, neither one runs and no request is sent.
        if ((onAccept == null) || (onReject == null)) {
            Logger.warn(TAG, "tryStartWhiteboard containers null. onAccept: {0}, onReject: {1}",
                onAccept, onReject);
            return;
        }

        boolean isPrimary = isRwbPrimary();
        Logger.debug(TAG, "tryStartWhiteboard isRwbPrimary: {0}", isPrimary);
        if (!isPrimary) {
            // 给对端发送开启远程白板申请
            RwbMessage.sendWhiteboardRequest(onAccept, onReject);
        }
        else {
            // 根据是否曾获得过远程白板权限进行回调
            ((tryAcquireStart()) ? onAccept : onReject).run();
        }
    }

    /**
     * 是否开启远程白板
     *
     * @return boolean
     */
    private boolean tryAcquireStart() {
        Logger.debug(TAG, "tryStartWhiteboard: {0}", startAllowed);
        // 用CAS进行“是否是第一个请求开启难点讲解的人”的标志位的更新
        return startAllowed.getAndSet(false);
    }

    /**
     * 是否恢复share flag
     *
     * @return boolean
     */
    @Override
    public boolean isRecoverShareIgnored() {
        Logger.debug(TAG, "isRecoverShareStateIgnored={0}", recoverShareIgnored);
        return recoverShareIgnored;
    }

    @Override
    public void setRecoverShareIgnored(boolean isIgnore) {
        // A plain field with no synchronization; setWhenOpenWhiteboard sets it to true, and
        // nothing in this class sets it back to false.
        this.recoverShareIgnored = isIgnore;
    }

    @Override
    public void resetWhenCloseWhiteboard() {
        // 远程白板关闭后，需要把这两个标志位恢复
        boolean isPrimary = isRwbPrimary();
        Logger.debug(TAG, "resetWhenCloseWhiteboard isPrimary: {0}", isPrimary);
        // whiteboardOpened is cleared on both sides; the start grant is re-armed below only on the
        // primary.
        whiteboardOpened = false;

        if (!isPrimary) {
            return;
        }
        startAllowed.set(true);
    }

    @Override
    public void setWhenOpenWhiteboard() {
        Logger.debug(TAG, "setWhenOpenWhiteboard");
        whiteboardOpened = true;
        // This is what recoverShareState later checks to decide whether a share may be restored.
        setRecoverShareIgnored(true);
    }

    @Override
    public void clear() {
        // Unlike resetWhenCloseWhiteboard, this re-arms the grant whatever the role, and it leaves
        // recoverShareIgnored unchanged.
        startAllowed.set(true);
        whiteboardOpened = false;
    }

    @Override
    public boolean isWhiteboardOpened() {
        Logger.debug(TAG, "isWhiteboardOpened: {0}", whiteboardOpened);
        return whiteboardOpened;
    }

    /**
     * 是否为远程白板主控端
     *
     * @return boolean
     */
    public boolean isRwbPrimary() {
        // Primary role is decided only by the call holder value 2 on the current call model.
        return VoipCallManager.getInstance().getCallModel().getCallHolder() == 2;
    }

    private static class InstanceHolder {
        private static final RwbPermission INSTANCE = new RwbPermissionImp();
    }
}
