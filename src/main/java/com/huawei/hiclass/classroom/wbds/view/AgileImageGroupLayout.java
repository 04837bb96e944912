/*
 * Hosts movable image views on top of a zoomable, scaled canvas and keeps them aligned with the
 * handwriting layer. setViewSize and then setViewSizeScale fix the canvas size and the viewport's
 * scroll offset. setMatrix copies a transform into the view's pivot, scale and translation, and
 * dispatchTouchEvent maps each touch back through the inverse of that matrix, so children receive
 * content coordinates. Image children are tracked in a list used for hit tests, placement and
 * border clearing. A selected view and a dragging flag decide whether single-finger events go to
 * that view's hot zone or instead clear the selection and bring the handwriting view forward.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.helper.AgileImageViewHelper;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Layout grouping agile image views. Touch events are mapped through the inverse of the transform matrix.
 * 重要接口：
 *      createImageView：创建AgileImageView图片
 *      setMatrix：转换矩阵
 */
public class AgileImageGroupLayout extends RelativeLayout {
    /**
     * Image children used for hit tests, border clearing and the bottom lookup. Only the two
     * addView overloads overridden here fill it, and removeView and removeAllViews empty it, so
     * its order is insertion order.
     */
    private final ArrayList<AgileImageView> imageViews = new ArrayList<>(10);
    /**
     * Scratch buffers reused by isPointInView on every hit test instead of allocating new ones.
     */
    private final Rect drawingRect = new Rect();
    private final int[]screenLocation = new int[2];
    /**
     * Set by bringToFront and cleared by resetSelection.
     */
    private boolean broughtToFront;
    /**
     * True once a down has reached the children for the current gesture; dispatchTouchEvent clears
     * it on ACTION_UP.
     */
    private boolean pendingDown = false;

    /**
     * True while events are routed to the selected view's hot zone. A down inside the hot zone
     * sets it and the following up clears it.
     */
    private boolean isDragging;
    /**
     * Offset of the viewport inside the scaled canvas: half the size difference, computed in
     * setViewSizeScale. It is added to touch coordinates and subtracted from the view translation.
     */
    private int scrollXBase;
    private int scrollYBase;
    private AgileImageView selectedView = null;

    /**
     * Stays -1 until setViewSizeScale runs; onMeasure reports these as the layout's own size.
     */
    private int scaledWidth = -1;
    private int scaledHeight = -1;
    /**
     * Unscaled viewport size; stays -1 until setViewSize receives positive values.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Replaced by reference in setMatrix; its inverse is recomputed into inverseMatrix before each
     * use.
     */
    private Matrix transformMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * Viewport rectangle in content coordinates, rebuilt by calcVisibleArea.
     */
    private final RectF visibleArea = new RectF();
    private HandWritingView handwritingView;

    /**
     * construct function
     *
     * @param context context
     */
    public AgileImageGroupLayout(Context context) {
        super(context);
    }

    /**
     * construct function
     *
     * @param context context
     * @param attrs attrs
     */
    public AgileImageGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * construct function
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public AgileImageGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that resetSelection brings to the front; it may stay null.
     */
    public void setHandwritingView(HandWritingView handwritingView) {
        this.handwritingView = handwritingView;
    }

    /**
     * Only sets the reference; borders and the dragging flag are left unchanged.
     */
    public void setSelectedView(AgileImageView selectedImageView) {
        selectedView = selectedImageView;
    }

    /**
     * Ensures children see a down before any move. On the first down it returns at once, so the
     * caller dispatches that down unchanged. For a move with no prior down, it rewrites the same
     * event to a down, dispatches it, then restores ACTION_MOVE so the caller's dispatch also
     * delivers the move.
     */
    private void handleTouchState(MotionEvent motionEvent) {
        boolean isActionDown = motionEvent.getAction() == MotionEvent.ACTION_DOWN;
        if (!pendingDown && isActionDown) {
            pendingDown = true;

            return;
        }
        boolean isActionMove = motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        if (!pendingDown && isActionMove) {
            // A move without a preceding down is first dispatched as a down
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            // Goes to the parent class directly, because this class's dispatchTouchEvent would add
            // the scroll base and inverse-map the already mapped coordinates a second time.
            super.dispatchTouchEvent(motionEvent);
            pendingDown = true;
            motionEvent.setAction(MotionEvent.ACTION_MOVE);
        }
    }

