/*
 * Static getters and setters that store the toolbar's drawing settings as shared integers through
 * DeviceUtils against the application context. The settings are pen color, stroke width, brush
 * kind and eraser type, and they persist beyond any single toolbar instance.
 */
package com.huawei.hiclass.classroom.handwriting.simple.manager;

import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * PaintPreferences
 *
 */
public class PaintPreferences implements PopupHost {
    /**
     * The caller supplies the fallback used when nothing is stored; SimpleBrushToolBarManager
     * passes a default color index that depends on the user's role.
     */
    public static int getPenColor(int defaultColorIndex) {
        return DeviceUtils.getSharedInt(ApplicationUtil.getApplication(), "penColor", defaultColorIndex);
    }

    public static void setPenColor(int strokeColor) {
        DeviceUtils.putSharedInt(ApplicationUtil.getApplication(), "penColor", strokeColor);
    }

    /**
     * getPenStroke
     *
     * @return int
     */
    public static int getPenStroke() {
        // Unlike the other getters, this reads through getModeForKey and takes no default from the
        // caller.
        return DeviceUtils.getModeForKey(ApplicationUtil.getApplication(), "penStroke");
    }

    /**
     * setPenStroke
     *
     * @param penStroke int
     */
    public static void setPenStroke(int penStroke) {
        DeviceUtils.putSharedInt(ApplicationUtil.getApplication(), "penStroke", penStroke);
    }

    /**
     * getPaintBrush
     *
     * @return int
     */
    public static int getPaintBrush() {
        // Defaults to 1, which the toolbar treats as the pen; 0 selects the eraser.
        return DeviceUtils.getSharedInt(ApplicationUtil.getApplication(), "paintBrush", 1);
    }

    /**
     * setPaintBrush
     *
     * @param paintBrush int
     */
    public static void setPaintBrush(int paintBrush) {
        DeviceUtils.putSharedInt(ApplicationUtil.getApplication(), "paintBrush", paintBrush);
    }

    /**
     * getEraserType
     *
     * @return int
     */
    public static int getEraserType() {
        // Returns 0 when no eraser type has been stored.
        return DeviceUtils.getSharedInt(ApplicationUtil.getApplication(), "eraserType", 0);
    }

    /**
     * setEraserType
     *
     * @param eraserType int
     */
    public static void setEraserType(int eraserType) {
        DeviceUtils.putSharedInt(ApplicationUtil.getApplication(), "eraserType", eraserType);
    }
}
