/*
 * An image view that the user moves with one finger and resizes with a two-finger pinch or by
 * dragging a corner of its frame, placing itself by calling super.layout with bounds it computes.
 * A touch enters onTouchEvent, a mode is chosen on ACTION_DOWN or ACTION_POINTER_DOWN, and each
 * ACTION_MOVE past the touch slop goes to dragImage or to a zoom routine; these write newLocation
 * and call layoutImage. preLocation holds the bounds at gesture start, and each zoom scale is
 * applied to it, clamped so no side drops below the minimum size or grows past the parent's size.
 * A 300 ms Handler task marks a long press, which the next move turns into a pop-up through
 * AgileImageViewHelper. Selection (hasBorder and the frame drawable) is shared with a parent
 * AgileImageGroupLayout, which is told when this view is selected and asked to reset selection.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.helper.AgileImageViewHelper;
import com.huawei.hiclass.classroom.wbds.partialss.CropImageView.TouchPosition;
import com.huawei.hiclass.classroom.wbds.partialss.ScreenshotFrameDrawable;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 可移动，可缩放的ImageView
 *
 */
public class AgileImageView extends AppCompatImageView {
    private static final String TAG = "AgileImageView";

    /**
     * One task instance is reused for every press; its two flags carry the long-press state
     * between the Handler callback and onTouchEvent.
     */
    @NonNull
    private final LongPressTask longPressTask = new LongPressTask();

    /**
     * Posts to the main looper, the same thread that delivers touch events, so the task's flag
     * write never races the touch handlers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * downPoint is set only on ACTION_DOWN, so the slop test in handleActionMove measures travel
     * from the first touch, not per-move travel; both points also feed the corner-zoom distance
     * ratio.
     */
    private final DoublePoint downPoint = new DoublePoint();
    private final DoublePoint movePoint = new DoublePoint();

    private LongPressListener touchListener;

    private Context context;

    private int index = 0;
    /**
     * Raw screen coordinates of the last processed point; dragImage moves by the delta from them
     * and then overwrites them, so each move applies only the new increment.
     */
    private int downRawX = 0;
    private int downRawY = 0;

    /**
     * 是否跳过此次aiv layout流程
     */
    private boolean skipLayout = false;
    /**
     * While true, onTouchEvent consumes nothing and layout() returns without placing the view.
     */
    private boolean ignoreTouchMove = false;

    /**
     * Clamping bounds for moves and scales; refreshed from the parent's size on each ACTION_DOWN
     * and hot-zone ACTION_DOWN, with the width seeded from the display in the constructor.
     */
    private int parentWidth = 2560;
    private int parentHeight = 1600;

    /**
     * 图片所能缩放到最小的宽度
     */
    private int minWidth = 200;

    /**
     * 图片所能缩放到最小的高度
     */
    private int minHeight = 150;

    // 本次触摸过程中的模式 --- 移动还是缩放
    private int touchMode = 0;

    /**
     * 上一次layout位置
     */
    private final Rect preLocation = new Rect(0, 0, 0, 0);

    /**
     * 本次layout位置
     */
    private final Rect newLocation = new Rect(0, 0, 0, 0);

    /**
     * Only right and bottom are ever assigned, so the frame always spans (0, 0) to the view's size
     * in view-local coordinates, the space getTouchPosition hit-tests in.
     */
    private final Rect drawBounds = new Rect(0, 0, 0, 0);

    /**
     * Corner picked at touch start; it decides which corner stays fixed while scaling and where
     * dragCenter lies.
     */
    private TouchPosition dragCorner = TouchPosition.EDGE_NONE;

    private long longPressDelay;
    /**
     * Finger distance when the second pointer went down; calcKneadingScale divides by it and
     * returns 1 while it is not positive.
     */
    private float startDistance;

    /**
     * 揉屏缩放中心点
     */
    private final DoublePoint zoomCenter = new DoublePoint();

    /**
     * 拖拽放大缩小中心点
     */
    private final DoublePoint dragCenter = new DoublePoint();

    /**
     * Becomes true after the first accepted layout or any gesture; from then on layout() keeps
     * newLocation rather than the parent's coordinates, so the view stays where the gesture left
     * it.
     */
    private boolean layoutDirty = false;

    /**
     * When true, layout() takes the parent's coordinates even though layoutDirty is already set.
     */
    private boolean forceLayout = false; // 内部使用，不要设置此标志

    /**
     * Read only by the log calls in layout and layoutImage.
     */
    private int tmpIndex = -1;

    /**
     * 图片数据
     */
    private Bitmap bitmap;

    /**
     * While true the frame is drawn, corner presses are rejected by onTouchEvent, and ACTION_DOWN
     * chooses between drag and corner zoom.
     */
    private boolean hasBorder;
    private ScreenshotFrameDrawable borderDrawable;

    private float touchSlop;
    private ImageChangeListener changeListener;

    /**
     * 触摸动作模式未知
     */
    private static final int MOVE_UNKNOWN_MODE = 0;
    /**
     * 拖动
     */
    private static final int MOVE_DRAG_MODE = 1;
    /**
     * 揉屏缩放模式
     */
    private static final int MOVE_KNEADING_ZOOM_MODE = 2;
    /**
     * 拖拽缩放模式
     */
    private static final int MOVE_DRAG_ZOOM_MODE = 3;

