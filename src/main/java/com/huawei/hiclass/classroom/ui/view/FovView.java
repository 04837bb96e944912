/*
 * Draws a vertical slider of five major ticks, each pair joined by six minor dots, with a round
 * thumb that shows the current level as text and can be dragged from level 2.00 at the top to 1.00
 * at the bottom in steps of 0.25. Touch events move thumbY, and while a drag runs
 * updateLevelFromPosition reports each tick the thumb comes near. On release, snapToNearestLevel
 * picks the closest tick and animateTo slides the thumb there, committing that level. levelToY,
 * indexToY, indexToLevel and positionToLevel convert between level, tick index and pixel y, and
 * the listener is always called before level is overwritten, so it gets both the old and the new
 * value.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Locale;

/**
 * Field of view interface
 *
 */
public class FovView extends View {
    private static final String TAG = "FovView";
    /**
     * Used only for the hit test on press: a touch grabs the thumb when it lands within
     * RADIUS_NORMAL - 0.5 = 11dp of the current level's tick.
     */
    private static final float RADIUS_NORMAL = 11.5F;
    /**
     * Radius of both the disc cut out of the ticks and the white ring drawn around the thumb.
     */
    private static final float RADIUS_PRESSED = 13F;
    private static final float TICK_MAJOR_RADIUS = 3F;
    private static final float TICK_MINOR_RADIUS = 1F;
    private static final float TOP_Y = 19F;
    /**
     * The top tick sits at 19dp and the bottom tick at 19 + 4 * 60 = 259dp, which fits inside the
     * 278dp view height.
     */
    private static final float SPACING = 60F;
    private static final float MINOR_SPACING = 8F;
    private static final float MINOR_OFFSET = 10F;
    private static final float VIEW_WIDTH = 27F;
    private static final float VIEW_HEIGHT = 278F;
    private static final int LEVEL_COUNT = 5;
    private static final int MAX_MINOR_COUNT = 6;
    /**
     * A level maps to a tick index as MAX_LEVEL - LEVEL_STEP * level, so 2 gives 0, 1.75 gives 1
     * and 1 gives 4.
     */
    private static final float MAX_LEVEL = 8f;
    private static final float LEVEL_STEP = 4f;
    private float level = 2f;
    private Paint circlePaint;
    private Paint textPaint;
    private Paint borderPaint;
    /**
     * touch handling, record the offset between the center of the touched model and y
     */
    private float touchOffset = 0f;

    /**
     * Set only when the press landed on the thumb; MOVE events are ignored while this is false.
     */
    private boolean dragging = false;
    private PorterDuffXfermode xfermode;
    /**
     * Pixel y of the thumb centre; it starts on the top tick, which matches the initial level of
     * 2.
     */
    private float thumbY = UiUtils.dpToPx(TOP_Y);
    /**
     * Written by snapToNearestLevel and read by the animator's update listener, which commits it
     * once the thumb is close to the destination.
     */
    private float targetLevel;
    private ValueAnimator levelAnimator;
    private OnLevelChangeListener levelChangeListener;
    private boolean animating;

    /**
     * Listener for level changes
     *
     */
    public interface OnLevelChangeListener {
        void onLevelChanged(float oldLevel, float newLevel);
    }

