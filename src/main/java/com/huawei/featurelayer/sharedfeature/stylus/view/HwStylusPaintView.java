package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.penkit.impl.adapter.HwStylusPaintImpl;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HwStylusPaintView extends FrameLayout {
    /**
     * Class key passed to Utils.checkFuntionValid; unlike TAG, this literal does not change if the
     * class is renamed.
     */
    private static final String HW_STYLUS_PAINT_VIEW = "HwStylusPaintView";
    private static final String TAG = HwStylusPaintView.class.getSimpleName();

    private IHwStylusPaintView mStylusPaintView;

    private View mPaintView;
    private View mToolBox;
    private View mGridView;

    public HwStylusPaintView(Context context) {
        this(context, null);
    }

    public HwStylusPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwStylusPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate and its three child views are created once per instance, here in the
        // constructor.
        if (mStylusPaintView == null) {
            mStylusPaintView = new HwStylusPaintImpl(context);
            mPaintView = mStylusPaintView.getView(attrs, defStyleAttr);
            mToolBox = mStylusPaintView.getToolBox(attrs, defStyleAttr);
            mGridView = mStylusPaintView.getGridView(attrs, defStyleAttr);
            FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams toolParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            eventParams.gravity = Gravity.CENTER;
            toolParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Children are added bottom to top: FrameLayout draws later children over earlier
            // ones, so the grid stays under the strokes and the tool box sits on top, where it
            // also gets touches first.
            addView(mGridView, gridParams);
            addView(mPaintView, eventParams);
            addView(mToolBox, toolParams);
            // Called only after all three views are attached to this layout.
            mStylusPaintView.combineViewAndTool();
        }
    }

    /**
     * Returns false if the file does not exist or its canonical path cannot be resolved; otherwise
     * the delegate's result is returned. A null path throws from the File constructor.
     */
    public boolean load(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                // The canonical path resolves relative segments and symbolic links before the
                // delegate sees it.
                String filePath = file.getCanonicalPath();
                return mStylusPaintView.load(filePath);
            } catch (IOException err) {
                Log.e(TAG, "load file, getCanonicalPath IOException.");
                return false;
            }
        }
        Log.e(TAG, "file not exist.");
        return false;
    }

    /**
     * Save HwStylusPaintView data.
     *
     * @param path
     *            the catalog for save
     * @return true, if successful.<br>
     */
    public boolean save(String path) {
        return mStylusPaintView.save(path);
    }

    /**
     * Method to set paintView points data.
     *
     * @param message :contains points data
     */
    public void onAcceptEvent(byte[] message) {
        mStylusPaintView.onAcceptEvent(message);
    }

    /**
     * clear all the data in paintView.
     */
    public void clear() {
        mStylusPaintView.clear();
    }

    /**
     * whether paintView has canvas changed
     *
     * @return true if changed
     */
    public boolean isChanged() {
        return mStylusPaintView.isChanged();
    }

    /**
     * reset canvas changed state
     */
    public void resetChangedState() {
        mStylusPaintView.resetChangedState();
    }

    /**
     * clear undo/redo history
     */
    public void clearStepChange() {
        mStylusPaintView.clearStepChange();
    }

    /**
     * whether paintView is empty (donot have any stroke)
     *
     * @return true if empty
     */
    public boolean isEmpty() {
        return mStylusPaintView.isEmpty();
    }

    /**
     * load paintView data
     */
    public void load() {
        mStylusPaintView.load();
    }

    /**
     * set max page count
     *
     * @param maxPages max page count
     */
    public void setMaxPages(int maxPages) {
        mStylusPaintView.setMaxPages(maxPages);
    }

    /**
     * get paint screenshot array
     *
     * @param screenshot screenshot buffer in this paintView
     * @param scope screenshot size
     */
    public void getThumbnail(Bitmap screenshot, RectF scope) {
        mStylusPaintView.getThumbnail(screenshot, scope);
    }

    /**
     * Processing points data.
     *
     * @param action: action type
     * @param x: point x
     * @param y: point y
     */
    public void processPoint(int action, float x, float y) {
        if (mStylusPaintView != null) {
            mStylusPaintView.processPoint(action, x, y);
        }
    }

    /**
     * set stylusPaint callback for multi-object.
     *
     * @param listener : callback
     */
    public void setStylusPaintListener(IHwStylusPaintListener listener) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setStylusPaintListener(listener);
        }
    }

    public void setShowBorderDashedLine(boolean showBorderDashedLine) {
        if (mStylusPaintView != null && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "setShowBorderDashedLine")) {
            mStylusPaintView.setShowBorderDashedLine(showBorderDashedLine);
        }
    }

    public void setRemoteDataSend(boolean isSend) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setRemoteDataSend(isSend);
        }
    }

    /**
     * Every action is forwarded to the delegate; only action 0 also shows or hides the local tool
     * box. GONE, not INVISIBLE, so the hidden tool box takes no layout space.
     */
    public void setToolViewVisible(int action, boolean visible) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setToolViewVisible(action, visible);
        }
        if (action == 0 && mToolBox != null) {
            mToolBox.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean canUndo() {
        // Without a delegate there is nothing to undo or redo, so both checks report false.
        return mStylusPaintView != null ? mStylusPaintView.canUndo() : false;
    }

    public boolean canRedo() {
        return mStylusPaintView != null ? mStylusPaintView.canRedo() : false;
    }

    public void undo() {
        if (mStylusPaintView != null) {
            mStylusPaintView.undo();
        }
    }

    public void redo() {
        if (mStylusPaintView != null) {
            mStylusPaintView.redo();
        }
    }

    public void setViewSize(int width, int height) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setViewSize(width, height);
        }
    }

    public void setMaxPointList(int maxPointList) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setMaxPointList(maxPointList);
        }
    }

    /**
     * set the size used for calculation
     *
     * @param widthRatio bitmap ratio in current screenshot width
     * @param heightRatio bitmap ratio in current screenshot height
     */
    public void setCalculateSize(int widthRatio, int heightRatio) {
        if (mStylusPaintView != null) {
            mStylusPaintView.setCalculateSize(widthRatio, heightRatio);
        }
    }

    /**
     * set item attribution  for multi-object.
     *
     * @param matrix :attributes
     */
    public void setMatrix(Matrix matrix) {
        mStylusPaintView.setMatrix(matrix);
    }

    /**
     * get content range.
     *
     * @return :content range
     */
    public Rect getContentRange() {
        // Never returns null: a missing delegate or a null range both give an empty Rect. The
        // delegate is queried twice, once for the check and once for the result.
        if (mStylusPaintView != null && mStylusPaintView.getContentRange() != null) {
            return mStylusPaintView.getContentRange();
        }
        return new Rect();
    }

    /**
     * get visible range
     *
     * @return :visible range
     */
    public Rect getVisibleRange() {
        // Unlike getContentRange, a null range from the delegate is passed through unchanged.
        if (mStylusPaintView != null) {
            return mStylusPaintView.getVisibleRange();
        } else {
            return new Rect();
        }
    }

    /**
     * Get whether the content range is small.
     *
     * @return true if content range is small
     */
    public boolean getIsSmall() {
        // If the delegate is missing or checkFuntionValid rejects this call, the range is reported
        // as not small.
        if (mStylusPaintView != null
            && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "getIsSmall")) {
            return mStylusPaintView.getIsSmall();
        }
        return false;
    }

    /**
     * Follow app control nibtools display
     *
     * @param isToolExpand: boolean
     */
    public void setIsToolExpandedStatus(boolean isToolExpand) {
        // Ignored when checkFuntionValid rejects this call.
        if (mStylusPaintView != null
                && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "setIsToolExpandedStatus")) {
            mStylusPaintView.setIsToolExpandedStatus(isToolExpand);
        }
    }

    public byte[] saveBlob() {
        // Falls back to an empty array, never null, when the call is not allowed.
        if (mStylusPaintView != null
            && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "saveBlob")) {
            return mStylusPaintView.saveBlob();
        }
        return new byte[0];
    }

    public boolean loadBlob(byte [] blob) {
        // Returns false without touching the delegate when the call is not allowed.
        if (mStylusPaintView != null
            && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "loadBlob")) {
            return mStylusPaintView.loadBlob(blob);
        }
        return false;
    }

    public View getToolBoxView() {
        // Returns the tool box created in the constructor, whatever its current visibility.
        return mToolBox;
    }

    public void setPenWidthScale(float scale) {
        mStylusPaintView.setPenWidthScale(scale);
    }

    public void setViewSizeScale(float oldSize, float newSize) {
        mStylusPaintView.setViewSizeScale(oldSize, newSize);
    }

    /**
     * Set the tool type
     * @param stylusToolType : tool type
     * @param hoverToolType : tool hoverToolType
     * @param antishakeLevel : antishake Level
     */
    public void setToolType(int stylusToolType, int hoverToolType, int antishakeLevel) {
        mStylusPaintView.setToolType(stylusToolType,hoverToolType, antishakeLevel);
    }

    /**
     * Method to set whether support finger event.
     *
     * @param supportFinger: true if support finger or false.
     */
    public void setSupportFinger(boolean supportFinger) {
        mStylusPaintView.setSupportFinger(supportFinger);
    }

    /**
     * Set Stylus and Hand operations support maps
     *
     * @param operationMap: set operation name and support
     */
    public void setSupportFeatureList(Map<Integer, Integer[] > operationMap) {
        mStylusPaintView.setSupportFeatureList(operationMap);
    }

    public View getToolLayoutView() {
        if (mStylusPaintView != null
            && Utils.checkFuntionValid(HW_STYLUS_PAINT_VIEW, "getToolLayoutView")) {
            // When not allowed, a new empty View is returned so callers never receive null; it is
            // not attached to this layout.
            return mStylusPaintView.getToolLayoutView();
        }
        return new View(getContext());
    }
}