    /**
     * 构造具备拖动功能的AgileImageView
     * 支持长按
     *
     * @param context Context对象
     */
    public AgileImageView(final Context context) {
        super(context);
        // Kept for color lookup in onDraw.
        this.context = context;
        //如果手指移动的距离小于touchSlop值 默认认定为手指没有移动
        touchSlop = ViewConfiguration.get(ApplicationUtil.getApplication()).getScaledTouchSlop();
        // Delay in milliseconds before the long-press task sets its fired flag.
        longPressDelay = 300;
        // FIT_XY stretches the bitmap over the area inside the 4 px padding, so the image follows
        // whatever bounds the gestures lay out.
        setScaleType(ScaleType.FIT_XY); // 对View边界的适配
        super.setPadding(4, 4, 4, 4);
        // Seed only; updateParentSize replaces it with the parent's width on the first press.
        parentWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // The listener returns false and onTouchEvent returns that value, so the move that opens
        // the pop-up is not consumed.
        setOnLongPressListener(event -> {
            AgileImageViewHelper.getInstance().showPopUpWindow(context, event, AgileImageView.this);
            return false;
        });
    }

    /**
     * 获取触摸点区域
     *
     * @param x 触摸点位置x
     * @param y 触摸点位置y
     * @return 返回触摸点区域
     */
    private TouchPosition getTouchPosition(float x, float y) {
        // Corner zones are horizontal-padding by vertical-padding rectangles at each corner of the
        // frame bounds, tested in the order LT, RT, LB, RB, so where zones overlap the earlier one
        // wins; other inside points give EDGE_MOVE_IN, outside points EDGE_MOVE_OUT. Example:
        // bounds (0,0,400,300) with 40 by 40 padding put (390, 10) in EDGE_RT. Until onDraw
        // creates the frame, every point is EDGE_NONE.
        if (borderDrawable == null) {
            Logger.error(TAG, "mFloatDrawable is null");
            return TouchPosition.EDGE_NONE;
        }
        if (borderDrawable.getBounds().left <= x && borderDrawable.getBounds().left + borderDrawable.getHorizontalPadding()
            > x && borderDrawable.getBounds().top <= y && borderDrawable.getBounds().top + borderDrawable
            .getVerticalPadding() > y) {
            return TouchPosition.EDGE_LT;
        } else if (borderDrawable.getBounds().right - borderDrawable.getHorizontalPadding() <= x
            && borderDrawable.getBounds().right > x && borderDrawable.getBounds().top <= y
            && borderDrawable.getBounds().top + borderDrawable.getVerticalPadding() > y) {
            return TouchPosition.EDGE_RT;
        } else if (borderDrawable.getBounds().left <= x && borderDrawable.getBounds().left + borderDrawable
            .getHorizontalPadding() > x && borderDrawable.getBounds().bottom - borderDrawable.getVerticalPadding() <= y
            && borderDrawable.getBounds().bottom > y) {
            return TouchPosition.EDGE_LB;
        } else if (borderDrawable.getBounds().right - borderDrawable.getHorizontalPadding() <= x
            && borderDrawable.getBounds().right > x
            && borderDrawable.getBounds().bottom - borderDrawable.getVerticalPadding() <= y
            && borderDrawable.getBounds().bottom > y) {
            return TouchPosition.EDGE_RB;
        } else if (borderDrawable.getBounds().contains((int) x, (int) y)) {
            return TouchPosition.EDGE_MOVE_IN;
        } else {
            Logger.debug(TAG, "getTouchPosition ignore");
            return TouchPosition.EDGE_MOVE_OUT;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // An all-zero rectangle is dropped, otherwise a first pass like this would store an empty
        // newLocation.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            Logger.warn(TAG, "layout -> invalid size return");
            return;
        }

        // 测量高度与布局参数高度不一致时，以布局参数高度为准
        if (getMeasuredHeight() > 0 && getLayoutParams().height > 0
            && getMeasuredHeight() != getLayoutParams().height) {
            Logger.debug(TAG, "layout::zzz..");
            // Example: top 100 with a layout-params height of 300 gives bottom 400, whatever the
            // measured height.
            bottom = top + getLayoutParams().height;
        }

        Logger.debug(TAG, "layout::tmpIndex:{4} left:{0},top:{1},right:{2},bottom:{3}", left, top, right, bottom,
            tmpIndex);
        // skipLayout covers a single pass and is cleared here; ignoreTouchMove skips every pass
        // while it stays set.
        if (skipLayout || ignoreTouchMove) {
            // 跳过此次的layout
            Logger.debug(TAG, "layout -> aiv layout no need");
            skipLayout = false;
            return;
        }

        // Only the first accepted pass, or a forced one, copies the parent's coordinates; later
        // passes reapply newLocation, which the gestures own.
        if (!layoutDirty || forceLayout) {
            newLocation.set(left, top, right, bottom);
            layoutDirty = true;
        }
        layoutImage();
    }

