/*
 * Keeps the front portrait camera's toolbar state as three flags guarded by one lock: whether the
 * function is enabled, whether the local camera is open, and whether the peer's camera is open. A
 * toolbar toggle flips the local flag, then opens or closes the portrait camera, floating view and
 * icon outside the lock. disableCameraFunction and enableCameraFunction act only when the enabled
 * flag really changes. Peer open and close commands update the remote flag and the floating view;
 * registerCommandListeners handles them and sendCameraToggleCommand sends them. The singleton
 * registers a role-reset listener at construction that sets all three flags back to true.
 */
package com.huawei.hiclass.classroom.toolbarcamera;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;

/**
 * 前置摄像头开关
 */
public class ToolBarCameraFunctionManager {
    private static final String TAG = "ToolBarCameraFunctionManager";

    /**
     * Command codes exchanged with the peer. sendCameraToggleCommand sends these same codes, and
     * the listeners registered here handle them.
     */
    private static final short CLOSE_FRONT_CAMERA = 5506;

    private static final short OPEN_FRONT_CAMERA = 5507;

    private static final String IN_CALL_BAR_FRONT_CAMERA = "click_camera";

    /**
     * Icon states passed to changeIconStatus for the click_camera toolbar entry.
     */
    private static final int ICON_DISABLE = 0;

    private static final int ICON_CHECKED = 1;

    private static final int ICON_NORMAL = 2;

    /**
     * Guards all three flags so each read-and-change step is atomic. The flags are also volatile,
     * but compound updates rely on this lock.
     */
    private final Object mLock = new Object();

    private volatile boolean mCameraFunctionEnabled = true;

    private volatile boolean mCameraOpen = true;

    private volatile boolean mRemoteCameraOpen = true;

    /**
     * On role reset, returns every flag to its initial true value in one locked step.
     */
    private UserRoleManager.RoleResetListener roleResetListener = () -> {
        Logger.debug(TAG, "onRoleReset");
        synchronized (mLock) {
            mCameraFunctionEnabled = true;
            mCameraOpen = true;
            mRemoteCameraOpen = true;
        }
    };

    private static class InstanceHolder {
        private static final ToolBarCameraFunctionManager INSTANCE = new ToolBarCameraFunctionManager();
    }

    private ToolBarCameraFunctionManager() {
        UserRoleManager.getInstance().registerRoleResetListener(roleResetListener);
    }

    public static ToolBarCameraFunctionManager getInstance() {
        return ToolBarCameraFunctionManager.InstanceHolder.INSTANCE;
    }

    /**
     * 前置摄像头开关即状态变化
     */
    public void toggleCameraFunction() {
        // The read and the flip happen atomically, so the branch sees the state before the toggle.
        // If the camera was open, it is now marked closed and gets closed; otherwise it is marked
        // open and opened. The enabled flag is not checked.
        boolean isCameraOpen = isCameraFunctionOpenAndChangeState();
        if (isCameraOpen) {
            closeCameraFunctionWithoutLock();
        } else {
            openCameraFunctionWithoutLock();
        }
    }

    /**
     * 命令回调注册
     */
    public void registerCommandListeners() {
        // Each callback ignores the received data and acts only on the command code.
        CommandFactory.getMessageManager()
            .addOnCommandReceived(OPEN_FRONT_CAMERA, new CommandManager.OnCommandCodeReceived() {
                /**
                 * open camera
                 */
                @Override
                public void onCmdReceived(String receiveData) {
                    onOpenFrontCameraReceived();
                }
            })
            .addOnCommandReceived(CLOSE_FRONT_CAMERA, new CommandManager.OnCommandCodeReceived() {
                /**
                 * close camera
                 */
                @Override
                public void onCmdReceived(String receiveData) {
                    onCloseFrontCameraReceived();
                }
            });

    }

    /**
     * Test-and-set: returns the previous enabled value, which callers use to act only on a real
     * change.
     */
    private boolean setCameraFunctionEnabled(boolean enabled) {
        synchronized (mLock) {
            boolean temp = mCameraFunctionEnabled;
            mCameraFunctionEnabled = enabled;
            Logger.debug(TAG, "isCameraFunctionEnabledAndSetEnabled : {0}", temp);
            return temp;
        }
    }

    private boolean setCameraOpen(boolean isCameraOpen) {
        synchronized (mLock) {
            boolean temp = mCameraOpen;
            mCameraOpen = isCameraOpen;
            Logger.debug(TAG, "isCameraFunctionOpenAndSetState : {0}", temp);
            return temp;
        }
    }

    /**
     * Returns the previous open value and stores its negation; for example, a stored true returns
     * true and leaves false.
     */
    private boolean isCameraFunctionOpenAndChangeState() {
        synchronized (mLock) {
            boolean temp = mCameraOpen;
            mCameraOpen = !mCameraOpen;
            Logger.debug(TAG, "isCameraFunctionOpenAndChangeState : {0}", temp);
            return temp;
        }
    }

    /**
     * 收到前置摄像头打开命令
     */
    private void onOpenFrontCameraReceived() {
        Logger.debug(TAG, "Received OpenFrontCamera");
        // An opened peer camera hides the frontend; a closed one shows it again and, during a
        // share, also refreshes the video view.
        RemoteAssistantMainActivityProxy.getInstance().setFrontendVisible(false);
        synchronized (mLock) {
            mRemoteCameraOpen = true;
        }
        if (UserRoleManager.getInstance().isInShare()) {
            CallUiManager.getInstance().dismissFloatingView();
        }
    }

