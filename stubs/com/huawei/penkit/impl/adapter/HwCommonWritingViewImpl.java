// Stand-in for the pen kit's common writing engine: hands the drawing on to the stand-in paint engine.
package com.huawei.penkit.impl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.huawei.featurelayer.sharedfeature.stylus.view.IHwCommonViewListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwCommonWritingView;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IPopupWindowListener;

public class HwCommonWritingViewImpl implements IHwCommonWritingView {
    private final HwStylusPaintImpl engine;
    private final Context context;
    private View paintView;

    public HwCommonWritingViewImpl(Context context) {
        this.context = context;
        this.engine = new HwStylusPaintImpl(context);
    }

    @Override
    public View initView() {
        return initView(null, 0);
    }

    @Override
    public View initView(AttributeSet attributeSet) {
        return initView(attributeSet, 0);
    }

    @Override
    public View initView(AttributeSet attributeSet, int defStyle) {
        paintView = engine.getView(attributeSet, defStyle);
        return paintView;
    }

    @Override
    public View initToolBox() {
        return initToolBox(null, 0);
    }

    @Override
    public View initToolBox(AttributeSet attributeSet) {
        return initToolBox(attributeSet, 0);
    }

    @Override
    public View initToolBox(AttributeSet attributeSet, int defStyle) {
        return engine.getToolBox(attributeSet, defStyle);
    }

    @Override
    public void init() {
        engine.combineViewAndTool();
    }

    @Override
    public boolean enableCommonDrag(ViewGroup viewGroup, boolean enable) {
        return false;
    }

    @Override
    public void setPopupWindowListener(IPopupWindowListener callBack) {
    }

    @Override
    public void setCommonViewListener(IHwCommonViewListener listener) {
        engine.setStylusPaintListener(listener == null ? null : new IHwStylusPaintListener() {
            @Override
            public void onEngineInit() {
                listener.onEngineInit();
            }

            @Override
            public void onLoaded() {
                listener.onLoaded();
            }

            @Override
            public void onSendEvent(byte[] eventBytes) {
            }

            @Override
            public void onStepChanged(int stepCount) {
                listener.onStepChanged(stepCount);
            }
        });
    }

    @Override
    public Rect getCommonContentRange() {
        return engine.getContentRange();
    }

    @Override
    public Rect getCommonVisibleRange() {
        return engine.getVisibleRange();
    }

    @Override
    public void setCommonPaintScrollable(boolean enable) {
    }

    @Override
    public boolean enableCommonInstantShape(boolean isEnable) {
        return false;
    }

    @Override
    public boolean enableCommonCanvasScale(boolean isEnable) {
        return false;
    }

    @Override
    public boolean setCommonToolViewVisible(int toolIndex, boolean value) {
        return false;
    }

    @Override
    public void getThumbnail(Bitmap bitmap, RectF rectF) {
        engine.getThumbnail(bitmap, rectF);
    }

    @Override
    public void setCommonToolType(int toolIndex, int penColor, int penWidth) {
    }

    @Override
    public void setCommonMaxPages(int pages) {
    }

    @Override
    public ScrollView getPaintScrollView() {
        return null;
    }

    @Override
    public void setFixedToolbarLayout(boolean fixedToolbar, int currentOrientation) {
    }

    @Override
    public boolean enableCommonInstantTable(boolean isEnable) {
        return false;
    }

    @Override
    public void setIsToolExpandedStatus(boolean isToolExpanded) {
    }

    @Override
    public boolean enableCommonPencilTilt(boolean isEnable) {
        return false;
    }

    @Override
    public void setShowBorderDashedLine(boolean isShow) {
    }

    @Override
    public void setIsExcerptMode(boolean isExcerptMode) {
    }

    @Override
    public void setIsAnnotationMode(boolean isAnnotationMode) {
    }

    @Override
    public boolean isViewChanged() {
        return engine.isChanged();
    }

    @Override
    public void clearCommonStepChange() {
        engine.clearStepChange();
    }

    @Override
    public boolean load(String filePath) {
        return engine.load(filePath);
    }

    @Override
    public boolean load() {
        engine.load();
        return true;
    }

    @Override
    public boolean save(String filePath) {
        return engine.save(filePath);
    }

    @Override
    public void setCommonSupportFinger(boolean isSupport) {
        engine.setSupportFinger(isSupport);
    }

    @Override
    public void clear() {
        engine.clear();
    }

    @Override
    public boolean isEmpty() {
        return engine.isEmpty();
    }

    @Override
    public boolean canUndo() {
        return engine.canUndo();
    }

    @Override
    public boolean canRedo() {
        return engine.canRedo();
    }

    @Override
    public boolean isMaxContentBitmap() {
        return false;
    }

    @Override
    public void updatePaintViewBitmap(Bitmap paintViewBitmap, boolean isOkMode, boolean isModeChange) {
        if (paintView != null && paintViewBitmap != null) {
            paintView.setBackground(new BitmapDrawable(context.getResources(), paintViewBitmap));
        }
    }

    @Override
    public void undo() {
        engine.undo();
    }

    @Override
    public void redo() {
        engine.redo();
    }

    @Override
    public boolean isLoadingBitmap() {
        return false;
    }

    @Override
    public void enableDrawState(boolean isEnable) {
        if (paintView != null) {
            paintView.setEnabled(isEnable);
        }
    }

    @Override
    public void resetCommonChangedState() {
        engine.resetChangedState();
    }

    @Override
    public void enableShowGridlines(boolean isShow) {
    }
}
