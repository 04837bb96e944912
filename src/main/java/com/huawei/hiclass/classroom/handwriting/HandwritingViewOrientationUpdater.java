/*
 * Watches configuration changes for an orientation change. Only on a real change does it resize
 * the local annotation view and send updated device information to the remote side.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.content.res.Configuration;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.common.feature.DeviceInfoFeature;
import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听屏幕旋转,并快速向远端发送角度更新消息
 */
public class HandwritingViewOrientationUpdater {
    private static final String TAG = "HandwritingViewOrientationUpdater";

    /**
     * Static and shared by all callers. It starts at -1, so the first configuration seen always
     * counts as a change.
     */
    private static AtomicInteger lastOrientation = new AtomicInteger(-1);

    /**
     * configuration 变化时
     *
     * @param newConfig 新的configuration
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        Logger.debug(TAG, "origin orientation:{0}, new orientation:{1}", lastOrientation.get(), newConfig.orientation);
        if (lastOrientation.get() == newConfig.orientation) {
            return;
        }
        // Stored before the side effects, so a repeat call with the same orientation returns
        // early.
        lastOrientation.set(newConfig.orientation);
        // 快速实时调整本端窗口大小
        HandwritingHelper.getInstance().scheduleViewResize();
        // 本端加快通知远端横竖屏角度更新
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Negotiation.Code.UpdateDeviceInfo, new DeviceInfoFeature());
    }
}
