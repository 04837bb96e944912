/*
 * Shows a screen-sized content drawable under a dimmed overlay with a crop frame the user can move
 * or resize, and turns the framed region into bitmaps handed to a CropCallback. A touch down
 * snapshots the framed area and starts a 400 ms timer. Moving before it fires resizes or moves
 * cropRect through edge hit tests against floatDrawable's bounds; holding still lets RedrawTask
 * mark the delay expired, so onDraw shows a shrunken preview the user drags. cropRect is the
 * shared state: onLayout places it once, touch handlers change it, and floatDrawable is re-bounded
 * to it on every draw. Overlap with the whiteboard container is reported through onEnterWhiteBoard
 * and onLeaveWhiteBoard, and dropping the preview there delivers the full-size crop through
 * onBitmapCaptured.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.strategy.AreaScreenShotStrategy;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * Crop image view
 */
public class CropImageView extends View {
    private static final String TAG = "CropImageView";

    /**
     * Smallest crop width, in pixels, that the resize helpers allow; a drag that would shrink the
     * frame further is cut short so the width lands exactly on this value. It also decides whether
     * getScaledCropImage scales the snapshot.
     */
    private static final int MAX_MIN_WIDTH = 120;

    /**
     * Smallest crop height, in pixels, kept by the resize helpers in the same way as the width
     * limit above.
     */
    private static final int MAX_MIN_HEIGHT = 80;

    /**
     * Milliseconds between touch down and RedrawTask running; if the gesture has not moved by
     * then, onDraw swaps the crop overlay for the drag preview.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * The width/height aspect ratio of the content drawable.
     */
    protected float aspectRatio = 0f;

    /**
     * The margin of crop image.
     */
    private float boardMargin;

    /**
     * The content bounds for drawing the content drawable.
     */
    protected Rect imageRect = new Rect();

    /**
     * The bounds for drawing the content drawable.
     */
    protected Rect drawableRect = new Rect();

    /**
     * The dimension of the using cropping area.
     */
    protected Rect cropRect = new Rect();

    /**
     * Defines the special border drawable which is drawn above the square.
     */
    protected ScreenshotFrameDrawable floatDrawable;

    /**
     * The main drawable which should be displayed.
     */
    protected Drawable contentDrawable;

    /**
     * Is this the first measuring pass?
     */
    protected boolean firstLayout = true;

    /**
     * The context.
     */
    protected Context context;

    /**
     * The max width of visible view.
     */
    private int maxWidth;

    /**
     * The max height of visible view.
     */
    private int maxHeight;

    /**
     * Touch event callback listener.
     */
    private CropCallback listener;

    /**
     * Preview rect.
     */
    private final Rect previewRect = new Rect(0, 0, 0, 0);

    /**
     * Delayed redraw task.
     */
    private final com.huawei.hiclass.classroom.wbds.partialss.CropImageView.RedrawTask redrawTask = new com.huawei.hiclass.classroom.wbds.partialss.CropImageView.RedrawTask();

    /**
     * Cropped bitmap.
     */
    private Bitmap cropBitmap;

    /**
     * Scaled cropped bitmap.
     */
    private Bitmap scaledCropBitmap;

    /**
     * Handler, used for delayed redrawing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The border paint.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The stroke width of cropImage board.
     */
    private float strokeWidth;

    /**
     * Whether the touch started inside the crop area, which allows moving it.
     */
    private boolean touchInside = true;

    /**
     * Last touch event x-coordinate.
     */
    private float lastTouchX = 0f;

    /**
     * Last touch event y-coordinate.
     */
    private float lastTouchY = 0f;

    /**
     * Touch down x-coordinate.
     */
    private float downX = 0f;

    /**
     * Touch down y-coordinate.
     */
    private float downY = 0f;

    /**
     * The TouchPosition.
     */
    private TouchPosition touchPosition = TouchPosition.EDGE_NONE;

    /**
     * The TouchStatus.
     */
    private TouchStatus touchStatus = TouchStatus.STATUS_SINGLE;

    /**
     * The width of crop board.
     */
    private int cropWidth = 0;

    /**
     * The height of crop board.
     */
    private int cropHeight = 0;

    /**
     * Is cropping by the touch enabled.
     */
    private boolean cropEnabled = true;

    /**
     * Can add the image to whiteboard.
     */
    private boolean canAddToBoard = true;

    /**
     * Screen shot strategy.
     */
    private AreaScreenShotStrategy areaStrategy;

    /**
     * The whiteboard container rect.
     */
    private final Rect viewRect = new Rect();

    /**
     * Whether the drag preview of the cropped image is shown.
     */
    private boolean previewing = false;

