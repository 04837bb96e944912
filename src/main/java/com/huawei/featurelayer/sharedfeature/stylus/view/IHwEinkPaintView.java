/*
 * Contract for a SurfaceView-based e-ink drawing surface. It covers brush and eraser settings,
 * file and byte persistence, undo and redo, and a selection workflow. Selection calls (copy, cut,
 * paste, erase, cancel) act on a selection exposed by getSelectionPath and getSelectionStroke.
 * Point and paint events reach separately registered listeners.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.huawei.featurelayer.sharedfeature.stylus.model.StrokeInfo;

import java.util.List;

public interface IHwEinkPaintView {
    SurfaceView initView();

    SurfaceView initView(AttributeSet attributeSet);

    SurfaceView initView(AttributeSet attributeSet, int defStyleAttr);

    boolean setBackgroundBitmap(Bitmap bitBgMap);

    void setEraserBackgroundBitmap(Bitmap patternBitmap);

    void setInputToolType(int toolType);

    int getWritingMode();

    void setWritingMode(int mode);

    /**
     * Content can round-trip either through a file path or through a byte array, paired with
     * saveFile and saveByte.
     */
    boolean loadFile(String path);

    boolean loadByte(byte[] bytes);

    boolean saveFile(String path);

    byte[] saveByte();

    /**
     * One overload renders onto a supplied page bitmap; the other takes no input.
     */
    Bitmap getThumbnail(Bitmap pageBitmap);

    Bitmap getThumbnail();

    void showArea(Path path);

    void hideArea(Path path);

    void setHwEinkPointListener(IHwEinkPointListener listener);

    void setEraserToolType(int toolType);

    void setEraserType(int eraserType);

    void setEraserShowBorder(boolean isShowBorder);

    boolean hasAction();

    boolean isEmpty();

    boolean canUndo();

    boolean canRedo();

    int getBrushType();

    void setBrushType(int brushType);

    int getBrushColor();

    void setBrushColor(int color);

    /**
     * Brush width is a float, while eraser radius below is an int.
     */
    float getBrushWidth();

    void setBrushWidth(float width);

    void undo();

    void redo();

    int getEraserType();

    void enableWriting(boolean enableWriting);

    void setEraserRadius(int radius);

    int getEraserRadius();

    void setHwEinkPaintListener(IHwEinkPaintListener listener);

    void setBackground(int background);

    void eraseArea(Path eraserPath);

    void clear();

    void setSelectToolType(int toolType);

    void setStrokeInfo(List<StrokeInfo> strokeInfoList);

    List<StrokeInfo> getStrokeInfo();

    Path getSelectionPath();

    List<StrokeInfo> getSelectionStroke();

    void copySelection();

    void cutSelection();

    /**
     * Callers should check canPaste before pasting; the target is given as a PointF or as separate
     * coordinates.
     */
    boolean canPaste();

    void pasteSelection(PointF pt);

    void pasteSelection(float x, float y);

    void eraseSelection();

    void cancelSelection();
}