    /**
     * 实现父类的onDraw此处添加自定义绘制内容
     *
     * @param canvas 所需要绘制的画布背景
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBorder) {
            // The frame is created on the first bordered draw, so setBorderActive and
            // getTouchPosition have nothing to act on before this runs once.
            if (borderDrawable == null) {
                borderDrawable = new ScreenshotFrameDrawable(getContext());
                borderDrawable.setFrameColor(context.getResources().getColor(R.color.wbdshare_crop_board));
                borderDrawable.setFrameInset(6);
                borderDrawable.applyStrokeDimensions();
                borderDrawable.setFilled(false);
                setLayerType(View.LAYER_TYPE_NONE, borderDrawable.getShadowPaint());
            }
            // Bounds track the current view size so the frame follows every resize.
            drawBounds.right = getWidth();
            drawBounds.bottom = getHeight();
            borderDrawable.setBounds(drawBounds);
            borderDrawable.draw(canvas);
            canvas.save();
        }
    }

    /**
     * 触摸回调
     *
     * @param event 触摸事件对象
     * @return 触摸处理后的返回状态
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A rejected event returns false and is not consumed; besides null and ignoreTouchMove,
        // this covers corner presses on a bordered view, whose scaling is done in onHotZoneEvent.
        if (shouldIgnoreTouch(event)) {
            Logger.warn(TAG, "onTouchEvent --> event is null");
            return false;
        }
        Logger.info(TAG, "onTouchEvent, deal event action.");
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "ACTION_MOVE");
                // The Handler sets longPressFired only if nothing cancelled the timer within the
                // delay; the first move after that goes to the long-press listener instead of
                // dragging.
                if (longPressTask.longPressFired) {
                    cancelLongPress();
                    if (touchListener != null) {
                        return touchListener.onLongPress(event);
                    }
                } else {
                    handleActionMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.debug(TAG, "ACTION_POINTER_DOWN");
                onActionPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Logger.debug(TAG, "ACTION_POINTER_UP");
                // Lifting any pointer ends the current mode; later moves hit the mode-error branch
                // until a new ACTION_DOWN, so a pinch never turns into a drag with the remaining
                // finger.
                cancelLongPress();
                touchMode = MOVE_UNKNOWN_MODE;
                break;
            case MotionEvent.ACTION_UP:
                Logger.info(TAG, "ACTION_UP");
                setBorderActive(false);
                touchMode = MOVE_UNKNOWN_MODE;
                // Still pending means the press ended with no move after the timer, or before it
                // fired; cancelling removes the callback and clears both flags.
                if (longPressTask.longPressPending) {
                    cancelLongPress();
                    return true;
                }
                break;
            default:
                // Other actions, ACTION_CANCEL among them, also drop the long-press timer.
                cancelLongPress();
                Logger.debug(TAG, "not care event action.");
                break;
        }
        return true;
    }

    /**
     * Every event of a bordered view is hit-tested here, which also overwrites dragCorner as a
     * side effect.
     */
    private boolean shouldIgnoreTouch(final MotionEvent event) {
        if (event == null) {
            Logger.warn(TAG, "onTouchEvent --> event is null");
            return true;
        }
        if (ignoreTouchMove) {
            Logger.info(TAG, "onTouchEvent --> mIsIgnoreTouchMove is true");
            return true;
        }
        if (hasBorder && saveStartInfoIfIsZoom(event)) {
            Logger.info(TAG, "onTouchEvent --> start drag, not deal msg");
            // 在拖拽缩放过程中不处理
            return true;
        }
        return false;
    }

    private void onActionDown(MotionEvent event) {
        Logger.info(TAG, "ACTION_DOWN");
        //开始长按计时
        startLongPress();
        handleActionDown(event);
        setBorderActive(true);
    }

    private void onActionPointerDown(MotionEvent event) {
        Logger.debug(TAG, "ACTION_POINTER_DOWN");
        // A second finger ends any pending long press before the pinch starts.
        cancelLongPress();
        handleActionPointerDown(event);
    }

    /**
     * 调整AIV的z序并添加边框
     */
    public void activate() {
        // Same steps as activateInGroup but with no parent check; outside an AgileImageGroupLayout
        // only addBorder's own effects remain.
        bringImageGroupFront();
        updateGroupLayout();
        addBorder();
    }

    /**
     * 当释放框选，需要调用此方法，将AIG的z序调回
     */
    public void bringImageGroupBack() {
        // Selection is reset only when the group holds exactly one child.
        ViewParent parent = getParent();
        if (parent instanceof AgileImageGroupLayout) {
            AgileImageGroupLayout aig = (AgileImageGroupLayout) parent;
            if (aig.getChildCount() == 1) {
                Logger.debug(TAG, "bringImageGroupBack");
                aig.resetSelection();
            }
        }
    }

    /**
     * 处理ACTION MOVE事件
     *
     * @param moveEvent 触摸action事件
     */
    private void handleActionMove(MotionEvent moveEvent) {
        movePoint.set(moveEvent.getX(), moveEvent.getY());
        // Within the slop nothing moves and the long-press timer keeps running; past it every move
        // dismisses the pop-up, cancels the long press and runs the current mode.
        if (getDistance(downPoint, movePoint) > touchSlop) {
            AgileImageViewHelper.getInstance().dismissForImageView(this);
            cancelLongPress();
            if (touchMode == MOVE_DRAG_MODE) {
                dragImage(moveEvent);
            } else if (touchMode == MOVE_KNEADING_ZOOM_MODE) {
                onZoomImageKneading(moveEvent);
            } else if (touchMode == MOVE_DRAG_ZOOM_MODE) {
                onZoomImageDrag();
            } else {
                Logger.warn(TAG, "mode error");
            }
        }
    }

    private double getDistance(DoublePoint pre, DoublePoint cur) {
        // Plain Euclidean distance; callers divide by it, so they test it for zero first.
        return Math.sqrt(Math.pow((pre.xCoord - cur.xCoord), 2) + Math.pow((pre.yCoord - cur.yCoord), 2));
    }

