/*
 * Builds a writing surface as a FrameLayout whose content comes from an HwCommonWritingViewImpl
 * delegate. The constructor asks the delegate for a paint view and a tool box view, adds both as
 * children, and only then calls the delegate's init. Almost every public method forwards to that
 * delegate. Some guard against a null delegate and fall back to false, an empty Rect, null or
 * doing nothing, while others call it directly. getPaintScrollView also asks
 * Utils.checkFuntionValid whether the function is supported, and load(String) resolves the path to
 * canonical form before forwarding it.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.penkit.impl.adapter.HwCommonWritingViewImpl;

import java.io.File;
import java.io.IOException;

public class HwCommonWritingView extends FrameLayout {
    /**
     * LAYOUT_TYPE_PAD.
     */
    public static final int LAYOUT_TYPE_PAD = 1;

    /**
     * LAYOUT_TYPE_PHONE.
     */
    public static final int LAYOUT_TYPE_PHONE = 2;

    /**
     * LAYOUT_TYPE_PHONE_SPLIT.
     */
    public static final int LAYOUT_TYPE_PHONE_SPLIT = 3;

    /**
     * LAYOUT_TYPE_PHONE_LANDSCAPE.
     */
    public static final int LAYOUT_TYPE_PHONE_LANDSCAPE = 4;

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = HwCommonWritingView.class.getSimpleName();
    /**
     * Module name passed to Utils.checkFuntionValid as the package argument, paired with the
     * function name "getPaintScrollView".
     */
    private static final String HW_STYLUS_WRITING_VIEW = "HwCommonWritingView";

    /**
     * Delegate created once in the constructor; it owns the drawing state, and every public method
     * here reads or drives it.
     */
    private IHwCommonWritingView mHwCommonWritingView;
    /**
     * Paint view created by the delegate; it is added as a full-size child and returned by
     * getCommonPaintView.
     */
    private View mCommonPaintView;
    /**
     * Tool box view created by the delegate; enableCommonDrag refuses to run while this is null.
     */
    private View mCommonToolBox;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public HwCommonWritingView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public HwCommonWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public HwCommonWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field has no initializer, so it is still null when the constructor body runs, and
        // this block runs on each construction.
        if (mHwCommonWritingView == null) {
            mHwCommonWritingView = new HwCommonWritingViewImpl(context);
            // Both views must come from the delegate before they can be added as children below.
            mCommonPaintView = mHwCommonWritingView.initView(attrs, defStyleAttr);
            mCommonToolBox = mHwCommonWritingView.initToolBox(attrs, defStyleAttr);

            // The paint view fills the whole layout in both directions.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // The tool box takes only its content size and is anchored at the bottom centre of the
            // layout.
            LayoutParams toolBoxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            toolBoxParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // The paint view is added first and the tool box second, so FrameLayout draws the tool
            // box over the paint view.
            this.addView(mCommonPaintView, params);
            this.addView(mCommonToolBox, toolBoxParams);

            // init runs only after both views are attached to this layout.
            mHwCommonWritingView.init();
        }
    }

    /**
     * Reports false when there is no delegate, so callers can treat a missing delegate as nothing
     * to redo.
     */
    public boolean canRedo() {
        if (mHwCommonWritingView != null) {
            return mHwCommonWritingView.canRedo();
        }
        return false;
    }

    public boolean canUndo() {
        if (mHwCommonWritingView != null) {
            return mHwCommonWritingView.canUndo();
        }
        return false;
    }

    /**
     * Unlike the guarded methods, this calls the delegate directly with no null check.
     */
    public void clear() {
        mHwCommonWritingView.clear();
    }

    /**
     * The true result means the call was forwarded; it is not a value returned by the delegate.
     */
    public boolean clearCommonStepChange() {
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "clearCommonStepChange error, mHwCommonWritingView == null");
            return false;
        }
        mHwCommonWritingView.clearCommonStepChange();
        return true;
    }

    public boolean enableCommonCanvasScale(boolean enable) {
        Log.i(TAG, "enableCommonCanvasScale :" + enable);
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "enableCommonCanvasScale error, mHwCommonWritingView == null");
            return false;
        }
        return mHwCommonWritingView.enableCommonCanvasScale(enable);
    }

    /**
     * Interface to enable or cancel drag.
     *
     * @param isEnable true: support, false: not support
     * @return True: success, False: fail
     */
    public final boolean enableCommonDrag(boolean isEnable) {
        // The tool box is checked first and yields false with a log line; otherwise the result is
        // false without a delegate, or the delegate's own result, with this layout passed as the
        // drag host.
        if (mCommonToolBox == null) {
            Log.e(TAG, "mToolBox is null");
            return false;
        } else {
            return mHwCommonWritingView != null && mHwCommonWritingView
                    .enableCommonDrag(this, isEnable);
        }
    }

    public boolean enableCommonInstantShape(boolean enable) {
        Log.i(TAG, "enableCommonInstantShape :" + enable);
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "enableCommonInstantShape error, mHwCommonWritingView == null");
            return false;
        }
        return mHwCommonWritingView.enableCommonInstantShape(enable);
    }

    public boolean enableCommonInstantTable(boolean enable) {
        Log.i(TAG, "enableCommonInstantTable :" + enable);
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "enableCommonInstantTable error, mHwCommonWritingView == null");
            return false;
        }
        return mHwCommonWritingView.enableCommonInstantTable(enable);
    }

    public boolean enableCommonPencilTilt(boolean enable) {
        Log.i(TAG, "enablePencilTilt :" + enable);
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "enableCommonPencilTilt error, mHandWritingView == null");
            return false;
        }
        return mHwCommonWritingView.enableCommonPencilTilt(enable);
    }

    public void enableDrawState(boolean isEnable) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.enableDrawState(isEnable);
        }
    }

    public void enableShowGridlines(boolean isShow) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.enableShowGridlines(isShow);
        }
    }

    /**
     * The delegate is queried twice, once for the null check and once for the value; a null result
     * becomes a new empty Rect.
     */
    public Rect getCommonContentRange() {
        if (mHwCommonWritingView != null
                && mHwCommonWritingView.getCommonContentRange() != null) {
            return mHwCommonWritingView.getCommonContentRange();
        }
        return new Rect();
    }

    /**
     * This method is used to return the View.
     *
     * @return commonPaintView View
     */
    public View getCommonPaintView() {
        return mCommonPaintView;
    }

    /**
     * This method is used to return the commonToolBox View.
     *
     * @return commonToolBox View
     */
    public View getCommonToolBox() {
        return mCommonToolBox;
    }

    /**
     * Returns the delegate's value as is, without the null-result fallback used by
     * getCommonContentRange.
     */
    public Rect getCommonVisibleRange() {
        if (mHwCommonWritingView != null) {
            return mHwCommonWritingView.getCommonVisibleRange();
        }
        return new Rect();
    }

    /**
     * Get the internal ScrollView.
     *
     * @return ScrollView
     */
    public ScrollView getPaintScrollView() {
        // Returns null when there is no delegate or when Utils.checkFuntionValid reports the
        // function unsupported, which includes the case where the HwStylusInterfaceManager class
        // cannot be loaded or its instance is null.
        if (mHwCommonWritingView == null || !Utils.checkFuntionValid(HW_STYLUS_WRITING_VIEW, "getPaintScrollView")) {
            return null;
        }

        return mHwCommonWritingView.getPaintScrollView();
    }

    /**
     * Get Bitmap.
     *
     * @param bitmap   Bitmap
     * @param dstRectF RectF
     */
    public void getThumbnail(Bitmap bitmap, RectF dstRectF) {
        // Forwards the caller's bitmap and target rectangle straight to the delegate, with no null
        // check.
        mHwCommonWritingView.getThumbnail(bitmap, dstRectF);
    }

    /**
     * Judge the canvas is empty.
     *
     * @return true:is empty,false:is not empty
     */
    public boolean isEmpty() {
        // Forwards straight to the delegate, with no null check.
        return mHwCommonWritingView.isEmpty();
    }

    public boolean isLoadingBitmap() {
        if (mHwCommonWritingView != null) {
            return mHwCommonWritingView.isLoadingBitmap();
        }
        return false;
    }

    public boolean isMaxContentBitmap() {
        if (mHwCommonWritingView != null) {
            return mHwCommonWritingView.isMaxContentBitmap();
        }
        return false;
    }

    public boolean isViewChanged() {
        return mHwCommonWritingView.isViewChanged();
    }

    public void load() {
        mHwCommonWritingView.load();
    }

    public boolean load(String path) {
        // Only an existing file is forwarded, under its canonical path; for example
        // "notes/../a.pen" is resolved against the working directory into an absolute path with
        // the ".." segment removed.
        File file = new File(path);
        if (file.exists()) {
            try {
                String canonicalPath = file.getCanonicalPath();
                return mHwCommonWritingView.load(canonicalPath);
            } catch (IOException e) {
                // A failure to resolve the canonical path is logged and reported as false rather
                // than thrown.
                Log.e(TAG, "load file, getCanonicalPath IOException.");
                return false;
            }
        } else {
            Log.e(TAG, "file not exist.");
            return false;
        }
    }

    /**
     * Without a delegate, redo does nothing and reports nothing.
     */
    public void redo() {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.redo();
        }
    }

    /**
     * True means the reset was forwarded to the delegate, not that any state actually changed.
     */
    public boolean resetCommonChangedState() {
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "resetCommonChangedState error, mHwCommonWritingView == null");
            return false;
        }
        mHwCommonWritingView.resetCommonChangedState();
        return true;
    }

    /**
     * The path is passed on unchanged, with none of the existence check or canonicalisation that
     * load(String) applies.
     */
    public boolean save(String path) {
        return mHwCommonWritingView.save(path);
    }

    public void setCommonMaxPages(int maxPages) {
        mHwCommonWritingView.setCommonMaxPages(maxPages);
    }

    /**
     * True only confirms the setting was forwarded; the delegate's method returns no status here.
     */
    public boolean setCommonPaintScrollable(boolean isScrollEnable) {
        if (mHwCommonWritingView == null) {
            Log.e(TAG, "setCommonPaintScrollable error, mHwCommonWritingView == null");
            return false;
        }
        mHwCommonWritingView.setCommonPaintScrollable(isScrollEnable);
        return true;
    }

    public void setCommonSupportFinger(boolean isSupport) {
        mHwCommonWritingView.setCommonSupportFinger(isSupport);
    }

    public void setCommonToolType(int toolType, int shapeType, int colorType) {
        mHwCommonWritingView.setCommonToolType(toolType, shapeType, colorType);
    }

    /**
     * Short-circuits to false when there is no delegate; otherwise the delegate's result is
     * returned.
     */
    public boolean setCommonToolViewVisible(int orientation, boolean shown) {
        return mHwCommonWritingView != null
                && mHwCommonWritingView.setCommonToolViewVisible(orientation, shown);
    }

    /**
     * Without a delegate the listener is dropped silently, so no callbacks will arrive.
     */
    public void setCommonViewListener(IHwCommonViewListener listener) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setCommonViewListener(listener);
        }
    }

    /**
     * Set whether the toolbar layout position is fixed.
     *
     * @param isFixedLayout true:fixed,false:not fixed
     * @param layoutType    layout type
     */
    public void setFixedToolbarLayout(boolean isFixedLayout, int layoutType) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setFixedToolbarLayout(isFixedLayout, layoutType);
        }
    }

    public void setIsAnnotationMode(boolean isAnnotationMode) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setIsAnnotationMode(isAnnotationMode);
        }
    }

    public void setIsExcerptMode(boolean isExcerptMode) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setIsExcerptMode(isExcerptMode);
        }
    }

    public void setIsToolExpandedStatus(boolean isToolExpandedStatus) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setIsToolExpandedStatus(isToolExpandedStatus);
        }
    }

    /**
     * Set popupwindow content listener.
     *
     * @param windowListener IPopupWindowListener
     */
    public void setPopupWindowListener(IPopupWindowListener windowListener) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setPopupWindowListener(windowListener);
        }
    }

    /**
     * set show or not dashed line for border of text.
     *
     * @param isShowBorderDashedLine boolean
     */
    public void setShowBorderDashedLine(boolean isShowBorderDashedLine) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.setShowBorderDashedLine(isShowBorderDashedLine);
        }
    }

    public void undo() {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.undo();
        }
    }

    /**
     * Forwards the bitmap and both flags unchanged; without a delegate the call is ignored.
     */
    public void updatePaintViewBitmap(Bitmap bitmap, boolean isRecy, boolean isLoadStroke) {
        if (mHwCommonWritingView != null) {
            mHwCommonWritingView.updatePaintViewBitmap(bitmap, isRecy, isLoadStroke);
        }
    }
}
