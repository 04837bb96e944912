/*
 * Maps camera state to a toolbar form and sends open or close front camera commands through the
 * message manager; both methods are static and the class holds no state.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * CloseFrontCameraService 计算摄像头菜单项状态并发送开关摄像头command
 */
public class CloseFrontCameraService {
    private static final String TAG = "CloseFrontCameraService";

    /**
     * An open camera shows ENABLE whatever the disabled flag says. A closed camera shows CLICKED
     * when disabled and DISABLE otherwise, so (false, true) gives CLICKED.
     */
    public static CallMenuItemForm resolveCameraForm(boolean isCameraOpened, boolean isCameraDisabled) {
        if (isCameraOpened) {
            return CallMenuItemForm.ENABLE;
        } else {
            return isCameraDisabled ? CallMenuItemForm.CLICKED : CallMenuItemForm.DISABLE;
        }
    }

    /**
     * 发送打开或关闭摄像头的命令
     *
     * @param isClose 是否关闭摄像头
     */
    public static void sendOpenOrCloseCameraCommand(boolean isClose) {
        Logger.debug(TAG, "sendUserOpenOrCloseCameraCommand isClose: {0}", isClose);
        // Each call sends exactly one command and does not check the current camera state.
        if (isClose) {
            CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareCamera.Code.CloseFrontCamera);
        } else {
            CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareCamera.Code.OpenFrontCamera);
        }
    }
}