    /**
     * 收到前置摄像头关闭命令
     */
    private void onCloseFrontCameraReceived() {
        Logger.debug(TAG, "Received CloseFrontCamera");
        RemoteAssistantMainActivityProxy.getInstance().setFrontendVisible(true);
        synchronized (mLock) {
            mRemoteCameraOpen = false;
        }
        if (UserRoleManager.getInstance().isInShare()) {
            CallUiManager.getInstance().dismissFloatingView();
            CallUiManager.getInstance().refreshVideoView();
        }
    }

    /**
     * 打开前置摄像头功能
     */
    private void openCameraFunctionWithoutLock() {
        Logger.debug(TAG, "openCameraFunctionWithoutLock");
        // Opening is skipped when the portrait camera is already enabled, so a repeated open does
        // not start it twice. The video window and checked icon are shown either way.
        if (!PortraitCameraManager.getInstance().isEnabled()) {
            PortraitCameraManager.getInstance().openPortraitCamera(CallUiManager.getInstance().getVideoSurface());
        }
        CallUiManager.getInstance().showVideoWindow();
        ToolMenuManager.getInstance().changeIconStatus(IN_CALL_BAR_FRONT_CAMERA, ICON_CHECKED);
    }

    private void closeCameraFunctionWithoutLock() {
        Logger.debug(TAG, "closeCameraFunctionWithoutLock");
        PortraitCameraManager.getInstance().closePortraitCamera();
        CallUiManager.getInstance().dismissFloatingView();
        ToolMenuManager.getInstance().changeIconStatus(IN_CALL_BAR_FRONT_CAMERA, ICON_NORMAL);
        CallUiManager.getInstance().refreshVideoView();
    }

    /**
     * 发送命令使对端前置摄像头关闭或者打开
     *
     * @param isClose true关闭前置命令
     */
    public void sendCameraToggleCommand(boolean isClose) {
        Logger.debug(TAG, "sendUserOpenOrCloseCameraCommand isClose: {0}", isClose);
        if (isClose) {
            CommandFactory.getMessageManager().sendCommand(CLOSE_FRONT_CAMERA);
        } else {
            CommandFactory.getMessageManager().sendCommand(OPEN_FRONT_CAMERA);
        }
    }

    /**
     * 获取前置摄像头打开状态
     *
     * @return 前置摄像头打开状态
     */
    public boolean isCameraFunctionOpen() {
        synchronized (mLock) {
            Logger.debug(TAG, "isCameraFunctionOpen : {0}", mCameraOpen);
            return mCameraOpen;
        }
    }

    /**
     * 禁用前置摄像头功能
     *
     * @param closeCamera 是否关闭摄像头
     */
    public void disableCameraFunction(boolean closeCamera) {
        Logger.debug(TAG, "disableCameraFuncation isCloseCamera : {0}", closeCamera);
        // Acts only if the function was enabled before, so a second disable does nothing. The
        // camera is closed only when requested and currently enabled. The icon goes to disabled
        // whatever the open flag holds.
        if (setCameraFunctionEnabled(false)) {
            if (closeCamera && PortraitCameraManager.getInstance().isEnabled()) {
                PortraitCameraManager.getInstance().closeSingleCamera();
            }
            CallUiManager.getInstance().dismissFloatingView();
            ToolMenuManager.getInstance().changeIconStatus(IN_CALL_BAR_FRONT_CAMERA, ICON_DISABLE);
            CallUiManager.getInstance().refreshVideoView();
        }
    }

    /**
     * 重新打开摄像头可用
     *
     * @param isOpenCamera 是否打开摄像头
     */
    public void enableCameraFunction(boolean isOpenCamera) {
        Logger.debug(TAG, "enableCameraFunction : {0}, isOpenCamera: {1}", mCameraOpen, isOpenCamera);
        // Acts only if the function was disabled before. With isOpenCamera, the open flag is
        // forced true and the camera is opened. Otherwise the icon goes back to checked or normal
        // from the open flag; for example, open false gives ICON_NORMAL.
        if (!setCameraFunctionEnabled(true)) {
            if (isOpenCamera) {
                setCameraOpen(true);
                openCameraFunctionWithoutLock();
            } else {
                int iconStatus = isCameraFunctionOpen() ? ICON_CHECKED : ICON_NORMAL;
                ToolMenuManager.getInstance().changeIconStatus(IN_CALL_BAR_FRONT_CAMERA, iconStatus);
            }
        }
    }

    /**
     * @return 前置摄像头功能是否打开且可用
     */
    public boolean isCameraFunctionOpenAndEnabled() {
        synchronized (mLock) {
            boolean enableAndOpen = true;
            // True only when both the open and the enabled flags are true.
            if (!mCameraOpen || !mCameraFunctionEnabled) {
                enableAndOpen = false;
            }
            Logger.debug(TAG, "isCameraFunctionOpenAndEnabled : {0}", enableAndOpen);
            return enableAndOpen;
        }
    }

    /**
     * 对端前置摄像头打开状态
     *
     * @return 对端前置摄像头打开状态
     */
    public boolean isRemoteCameraFunctionOpen() {
        synchronized (mLock) {
            Logger.debug(TAG, "isRemoteCameraFunctionOpen : {0}", mRemoteCameraOpen);
            return mRemoteCameraOpen;
        }
    }
}