    public FovView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFF000000);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF000000);
        // The text size is dpToPx(LEVEL_COUNT), so the level labels are 5dp tall.
        float textSizePix = UiUtils.dpToPx(LEVEL_COUNT);
        textPaint.setTextSize(textSizePix);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(UiUtils.dpToPx(1F));
        borderPaint.setColor(0xFFFFFFFF);
        // CLEAR erases every pixel it draws over; drawThumb uses it to cut the thumb's disc out of
        // the ticks.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            Logger.warn(TAG, "canvas is null, do nothing");
            return;
        }
        // Drawing into an offscreen layer means the CLEAR circle erases only the ticks drawn
        // inside it, not what lies behind the view; drawThumb restores this layer.
        int saveLayer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        drawTicks(canvas);
        // Ticks must be drawn into the layer before the thumb's hole is cut.
        drawThumb(canvas, saveLayer);
    }

    private void drawThumb(Canvas canvas, int saveLayer) {
        float cx = getMeasuredWidth() / 2f;
        circlePaint.setXfermode(xfermode);
        canvas.drawCircle(cx, thumbY, UiUtils.dpToPx(RADIUS_PRESSED), circlePaint);
        // Reset so that the next frame's drawTicks, which uses the same paint, draws normally.
        circlePaint.setXfermode(null);
        // The layer is composited here, so the text and ring drawn afterwards land on the main
        // canvas and are not erased.
        canvas.restoreToCount(saveLayer);
        // For example a level of 1.75 prints as "1.75"; Locale.ROOT keeps the decimal point as a
        // dot.
        String text = String.format(Locale.ROOT, "%.2f", level);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Distance from the visual centre to the baseline: half the text height minus the descent,
        // which centres the text on thumbY.
        float center = (fm.descent - fm.ascent) / 2f - fm.descent;
        canvas.drawText(text, cx, thumbY + center, textPaint);
        canvas.drawCircle(cx, thumbY, UiUtils.dpToPx(RADIUS_PRESSED), borderPaint);
    }

    /**
     * draw the ruler: five major ticks with six minor ticks between each two of them
     * @param canvas canvas
     */
    private void drawTicks(Canvas canvas) {
        float cx = getMeasuredWidth() / 2f;
        float startY = UiUtils.dpToPx(TOP_Y);
        float spacingPx = UiUtils.dpToPx(MINOR_SPACING);
        float offsetPx = UiUtils.dpToPx(MINOR_OFFSET);
        float spacing = UiUtils.dpToPx(SPACING);
        // Four segments: each pass draws its upper major tick and six minor dots at 10, 18, 26,
        // 34, 42 and 50dp below it, stopping short of the next major tick at 60dp.
        for (int i = 0; i < LEVEL_COUNT - 1; i++) {
            float y = startY + i * spacing;
            canvas.drawCircle(cx, y, UiUtils.dpToPx(TICK_MAJOR_RADIUS), circlePaint);
            for (int j = 0; j < MAX_MINOR_COUNT; j++) {
                float medY = y + offsetPx + j * spacingPx;
                canvas.drawCircle(cx, medY, UiUtils.dpToPx(TICK_MINOR_RADIUS), circlePaint);
            }
        }
        // The fifth major tick closes the ruler at 19 + 240 = 259dp.
        canvas.drawCircle(cx, startY + (LEVEL_COUNT - 1) * spacing, UiUtils.dpToPx(TICK_MAJOR_RADIUS), circlePaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always 27 by 278dp.
        int h = UiUtils.dpToPx(VIEW_HEIGHT);
        int w = UiUtils.dpToPx(VIEW_WIDTH);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.warn(TAG, "event is null, do nothing");
            return true;
        }
        int action = event.getAction();
        float y = event.getY();

        switch (action) {
            // Touch down
            case MotionEvent.ACTION_DOWN:
                // Keeps the thumb at the same distance from the finger while dragging instead of
                // jumping its centre under it.
                touchOffset = thumbY - y;
                // The hit test measures from the tick of the current level, not from thumbY.
                dragging = Math.abs(levelToY(level) - y) <= UiUtils.dpToPx(RADIUS_NORMAL - 0.5F);
                return true;
            // Move
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The new thumbY would be y + touchOffset; a move that puts it above the
                    // level-2 tick or below the level-1 tick is dropped and leaves the thumb where
                    // it was.
                    if (y < levelToY(2F) - touchOffset || y > levelToY(1F) - touchOffset) {
                        return true;
                    }
                    thumbY = y + touchOffset;
                    updateLevelFromPosition();
                    invalidate();
                }
                return true;
            // Release
            case MotionEvent.ACTION_UP:
                // Runs on every release, whether or not the press grabbed the thumb.
                snapToNearestLevel();
                dragging = false;
                return true;
            // ACTION_CANCEL and pointer actions end here, because getAction is not masked;
            // a drag in progress stops and snaps to the nearest tick.
            default:
                if (dragging) {
                    snapToNearestLevel();
                }
                break;
        }
        // Reached only from the default branch: dragging is cleared and View handles the event.
        Logger.error(TAG, "not hand event");
        dragging = false;
        return super.onTouchEvent(event);
    }

    /**
     * set a listener for the change of the vertical level
     *
     * @param levelChangeListener vertical level change listener
     */
    public void setOnLevelChangeListener(OnLevelChangeListener levelChangeListener) {
        this.levelChangeListener = levelChangeListener;
    }

    /**
     * According to the result of touch calculation
     * Update level
     */
    private void updateLevelFromPosition() {
        // The first index within half a spacing wins. For example, with thumbY at 54dp, index 0 is
        // 35dp away and fails, while index 1 at 79dp is 25dp away, giving level 1.75. A thumb
        // exactly 30dp from both neighbours matches none, and level stays as it was.
        for (int i = 0; i < LEVEL_COUNT; i++) {
            float curY = indexToY(i);
            float half = UiUtils.dpToPx(SPACING) / 2f;
            if (Math.abs(thumbY - curY) < half) {
                float newLevel = indexToLevel(i);
                // The listener fires only on a real change, before level takes the new value.
                if (levelChangeListener != null && level != newLevel) {
                    levelChangeListener.onLevelChanged(level, newLevel);
                }
                level = newLevel;
                break;
            }
        }
    }

    /**
     * Return to the nearest level
     */
    private void snapToNearestLevel() {
        float target;
        float top = UiUtils.dpToPx(TOP_Y);
        float bottom = UiUtils.dpToPx(TOP_Y + SPACING * (LEVEL_COUNT - 1));
        // At or beyond either end, the thumb snaps straight to that end's tick without searching.
        if (thumbY <= top) {
            targetLevel = 2F;
            target = UiUtils.dpToPx(TOP_Y);
        } else if (thumbY >= bottom) {
            targetLevel = 1F;
            target = UiUtils.dpToPx(TOP_Y + SPACING * (LEVEL_COUNT - 1));
        } else {
            float min = Float.MAX_VALUE;
            for (int i = 0; i < LEVEL_COUNT; i++) {
                float y = indexToY(i);
                float tDistance = Math.abs(thumbY - y);
                // The comparison is strict, so a tie between two ticks goes to the lower index,
                // which is the upper tick and the higher level.
                if (tDistance < min) {
                    min = tDistance;
                    targetLevel = indexToLevel(i);
                }
            }
            target = levelToY(targetLevel);
        }
        animateTo(thumbY, target);
    }

    /**
     * Animation rebound
     */
    private void animateTo(float from, float to) {
        // While a snap animation is running, no new one starts, and the thumb completes its move
        // to the earlier destination.
        if (levelAnimator != null && levelAnimator.isRunning()) {
            Logger.debug(TAG, "wait last anim");
            return;
        }
        levelAnimator = ValueAnimator.ofFloat(from, to);
        levelAnimator.setDuration(200);
        levelAnimator.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            // ofFloat produces Float values; the check guards the unboxing.
            if (value instanceof Float) {
                thumbY = (float) value;
            }
            // The level is committed as soon as the thumb is within half a spacing of the
            // destination, not only at the end, and the inequality check makes this happen once
            // per change.
            if (Math.abs(thumbY - to) < UiUtils.dpToPx(SPACING) / 2f) {
                if (level != targetLevel) {
                    if (levelChangeListener != null) {
                        levelChangeListener.onLevelChanged(level, targetLevel);
                    }
                    level = targetLevel;
                }
            }
            invalidate();
        });
        levelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // No need to handle anything for the time being
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // No need to handle anything for the time being
            }
        });
        levelAnimator.start();
    }

    /**
     * Level to Y
     *
     */
    private float levelToY(float levelArg) {
        // For example, level 1.5 gives index 2, so y is the pixel value of 19 + 120 = 139dp.
        float index = positionToLevel(levelArg);
        return UiUtils.dpToPx(TOP_Y + index * SPACING);
    }

    /**
     * Index to Y
     *
     */
    private float indexToY(int indexArg) {
        return UiUtils.dpToPx(TOP_Y + indexArg * SPACING);
    }

    /**
     * Index to Level
     *
     */
    private float indexToLevel(int indexArg) {
        // Indices 0 to 4 give 2.00, 1.75, 1.50, 1.25 and 1.00.
        return 2F - indexArg * 0.25F;
    }

    /**
     * Level to tick index
     *
     */
    private float positionToLevel(float positionArg) {
        // Returns the tick index for a level, 8 - 4 * level, so 2 gives 0 and 1 gives 4.
        return MAX_LEVEL - LEVEL_STEP * positionArg;
    }
}
