/*
 * Contract for a stylus writing surface with a separate toolbox view. Callers build each view
 * through one of three overloads, then attach popup and common-view listeners. After that they
 * drive it through tool choice, undo and redo, load and save, and display toggles. Many enable and
 * set calls return a boolean result rather than throwing.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface IHwCommonWritingView {
    /**
     * The three initView overloads follow Android's View constructor forms: none, attributes, or
     * attributes plus a default style.
     */
    View initView();

    View initView(AttributeSet attributeSet);

    View initView(AttributeSet attributeSet, int defStyle);

    View initToolBox();

    View initToolBox(AttributeSet attributeSet);

    View initToolBox(AttributeSet attributeSet, int defStyle);

    void init();

    boolean enableCommonDrag(ViewGroup viewGroup, boolean enable);

    void setPopupWindowListener(IPopupWindowListener callBack);

    void setCommonViewListener(IHwCommonViewListener commonViewListener);

    Rect getCommonContentRange();

    Rect getCommonVisibleRange();

    void setCommonPaintScrollable(boolean enable);

    boolean enableCommonInstantShape(boolean isEnable);

    boolean enableCommonCanvasScale(boolean isEnable);

    /**
     * Tool indices here are plain ints with no range checked by the interface.
     */
    boolean setCommonToolViewVisible(int toolIndex, boolean value);

    /**
     * Returns nothing, so any thumbnail output must go into the caller's Bitmap.
     */
    void getThumbnail(Bitmap bitmap, RectF rectF);

    void setCommonToolType(int toolIndex, int penColor, int penWidth);

    void setCommonMaxPages(int pages);

    ScrollView getPaintScrollView();

    void setFixedToolbarLayout(boolean fixedToolbar, int currentOrientation);

    boolean enableCommonInstantTable(boolean isEnable);

    void setIsToolExpandedStatus(boolean isToolExpanded);

    boolean enableCommonPencilTilt(boolean isEnable);

    void setShowBorderDashedLine(boolean isShow);

    void setIsExcerptMode(boolean isExcerptMode);

    void setIsAnnotationMode(boolean isAnnotationMode);

    boolean isViewChanged();

    void clearCommonStepChange();

    boolean load(String filePath);

    /**
     * The no-argument load and save(String) pair with load(String); no default path is exposed.
     */
    boolean load();

    boolean save(String filePath);

    void setCommonSupportFinger(boolean isSupport);

    void clear();

    boolean isEmpty();

    boolean canUndo();

    boolean canRedo();

    boolean isMaxContentBitmap();

    /**
     * Two flags travel with the new bitmap, so callers must pass both modes.
     */
    void updatePaintViewBitmap(Bitmap paintViewBitmap, boolean isOkMode, boolean isModeChange);

    void undo();

    void redo();

    boolean isLoadingBitmap();

    void enableDrawState(boolean isEnable);

    void resetCommonChangedState();

    void enableShowGridlines(boolean isShow);
}
