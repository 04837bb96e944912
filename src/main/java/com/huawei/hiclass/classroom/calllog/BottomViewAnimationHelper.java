/*
 * Animates the action items in a SwipeLayout's bottom view as its surface is dragged. The gaps
 * around the items stretch with the drag, and past the limit the edge item grows and centres while
 * the others fade. A release past the limit either reports the row to an OnDeleteListener or
 * slides the surface off. dragListener maps each SwipeLayout status to a level and sends it to
 * rest (up to 2), viscous stretching (3) or limit handling (4 and 5). All paths share the gap
 * lists: compute methods fill a target list, the animators interpolate start to end into
 * currentOffsets, and layoutItems places the visible items from it. cacheViews reads dragEdge, so
 * setDragEdge must be called before the first drag.
 */
package com.huawei.hiclass.classroom.calllog;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import huawei.android.widget.SwipeLayout;
import huawei.android.widget.SwipeLayout.DragEdge;
import huawei.android.widget.SwipeLayout.Status;
import huawei.android.widget.SwipeLayout.SwipeMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 底边栏动效Helper类
 *
 */
public class BottomViewAnimationHelper {
    private static final String TAG = "BottomViewAnimationHelper";

    /**
     * Scale the anchor item grows to once the drag reaches the limit or is released past it.
     */
    private static final float END_SCALE = 1.2f;

    /**
     * Divisor giving the delete gap its share of a viscous stretch, offset / 6.
     */
    private static final float DENOMINATOR = 6f;

    private static final float BASE_SCALE = 1.0f;

    /**
     * These thresholds are compared against toStatusLevel results: 2 is Open, 3 is Viscous and 4
     * is Limit.
     */
    private static final float MIDDLE_STATUS = 2f;

    private static final float MIDDLE_STATUS_INCLUDED = 3f;

    private static final float LIMIT_STATUS = 4f;

    /**
     * Passed as the drag offset when at rest, so the viscous formulas give back the unstretched
     * gaps.
     */
    private static final int INIT_VERSION = 0;

    private static final float START_VALUE = 0f;

    private static final float MAX_VALUE = 1f;

    /**
     * Added before an int cast so non-negative positions round to the nearest pixel, for example
     * 12.6 becomes 13 and 12.4 becomes 12.
     */
    private static final float OFFSET_APPLY = 0.5f;

    /**
     * Halves both widths so the anchor item ends up centred in the bottom view.
     */
    private static final float ANCHOR_SCALE = 0.5f;

    /**
     * Runs swipe, alpha and scale together; translateAnimator is started on its own, only when the
     * drag is released past the limit.
     */
    private AnimatorSet animatorSet;

    private ValueAnimator swipeAnimator;

    private ValueAnimator alphaAnimator;

    private ValueAnimator scaleAnimator;

    /**
     * Gaps measured from the laid-out items in reading direction, one before each visible item
     * plus one trailing gap, so it holds one more entry than bottomViews.
     */
    private List<Integer> itemMargins = new ArrayList<>();

    /**
     * Gap sizes that layoutItems actually places the items with; same length as itemMargins.
     */
    private List<Float> currentOffsets = new ArrayList<>();

    private List<View> bottomViews = new ArrayList<>();

    private SwipeLayout swipeLayout;

    private DragEdge dragEdge;

    private View surfaceView;

    private View bottomView;

    public interface OnDeleteListener {
        void onDelete(SwipeLayout swipeLayout);
    }

    /**
     * When set, a release past the limit is handed to this listener instead of playing the
     * slide-out animations.
     */
    private OnDeleteListener deleteListener;

    private int swipeWidth;

    private int dragDistance;

    /**
     * Surface edge position when the row is fully open: dragDistance inside the padded edge on the
     * drag side.
     */
    private int edgeEnd;

    private int edgeStart;

    private int bottomViewWidth;

    private int surfaceViewWidth;

    private int startX;

    private int endX;

    /**
     * Sum of all gaps minus the delete gap once prepareItems has run; used as the weight
     * denominator when the other gaps share a stretch.
     */
    private int totalMargin;

    /**
     * Drag distance over which the anchor's viscous scale grows; zero makes the scale helpers log
     * and bail.
     */
    private int actionModeThreshold;

    private int translateDuration = 400;

    private int swipeDuration = 200;

    private int alphaDuration = 50;

    private int scaleDuration = 200;

