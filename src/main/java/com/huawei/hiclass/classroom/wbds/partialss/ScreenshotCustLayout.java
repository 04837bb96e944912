/*
 * Built on the application context, this layout switches to a hardware layer when it is attached
 * to a window and builds that layer at once, logging an IllegalStateException from buildLayer
 * instead of letting it propagate.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.widget.FrameLayout;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 截图自定义布局，附加到窗口时启用硬件层
 *
 */
public class ScreenshotCustLayout extends FrameLayout {

    /**
     * 构造方法
     */
    protected ScreenshotCustLayout() {
        super(ApplicationUtil.getApplication());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setLayerType(LAYER_TYPE_HARDWARE, null);
        try {
            buildLayer();
        } catch (IllegalStateException e) {
            Logger.error("ScreenshotCustLayout", "buildLayer happend exception!!");
        }
    }
}
