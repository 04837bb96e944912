/*
 * Receives toolbar choices; SimpleToolsPopup calls the eraser, width and colour callbacks with
 * effect true.
 */
package com.huawei.hiclass.classroom.pen;

public interface ToolbarChangeListener {
    void onPaintTypeChanged(int paintType);

    void onEraserTypeChanged(int eraserType, boolean effect);

    void onPaintWidthChanged(int width, boolean effect);

    void onPaintColorChanged(int color, boolean effect);
}