    /**
     * Index of the gap that takes the fixed share of a stretch; it is the outer gap next to the
     * anchor item.
     */
    private int deleteIndex;

    /**
     * Index of the visible item that scales up and stays opaque; its view is cached in
     * deleteItemView.
     */
    private int anchorIndex;

    /**
     * Status level seen by the previous onDrag, used to tell when the drag enters or leaves the
     * limit zone.
     */
    private int dragState = 0;

    /**
     * Last alpha written to the fading items, so the next fade starts from it rather than jumping.
     */
    private float currentAlpha;

    private float startScale;

    private float endScale;

    private float alphaStart;

    private float alphaEnd;

    private View deleteItemView;

    /**
     * True while the finger is still dragging; the swipe listener only relayouts in that state.
     */
    private boolean dragging;

    private boolean isRtl = false;

    /**
     * Once set, onDrag ignores every further event for this helper.
     */
    private boolean deleteTriggered = false;

    private boolean layoutDirty = false;

    /**
     * False until cacheViews has found both views, which forces a re-measure on the next drag.
     */
    private boolean measured = false;

    /**
     * Built with Arrays.asList over a fixed array, so entries can be set but never added; null
     * until prepareItems runs.
     */
    private List<Float> startOffsets;

    private List<Float> endOffsets;

    private ValueAnimator translateAnimator;