    /**
     * 图片拖动
     *
     * @param moveEvent 触摸action事件对象
     */
    private void dragImage(MotionEvent moveEvent) {
        // Example: last raw point (100, 100) and event raw point (130, 90) shift all four edges by
        // +30 horizontally and -10 vertically.
        int moveX = (int) moveEvent.getRawX() - downRawX;
        int moveY = (int) moveEvent.getRawY() - downRawY;
        int left = getLeft() + moveX;
        int top = getTop() + moveY;
        int right = getRight() + moveX;
        int bottom = getBottom() + moveY;
        // Clamping shifts the whole box, so width and height never change; with parentWidth 1000
        // and width 300, a left of -20 becomes 0 to 300.
        if (left < 0) {
            left = 0;
            right = left + getWidth();
        }
        if (right > parentWidth) {
            right = parentWidth;
            left = right - getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }
        if (bottom > 0 + parentHeight) {
            bottom = 0 + parentHeight;
            top = bottom - getHeight();
        }
        newLocation.set(left, top, right, bottom);
        layoutDirty = true;
        layoutImage();
        // Rebasing on the current point keeps the next delta incremental.
        downRawX = (int) moveEvent.getRawX();
        downRawY = (int) moveEvent.getRawY();
        if (changeListener != null) {
            changeListener.onImageMoved();
        }
    }

    /**
     * 保存触摸开始的起始点位置，用于拖拽缩放功能判断执行
     *
     * @param downEvent 触摸事件对象
     * @return true：保存了开始的位置信息， false：不可保存信息
     */
    private boolean saveStartInfoIfIsZoom(MotionEvent downEvent) {
        // Uses view-local event coordinates, which match the frame bounds set in onDraw.
        dragCorner = getTouchPosition(downEvent.getX(), downEvent.getY());
        boolean isStartScale = false;
        switch (dragCorner) {
            case EDGE_LB:
            case EDGE_RB:
            case EDGE_LT:
            case EDGE_RT:
                isStartScale = true;
                break;
            default:
                break;
        }
        Logger.debug(TAG, "saveStartInfoIfIsZoom -> saveTouchPosition:{0}", dragCorner.name());
        return isStartScale;
    }

    /**
     * 保存实施缩放手势的初始化位置数据
     *
     * @param scaleEvent 触摸时间对象
     */
    private void saveKneadingZoomStartInfo(MotionEvent scaleEvent) {
        //记录起始位置、两指距离，以两指中点为缩放中心
        preLocation.set(getLeft(), getTop(), getRight(), getBottom());
        Logger.debug(TAG, "saveKneadingZoomStartInfo -> mPreLocation:{0}", preLocation);
        Logger.debug(TAG, "saveKneadingZoomStartInfo -> event:X{0},Y{1}", scaleEvent.getX(), scaleEvent.getY());
        // Reads pointers 0 and 1, so it is only called once a second pointer is down.
        startDistance = getFingerDistance(scaleEvent);
        Logger.debug(TAG, "saveKneadingZoomStartInfo -> startDis:{0}", startDistance);
        // The finger midpoint is moved into parent coordinates by adding getLeft and getTop, the
        // space preLocation and newLocation use; left 100 with fingers at x 50 and 150 gives x
        // 200.
        zoomCenter.set(getLeft() + (scaleEvent.getX(1) + scaleEvent.getX(0)) / 2f,
            getTop() + (scaleEvent.getY(1) + scaleEvent.getY(0)) / 2f);
        Logger.debug(TAG, "saveKneadingZoomStartInfo -> mZoomCenter{0}", zoomCenter);
    }

    private void setOnLongPressListener(@NonNull LongPressListener listener) {
        this.touchListener = listener;
    }

    /**
     * A press already pending is not re-posted, so the original deadline stands.
     */
    private void startLongPress() {
        if (longPressTask.longPressPending) {
            return;
        }
        longPressTask.longPressFired = false;
        handler.postDelayed(longPressTask, longPressDelay);
        longPressTask.longPressPending = true;
    }

    @Override
    public void cancelLongPress() {
        if (longPressTask.longPressPending) {
            handler.removeCallbacks(longPressTask);
            longPressTask.longPressPending = false;
        }
        longPressTask.longPressFired = false;
    }

    /**
     * longPressPending stays true after run(); only cancelLongPress clears it, which also blocks
     * startLongPress until then.
     */
    private static class LongPressTask implements Runnable {
        boolean longPressPending = false;
        boolean longPressFired = false;

        @Override
        public void run() {
            longPressFired = true;
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Lowering the minimum keeps it from exceeding the maximum.
        if (maxHeight < minHeight) {
            minHeight = maxHeight;
        }
        super.setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        if (maxWidth < minWidth) {
            minWidth = maxWidth;
        }
        super.setMaxWidth(maxWidth);
    }

    /**
     * 计算揉屏缩放的比例系数
     *
     * @param event 触摸事件
     * @return 缩放比例系数
     */
    private double calcKneadingScale(MotionEvent event) {
        // Ratio of current to starting finger distance; a start of 200 px and a current 300 px
        // give 1.5 before clamping.
        float curDistance = getFingerDistance(event);
        Logger.debug(TAG, "calcScaleInKneadingZoom -> endDistance:{0}", curDistance);
        if (startDistance <= 0) {
            Logger.error(TAG, "calcScaleInKneadingZoom -> mStartDistance not valid");
            return 1;
        }
        double curScale = curDistance / startDistance;
        return clampScale(curScale);
    }