    /**
     * Maps the viewport corners (scroll base to scroll base plus view size) through the inverse
     * transform to find which part of the content is on screen. Example: identity matrix, view
     * 1000x600, scaled 1500x900, scroll base (250,150) gives (250,150,1250,750).
     */
    private void calcVisibleArea() {
        float[] imageVertexes = {
            scrollXBase,
            scrollYBase,
            scrollXBase + viewWidth,
            scrollYBase,
            scrollXBase,
            scrollYBase + viewHeight,
            scrollXBase + viewWidth,
            scrollYBase + viewHeight
        };
        float[] dstImageVertexes = new float[8];
        transformMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(dstImageVertexes, imageVertexes);
        // Only the mapped top-left corner (indices 0,1) and bottom-right corner (6,7) form the
        // rectangle.
        visibleArea.set(dstImageVertexes[0], dstImageVertexes[1], dstImageVertexes[6], dstImageVertexes[7]);
        clampVisibleArea();
        Logger.info("AgileImageGroupLayout", "calcVisibleArea::mVisibleArea:{0}", visibleArea);
    }

    /**
     * Keeps the edges within 0..scaledWidth and 0..scaledHeight. Each edge is clamped on its own,
     * so left is never compared with right.
     */
    private void clampVisibleArea() {
        if (visibleArea.left < 0) {
            visibleArea.left = 0;
        }
        if (visibleArea.top < 0) {
            visibleArea.top = 0;
        }
        if (visibleArea.right > scaledWidth) {
            visibleArea.right = scaledWidth;
        }
        if (visibleArea.bottom > scaledHeight) {
            visibleArea.bottom = scaledHeight;
        }
    }

    /**
     * Compares raw screen coordinates with each tracked view's on-screen rectangle. Returns the
     * first match in insertion order, or empty when no view contains the point.
     */
    public Optional<AgileImageView> findViewAt(@NonNull MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        for (AgileImageView imageView : imageViews) {
            if (isPointInView(imageView, (int) rawX, (int) rawY)) {
                return Optional.of(imageView);
            }
        }
        return Optional.empty();
    }

    /**
     * Only AgileImageView children are registered in imageViews; other children join the layout
     * untracked.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        if (child instanceof AgileImageView) {
            imageViews.add((AgileImageView) child);
        }
    }

    /**
     * Marks the layout as brought to front.
     */
    @Override
    public void bringToFront() {
        // Flag is set before the layout moves on top; isBroughtToFront reports it until
        // resetSelection.
        broughtToFront = true;
        super.bringToFront();
    }

    /**
     * get remaining slots
     *
     * @return remaining slots
     */
    public int getRemainingSlots() {
        // Counts every child, not only image views, so the result falls below zero once more than
        // five children are present.
        return 5 - getChildCount();
    }

    public boolean isBroughtToFront() {
        return broughtToFront;
    }

    /**
     * Rebuilds the event in content coordinates. The copy has one pointer at the event's position
     * plus the scroll base and meta state 0, and is then mapped through the inverse transform.
     * Example: identity matrix, scroll base (250,150), touch at (100,50) reaches children at
     * (350,200).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        if (motionEvent == null) {
            Logger.error("AgileImageGroupLayout", "MotionEvent is null error");
            return false;
        }

        transformMatrix.invert(inverseMatrix);
        MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                motionEvent.getAction(), motionEvent.getX() + scrollXBase, motionEvent.getY() + scrollYBase, 0);
        event.transform(inverseMatrix);

        handleTouchState(event);

        // Clearing on up makes the next gesture's first down, or first move, count as a fresh
        // start in handleTouchState.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pendingDown = false;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Cancel the image selection borders of all agile image views
     */
    public void invalidateImageViews() {
        imageViews.forEach(AgileImageView::removeBorder);
    }

    public void clearHelperState() {
        AgileImageViewHelper agileImageViewHelper = AgileImageViewHelper.getInstance();
        agileImageViewHelper.dismissPopUpWindow();
    }