    /**
     * Only this constructor exists, and it must call initView because onDraw and the touch
     * handlers dereference floatDrawable, which nothing else creates.
     */
    public CropImageView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Set the strategy of crop area.
     *
     * @param strategy the instance of {@link AreaScreenShotStrategy}.
     */
    public void setStrategy(AreaScreenShotStrategy strategy) {
        this.areaStrategy = strategy;
        // The strategy is handed this view's own cropRect instance, the same rectangle onLayout
        // later positions before calling calculateCropPosition.
        this.areaStrategy.setDrawableRect(cropRect);
        // Re-reads the screen size and default crop size from the new strategy; they only move
        // cropRect if onLayout has not yet done its first pass, because firstLayout is cleared
        // after that pass.
        initDefaultCropSize();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable set, a blank bitmap the size of the real display is wrapped, so
        // onLayout always has a drawable whose intrinsic size it can measure.
        if (null == contentDrawable) {
            contentDrawable = new BitmapDrawable(context.getResources(), createBitmap());
        }
        // Runs on every frame: the first call computes the image and crop rectangles, later calls
        // only re-bind both drawables to drawableRect and cropRect.
        onLayout();
        contentDrawable.draw(canvas);
        // The preview is drawn only when the scaled snapshot exists and is not recycled, the
        // gesture started inside the frame (EDGE_MOVE_IN), and RedrawTask has fired.
        if (scaledCropBitmap != null && !scaledCropBitmap.isRecycled()
                && touchPosition == TouchPosition.EDGE_MOVE_IN && redrawTask.delayExpired) {
            calculatePreviewRect();
            // borderPaint fills a rectangle one strokeWidth larger on each side than previewRect;
            // the bitmap then covers the inside, leaving a strokeWidth-thick border ring.
            canvas.drawRect(previewRect.left - strokeWidth, previewRect.top - strokeWidth,
                    previewRect.right + strokeWidth, previewRect.bottom + strokeWidth, borderPaint);
            canvas.drawBitmap(scaledCropBitmap, previewRect.left, previewRect.top, floatDrawable.getShadowPaint());
            // The menu visibility callback fires on every draw, and previewing only becomes true
            // when a listener is set, which the ACTION_UP drop check relies on.
            if (listener != null) {
                listener.onMenuVisibilityChanged(View.GONE);
                previewing = true;
            }
        } else {
            // Outside preview mode the dimmed overlay and frame are drawn and the menu is shown
            // again.
            drawCropOverlay(canvas);
            if (listener != null) {
                listener.onMenuVisibilityChanged(View.VISIBLE);
                previewing = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is rejected and not consumed.
        if (null == event) {
            Logger.warn(TAG, "onTouchEvent --> evnet is null");
            return false;
        }
        // Pointer-count tracking is updated before dispatch so handleTouchMove sees the current
        // single or multi-touch state for this same event.
        updateTouchStatus(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving before the long-press delay expires cancels the preview, so the gesture
                // moves or resizes the frame instead. A change on either axis cancels it.
                if ((Math.abs(event.getX() - downX) > 1e-6f || Math.abs(event.getY() - downY) > 1e-6f)
                        && !redrawTask.delayExpired) {
                    cancelRedrawTask();
                }
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always stops the timer and clears delayExpired, so the next
                // onDraw falls back to the overlay.
                cancelRedrawTask();
                // Dropping the preview while the frame overlaps the container delivers the
                // full-size cropBitmap taken at touch down; the early return leaves touchPosition
                // as it was, and canAddToBoard false blocks any later single-finger moves.
                if (previewing && isDragOnBoard(event) && listener != null && cropBitmap != null) {
                    Logger.debug(TAG, "isTouchInSquare add image to whiteboard.");
                    listener.onBitmapCaptured(cropBitmap);
                    hideDrawables();
                    canAddToBoard = false;
                    return true;
                }
                // Resetting touchPosition makes any further moves in resizeCropRect hit the
                // default branch until the next ACTION_DOWN.
                touchPosition = TouchPosition.EDGE_NONE;
                if (floatDrawable != null) {
                    floatDrawable.setFilled(false);
                    // Drops the elevation raised to 50 at touch down.
                    setElevation(0.0F);
                    invalidate();
                    // invalidate only schedules a redraw, so snapping the frame back into the view
                    // right after still shows up in that same frame.
                    keepCropRectInView();
                } else {
                    Logger.error(TAG, "mFloatDrawable is null.");
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a second finger lifts, touchPosition and touchInside are cleared, so the
                // finger still down neither resizes nor moves the frame until a new ACTION_DOWN.
                touchPosition = TouchPosition.EDGE_NONE;
                touchInside = false;
                break;
            default:
                break;
        }
        // Every other event is consumed so the gesture stays with this view.
        return true;
    }

    private void handleTouchDown(MotionEvent event) {
        // The long-press timer starts first, so the preview can appear 400 ms after the touch if
        // the finger does not move.
        scheduleRedrawTask();
        // Both snapshots come from the frame's position at touch down; ifPresent leaves the
        // previous bitmap in place when a snapshot fails.
        getCropImage().ifPresent(bitmap -> cropBitmap = bitmap);
        getScaledCropImage().ifPresent(bitmap -> scaledCropBitmap = bitmap);
        // lastTouchX and lastTouchY advance with each move to give per-event deltas, while downX
        // and downY stay fixed so ACTION_MOVE can tell whether the finger moved at all.
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        downX = event.getX();
        downY = event.getY();
        if (floatDrawable != null) {
            floatDrawable.setFilled(true);
            // The frame is raised to elevation 50 while it is being touched.
            setElevation(50.0F);
            invalidate();
            // The touched handle or region is decided once per gesture from floatDrawable's
            // bounds, which onLayout keeps equal to cropRect.
            touchPosition = getTouchPosition(lastTouchX, lastTouchY);
        } else {
            Logger.error(TAG, "mFloatDrawable is null.");
        }
    }

    private void handleTouchMove(MotionEvent event) {
        // STATUS_MULTI_START falls into the default branch, so moves are ignored on the first
        // multi-pointer event as well as while multi-touching.
        switch (touchStatus) {
            case STATUS_MULTI_TOUCHING:
                Logger.warn(TAG, "Not support multi touch.");
                break;
            case STATUS_SINGLE:
                // Only this class sets canAddToBoard, and only to false, so after one capture
                // every later single-finger move is dropped.
                if (!canAddToBoard) {
                    Logger.debug(TAG, "can not add.");
                    return;
                }
                handleSingleTouchMove(event);
                break;
            default:
                break;
        }
    }

    private void handleSingleTouchMove(MotionEvent event) {
        // cropRect is updated even in preview mode: with EDGE_MOVE_IN it is offset by the finger,
        // and previewRect is derived from cropRect, so the preview follows the drag.
        updateCropRect(event);
        if (!redrawTask.delayExpired) {
            // The crop area is being moved or resized.
            if (canEnterWhiteBoard()) {
                if (listener != null) {
                    Logger.debug(TAG, "min whiteboard.");
                    // A copy of cropRect is passed so the listener cannot change the rectangle
                    // this view draws and crops.
                    listener.onEnterWhiteBoard(CropBoardContactScenes.SCREENSHOT_TOUCH, new Rect(cropRect));
                }
            } else {
                notifyLeaveWhiteBoard();
            }
        } else {
            // The preview of the cropped image is being dragged.
            if (isDragOnBoard(event) && listener != null) {
                listener.onEnterWhiteBoard(CropBoardContactScenes.DRAG_IMAGE_TOUCH, new Rect(cropRect));
                // Entering is reported as soon as the frame overlaps the container, but the
                // capture waits until the raw finger point is inside the container.
                if (!isTouchInContainer(event)) {
                    return;
                }
                Logger.debug(TAG, "isTouchInSquare add image to whiteboard.");
                // The capture happens mid-drag, without waiting for ACTION_UP.
                listener.onBitmapCaptured(cropBitmap);
                hideDrawables();
                canAddToBoard = false;
                return;
            }
            notifyLeaveWhiteBoard();
        }
    }

    private void updateCropRect(MotionEvent event) {
        // Deltas are truncated to whole pixels while lastTouchX still advances, so slow motion is
        // lost: three moves of 0.6 px each give x = 0 every time.
        int x = (int) (event.getX() - lastTouchX);
        int y = (int) (event.getY() - lastTouchY);
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        // A zero delta skips resizing and the redraw.
        if (x != 0 || y != 0) {
            resizeCropRect(x, y);
            applyCropRectChange();
        }
    }

    /**
     * Each handle changes only the sides it touches; EDGE_MOVE_IN shifts the whole rectangle only
     * while touchInside holds, and EDGE_MOVE_OUT ignores the drag.
     */
    private void resizeCropRect(int x, int y) {
        switch (touchPosition) {
            case EDGE_LT:
                resizeLeftTop(x, y);
                break;
            case EDGE_RT:
                resizeRightTop(x, y);
                break;
            case EDGE_LB:
                resizeLeftBottom(x, y);
                break;
            case EDGE_RB:
                resizeRightBottom(x, y);
                break;
            case EDGE_LC:
                resizeLeft(x, y);
                break;
            case EDGE_RC:
                resizeRight(x, y);
                break;
            case EDGE_TC:
                resizeTop(x, y);
                break;
            case EDGE_BC:
                resizeBottom(x, y);
                break;
            case EDGE_MOVE_IN:
                if (touchInside) {
                    cropRect.offset(x, y);
                }
                break;
            case EDGE_MOVE_OUT:
                break;
            default:
                Logger.info(TAG, "default touchPosition");
                break;
        }
    }

    /**
     * A width of 150 dragged by x = -50 would become 100, below 120, so x becomes -150 + 120 = -30
     * and the new width is exactly 120; the height is clamped the same way against 80.
     */
    private void resizeRightBottom(int x, int y) {
        if (cropRect.right - cropRect.left + x < MAX_MIN_WIDTH) {
            x = cropRect.left - cropRect.right + MAX_MIN_WIDTH;
        }
        if (cropRect.bottom - cropRect.top + y < MAX_MIN_HEIGHT) {
            y = cropRect.top - cropRect.bottom + MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left, cropRect.top, cropRect.right + x, cropRect.bottom + y);
    }

    /**
     * Moving the left side right by x shrinks the width; with width 150 and x = 50, x is cut to
     * 150 - 120 = 30, leaving width 120.
     */
    private void resizeLeft(int x, int y) {
        if (cropRect.right - cropRect.left - x < MAX_MIN_WIDTH) {
            x = cropRect.right - cropRect.left - MAX_MIN_WIDTH;
        }
        cropRect.set(cropRect.left + x, cropRect.top, cropRect.right, cropRect.bottom);
    }

    /**
     * Applies the left-side width limit and the matching top-side height limit before moving the
     * top-left corner.
     */
    private void resizeLeftTop(int x, int y) {
        if (cropRect.right - cropRect.left - x < MAX_MIN_WIDTH) {
            x = cropRect.right - cropRect.left - MAX_MIN_WIDTH;
        }
        if (cropRect.bottom - cropRect.top - y < MAX_MIN_HEIGHT) {
            y = cropRect.bottom - cropRect.top - MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left + x, cropRect.top + y, cropRect.right, cropRect.bottom);
    }

    /**
     * The hit box is a padding-sized square inside the frame's bottom-right corner, with the right
     * and bottom bounds themselves excluded.
     */
    private boolean isInRightBottom(float x, float y) {
        boolean isRight = floatDrawable.getBounds().right - floatDrawable.getHorizontalPadding() <= x;
        boolean isLeft = floatDrawable.getBounds().right > x;
        boolean isTop = floatDrawable.getBounds().bottom - floatDrawable.getVerticalPadding() <= y;
        boolean isBottom = floatDrawable.getBounds().bottom > y;
        return isRight && isLeft && isTop && isBottom;
    }

    /**
     * The hit box is a padding-sized square inside the top-left corner, including the left and top
     * bounds.
     */
    private boolean isInLeftTop(float x, float y) {
        boolean isLeft = floatDrawable.getBounds().left <= x;
        boolean isRight = floatDrawable.getBounds().left + floatDrawable.getHorizontalPadding() > x;
        boolean isTop = floatDrawable.getBounds().top <= y;
        boolean isBot = floatDrawable.getBounds().top + floatDrawable.getVerticalPadding() > y;
        return isLeft && isRight && isTop && isBot;
    }

    /**
     * Mirrors the right-bottom width rule without changing the height.
     */
    private void resizeRight(int x, int y) {
        if (cropRect.right - cropRect.left + x < MAX_MIN_WIDTH) {
            x = cropRect.left - cropRect.right + MAX_MIN_WIDTH;
        }
        cropRect.set(cropRect.left, cropRect.top, cropRect.right + x, cropRect.bottom);
    }

    /**
     * The hit box is a band one vertical padding tall at the bottom edge and one horizontal
     * padding wide, centred on the frame's centerX.
     */
    private boolean isInBottomCenter(float x, float y) {
        boolean isBot = floatDrawable.getBounds().bottom - floatDrawable.getVerticalPadding() <= y;
        boolean isTop = floatDrawable.getBounds().bottom > y;
        boolean isLeft = floatDrawable.getBounds().centerX() - floatDrawable.getHorizontalPadding() / 2 <= x;
        boolean isRight = floatDrawable.getBounds().centerX() + floatDrawable.getHorizontalPadding() / 2 > x;
        return isBot && isTop && isLeft && isRight;
    }

    /**
     * Combines the left-side width limit with the bottom-side height limit.
     */
    private void resizeLeftBottom(int x, int y) {
        if (cropRect.right - cropRect.left - x < MAX_MIN_WIDTH) {
            x = cropRect.right - cropRect.left - MAX_MIN_WIDTH;
        }
        if (cropRect.bottom - cropRect.top + y < MAX_MIN_HEIGHT) {
            y = cropRect.top - cropRect.bottom + MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left + x, cropRect.top, cropRect.right, cropRect.bottom + y);
    }

    /**
     * Only the bottom moves; the height is kept at least 80.
     */
    private void resizeBottom(int x, int y) {
        if (cropRect.bottom - cropRect.top + y < MAX_MIN_HEIGHT) {
            y = cropRect.top - cropRect.bottom + MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom + y);
    }

    /**
     * Moving the top down by y shrinks the height, so y is cut so the height ends at exactly 80.
     */
    private void resizeTop(int x, int y) {
        if (cropRect.bottom - cropRect.top - y < MAX_MIN_HEIGHT) {
            y = cropRect.bottom - cropRect.top - MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left, cropRect.top + y, cropRect.right, cropRect.bottom);
    }

    /**
     * The hit box is the top-edge band of the same size as the bottom-centre one.
     */
    private boolean isInTopCenter(float x, float y) {
        boolean isTop = floatDrawable.getBounds().top <= y;
        boolean isBot = floatDrawable.getBounds().top + floatDrawable.getVerticalPadding() > y;
        boolean isLeft = floatDrawable.getBounds().centerX() - floatDrawable.getHorizontalPadding() / 2 <= x;
        boolean isRight = floatDrawable.getBounds().centerX() + floatDrawable.getHorizontalPadding() / 2 > x;
        return isTop && isBot && isLeft && isRight;
    }

    /**
     * Combines the right-side width limit with the top-side height limit.
     */
    private void resizeRightTop(int x, int y) {
        if (cropRect.right - cropRect.left + x < MAX_MIN_WIDTH) {
            x = cropRect.left - cropRect.right + MAX_MIN_WIDTH;
        }
        if (cropRect.bottom - cropRect.top - y < MAX_MIN_HEIGHT) {
            y = cropRect.bottom - cropRect.top - MAX_MIN_HEIGHT;
        }
        cropRect.set(cropRect.left, cropRect.top + y, cropRect.right + x, cropRect.bottom);
    }

    /**
     * The hit box is a band one horizontal padding wide on the right edge and one vertical padding
     * tall, centred on centerY.
     */
    private boolean isInRightCenter(float x, float y) {
        boolean isRight = floatDrawable.getBounds().right - floatDrawable.getHorizontalPadding() <= x;
        boolean isLeft = floatDrawable.getBounds().right > x;
        boolean isTop = floatDrawable.getBounds().centerY() - floatDrawable.getVerticalPadding() / 2 <= y;
        boolean isBot = floatDrawable.getBounds().centerY() + floatDrawable.getVerticalPadding() / 2 > y;
        return isRight && isLeft && isTop && isBot;
    }

    /**
     * The hit box is a padding-sized square inside the top-right corner.
     */
    private boolean isInRightTop(float x, float y) {
        boolean isRight = floatDrawable.getBounds().right - floatDrawable.getHorizontalPadding() <= x;
        boolean isLeft = floatDrawable.getBounds().right > x;
        boolean isTop = floatDrawable.getBounds().top <= y;
        boolean isBot = floatDrawable.getBounds().top + floatDrawable.getVerticalPadding() > y;
        return isRight && isLeft && isTop && isBot;
    }

    /**
     * The hit box is the left-edge band matching the right-centre one.
     */
    private boolean isInLeftCenter(float x, float y) {
        boolean isLeft = floatDrawable.getBounds().left <= x;
        boolean isRight = floatDrawable.getBounds().left + floatDrawable.getHorizontalPadding() > x;
        boolean isTop = floatDrawable.getBounds().centerY() - floatDrawable.getVerticalPadding() / 2 <= y;
        boolean isBot = floatDrawable.getBounds().centerY() + floatDrawable.getVerticalPadding() / 2 > y;
        return isLeft && isRight && isTop && isBot;
    }

    /**
     * The hit box is a padding-sized square inside the bottom-left corner.
     */
    private boolean isInLeftBottom(float x, float y) {
        boolean isLeft = floatDrawable.getBounds().left <= x;
        boolean isRight = floatDrawable.getBounds().left + floatDrawable.getHorizontalPadding() > x;
        boolean isTop = floatDrawable.getBounds().bottom - floatDrawable.getVerticalPadding() <= y;
        boolean isBot = floatDrawable.getBounds().bottom > y;
        return isLeft && isRight && isTop && isBot;
    }

    /**
     * Get the touch position relative to the crop frame.
     *
     * @param x touch x-coordinate
     * @param y touch y-coordinate
     * @return the touched edge, inside or outside of the frame
     */
    public TouchPosition getTouchPosition(float x, float y) {
        // touchInside is cleared first and set again only for the interior case, so a handle or
        // outside touch can never move the frame.
        touchInside = false;
        // Corners are tested before edge centres, so where hit boxes overlap on a small frame the
        // earlier test wins.
        if (isInLeftTop(x, y)) {
            return TouchPosition.EDGE_LT;
        }
        if (isInRightTop(x, y)) {
            return TouchPosition.EDGE_RT;
        }
        if (isInLeftBottom(x, y)) {
            return TouchPosition.EDGE_LB;
        }
        if (isInRightBottom(x, y)) {
            return TouchPosition.EDGE_RB;
        }
        if (isInLeftCenter(x, y)) {
            return TouchPosition.EDGE_LC;
        }
        if (isInRightCenter(x, y)) {
            return TouchPosition.EDGE_RC;
        }
        if (isInTopCenter(x, y)) {
            return TouchPosition.EDGE_TC;
        }
        if (isInBottomCenter(x, y)) {
            return TouchPosition.EDGE_BC;
        }
        // Any point inside the bounds that misses every handle box counts as grabbing the frame
        // for a move.
        if (floatDrawable.getBounds().contains((int) x, (int) y)) {
            touchInside = true;
            return TouchPosition.EDGE_MOVE_IN;
        }
        Logger.debug(TAG, "getTouchPosition ignore");
        return TouchPosition.EDGE_MOVE_OUT;
    }

    private boolean isTouchInContainer(MotionEvent event) {
        // A gesture that began outside the frame never counts as inside the container.
        if (touchPosition == TouchPosition.EDGE_MOVE_OUT) {
            return false;
        }
        // viewRect is passed to WhiteboardManager before it is read, then tested against raw
        // screen coordinates rather than view-local ones.
        WhiteboardManager.getInstance().setContainerRect(viewRect);
        return isPointInRect(viewRect, (int) event.getRawX(), (int) event.getRawY());
    }

    private boolean isDragOnBoard(MotionEvent event) {
        // Traced per action: for ACTION_MOVE it needs EDGE_MOVE_IN, for ACTION_UP it needs
        // EDGE_MOVE_IN, EDGE_NONE or EDGE_MOVE_OUT, and any other action goes straight to the
        // overlap test; every other case returns false.
        if (touchPosition == TouchPosition.EDGE_MOVE_IN || event.getAction() != MotionEvent.ACTION_MOVE) {
            if (touchPosition == TouchPosition.EDGE_MOVE_IN || touchPosition == TouchPosition.EDGE_NONE
                    || touchPosition == TouchPosition.EDGE_MOVE_OUT || event.getAction() != MotionEvent.ACTION_UP) {
                return isCropAreaInView();
            }
        }
        return false;
    }

    public void setContentDrawable(Drawable drawable) {
        // firstLayout is not reset, so the new drawable keeps the earlier aspect ratio and
        // rectangles and just receives drawableRect as bounds in the next onLayout.
        contentDrawable = drawable;
        invalidate();
    }

    public void setCropCallback(@NonNull CropCallback listener) {
        this.listener = listener;
    }

    /**
     * Renders the content drawable into a new screen-sized bitmap and copies the cropRect region
     * out of it.
     */
    public Optional<Bitmap> getCropImage() {
        if (cropEnabled && contentDrawable != null) {
            Bitmap screenShot = createBitmap();
            Canvas canvas = new Canvas(screenShot);
            contentDrawable.draw(canvas);
            Logger.debug(TAG, "left={0},top={1},width={2},height={3}", cropRect.left, cropRect.top, cropRect.width(),
                    cropRect.height());
            Bitmap screenCropShot;
            try {
                // Bitmap.createBitmap throws IllegalArgumentException when the region reaches
                // outside the source or has zero size, which is turned into an empty result.
                screenCropShot = Bitmap.createBitmap(
                        screenShot, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            } catch (IllegalArgumentException exception) {
                Logger.error(TAG, "Get crop image view happen error.");
                return Optional.empty();
            }
            // The full-screen source is recycled once the region has been copied out.
            recycleBitmap(screenShot);
            return Optional.of(screenCropShot);
        }
        return Optional.empty();
    }

    private Optional<Bitmap> getScaledCropImage() {
        if (cropEnabled && contentDrawable != null) {
            Bitmap screenShot = createBitmap();
            Canvas canvas = new Canvas(screenShot);
            contentDrawable.draw(canvas);
            Logger.debug(TAG, "left={0},top={1},width={2},height={3}", cropRect.left, cropRect.top, cropRect.width(),
                    cropRect.height());
            Bitmap screenCropShot;
            try {
                // When either side exceeds its minimum, the region is scaled by 0.65 with
                // filtering, matching previewRect, which is 0.65 of cropRect: 400 x 300 becomes
                // 260 x 195. A frame of exactly 120 x 80 is copied unscaled.
                if (cropRect.width() > MAX_MIN_WIDTH || cropRect.height() > MAX_MIN_HEIGHT) {
                    float ratioX = 0.65f;
                    float ratioY = 0.65f;
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratioX, ratioY);
                    screenCropShot = Bitmap.createBitmap(
                            screenShot, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
                } else {
                    screenCropShot = Bitmap.createBitmap(
                            screenShot, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                }
            } catch (IllegalArgumentException exception) {
                Logger.error(TAG, "Get crop image view happen error.");
                return Optional.empty();
            }
            recycleBitmap(screenShot);
            return Optional.of(screenCropShot);
        }
        return Optional.empty();
    }

    protected void onLayout() {
        // The first pass sets the image and crop rectangles; later passes only re-bind the
        // drawables at the end.
        if (firstLayout) {
            aspectRatio = (float) contentDrawable.getIntrinsicWidth() / contentDrawable.getIntrinsicHeight();
            float density = context.getResources().getDisplayMetrics().density;
            int imageViewWidth = getWidth();
            // Intrinsic width is scaled by display density and rounded, capped at the view width,
            // and the height follows from the aspect ratio: intrinsic 1000 x 500, density 2, view
            // 1600 wide gives 2000, capped to 1600, height 800, then centred.
            int displayImageWidth = (int) (contentDrawable.getIntrinsicWidth() * density + 0.5f);
            int actualImageWidth = Math.min(imageViewWidth, displayImageWidth);
            int actualImageHeight = (int) (actualImageWidth / aspectRatio);
            int imageViewHeight = getHeight();
            int imageLeft = (imageViewWidth - actualImageWidth) / 2;
            int imageTop = (imageViewHeight - actualImageHeight) / 2;
            imageRect.set(imageLeft, imageTop, imageLeft + actualImageWidth, imageTop + actualImageHeight);
            drawableRect.set(imageRect);
            // The default crop size is shrunk proportionally to fit, width first then height,
            // multiplying before dividing: 800 x 1200 in a 1600 x 900 view becomes 600 x 900.
            if (cropWidth > getWidth()) {
                cropHeight = cropHeight * getWidth() / cropWidth;
                cropWidth = getWidth();
            }
            if (cropHeight > getHeight()) {
                cropWidth = cropWidth * getHeight() / cropHeight;
                cropHeight = getHeight();
            }
            contentDrawable.setBounds(drawableRect);
            // The frame is centred horizontally within the left half of the view and then shifted
            // left by the tools height dimension; for a 1600-wide view and 400-wide crop that is
            // 200 minus that dimension. top centres it vertically.
            int left = (getWidth() / 2 - cropWidth) / 2 - (int)
                    context.getResources().getDimension(R.dimen.wbdshare_tools_height);
            int top = (getHeight() - cropHeight) / 2;
            if (CommonUtils.isTablet()) {
                // On a tablet whose strategy screen is taller than wide, the frame is pinned to
                // the right edge, inset by boardMargin, near the top.
                if (maxHeight > maxWidth) {
                    cropRect.set((int) (maxWidth - cropWidth - boardMargin), (int) boardMargin / 2,
                            (int) (maxWidth - boardMargin), (int) (boardMargin / 2.0f + cropHeight));
                } else {
                    cropRect.set(left, top, left + cropWidth, top + cropHeight);
                }
            } else {
                cropRect.set(left, top, left + cropWidth, top + cropHeight);
            }
            if (areaStrategy != null) {
                // Runs once, after the default placement and before firstLayout is cleared.
                areaStrategy.calculateCropPosition();
            }
            firstLayout = false;
        }
        // Re-binding every pass keeps floatDrawable's bounds equal to cropRect, so the handle hit
        // tests match the frame last drawn.
        contentDrawable.setBounds(drawableRect);
        floatDrawable.setBounds(cropRect);
        Logger.debug(TAG, "isFirst:{0} mDrawableFloat:{1}", firstLayout, cropRect);
    }

    private Bitmap createBitmap() {
        // Uses the real display size, system bars included, and falls back to the strategy's
        // screen size when no display is available.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // ARGB_4444 uses 2 bytes per pixel, so a 1920 x 1080 buffer is about 4 MB, and a touch
            // down allocates two of them.
            return Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_4444);
        } else {
            return Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444);
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system dimension is absent, and
        // getDimensionPixelSize(0) then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Checks whether the navigation bar is shown, by comparing the display size with the real size.
     *
     * @return Return {@code true} means navigation bar is shown otherwise return {@code false}.
     */
    public boolean isNavigationBarShow() {
        // Without an Activity context, the bar is reported as hidden.
        if (!(context instanceof Activity)) {
            Logger.error(TAG, "isNavigationBarShow activity check failed");
            return false;
        }

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        Point real = new Point();
        display.getSize(point);
        display.getRealSize(real);
        // Only heights are compared, so a bar that takes width rather than height gives false.
        return real.y != point.y;
    }

    private boolean isPointInRect(Rect area, int rawX, int rawY) {
        Logger.debug(TAG, "isViewInBounds::area:{0},locationX:{1},locationY:{2}", area, rawX, rawY);
        // Rect.contains excludes the right and bottom edges and is false for an empty rectangle.
        return area.contains(rawX, rawY);
    }

    /**
     * Moves the crop area back into the bounds of this view.
     */
    protected void keepCropRectInView() {
        // The limits are this view's edges in its parent (getLeft and so on), and offsetTo moves
        // the frame without resizing it.
        int scrollX = cropRect.left;
        int scrollY = cropRect.top;
        boolean needInvalidate = false;
        if (cropRect.left < getLeft()) {
            scrollX = getLeft();
            needInvalidate = true;
        }
        if (cropRect.top < getTop()) {
            scrollY = getTop();
            needInvalidate = true;
        }
        // If the frame is wider than the view, both the left and right checks fire and the right
        // one, applied later, wins.
        if (cropRect.right > getRight()) {
            scrollX = getRight() - cropRect.width();
            needInvalidate = true;
        }
        if (cropRect.bottom > getBottom()) {
            scrollY = getBottom() - cropRect.height();
            needInvalidate = true;
        }
        cropRect.offsetTo(scrollX, scrollY);
        if (needInvalidate) {
            invalidate();
        }
    }

    private void applyCropRectChange() {
        // Clamping runs before sort, and sort swaps any inverted sides so left is not above right
        // and top is not above bottom.
        clampCropRect();
        cropRect.sort();
        invalidate();
    }

    private void drawCropOverlay(Canvas canvas) {
        if (!cropEnabled) {
            return;
        }
        // The clip is saved and restored so only the dimming is limited to the area outside
        // cropRect; the frame drawable is then drawn unclipped on top.
        canvas.save();
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        // Black at alpha 0xA0, about 63 percent, darkens everything outside the frame.
        canvas.drawColor(Color.parseColor("#a0000000"));
        canvas.restore();
        floatDrawable.draw(canvas);
    }

    private void calculatePreviewRect() {
        // Each side moves 35 percent of the way toward the last touch point, so the touch stays
        // put: crop (100,100,500,400) with touch (300,250) gives preview (170,152,430,347).
        previewRect.left = (int) (cropRect.left + 0.35f * (lastTouchX - cropRect.left));
        previewRect.top = (int) (cropRect.top + 0.35f * (lastTouchY - cropRect.top));
        previewRect.right = (int) (cropRect.right - 0.35f * (cropRect.right - lastTouchX));
        previewRect.bottom = (int) (cropRect.bottom - 0.35f * (cropRect.bottom - lastTouchY));
    }

    private void scheduleRedrawTask() {
        // The scheduled flag stops a second post; it stays true after the task runs until
        // cancelRedrawTask clears it, which every ACTION_UP does.
        if (!redrawTask.scheduled) {
            redrawTask.delayExpired = false;
            handler.postDelayed(redrawTask, ANIMATION_DURATION);
            redrawTask.scheduled = true;
        }
    }

    private void cancelRedrawTask() {
        if (redrawTask.scheduled) {
            handler.removeCallbacks(redrawTask);
            redrawTask.scheduled = false;
        }
        // delayExpired is cleared even when nothing was pending, ending any preview in progress.
        redrawTask.delayExpired = false;
    }

    private void notifyLeaveWhiteBoard() {
        if (listener != null) {
            listener.onLeaveWhiteBoard();
        }
    }

    private void hideDrawables() {
        // Both drawables only get their visibility flag cleared, with no restart.
        contentDrawable.setVisible(false, false);
        floatDrawable.setVisible(false, false);
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Skips null or already recycled bitmaps, so repeated calls are harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void clampCropRect() {
        // Trimming only happens when the frame is larger than the screen in that dimension; a
        // frame that merely slides off screen is moved back by keepCropRectInView on ACTION_UP.
        if (cropRect.width() > maxWidth) {
            if (cropRect.left < 0) {
                cropRect.left = 0;
            }
            if (cropRect.right > maxWidth) {
                cropRect.right = maxWidth;
            }
        }

        if (isNavigationBarShow()) {
            int navigationHeight = getNavigationBarHeight();
            // With the navigation bar shown, the allowed height grows by the bar: maxHeight 1000
            // and bar 100 let a frame from -150 to 1050 become 0 to 1050.
            if (cropRect.height() > maxHeight + navigationHeight) {
                if (cropRect.top < 0) {
                    cropRect.top = 0;
                }
                if (cropRect.bottom > maxHeight + navigationHeight) {
                    cropRect.bottom = maxHeight + navigationHeight;
                }
            }
        } else {
            if (cropRect.height() > maxHeight) {
                if (cropRect.top < 0) {
                    cropRect.top = 0;
                }
                if (cropRect.bottom > maxHeight) {
                    cropRect.bottom = maxHeight;
                }
            }
        }
    }

    /**
     * Set the frame change listener.
     *
     * @param frameListener the listener of frame changes
     */
    public void setFrameChangeListener(FrameChangeListener frameListener) {
        // A null listener is ignored, so a listener already set cannot be cleared this way.
        if (null != frameListener) {
            floatDrawable.setFrameChangeListener(frameListener);
        }
    }

    private void initView(Context context) {
        this.context = context;
        this.firstLayout = true;
        // floatDrawable must exist before setLayerType, which uses its shadow paint as the
        // software layer paint.
        floatDrawable = new ScreenshotFrameDrawable(context);
        borderPaint.setColor(getResources().getColor(R.color.wbdshare_crop_board));
        strokeWidth = this.context.getResources().getDimension(R.dimen.wbdshare_dimen_1dp);
        borderPaint.setStrokeWidth(strokeWidth);
        setLayerType(View.LAYER_TYPE_SOFTWARE, floatDrawable.getShadowPaint());
        // This creates the default strategy, which setStrategy can later replace.
        initDefaultCropSize();
        if (CommonUtils.isTablet()) {
            // The margin differs per device type and is only used for the tablet portrait
            // placement in onLayout.
            boardMargin = this.context.getResources().getDimension(R.dimen.wbdshare_crop_image_margin_minus);
        } else {
            boardMargin = this.context.getResources().getDimension(R.dimen.wbdshare_crop_image_margin_minus_phone);
        }
        floatDrawable.setShowGuides(true);
    }

    private void initDefaultCropSize() {
        // A default strategy is created only when none is set, so setStrategy's own instance is
        // kept.
        if (areaStrategy == null) {
            areaStrategy = new AreaScreenShotStrategy();
            Logger.debug(TAG, "initDefaultCropSize create default AreaScreenShotStrategy");
        }
        maxWidth = areaStrategy.getScreenWidth();
        maxHeight = areaStrategy.getScreenHeight();
        // The default frame size is taken from the strategy's quarter-size values and fitted to
        // the view in onLayout.
        cropWidth = areaStrategy.getQuarterWidth();
        cropHeight = areaStrategy.getQuarterHeight();
        Logger.debug(TAG, "initDefaultCropSize size:({0},{1})", cropWidth, cropHeight);
    }

    private boolean canEnterWhiteBoard() {
        // A gesture that started outside the frame never reports entering the whiteboard.
        if (touchPosition == TouchPosition.EDGE_MOVE_OUT) {
            return false;
        }
        return isCropAreaInView();
    }

    private void updateTouchStatus(MotionEvent event) {
        int count = event.getPointerCount();
        // The first event with more than one pointer gives STATUS_MULTI_START and the next
        // STATUS_MULTI_TOUCHING; handleTouchMove ignores moves in both states.
        if (count > 1) {
            switch (touchStatus) {
                case STATUS_SINGLE:
                    touchStatus = TouchStatus.STATUS_MULTI_START;
                    break;
                case STATUS_MULTI_START:
                    touchStatus = TouchStatus.STATUS_MULTI_TOUCHING;
                    break;
                default:
                    break;
            }
        } else {
            switch (touchStatus) {
                case STATUS_MULTI_TOUCHING:
                case STATUS_MULTI_START:
                    // When back to one pointer, the last point is reset to the current one so the
                    // next delta does not jump by the distance covered during multi-touch; the
                    // missing break only reaches default, which breaks.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                default:
                    break;
            }
            touchStatus = TouchStatus.STATUS_SINGLE;
        }
    }

    private boolean isCropAreaInView() {
        WhiteboardManager.getInstance().setContainerRect(viewRect);
        // Rect.intersects is strict, so a frame that only shares an edge with the container does
        // not count as overlapping.
        return Rect.intersects(viewRect, cropRect);
    }

    /**
     * White board contact scenes.
     */
    public enum CropBoardContactScenes {
        /**
         * Screen shot touch.
         */
        SCREENSHOT_TOUCH,

        /**
         * Drag board touch.
         */
        DRAG_IMAGE_TOUCH
    }

    /**
     * Touch position.
     */
    public enum TouchPosition {
        /**
         * Left top edge.
         */
        EDGE_LT,

        /**
         * Right top edge.
         */
        EDGE_RT,

        /**
         * Left bottom edge.
         */
        EDGE_LB,

        /**
         * Right bottom edge.
         */
        EDGE_RB,

        /**
         * Left center edge.
         */
        EDGE_LC,

        /**
         * Top center edge.
         */
        EDGE_TC,

        /**
         * Right center edge.
         */
        EDGE_RC,

        /**
         * Bot center edge.
         */
        EDGE_BC,

        /**
         * In.
         */
        EDGE_MOVE_IN,

        /**
         * Out.
         */
        EDGE_MOVE_OUT,

        /**
         * None.
         */
        EDGE_NONE
    }

    /**
     * Touch status.
     */
    public enum TouchStatus {
        /**
         * Single.
         */
        STATUS_SINGLE,

        /**
         * Double finger touch.
         */
        STATUS_MULTI_START,

        /**
         * Double ever touching.
         */
        STATUS_MULTI_TOUCHING
    }

    /**
     * Redraw task.
     */
    class RedrawTask implements Runnable {
        /**
         * Set by run after the delay and read by onDraw and handleSingleTouchMove to switch from
         * frame editing to preview dragging.
         */
        boolean delayExpired = false;
        /**
         * True from posting until cancelRedrawTask, including after run has executed.
         */
        boolean scheduled = false;

        @Override
        public void run() {
            // Runs on the main looper; the flag is set before invalidate so the redraw it triggers
            // shows the preview.
            delayExpired = true;
            invalidate();
        }
    }
}