    /**
     * 限制缩放比例
     *
     * @param suggestScale 建议缩放值
     * @return 合适的缩放比例系数
     */
    private double clampScale(double suggestScale) {
        // minScale is the larger per-axis ratio so neither side drops below its minimum: bounds
        // 400x300 with minimums 200x150 give 0.5. A side already at or under its minimum gives 1,
        // so the image cannot shrink.
        float xScale = preLocation.width() > minWidth ? minWidth / (float) preLocation.width() : 1;
        float yScale = preLocation.height() > minHeight ? minHeight / (float) preLocation.height() : 1;
        float minScale = Math.max(xScale, yScale);
        if (suggestScale < minScale) {
            Logger.warn(TAG, "calcScaleInKneadingZoom -> curScale:{0},minScale:{1}", suggestScale, minScale);
            return minScale;
        }
        // The smaller ratio keeps both sides inside the parent: 400x300 in a 1000x800 parent gives
        // min(2.5, 2.67) = 2.5.
        float maxScale = Math.min(parentWidth / (float) preLocation.width(),
            parentHeight / (float) preLocation.height());
        // A starting size already larger than the parent yields maxScale 1, so it can shrink but
        // not grow.
        if (maxScale < 1) {
            Logger.error(TAG, "calcScaleInKneadingZoom -> maxScale error. mParentWidth:{0},mParentHeight:{1},"
                + "mPreLocation:{2}", parentWidth, parentHeight, preLocation);
            maxScale = 1;
        }
        if (suggestScale > maxScale) {
            Logger.warn(TAG, "calcScaleInKneadingZoom -> curScale:{0},maxScale:{1}", suggestScale, maxScale);
            return maxScale;
        }
        Logger.debug(TAG, "calcScaleInKneadingZoom -> curScale:{0}", suggestScale);
        return suggestScale;
    }

    /**
     * Mutable point reused for every event, so moves allocate no objects.
     */
    private static class DoublePoint {
        private double xCoord;
        private double yCoord;

        public void set(double x, double y) {
            xCoord = x;
            yCoord = y;
        }

        @NonNull
        @Override
        public String toString() {
            return "DoublePoint(" + xCoord + ", " + yCoord + ")";
        }
    }

    /**
     * 处理ACTION_POINTER_DOWN事件
     * 多点触摸，用于图片缩小放大
     *
     * @param actionPointerEvent 触摸状态事件对象
     */
    private void handleActionPointerDown(MotionEvent actionPointerEvent) {
        // Index 1 is the second finger down; a third finger, or a first finger pressed again,
        // leaves the current mode unchanged.
        if (actionPointerEvent.getActionIndex() == 1) {
            touchMode = MOVE_KNEADING_ZOOM_MODE;
            //第二个触摸点按下时，记录揉屏缩放的起始信息
            saveKneadingZoomStartInfo(actionPointerEvent);
        } else {
            Logger.debug(TAG, "handleActionPointerDown -> not second pointer, ignore it");
        }
    }

    /**
     * 处理ACTION_DOWN事件
     *
     * @param downEvent action对象
     */
    private void handleActionDown(MotionEvent downEvent) {
        downRawX = (int) downEvent.getRawX();
        downRawY = (int) downEvent.getRawY();
        downPoint.set(downEvent.getX(), downEvent.getY());
        // The parent may have been resized since the last gesture, so clamping bounds are
        // refreshed on each press.
        updateParentSize();
        // A press on an unselected view selects it and starts a plain drag; on a selected view a
        // corner starts a corner zoom and anything else a drag.
        if (!hasBorder) {
            activateInGroup();
            touchMode = MOVE_DRAG_MODE;
        } else {
            if (saveStartInfoIfIsZoom(downEvent)) {
                touchMode = MOVE_DRAG_ZOOM_MODE;
            } else {
                touchMode = MOVE_DRAG_MODE;
            }
            // Snapshot of the start bounds; every later scale of this gesture applies to it, not
            // to the current bounds.
            preLocation.set(getLeft(), getTop(), getRight(), getBottom());
            Logger.debug(TAG, "handleActionDown -> mPreLocation:{0}", preLocation);
        }
    }

    /**
     * Selection happens only inside an AgileImageGroupLayout, so a view elsewhere stays borderless
     * and just drags.
     */
    private void activateInGroup() {
        if (getParent() instanceof AgileImageGroupLayout) {
            bringImageGroupFront();
            updateGroupLayout();
            addBorder();
        }
    }

    /**
     * The whole group is raised among its siblings, skipped when isBroughtToFront already reports
     * true.
     */
    private void bringImageGroupFront() {
        Logger.info(TAG, "bringImageGroupFront");
        ViewParent parent = getParent();
        if (parent instanceof AgileImageGroupLayout) {
            AgileImageGroupLayout aig = (AgileImageGroupLayout) parent;
            if (!aig.isBroughtToFront()) {
                aig.bringToFront();
            }
        }
    }