    /**
     * Hover events always pass through to children.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return false;
    }

    /**
     * Multi-pointer events are taken away from children; onTouchEvent then returns false for them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() > 1) {
            Logger.error("AgileImageGroupLayout", "onTouchEvent get wrong event.");

            return true;
        }

        return false;
    }

    /**
     * Children are measured by the parent class first. The layout's own size is then forced to the
     * scaled canvas size, whatever the measure spec says.
     */
    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        setMeasuredDimension(scaledWidth, scaledHeight);
    }

    /**
     * Handles single-pointer gestures only. While dragging, every event goes to the selected
     * view's hot-zone handler until the up. A down inside the selected view's hot zone starts such
     * a drag; any other down drops the selection, removes all borders and calls resetSelection.
     * Every single-pointer event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.error("AgileImageGroupLayout", "onTouchEvent get null event.");
            return true;
        }
        if (motionEvent.getPointerCount() > 1) {
            return false;
        }

        if (selectedView != null && isDragging) {
            selectedView.onHotZoneEvent(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                isDragging = false;
            }

            return true;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (selectedView != null && selectedView.isInTouchHotZone(motionEvent)) {
                isDragging = true;
                selectedView.onHotZoneEvent(motionEvent);
            } else {
                selectedView = null;
                invalidateImageViews();
                resetSelection();
            }
        }

        return true;
    }

    /**
     * Keeps imageViews in step with the children.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        imageViews.clear();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view instanceof AgileImageView) {
            imageViews.remove(view);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (child instanceof AgileImageView) {
            imageViews.add((AgileImageView) child);
        }
    }

    /**
     * getDrawingRect is in the view's own scrolled coordinates; offsetting it by the view's screen
     * location gives the rectangle on screen, matching the raw coordinates.
     */
    private boolean isPointInView(View imageView, int x, int y) {
        imageView.getDrawingRect(drawingRect);
        imageView.getLocationOnScreen(screenLocation);
        drawingRect.offset(screenLocation[0], screenLocation[1]);

        return drawingRect.contains(x, y);
    }

    /**
     * Largest getBottom among tracked images, or 0 when there are none. Values come from the last
     * layout pass.
     */
    public int getMaxChildViewBottom() {
        int result = 0;
        for (AgileImageView imageView : imageViews) {
            if (imageView.getBottom() > result) {
                result = imageView.getBottom();
            }
        }
        Logger.debug("AgileImageGroupLayout", "getMaxChildViewBottom:{0}", result);

        return result;
    }

    /**
     * Clears the front flag and the selection, dismisses the helper's popup, then puts the
     * handwriting view, when set, above this layout.
     */
    public void resetSelection() {
        broughtToFront = false;
        selectedView = null;
        clearHelperState();
        if (handwritingView != null) {
            handwritingView.bringToFront();
        }
    }

    /**
     * create imageView
     *
     * @param context context
     * @param imageViewBmp imageViewBmp
     * @param scale scale
     * @param srcWidhHeightRatio srcWidthHeightRatio
     * @return Optional<AgileImageView>
     */
    public Optional<AgileImageView> createImageView(Context context, Bitmap imageViewBmp,
            float scale, float srcWidhHeightRatio) {
        // Builds the view without adding it; the caller must add it. Returns empty for a null
        // context or bitmap.
        if (context == null || imageViewBmp == null) {
            return Optional.empty();
        }

        AgileImageView agileImageView = new AgileImageView(context);
        agileImageView.setImageBitmap(BitmapUtils.scaleBitmap(imageViewBmp, srcWidhHeightRatio));

        // Refreshes visibleArea from the current matrix before any placement.
        calcVisibleArea();
        int topScreenMargins = (int) (DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_rv_ssf_marginTop)
            * scale);
        int leftScreenMargins = (int) (DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_rv_ssf_marginLeft)
            * scale);
        // Occupied size comes from the input bitmap times scale, not from the bitmap that
        // BitmapUtils returns.
        int occupiedWidth = (int) ((float)imageViewBmp.getWidth()
            * scale);
        int occupiedHeight = (int) ((float)imageViewBmp.getHeight()
            * scale);
        // The client area is the scaled canvas minus a margin on each side; maxWidth and maxHeight
        // cap the view to it.
        int clientWidth = scaledWidth - leftScreenMargins * 2;
        int maxWidth = Math.min(clientWidth, occupiedWidth);
        agileImageView.setMaxWidth(maxWidth);
        int clientHeight = scaledHeight - topScreenMargins * 2;
        int maxHeight = Math.min(clientHeight, occupiedHeight);
        agileImageView.setMaxHeight(maxHeight);
        LayoutParams layoutParams = new LayoutParams(maxWidth, maxHeight);
        int imageViewBottom = getMaxChildViewBottom();
        // Place below the existing images if it fits in the visible area, else center it
        if (Math.max((int) visibleArea.top, imageViewBottom) + topScreenMargins + occupiedHeight
                < visibleArea.bottom) {
            // Example: visible top 150, bottom 750, no images, top margin 20, occupied height 400.
            // max(150,0)+20+400 = 570 < 750, so topMargin is 170 and the view keeps its full
            // occupied size.
            layoutParams.leftMargin = (int) visibleArea.left + leftScreenMargins;
            layoutParams.topMargin = Math.max((int) visibleArea.top, imageViewBottom) + topScreenMargins;
            layoutParams.width = occupiedWidth;
            layoutParams.height = occupiedHeight;
        } else {
            // Example: with occupied and max height 600, 770 is not below 750, so the view is
            // centred: centerY 450 minus 300 gives topMargin 150. Negative results are clamped to
            // 0.
            layoutParams.leftMargin = Math.max((int) visibleArea.centerX() - maxWidth / 2,
                    0);
            layoutParams.topMargin = Math.max((int) visibleArea.centerY() - maxHeight / 2,
                    0);
            layoutParams.width = maxWidth;
            layoutParams.height = maxHeight;
        }
        agileImageView.setLayoutParams(layoutParams);
        agileImageView.setAdjustViewBounds(false);
        Logger.debug("AgileImageGroupLayout",
            "createImageView occupiedWidth:{0};occupiedHeight:{1}; maxWidth:{2}; maxHeight:{3}; leftMargin:{4}; topMargin:{5};",
                occupiedWidth, occupiedHeight, maxWidth, maxHeight, layoutParams.leftMargin, layoutParams.topMargin);
        // One more than the current child count, i.e. the 1-based position the view takes if it is
        // added next.
        int tmpIndex = getChildCount() + 1;
        agileImageView.setTmpIndex(tmpIndex);
        Logger.info("AgileImageGroupLayout", "createImageView::tmpIndex:{0}", tmpIndex);
        return Optional.of(agileImageView);
    }

    /**
     * set view size
     *
     * @param viewWidth viewWidth
     * @param viewHeight viewHeight
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        // Non-positive values are logged and ignored, keeping the previous size (initially -1).
        if (viewWidth > 0 && viewHeight > 0) {
            Logger.info("AgileImageGroupLayout", "setViewSize::：viewWidth:{0},viewHeight:{1}", viewWidth,
                    viewHeight);
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        } else {
            Logger.error("AgileImageGroupLayout", "setViewSize::param invalid.viewWidth:{0},viewHeight:{1}",
                    viewWidth, viewHeight);
        }
    }

    /**
     * set view size scale
     *
     * @param widthScale widthScale
     * @param heightScale heightScale
     */
    public void setViewSizeScale(float widthScale, float heightScale) {
        // Must run after setViewSize, since it multiplies viewWidth and viewHeight. Scales below 1
        // are raised to 1, so with a positive view size the scroll bases are never negative.
        // Example: view 1000 wide, widthScale 1.5: scaledWidth 1500, scrollXBase (1500-1000)>>1 =
        // 250, because subtraction binds before the shift.
        Logger.info("AgileImageGroupLayout", "setViewSizeScale::widthScale:{0},heightScale{1}", widthScale,
                heightScale);
        widthScale = Math.max(widthScale, 1.0F);
        heightScale = Math.max(heightScale, 1.0F);
        scaledWidth = (int) (widthScale * (float) viewWidth);
        scaledHeight = (int) ((float) viewHeight * heightScale);

        scrollXBase = scaledWidth - viewWidth >> 1;
        scrollYBase = scaledHeight - viewHeight >> 1;
        Logger.info("AgileImageGroupLayout", "setViewSizeScale::mScrollXBase:{0},mScrollYBase{1}", scrollXBase,
                scrollYBase);
    }

    /**
     * set matrix
     *
     * @param matrix matrix
     */
    public void setMatrix(Matrix matrix) {
        // The matrix is stored by reference, so later changes the caller makes to it also change
        // touch mapping. Its translation (indices 2 and 5) becomes the pivot and its scale the
        // view scale. The view translation is scale times translation minus the scroll base.
        // Example: scale 2, translation (10,20), scroll base (250,150): pivot (10,20),
        // translationX 20-250 = -230, translationY 40-150 = -110.
        Logger.info("AgileImageGroupLayout",
                "setMatrix::AA.pivotX:{0},pivotY:{1},scaleX:{2},scaleY:{3},transX:{4},transY:{5}", getPivotX(),
                getPivotY(), getScaleX(), getScaleY(), getTranslationX(), getTranslationY());
        transformMatrix = matrix;
        matrix.getValues(matrixValues);
        setPivotX(matrixValues[2]);
        setPivotY(matrixValues[5]);
        float sx = matrixValues[Matrix.MSCALE_X];
        float sy = matrixValues[Matrix.MSCALE_Y];
        setScaleX(sx);
        setScaleY(sy);
        float transX = sx * matrixValues[2];
        float transY = sy * matrixValues[5];
        setTranslationX(transX - scrollXBase);
        setTranslationY(transY - scrollYBase);
        requestLayout();
        invalidate();
        Logger.info("AgileImageGroupLayout",
                "setMatrix::BB.pivotX:{0},pivotY:{1},scaleX:{2},scaleY:{3},transX:{4},transY:{5}", getPivotX(),
                getPivotY(), getScaleX(), getScaleY(), getTranslationX(), getTranslationY());
    }

}