    /**
     * Each of the four animators runs 0 to 1 and its listener maps that fraction onto offsets,
     * alpha, scale or surface position.
     */
    public BottomViewAnimationHelper(Context context, SwipeLayout swipeLayout) {
        Logger.debug(TAG, "BottomViewAnimationHelper, init start...");
        this.swipeLayout = swipeLayout;
        this.swipeLayout.addOnDragListener(dragListener);
        initSwipeAnimator(context);
        setupSwipeListener();
        initAlphaAnimator();
        setupAlphaListener();
        initScaleAnimator(context);
        setupScaleListener();
        initTranslateAnimator(context);
        setupTranslateListener();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(swipeAnimator, alphaAnimator, scaleAnimator);
        Logger.debug(TAG, "BottomViewAnimationHelper, init end...");
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    private void initAlphaAnimator() {
        alphaAnimator = ValueAnimator.ofFloat(START_VALUE, MAX_VALUE);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(alphaDuration);
    }

    private void initSwipeAnimator(Context context) {
        swipeAnimator = ValueAnimator.ofFloat(START_VALUE, MAX_VALUE);
        // Swipe, scale and translate load the same interpolator resource; alpha stays linear.
        swipeAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, 34078893));
        swipeAnimator.setDuration(swipeDuration);
    }

    private void initScaleAnimator(Context context) {
        scaleAnimator = ValueAnimator.ofFloat(START_VALUE, MAX_VALUE);
        scaleAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, 34078893));
        scaleAnimator.setDuration(scaleDuration);
    }

    private void initTranslateAnimator(Context context) {
        translateAnimator = ValueAnimator.ofFloat(START_VALUE, MAX_VALUE);
        translateAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, 34078893));
        translateAnimator.setDuration(translateDuration);
    }

    private void setupSwipeListener() {
        swipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = UiThreadUtils.getAnimationValue(animation);
                // On release, animateOffsets lays out itself and the translate listener drives
                // offsets, so this listener only acts mid-drag.
                if (dragging) {
                    interpolateOffsets(fraction);
                    layoutItems();
                }
            }
        });
    }

    private void setupAlphaListener() {
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = UiThreadUtils.getAnimationValue(animation);
                // Lerps from alphaStart to alphaEnd, e.g. 1 to 0 at fraction 0.25 gives 0.75; the
                // anchor item is skipped so it stays opaque.
                float currentValue = fraction * (alphaEnd - alphaStart) + alphaStart;
                currentAlpha = currentValue;
                int size = bottomViews.size();
                for (int index = 0; index < size; ++index) {
                    if (index != anchorIndex) {
                        bottomViews.get(index).setAlpha(currentValue);
                    }
                }
            }
        });
    }

    private void setupScaleListener() {
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = UiThreadUtils.getAnimationValue(animation);
                applyScale(fraction);
            }
        });
    }

    private void setupTranslateListener() {
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = UiThreadUtils.getAnimationValue(animation);
                // Limit offsets are recomputed each frame because layoutByFraction changes the
                // bottom view's width, which computeLimitOffsets reads.
                layoutByFraction(fraction);
                computeLimitOffsets(endOffsets);
                int size = startOffsets.size();
                for (int index = 0; index < size; ++index) {
                    float startValue = startOffsets.get(index);
                    float endValue = endOffsets.get(index);
                    float currentValue = startValue + (endValue - startValue) * fraction;
                    currentOffsets.set(index, currentValue);
                }
                layoutItems();
            }
        });
    }

    /**
     * Entry point for every drag event; measures lazily, filters events, then routes by status
     * level.
     */
    private SwipeLayout.OnDragListener dragListener = new SwipeLayout.OnDragListener() {
        @Override
        public void onDrag(float fraction, Status status, boolean isDragProgress) {
            Logger.debug(TAG, "SwipeLayout.OnDragListener -> onDrag.");
            if (needsReinit()) {
                resetState();
                cacheViews();
            }
            if (deleteItemView == null) {
                Logger.warn(TAG, "onDrag -> mDelItemView is null.");
                return;
            }
            // Events from the other drag edge have their own helper state, so they are ignored
            // here.
            if (swipeLayout.getDragEdge() != dragEdge) {
                return;
            }
            if (deleteTriggered) {
                return;
            }
            // While the slide-out runs, drag events must not fight its layout.
            if (translateAnimator.isRunning()) {
                return;
            }
            dragging = isDragProgress;
            int statusValue = toStatusLevel(status);
            int measuredWidth = swipeLayout.getMeasuredWidth();
            // Distance past the open edge, e.g. measured width 1000 and edgeEnd 700 with fraction
            // 0.75 give offset 50.
            int offset = Math.abs((int)(fraction * measuredWidth) - edgeEnd);
            // Close, Middle and Open return gaps, scale and alpha to their resting values with
            // offset 0.
            if (statusValue <= MIDDLE_STATUS) {
                alphaEnd = MAX_VALUE;
                resetItemAlpha();
                animateOffsets(isDragProgress, INIT_VERSION);
                animateScaleOnDrag(isDragProgress, INIT_VERSION);
            } else if (statusValue > MIDDLE_STATUS && statusValue <= MIDDLE_STATUS_INCLUDED) {
                animateDragOffset(isDragProgress, offset);
            } else {
                dispatchDrag(isDragProgress, offset, statusValue);
            }
            dragState = statusValue;
        }
    };

    /**
     * Orders the statuses so the level comparisons in onDrag work; an unmatched status counts as
     * Close.
     */
    private int toStatusLevel(Status status) {
        switch (status) {
            case Close:
                return 0;
            case Middle:
                return 1;
            case Open:
                return 2;
            case Viscous:
                return 3;
            case Limit:
                return 4;
            case Full:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Moves the surface from endX at fraction 0 to startX at 1 and stretches the bottom view to
     * fill the space it leaves; e.g. endX 700, startX 0, fraction 0.5 gives currentX 350.
     */
    private void layoutByFraction(float fraction) {
        if (dragEdge == DragEdge.Right) {
            float currentX = endX + (startX - endX) * fraction;
            surfaceView.layout((int)(currentX - surfaceView.getMeasuredWidth()), surfaceView.getTop(),
                    (int)currentX, surfaceView.getBottom());
            bottomView.layout((int)currentX, bottomView.getTop(), swipeLayout.getMeasuredWidth(),
                    bottomView.getBottom());
        } else {
            float currentX = endX + (startX - endX) * fraction;
            surfaceView.layout((int)currentX, surfaceView.getTop(),
                    (int)currentX + surfaceView.getMeasuredWidth(), surfaceView.getBottom());
            bottomView.layout(swipeLayout.getPaddingLeft(), bottomView.getTop(), (int)currentX,
                    bottomView.getBottom());
        }
    }

    /**
     * Called when a viscous drag comes back from the limit: ACTION mode animates gaps, scale and
     * alpha back to the viscous state; other modes snap.
     */
    private void dispatchOrDrag(int offset) {
        if (swipeLayout.getSwipeMode() == SwipeMode.ACTION) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            copyCurrentOffsets(startOffsets);
            computeViscousOffsets(offset, endOffsets);
            startScale = deleteItemView.getScaleX();
            endScale = computeViscousScale(offset);
            alphaStart = currentAlpha;
            alphaEnd = MAX_VALUE;
            animatorSet.start();
        } else {
            computeViscousOffsets(offset, currentOffsets);
            layoutItems();
        }
    }

    /**
     * Returns false when a view is missing so onDrag does not re-measure on every event; a pending
     * layoutDirty is consumed here.
     */
    private boolean needsReinit() {
        if (!measured) {
            return true;
        }
        if (swipeLayout == null) {
            return false;
        }
        if (surfaceView == null) {
            return false;
        }
        if (bottomView == null) {
            return false;
        }
        if (swipeWidth != swipeLayout.getMeasuredWidth()) {
            return true;
        }
        if (surfaceViewWidth != surfaceView.getMeasuredWidth()) {
            return true;
        }
        if (bottomViewWidth != bottomView.getMeasuredWidth()) {
            return true;
        }
        if (layoutDirty) {
            layoutDirty = false;
            return true;
        }
        return false;
    }

    /**
     * Zeroes derived layout state before cacheViews rebuilds it; the cached views and the measured
     * flag are left as they are.
     */
    private void resetState() {
        edgeStart = 0;
        edgeEnd = 0;
        dragDistance = 0;
        actionModeThreshold = 0;
        deleteIndex = 0;
        anchorIndex = 0;
        totalMargin = 0;
        startX = 0;
        endX = 0;
        startScale = 0;
        alphaStart = 0;
        alphaEnd = 0;
        dragState = 0;
        currentAlpha = 0;
        endScale = 0;
        dragging = false;
        bottomViews.clear();
        startOffsets = null;
        endOffsets = null;
        itemMargins.clear();
        currentOffsets.clear();
    }

    private void resetItemAlpha() {
        if (alphaAnimator.isRunning()) {
            return;
        }
        // With one item or none there is nothing besides the anchor to restore.
        if (bottomViews.size() <= 1) {
            return;
        }
        int index = 0;
        for (int i = 0; i < bottomViews.size(); ++i) {
            if (i != anchorIndex) {
                index = i;
                break;
            }
        }
        View itemView = bottomViews.get(index);
        // Checking the first non-anchor item is enough because the alpha listener writes the same
        // value to all of them.
        if (Math.abs(itemView.getAlpha() - MAX_VALUE) < 1e-05f) {
            return;
        }
        for (View v : bottomViews) {
            v.setAlpha(MAX_VALUE);
        }
    }

    /**
     * dst must be at least as long as currentOffsets; prepareItems sizes both offset lists to
     * match.
     */
    private void copyCurrentOffsets(List<Float> dst) {
        for (int i = 0; i < currentOffsets.size(); ++i) {
            dst.set(i, currentOffsets.get(i));
        }
    }

    /**
     * Walks the items in reading direction, adding each gap before its item; e.g. LTR gaps 10 and
     * 20 with 40-wide items place them at 10..50 and 70..110. The trailing gap is not read here.
     */
    private void layoutItems() {
        if (!isRtl) {
            float offset = 0f;
            for (int i = 0; i < bottomViews.size(); ++i) {
                View v = bottomViews.get(i);
                float right = offset + currentOffsets.get(i);
                int startIndex = (int)(right + OFFSET_APPLY);
                v.layout(startIndex, v.getTop(), startIndex + v.getWidth(), v.getBottom());
                offset = right + v.getWidth();
            }
        } else {
            float offset = (float)bottomView.getWidth();
            for (int i = 0; i < bottomViews.size(); ++i) {
                View v = bottomViews.get(i);
                float right = offset - currentOffsets.get(i);
                int offsetInt = (int)(right + OFFSET_APPLY);
                v.layout(offsetInt - v.getWidth(), v.getTop(), offsetInt, v.getBottom());
                offset = right - v.getWidth();
            }
        }
    }

    /**
     * Grows linearly by about 0.05 per threshold of offset, e.g. offset 100 with threshold 200
     * gives about 1.025.
     */
    private float computeViscousScale(int offset) {
        if (actionModeThreshold == 0) {
            Logger.error(TAG, "computeViscousItemScale error, ActionModeThreshold is zero.");
            return 0;
        }
        return offset * 0.049999952F / actionModeThreshold + BASE_SCALE;
    }

    /**
     * Scales the viscous growth by offset / threshold again, e.g. endScale 1.025 at offset 100 and
     * threshold 200 gives 1.0125; offset 0 gives 1.
     */
    private void scaleSpringBack(int offset) {
        if (actionModeThreshold == 0) {
            Logger.error(TAG, "computeScaleSpringBack error, ActionModeThreshold is zero.");
            return;
        }
        float scale = BASE_SCALE + (endScale - BASE_SCALE) * offset / actionModeThreshold;
        deleteItemView.setScaleX(scale);
        deleteItemView.setScaleY(scale);
    }

    private void updateScale(int offset) {
        float scale = computeViscousScale(offset);
        deleteItemView.setScaleX(scale);
        deleteItemView.setScaleY(scale);
    }

    /**
     * Stretches the gaps by exactly offset in total: the delete gap takes offset / 6 and the
     * remaining share is split by each other gap's weight over totalMargin (evenly when it is 0).
     * With margins 20, 50, 50, deleteIndex 2 and totalMargin 70, offset 60 gives 34.3, 85.7 and 60.
     */
    private void computeViscousOffsets(int offset, List<Float> dst) {
        float anchorOffset = offset / DENOMINATOR;
        for (int i = 0; i < itemMargins.size(); i++) {
            float weight = itemMargins.get(i);
            if (i == deleteIndex) {
                dst.set(i, weight + anchorOffset);
            } else {
                if (totalMargin == 0) {
                    Logger.error(TAG, "computeViscousItemMargin error, AllItemMargin is zero.");
                    dst.set(i, weight + (offset - anchorOffset) / (itemMargins.size() - 1));
                    continue;
                }
                dst.set(i, weight + (offset - anchorOffset) * (weight / totalMargin));
            }
        }
    }

    /**
     * Only visible children are kept, so gaps are measured around what is on screen; a
     * non-ViewGroup bottom view leaves the list untouched.
     */
    private void collectVisibleBottomViews() {
        if (!(bottomView instanceof ViewGroup)) {
            return;
        }
        bottomViews.clear();
        ViewGroup vg = (ViewGroup)bottomView;
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                bottomViews.add(child);
            }
        }
    }

    /**
     * Snapshots the view sizes that needsReinit compares later, then rebuilds items, gaps and
     * indices; measured is set only when both views exist.
     */
    private void cacheViews() {
        if (swipeLayout  == null) {
            return;
        }
        surfaceView = swipeLayout.getSurfaceView();
        bottomView = swipeLayout.getCurrentBottomView();
        dragDistance = swipeLayout.getDragDistance();
        actionModeThreshold = swipeLayout.getActionModeThreshold();
        if (surfaceView == null) {
            return;
        }
        if (bottomView == null) {
            return;
        }
        swipeWidth = swipeLayout.getMeasuredWidth();
        surfaceViewWidth = surfaceView.getMeasuredWidth();
        bottomViewWidth = bottomView.getMeasuredWidth();
        // Right edge: edgeEnd lies dragDistance left of the padded right edge; Left edge mirrors
        // this from the left padding.
        if (dragEdge == DragEdge.Right) {
            edgeStart = swipeLayout.getMeasuredWidth() - swipeLayout.getPaddingRight();
            edgeEnd = edgeStart - dragDistance;
        } else {
            edgeStart = swipeLayout.getPaddingLeft();
            edgeEnd = edgeStart + dragDistance;
        }
        isRtl = CommonUtils.isRtl();
        collectVisibleBottomViews();
        prepareItems();
        measured = true;
    }

    /**
     * E.g. LTR bottom width 300 with items at 20..80 and 130..190 gives gaps 20, 50 and 110,
     * totalMargin 180; RTL measures the same way from the right.
     */
    private void computeItemMargins() {
        if (!isRtl) {
            int offset = 0;
            for (View v : bottomViews) {
                int margin = v.getLeft() - offset;
                totalMargin += margin;
                itemMargins.add(margin);
                currentOffsets.add((float)margin);
                offset = v.getRight();
            }
            int lastMargin = bottomView.getWidth() - offset;
            itemMargins.add(lastMargin);
            currentOffsets.add((float) lastMargin);
            totalMargin += lastMargin;
        } else {
            int offset = bottomView.getWidth();
            for (View v : bottomViews) {
                int margin = offset - v.getRight();
                totalMargin += margin;
                itemMargins.add(margin);
                currentOffsets.add((float) margin);
                offset = v.getLeft();
            }
            itemMargins.add(offset);
            currentOffsets.add((float) offset);
            totalMargin += offset;
        }
    }

    /**
     * The anchor is the first or last visible item and the delete gap is the outer gap beside it;
     * the size - size forms evaluate to 0.
     */
    private void computeIndices() {
        if (isRtl) {
            if (dragEdge == DragEdge.Right) {
                deleteIndex = itemMargins.size() - itemMargins.size();
                anchorIndex = bottomViews.size() - bottomViews.size();
            } else {
                deleteIndex = itemMargins.size() - 1;
                anchorIndex = bottomViews.size() - 1;
            }
        } else {
            if (dragEdge == DragEdge.Right) {
                deleteIndex = itemMargins.size() - 1;
                anchorIndex = bottomViews.size() - 1;
            } else {
                deleteIndex = itemMargins.size() - itemMargins.size();
                anchorIndex = bottomViews.size() - bottomViews.size();
            }
        }
    }

    private Optional<View> findItem(int index) {
        if (index >= 0 && index < bottomViews.size()) {
            return Optional.of(bottomViews.get(index));
        }
        return Optional.empty();
    }

    /**
     * With no visible item the anchor is missing and the method returns before the offset lists
     * are created.
     */
    private void prepareItems() {
        computeItemMargins();
        computeIndices();
        Optional<View> anchor = findItem(anchorIndex);
        if (!anchor.isPresent()) {
            return;
        }
        View view = anchor.get();
        deleteItemView = view;
        if (CommonUtils.isValidIndex(itemMargins, deleteIndex)) {
            // Excluding the delete gap makes the other gaps' weights sum to 1.
            totalMargin -= itemMargins.get(deleteIndex);
        }
        startOffsets = Arrays.asList(new Float[itemMargins.size()]);
        endOffsets = Arrays.asList(new Float[itemMargins.size()]);
    }

    /**
     * Entering the limit zone starts the combined grow, centre and fade animation; ACTION mode
     * cancels any running set first and LINKAGE mode only stretches. Inside the zone, offsets snap
     * to the limit layout unless the set is still running.
     */
    private void handleDragProgress(int offset, int statusValue) {
        if (dragState <= MIDDLE_STATUS_INCLUDED) {
            if (swipeLayout.getSwipeMode() == SwipeMode.LINKAGE) {
                computeViscousOffsets(offset, currentOffsets);
                layoutItems();
                dragState = statusValue;
                return;
            }
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            computeLimitOffsets(endOffsets);
            copyCurrentOffsets(startOffsets);
            startScale = deleteItemView.getScaleX();
            endScale = END_SCALE;
            alphaStart = MAX_VALUE;
            alphaEnd = 0.0f;
            animatorSet.start();
        } else {
            computeLimitOffsets(endOffsets);
            if (!animatorSet.isRunning()) {
                for (int i = 0; i < currentOffsets.size(); ++i) {
                    currentOffsets.set(i, endOffsets.get(i));
                }
                layoutItems();
            }
        }
    }

    /**
     * Puts the anchor gap at (bottom width - anchor width) / 2 and shares what is left after the
     * first items' widths by gap weight. E.g. width 400, three 60-wide items, gaps 20, 30, 30 and
     * delete gap 40: anchor 170, remainder 50, other gaps 12.5, 18.75, 18.75, so the last item
     * starts at 170.
     */
    private void computeLimitOffsets(List<Float> dstOffsets) {
        float anchorOffset = bottomView.getWidth() * ANCHOR_SCALE - deleteItemView.getWidth() * ANCHOR_SCALE;
        dstOffsets.set(deleteIndex, anchorOffset);
        int offset = 0;
        for (int i = 0; i < bottomViews.size() - 1; ++i) {
            offset += bottomViews.get(i).getWidth();
        }
        float remainder = anchorOffset - offset;
        for (int index = 0; index < itemMargins.size(); index++) {
            if (index == deleteIndex) {
                continue;
            }
            // With no weight to share, the remainder is split evenly among the other gaps.
            if (totalMargin == 0) {
                Logger.error(TAG, "computeLimitItemMargin error, AllItemMargin is zero.");
                dstOffsets.set(index, remainder / (itemMargins.size() - 1));
                continue;
            }
            dstOffsets.set(index, itemMargins.get(index) / ((float)totalMargin) * remainder);
        }
    }

    /**
     * Limit and Full levels: a drag in progress runs the limit animations, a release starts the
     * delete path.
     */
    private void dispatchDrag(boolean isDragProgress, int offset, int statusValue) {
        if (isDragProgress) {
            handleDragProgress(offset, statusValue);
        } else {
            startDragAnimation(offset, statusValue);
        }
        dragState = statusValue;
    }

    /**
     * If the swipe animation is running, only its target moves; on release the current fraction is
     * applied at once since the listener skips layout when not dragging.
     */
    private void animateOffsets(boolean isDragProgress, int offset) {
        if (swipeAnimator.isRunning()) {
            computeViscousOffsets(offset, endOffsets);
            if (!isDragProgress) {
                interpolateOffsets(swipeAnimator.getAnimatedFraction());
                layoutItems();
            }
        } else {
            computeViscousOffsets(offset, currentOffsets);
            layoutItems();
        }
    }

    /**
     * Linear interpolation per gap; startOffsets and endOffsets must have been filled first.
     */
    private void interpolateOffsets(float fraction) {
        int size = currentOffsets.size();
        for (int index = 0; index < size; ++index) {
            float startValue = startOffsets.get(index);
            float endValue = endOffsets.get(index);
            float currentValue = startValue + (endValue - startValue) * fraction;
            currentOffsets.set(index, currentValue);
        }
    }

    /**
     * On release the scale springs back directly; mid-drag it tracks the offset only in ACTION
     * mode and never over a running scale animation.
     */
    private void animateScaleOnDrag(boolean isDragProgress, int offset) {
        endScale = computeViscousScale(offset);
        if (!isDragProgress) {
            scaleAnimator.cancel();
            scaleSpringBack(offset);
            return;
        }
        if (scaleAnimator.isRunning()) {
            return;
        }
        if (swipeLayout.getSwipeMode() != SwipeMode.ACTION) {
            return;
        }
        updateScale(offset);
    }

    /**
     * Coming from the limit zone uses dispatchOrDrag; otherwise gaps stretch and, in ACTION mode,
     * the anchor scales.
     */
    private void animateDragOffset(boolean isDragProgress, int offset) {
        if (dragState >= LIMIT_STATUS) {
            dispatchOrDrag(offset);
        } else {
            animateOffsets(isDragProgress, offset);
            if (swipeLayout.getSwipeMode() != SwipeMode.ACTION) {
                return;
            }
            animateScaleOnDrag(isDragProgress, offset);
        }
    }

    /**
     * LINKAGE mode only stretches the gaps. Otherwise the start values for the slide-out are
     * captured before the listener check, so the animators begin from the current state.
     */
    private void startDragAnimation(int offsetRatio, int statusValue) {
        if (swipeLayout.getSwipeMode() == SwipeMode.LINKAGE) {
            computeViscousOffsets(offsetRatio, currentOffsets);
            layoutItems();
            dragState = statusValue;
            return;
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // The surface slides fully off: to the layout width for the Left edge, to the left padding
        // for the Right edge.
        if (dragEdge == DragEdge.Left) {
            endX = surfaceView.getLeft();
            startX = swipeLayout.getWidth();
        } else {
            endX = surfaceView.getRight();
            startX = swipeLayout.getPaddingLeft();
        }
        copyCurrentOffsets(startOffsets);
        startScale = deleteItemView.getScaleX();
        endScale = END_SCALE;
        alphaStart = currentAlpha;
        alphaEnd = 0.0f;
        if (deleteListener != null) {
            deleteTriggered = true;
            deleteListener.onDelete(swipeLayout);
            return;
        }
        swipeAnimator.start();
        translateAnimator.start();
        float scaleDiff = startScale - endScale;
        // The scale animation only starts when the anchor is not already larger than END_SCALE,
        // e.g. startScale 1.05 gives -0.15.
        if (scaleDiff < 1e-05f) {
            scaleAnimator.start();
        }
        alphaAnimator.start();
    }

    /**
     * Must be set before the first drag; cacheViews derives edges and indices from it, and onDrag
     * filters events by it.
     */
    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    /**
     * Lerps the anchor's scale from startScale to endScale, applied equally on both axes.
     */
    private void applyScale(float scaleFraction) {
        float scale = startScale + (endScale - startScale) * scaleFraction;
        deleteItemView.setScaleX(scale);
        deleteItemView.setScaleY(scale);
    }

}