    /**
     * Without a ViewGroup parent the seeded or last sizes stay in use.
     */
    private void updateParentSize() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentVg = (ViewGroup) parent;
            parentWidth = parentVg.getWidth();
            parentHeight = parentVg.getHeight();
        }
    }

    /**
     * Sizes below the minimum are only logged; the rectangle is laid out as given.
     */
    private void layoutImage() {
        layoutDirty = true;
        if (newLocation.width() < minWidth || newLocation.height() < minHeight) {
            Logger.warn(TAG, "layoutX -> width or height has error: width{0},minWidth{1},height:{2},"
                + "minHeight:{3}", newLocation.width(), minWidth, newLocation.height(), minHeight);
        }
        Logger.debug(TAG, "layoutX::tmpIndex:{1} mNewLocation:{0}", newLocation, tmpIndex);
        super.layout(newLocation.left, newLocation.top, newLocation.right, newLocation.bottom);
    }

    /**
     * The center is the corner opposite the dragged one, in parent coordinates; dragging EDGE_LT
     * of a view at (100,100)-(500,400) scales about (500, 400). It is rebuilt on each move from
     * the current bounds.
     */
    private void updateDragCenter() {
        Logger.debug(TAG, "getDragCenter -> left:{0},  top:{1}", getLeft(), getTop());
        switch (dragCorner) {
            case EDGE_LT:
                dragCenter.set(getLeft() + getWidth(), getTop() + getHeight());
                break;
            case EDGE_LB:
                dragCenter.set(getLeft() + getWidth(), getTop());
                break;
            case EDGE_RT:
                dragCenter.set(getLeft(), getTop() + getHeight());
                break;
            case EDGE_RB:
                dragCenter.set(getLeft(), getTop());
                break;
            default:
                Logger.error(TAG, "dragCorner error");
                break;
        }
    }

    /**
     * Resource minimum in pixels, halved on a tablet; setImageBitmap lowers it further for small
     * bitmaps.
     */
    public static int getMinHeight() {
        int height = ApplicationUtil.getApplication()
            .getResources()
            .getDimensionPixelOffset(R.dimen.wbdshare_el_rv_ssf_min_height);
        if (CommonUtils.isTablet()) {
            height = height / 2;
        }
        return height;
    }

    /**
     * Same rule as getMinHeight for the width resource.
     */
    public static int getMinWidth() {
        int width = ApplicationUtil.getApplication()
            .getResources()
            .getDimensionPixelOffset(R.dimen.wbdshare_el_rv_ssf_min_width);
        if (CommonUtils.isTablet()) {
            width = width / 2;
        }
        return width;
    }

    /**
     * Shifts the box back inside the parent; if it is larger than the parent the near edge is
     * pinned at 0 and the box is cut at the far edge.
     */
    private void clampNewLocation() {
        if (newLocation.left < 0) {
            newLocation.right -= newLocation.left;
            newLocation.left = 0;
        }
        if (newLocation.right > parentWidth) {
            newLocation.left -= newLocation.right - parentWidth;
            newLocation.right = parentWidth;
            if (newLocation.left < 0) {
                newLocation.left = 0;
            }
        }
        if (newLocation.top < 0) {
            newLocation.bottom -= newLocation.top;
            newLocation.top = 0;
        }
        if (newLocation.bottom > 0 + parentHeight) {
            newLocation.top -= newLocation.bottom - parentHeight - 0;
            newLocation.bottom = parentHeight - 0;
            if (newLocation.top < 0) {
                newLocation.top = 0;
            }
        }

        // A box exactly as wide as the parent gets its height from the bitmap's aspect: width 1000
        // and a 400x300 bitmap give bottom = top + 750.
        if (newLocation.width() == parentWidth && bitmap != null) {
            if (bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
                //按图片宽高比例计算新的bottom
                newLocation.bottom = newLocation.top + parentWidth * bitmap.getHeight() / bitmap.getWidth();
            }
        }
        // Likewise a box as tall as the parent gets its width from the aspect; height 800 and a
        // 400x300 bitmap give right = left + 1066.
        if (newLocation.height() == parentHeight - 0 && bitmap != null) {
            if (bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
                //按图片宽高比例计算新的right
                newLocation.right = newLocation.left + (parentHeight - 0) * bitmap.getWidth() / bitmap.getHeight();
            }
        }
    }

    /**
     * Reads pointers 0 and 1, so the event must carry at least two pointers.
     */
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Top-left stays fixed. Example: start (100,100,500,400) at ratio 2 gives right 900 and bottom
     * 700; with parentWidth 800 right becomes 800 and bottom 100 + 700*300/400 = 625, keeping the
     * aspect.
     */
    private void scaleFromTopLeft(double ratio) {
        int right = preLocation.left + (int) (preLocation.width() * ratio);
        int bottom = preLocation.top + (int) (preLocation.height() * ratio);
        if (right > parentWidth) {
            right = parentWidth;
            bottom = preLocation.top + (right - preLocation.left) * preLocation.height() / preLocation.width();
        }
        if (bottom > parentHeight) {
            bottom = parentHeight;
            right = preLocation.left + (bottom - preLocation.top) * preLocation.width() / preLocation.height();
        }
        newLocation.set(preLocation.left, preLocation.top, right, bottom);
    }

    /**
     * Top-right stays fixed while left and bottom move.
     */
    private void scaleFromTopRight(double ratio) {
        int left = preLocation.right - (int) (preLocation.width() * ratio);
        int bottom = preLocation.top + (int) (preLocation.height() * ratio);
        // With left pinned at 0 the width equals preLocation.right, and the height is scaled from
        // that width.
        if (left < 0) {
            left = 0;
            bottom = preLocation.top + preLocation.right * preLocation.height() / preLocation.width();
        }
        if (bottom > parentHeight) {
            bottom = parentHeight;
            left = preLocation.right - (bottom - preLocation.top) * preLocation.width() / preLocation.height();
        }
        newLocation.set(left, preLocation.top, preLocation.right, bottom);
    }

    /**
     * Bottom-right stays fixed; a clamp at 0 on either axis recomputes the other from the start
     * aspect.
     */
    private void scaleFromBottomRight(double ratio) {
        int left = preLocation.right - (int) (preLocation.width() * ratio);
        int top = preLocation.bottom - (int) (preLocation.height() * ratio);
        if (left < 0) {
            left = 0;
            top = preLocation.bottom - preLocation.right * preLocation.height() / preLocation.width();
        }
        if (top < 0) {
            top = 0;
            left = preLocation.right - preLocation.bottom * preLocation.width() / preLocation.height();
        }
        newLocation.set(left, top, preLocation.right, preLocation.bottom);
    }

    /**
     * Bottom-left stays fixed while top and right move.
     */
    private void scaleFromBottomLeft(double ratio) {
        int top = preLocation.bottom - (int) (preLocation.height() * ratio);
        int right = preLocation.left + (int) (preLocation.width() * ratio);
        if (top < 0) {
            top = 0;
            right = preLocation.left + preLocation.bottom * preLocation.width() / preLocation.height();
        }
        if (right > parentWidth) {
            right = parentWidth;
            top = preLocation.bottom - (right - preLocation.left) * preLocation.height() / preLocation.width();
        }
        newLocation.set(preLocation.left, top, right, preLocation.bottom);
    }

    /**
     * Ratio of how far the finger now is from the fixed corner to how far it was at the press:
     * press 500 px from dragCenter, finger now 750 px away, scale 1.5 before clamping.
     */
    private double calcDragZoomScale() {
        double preDistance = getDistance(downPoint, dragCenter);
        double curDistance = getDistance(movePoint, dragCenter);
        if (preDistance <= 0) {
            Logger.error(TAG, "calcDragZoomScale -> preDistance invalid");
            return 1;
        }
        return clampScale(curDistance / preDistance);
    }

    private void scaleByDragCorner(double curScale) {
        // Zero start width or height would divide by zero inside the scale helpers.
        if (preLocation.width() == 0 || preLocation.height() == 0) {
            Logger.error(TAG, "dragCorner error, mPreLocation width or height is invalid");
            return;
        }
        // Each dragged corner maps to the helper that keeps the opposite corner fixed.
        switch (dragCorner) {
            case EDGE_LT:
                scaleFromBottomRight(curScale);
                break;
            case EDGE_LB:
                scaleFromTopRight(curScale);
                break;
            case EDGE_RT:
                scaleFromBottomLeft(curScale);
                break;
            case EDGE_RB:
                scaleFromTopLeft(curScale);
                break;
            default:
                Logger.error(TAG, "dragCorner error");
                break;
        }
    }

    /**
     * Lets the group refresh its image views after the z-order change.
     */
    private void updateGroupLayout() {
        ViewParent parent = getParent();
        if (parent instanceof AgileImageGroupLayout) {
            ((AgileImageGroupLayout) parent).invalidateImageViews();
        }
    }

    /**
     * The flag is set first, then the group marks this view selected, setImageBitmap reapplies the
     * stored bitmap and recomputes the minimums, and the view is raised within its parent.
     */
    private void addBorder() {
        Logger.info(TAG, "addBorder");
        hasBorder = true;
        addToGroup();
        setImageBitmap(bitmap);
        bringToFront();
    }

    /**
     * 通过拖动的方式来缩放图片
     */
    private void onZoomImageDrag() {
        Logger.debug(TAG, "onZoomImageDrag -> enter");
        updateDragCenter();
        Logger.debug(TAG, "onZoomImageDrag -> mDragCenter:{0}", dragCenter);
        double curScale = calcDragZoomScale();
        // A clamped scale of exactly 1 gives the start bounds, so the layout is skipped.
        if (curScale == 1) {
            Logger.debug(TAG, "onZoomImageDrag -> scale 1 no need process");
            return;
        }
        Logger.debug(TAG, "onZoomImageDrag -> scale:{0},mDragCenter:{1}", curScale, dragCenter);
        scaleByDragCorner(curScale);
        Logger.debug(TAG, "onZoomImageDrag -> mNewLocation:{0}", newLocation);
        clampNewLocation();
        layoutImage();
        if (changeListener != null) {
            changeListener.onImageScaled();
        }
    }

    /**
     * 多指揉屏做缩放
     *
     * @param event 触摸事件对象实例
     */
    private void onZoomImageKneading(MotionEvent event) {
        Logger.debug(TAG, "onZoomImageKneading -> enter");
        // A move may arrive with a single pointer; getFingerDistance would read a missing index.
        if (event.getPointerCount() < 2) {
            Logger.error(TAG, "onZoomImageKneading -> getPointerCount is less than 2");
            return;
        }
        Logger.debug(TAG, "onZoomImageKneading -> mZoomCenter:{0}", zoomCenter);
        double curScale = calcKneadingScale(event);
        if (curScale == 1) {
            Logger.debug(TAG, "onZoomImageKneading -> scale 1 no need process");
            return;
        }
        Logger.debug(TAG, "onZoomImageKneading -> scale:{0} mZoomCenter:{1}", curScale, zoomCenter);
        // Each edge keeps its offset from zoomCenter times the scale; start left 100 and right 500
        // with center x 300 at scale 1.5 give 0 and 600.
        newLocation.left = (int) (zoomCenter.xCoord - (zoomCenter.xCoord - preLocation.left) * curScale);
        newLocation.right = (int) (zoomCenter.xCoord + (preLocation.right - zoomCenter.xCoord) * curScale);
        newLocation.top = (int) (zoomCenter.yCoord - (zoomCenter.yCoord - preLocation.top) * curScale);
        newLocation.bottom = (int) (zoomCenter.yCoord + (preLocation.bottom - zoomCenter.yCoord) * curScale);
        Logger.debug(TAG, "onZoomImageKneading -> mNewLocation:{0}", newLocation);
        clampNewLocation();
        layoutImage();
        if (changeListener != null) {
            changeListener.onImageScaled();
        }
    }

    /**
     * Tells the group which view is selected.
     */
    private void addToGroup() {
        ViewParent parent = getParent();
        if (parent instanceof AgileImageGroupLayout) {
            AgileImageGroupLayout aig = (AgileImageGroupLayout) parent;
            aig.setSelectedView(this);
        }
    }

    public void removeBorder() {
        // Zero size on both axes means the view was never laid out, so only the flag is cleared.
        boolean isNoLayout = (getLeft() == getRight() && getTop() == getBottom());
        if (hasBorder && !isNoLayout) {
            Logger.info(TAG, "removeBorder");
            hasBorder = false;
            setImageBitmap(bitmap);
            // Goes through the override; with layoutDirty set it reapplies newLocation, so the
            // view does not jump.
            layout(getLeft(), getTop(), getRight(), getBottom());
            bringToFront();
        } else {
            Logger.info(TAG, "removeBorder. no need process，mHasBorder:{0} isNoLayout:{1}", hasBorder, isNoLayout);
            hasBorder = false;
        }
    }

    /**
     * Does nothing until onDraw has created the frame.
     */
    private void setBorderActive(boolean isActive) {
        if (borderDrawable != null) {
            borderDrawable.setShowGuides(isActive);
            invalidate();
        }
    }

    public boolean isInTouchHotZone(MotionEvent event) {
        if (event == null) {
            Logger.error(TAG, "isInTouchHotZone get null event.");
            return false;
        }
        // Event coordinates are shifted by getLeft and getTop before the hit test, so callers pass
        // parent coordinates; only the four corner zones count.
        TouchPosition position = getTouchPosition(event.getX() - getLeft(), event.getY() - getTop());
        switch (position) {
            case EDGE_LB:
            case EDGE_RB:
            case EDGE_LT:
            case EDGE_RT:
                return true;
            default:
                break;
        }
        return false;
    }

    public void onHotZoneEvent(MotionEvent event) {
        if (event == null) {
            Logger.error(TAG, "onHotZoneEvent get null event.");
            return;
        }
        Logger.debug(TAG, "onHotZoneEvent event action.");
        // DOWN records the corner, start point and start bounds; each MOVE rescales from them with
        // no slop check; UP hides the guides.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "onHotZoneEvent ACTION_DOWN event.");
                updateParentSize();
                dragCorner = getTouchPosition(event.getX() - getLeft(), event.getY() - getTop());
                // downPoint and movePoint stay in parent coordinates here, the same space as
                // dragCenter.
                downPoint.set(event.getX(), event.getY());
                preLocation.set(getLeft(), getTop(), getRight(), getBottom());
                setBorderActive(true);
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX(), event.getY());
                onZoomImageDrag();
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "onHotZoneEvent ACTION_UP event.");
                setBorderActive(false);
                break;
            default:
                Logger.debug(TAG, "onHotZoneEvent not care event.");
                break;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Skips only the next layout pass; layout() clears it.
     */
    public void setSkipLayout(boolean skipLayout) {
        this.skipLayout = skipLayout;
    }

    public void setTmpIndex(int tmpIndex) {
        this.tmpIndex = tmpIndex;
    }

    /**
     * 设置此选项，aiv将忽略触摸
     *
     * @param ignoreTouchMove AIV是否忽略手势触摸事件
     */
    public void setIgnoreTouchMove(boolean ignoreTouchMove) {
        this.ignoreTouchMove = ignoreTouchMove;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Logger.info(TAG, "setImageBitmap");
        // A null bitmap is ignored, so the previous bitmap and minimums stay.
        if (bitmap == null) {
            Logger.error(TAG, "bitmap is null");
            return;
        }
        this.bitmap = bitmap;
        // A bitmap smaller than the resource minimum becomes the minimum: 120x80 with minimums
        // 200x150 gives 120 and 80.
        minWidth = Math.min(this.bitmap.getWidth(), getMinWidth());
        minHeight = Math.min(this.bitmap.getHeight(), getMinHeight());
        super.setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setChangeListener(@NonNull ImageChangeListener listener) {
        this.changeListener = listener;
    }

    public ImageChangeListener getChangeListener() {
        return changeListener;
    }

    public interface LongPressListener {
        boolean onLongPress(MotionEvent event);
    }

    /**
     * onImageMoved follows each dragImage layout and onImageScaled each zoom layout.
     */
    public interface ImageChangeListener {
        void onImageMoved();

        void onImageScaled();

        void onImageChanged();
    }
}
