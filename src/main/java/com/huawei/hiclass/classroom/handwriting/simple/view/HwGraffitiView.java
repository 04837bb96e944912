/*
 * Implements a whiteboard view that draws pen and eraser strokes into an off-screen bitmap, which
 * onDraw paints through a zoom matrix and then frames with a dashed border. Touch events pass palm
 * rejection and are converted to unscaled coordinates. They then flow through onDown, onMove and
 * onUp, which smooth them with a Bezier helper into point lists queued on mLineQueue. drawLine
 * drains that queue, interpolates dots between points and hands each dot to HandwritingDrawApi.
 * The same events and paint settings can be forwarded through RemoteHandwritingSync, whose
 * listener replays remote paint changes and motion events through this view; initHandwritingDraw
 * must run before drawing, since pen-down and dot drawing call the draw instance directly.
 */
package com.huawei.hiclass.classroom.handwriting.simple.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawApi;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawImpl;
import com.huawei.hiclass.classroom.handwriting.simple.model.HwEduSimpleRemoteData;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.stroke.PalmRejector;
import com.huawei.hiclass.classroom.handwriting.stroke.MotionElement;
import com.huawei.hiclass.classroom.handwriting.stroke.ScaleConverter;
import com.huawei.hiclass.classroom.handwriting.stroke.StrokeSmoother;
import com.huawei.hiclass.classroom.handwriting.stroke.Vector3;
import com.huawei.hiclass.classroom.pen.DismissListener;
import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.pen.ToolbarChangeListener;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.display.RemoteHandwritingSync;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.FloatUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于Canvas实现简单白板（增长线手写）的View类
 *
 */
@NotObfuscationPointCut
public class HwGraffitiView extends View implements ToolbarChangeListener, PopupHost {
    /**
     * 白板 class name
     */
    private static final String TAG = "HwGraffitiView";

    /**
     * 初始化值
     */
    private static final int INVALID_VALUE = 0;

    /**
     * 边框线段大小
     */
    private static final int BORDER_LINE_WIDTH = 2;

    /**
     * 边框线积间距
     */
    private static final int BORDER_LINE_SPACE = 8;

    /**
     * 取消事件
     */
    private static final int ACTION_CANCEL = 1;

    /**
     * Palette looked up by color index; getContext() works in this initializer because instance
     * field initializers run after the super constructor has stored the context. Index 6 is the
     * entry BLACK_INDEX refers to, which getThemeColor swaps out in dark theme.
     */
    private final int[] SUB_MENU_COLOR_VALUE = {
        getContext().getColor(R.color.emui_color_8), getContext().getColor(R.color.emui_color_11),
        getContext().getColor(R.color.emui_color_4), getContext().getColor(R.color.emui_color_2),
        getContext().getColor(R.color.emui_color_1), getContext().getColor(R.color.emui_color_6),
        // 系统颜色资源
        getContext().getColor(33882538)
    };

    /**
     * 画笔的笔触宽度等级
     */
    private final float[] SUB_PAINT_STROKE_LEVEL_VALUE = { 0.003F, 0.006F, 0.009F, 0.012F, 0.015F };

    /**
     * 默认橡皮的笔触宽度等级
     */
    private static final int DEFAULT_ERASE_STROKE_INDEX = 1;

    // 橡皮笔触宽度调节(百分比换算)
    private final float[] SUB_ERASE_STROKE_LEVEL_VALUE = { 2.0F / 100F, 4.0F / 100F, 6.0F / 100F, 8.0F / 100F,
        12.0F / 100F };

    /**
     * Identity values for mMatrix, so until setMatrix is called the bitmap is drawn unscaled and
     * touch points map to themselves.
     */
    private final float[] INIT_MATRIX_VAL = {1F, 0.0F, 0.0F, 0.0F, 1F, 0.0F, 0.0F, 0.0F, 1F};

    /**
     * 黑色字体索引
     */
    private static final int BLACK_INDEX = 6;

    /**
     * 画笔的颜色索引
     */
    private int mPaintColorIndex;

    /**
     * 画笔类型,默认为画笔(1)，橡皮为0
     */
    private int mPaintType = 1;

    /**
     * 画笔颜色值
     */
    private int mPaintColor;

    /**
     * 画笔的笔触宽度等级(用数字0, 1, 2...)
     */
    private int mStrokeIndex;

    /**
     * 橡皮笔触宽度
     */
    private int mEraserStrokeIndex;

    /**
     * 线型画笔，实际使用
     */
    private float mPaintStroke;

    /**
     * 画布,onDraw中会用到
     */
    private Bitmap mBitmap;

    /**
     * 画笔
     */
    private Paint mPaint = new Paint();

    /**
     * 橡皮
     */
    private Paint mEraserPaint;

    /**
     * 画布,onTouchEvent中会用到。
     */
    private Canvas mDrawBitmapCanvas = null;

    /**
     * 最后一个操作是否是变更操作
     */
    private boolean mIsChanged = false;

    /**
     * 橡皮擦类型：0 擦点，1 擦线
     */
    private int mEraseType = 0;

    /**
     * 是否为清空后的初始状态
     */
    private boolean mIsFirst = true;

    /**
     * 是不是按下了
     */
    private boolean mIsDown;

    /**
     * 是不是抬起了
     */
    private boolean mIsPathEnd;

    /**
     * 记录view的宽度
     */
    private int mViewWidth = 0;

    /**
     * 记录view的高度
     */
    private int mViewHeight = 0;

    /**
     * 新的映射关系坐标适配器
     */
    private ScaleConverter mCoordinateAdapter = new ScaleConverter();

    /**
     * 当前点的坐标
     */
    private Vector3 mCurPoint;

    /**
     * 画笔颜色
     */
    private int mColor = INVALID_VALUE;

    /**
     * 画笔笔触宽度
     */
    private float mPaStroke = INVALID_VALUE;

    /**
     * Told about engine init and load completion, and passed along to the remote sync calls; stays
     * null until setEduPaintListener.
     */
    private EngineListener mHandWritingListener;

    /**
     * Sends local touch events and paint state to the remote side, and feeds received events back
     * through the listener set in setSimpleBoardAcceptListener.
     */
    private RemoteHandwritingSync mSimpleHandwritingHelper;

    /**
     * When true, onTouchEvent forwards each handled event together with the current paint state to
     * the remote helper.
     */
    private boolean mIsSendData = false;

    /**
     * Data object handed to the sync helper before each forwarded event.
     */
    private HwEduSimpleRemoteData mSimpleRemoteData;

    /**
     * 画布实际大小
     */
    private int mTrueWidth;

    /**
     * Together with mTrueWidth, the size of the drawing bitmap; it can exceed the view size when
     * the canvas is scaled, and onMeasure then centers the larger canvas over the view.
     */
    private int mTrueHeight;

    /**
     * Stores strokes and draws, erases, saves, loads and rescales them; created by
     * initHandwritingDraw and set to null by release.
     */
    private HandwritingDrawApi mHandwritingDraw;

    /**
     * Element of the previous event, kept so onCancel can end the stroke at the last real
     * position.
     */
    private MotionElement mLastMotionElement;

    /**
     * Set by processPoint and cleared on the next ACTION_UP; while it is set, onUp discards the
     * stroke and that up event sends a cancel for mProcessPointF instead of the event itself.
     */
    private AtomicBoolean mHasRequestProcess = new AtomicBoolean(false);

    /**
     * Element for the event being handled, in unscaled coordinates from createMotionElement.
     */
    private MotionElement mMotionElement;

    /**
     * Point given to the last processPoint call, read on the following ACTION_UP when a cancel is
     * sent; volatile, so the write in processPoint is visible to the thread that handles touches.
     */
    private volatile PointF mProcessPointF;

    /**
     * Smoothed points of the stroke segment not yet queued; onMove hands the list to mLineQueue
     * and starts a new one seeded with its last point, so the segments join.
     */
    private ArrayList<Vector3> mHwPointList = new ArrayList<>();

    /**
     * Segments waiting to be rasterized; drawLine polls them in order until the queue is empty.
     */
    private ConcurrentLinkedQueue<ArrayList<Vector3>> mLineQueue = new ConcurrentLinkedQueue<>();

    /**
     * Raw points of the current stroke; its size tells onMove whether the Bezier already has its
     * second point.
     */
    private ArrayList<Vector3> mPointList = new ArrayList<>();

    /**
     * Speed factor from the previous move, reset to 0 at each pen-down so a new stroke does not
     * inherit the old speed.
     */
    private double mLastVel = 0.0;

    /**
     * Last raw point added, the origin for the next move's distance and speed.
     */
    private Vector3 mLastPoint = new Vector3(0.0F, 0.0F);

    /**
     * Bezier smoother fed with raw points; pointAt samples the current curve section at a
     * parameter between 0 and 1.
     */
    private StrokeSmoother mBezier = new StrokeSmoother();

    /**
     * Horizontal canvas scale, never below 1 after setViewSizeScale; it multiplies the view width
     * into mTrueWidth and divides the pen width when the canvas is scalable.
     */
    private float mWidthScale = 1.0F;

    /**
     * Vertical canvas scale, kept at 1 or more by setViewSizeScale and multiplied into
     * mTrueHeight.
     */
    private float mHeightScale = 1.0F;

    /**
     * 笔是否移动
     */
    private boolean mIsMove = false;

    /**
     * 是否需要撤销
     */
    private boolean mToRestore = false;

    /**
     * 是否允许书写
     */
    private boolean mIsAllowWriting;

    /**
     * 是否从文件加载笔迹
     */
    private boolean isDrawFromFile = false;

    /**
     * 笔迹路径
     */
    private String mFilePath;

    /**
     * Decides whether an event is an accidental touch; stylus ACTION_UP events record the pen-up
     * time into it.
     */
    private final PalmRejector mAccidentalTouchChecker = new PalmRejector();

    /**
     * Callback given to the draw instance for erased lines; created once and reused across
     * initHandwritingDraw calls, it invalidates this view.
     */
    private DismissListener mEraseLineListener;

    /**
     * Set by initHandwritingDraw; when true, setViewSize rebuilds the true size from the scales
     * and pen widths are divided by mWidthScale.
     */
    private boolean mIsCanvasScalable;

    /**
     * 构造函数
     *
     * @param context context
     */
    public HwGraffitiView(Context context) {
        // Creates the view without the sync helper, paints, matrix or frame paint that the
        // attribute constructor sets up.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context context content
     * @param attrs attrs 属性
     */
    public HwGraffitiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The helper is created once and immediately given the listener that replays remote paint
        // and touch changes.
        if (mSimpleHandwritingHelper == null) {
            mSimpleHandwritingHelper = new RemoteHandwritingSync();
            setSimpleBoardAcceptListener();
        }
        // The initial size comes from the display: the longer side is the width in landscape and
        // the height in portrait, so 2560x1600 metrics give 2560x1600 in landscape and 1600x2560
        // in portrait.
        DisplayMetrics mContext = getContext().getResources().getDisplayMetrics();
        int mWidth = Math.max(mContext.widthPixels, mContext.heightPixels);
        int mHeight = Math.min(mContext.widthPixels, mContext.heightPixels);
        if (ScreenInfoUtils.isLandscape()) {
            mViewWidth = mWidth;
            mViewHeight = mHeight;
            Logger.debug(TAG, "islandscape bitmap, wid:{0}, height:{1}", mViewWidth, mViewHeight);
        } else {
            mViewWidth = mHeight;
            mViewHeight = mWidth;
            Logger.debug(TAG, "isportrait bitmap, wid:{0}, height:{1}", mViewWidth, mViewHeight);
        }
        // The true size equals the view size until initHandwritingDraw, setViewSize or
        // zoomHandwritingContent change it.
        mTrueWidth = mViewWidth;
        mTrueHeight = mViewHeight;
        mSimpleRemoteData = new HwEduSimpleRemoteData();
        mDrawBitmapCanvas = new Canvas();
        // The paints are set up after the view size is known because initEraserPaint derives the
        // eraser width from mViewWidth and mViewHeight.
        initPenPaint();
        initEraserPaint();
        mMatrix = new Matrix();
        mMatrix.setValues(INIT_MATRIX_VAL);
        mDashedPaint = initFramePaint(context);
    }

    /**
     * 构造函数
     *
     * @param context content
     * @param attrs 属性
     * @param defStyleAttr 默认样式属性
     */
    public HwGraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Like the one-argument form, this leaves the helper, paints, matrix and frame paint
        // unset.
        super(context, attrs, defStyleAttr);
    }
    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyle defStyle
     */
    public HwGraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
    }

    /**
     * Builds the frame paint as a 2-pixel stroke with a repeating dash of 2 on and 8 off, starting
     * at phase 0; with a null context the color stays the Paint default.
     */
    public static Paint initFramePaint(Context context) {
        Paint dashedPaint = new Paint();
        if (context != null) {
            dashedPaint.setColor(context.getColor(R.color.wbdshare_frame_line_color));
        }
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(BORDER_LINE_WIDTH);
        dashedPaint.setPathEffect(new DashPathEffect(
                new float[]{BORDER_LINE_WIDTH, BORDER_LINE_SPACE, BORDER_LINE_WIDTH, BORDER_LINE_SPACE}, 0));
        return dashedPaint;
    }

    /**
     * 设置主题
     *
     * @param colorIndex 设置颜色
     * @return 要设置的主题颜色
     */
    private int getThemeColor(final int colorIndex) {
        // Out-of-range indexes, negatives included, fall back to the black resource instead of
        // indexing the array.
        if ((colorIndex < 0) || (colorIndex >= SUB_MENU_COLOR_VALUE.length)) {
            return getContext().getColor(R.color.emui_black);
        }
        // 新黑色字体处理
        if (colorIndex == HwGraffitiView.BLACK_INDEX && isDarkTheme(this.getContext())) {
            // In dark theme the palette's black entry is replaced by the black resource, so index
            // 6 resolves the same way as an invalid index.
            return this.getContext().getColor(R.color.emui_black);
        }
        return SUB_MENU_COLOR_VALUE[colorIndex];
    }

    /**
     * 当前是不是暗黑模式
     *
     * @param context 上下文
     * @return true代表是暗黑模式
     */
    private static boolean isDarkTheme(final Context context) {
        // 与系统颜色资源比较
        return context.getColor(R.color.emui_black) != context.getColor(33882500);
    }

    /**
     * 初始化画笔的属性
     */
    private void initPenPaint() {
        // Round caps and joins let the many short interpolated dots blend into one continuous
        // line.
        mPaint.setAntiAlias(true);
        // 描边样式
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // 防抖动
        mPaint.setDither(true);
        // 透明度
        mPaint.setAlpha(255);
        mPaint.setStrokeMiter(0.1F);

        // 画笔颜色设为默认颜色
        mPaint.setColor(getContext().getColor(R.color.wbdshare_default_paint_color));
        // mPaintColor starts at the first palette entry while mPaint keeps the default paint color
        // resource; the two only match after onPaintColorChanged.
        mPaintColor = SUB_MENU_COLOR_VALUE[0];
    }

    /**
     * 初始化橡皮
     */
    private void initEraserPaint() {
        // The eraser uses PorterDuff CLEAR, so whatever it strokes on the bitmap becomes
        // transparent rather than painted over.
        mEraserPaint = new Paint();
        mEraserPaint.setAlpha(0);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        // Restores the eraser level saved by setEraserStroke, defaulting to level 0; passing false
        // keeps the same value from being written back.
        int eraserIndex = DeviceUtils.getSharedInt(getContext(), "eraserStroke", 0);
        setEraserStroke(eraserIndex, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap exists, which initHandwritingDraw, clearAll,
        // zoomHandwritingContent or drawLine create.
        if (mBitmap == null) {
            return;
        }
        Logger.debug(TAG, "onDraw, apply matrix to canvas.");
        // The zoom matrix applies to the whole canvas, so both the bitmap and the dashed frame
        // drawn afterwards appear scaled and moved; transferPointByMatrix maps touch points back
        // with the inverse.
        canvas.setMatrix(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        Logger.debug(TAG, "mPaintType={0}, mPaintColorIndex={1}, mStrokeIndex={2}", mPaintType, mPaintColorIndex,
            mStrokeIndex);
        // A pending load replaces the queue drain for this frame. The flag is cleared first so the
        // file is read only once, and the listener gets onLoaded even when no path was given.
        if (isDrawFromFile) {
            isDrawFromFile = false;
            if (mFilePath != null) {
                drawLinesFromFile(mFilePath);
            }
            if (mHandWritingListener != null) {
                mHandWritingListener.onLoaded();
            }
        } else {
            // Otherwise any segments still queued are rasterized into the bitmap.
            drawLine();
        }
        // 绘制白板虚线边框
        canvas.drawRect(0, 0, mTrueWidth, mTrueHeight, mDashedPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before a true size is known the view measures to the view size. Otherwise it takes the
        // full canvas size and shifts itself so the two centers line up; a true width of 2000 with
        // a view width of 1000 gives translationX -500.
        if (mTrueWidth == 0 || mTrueHeight == 0) {
            setMeasuredDimension(mViewWidth, mViewHeight);
        } else {
            setMeasuredDimension(mTrueWidth, mTrueHeight);
            // 平移画布，使其中心与View中心对齐
            setTranslationX(-(mTrueWidth - mViewWidth) / 2.0f);
            setTranslationY(-(mTrueHeight - mViewHeight) / 2.0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps the converter in step with the laid-out width, falling back to the canvas width
        // while layout has not yet given one.
        mCoordinateAdapter.updateScale(getWidth() > 0 ? getWidth() : mTrueWidth);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, matching getLocationOnScreen in
        // isTouchPointInView.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // 抬起事件之外，落在View范围外的事件不处理
        if (event.getAction() != MotionEvent.ACTION_UP && !isTouchPointInView(this, rawX, rawY)) {
            // Returning false drops the event; ACTION_UP is always let through, so a stroke that
            // leaves the view still ends.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug(TAG, "enter onTouchEvent");
        // Events from an unknown tool are consumed without drawing, except ACTION_UP, which must
        // still end any stroke in progress.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && event.getAction() != MotionEvent.ACTION_UP) {
            Logger.debug(TAG, "event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN={0}", true);
            return true;
        } else {
            // A rejected palm touch is consumed, so it neither draws nor reaches the remote side.
            if (mAccidentalTouchChecker.shouldReject(event)) {
                Logger.debug(TAG, "mAccidentalTouchChecker.shouldAvoidAccidentalTouch(event)={0}", true);
                return true;
            } else {
                // The previous element is saved before the new one is built so that onCancel can
                // finish on the last known point.
                mLastMotionElement = mMotionElement;
                mMotionElement = createMotionElement(event);
                dealGraffitiTouch(event);
                Logger.debug(TAG, "mIsSendData={0},mDrawingUtils={1},event={2}", mIsSendData,
                    mSimpleHandwritingHelper != null, event.getAction());
                // After a processPoint request, the next up event sends a cancel with the
                // requested point instead of the event when sending is on; either way that up
                // clears the flag. All other events, including moves while a request is pending,
                // are forwarded with the current paint state when sending is enabled.
                if (mHasRequestProcess.get() && mIsSendData && mSimpleHandwritingHelper != null
                    && event.getAction() == MotionEvent.ACTION_UP) {
                    mSimpleHandwritingHelper.cancelPoints(mProcessPointF.x, mProcessPointF.y, mHandWritingListener);
                    mHasRequestProcess.set(false);
                } else if (mHasRequestProcess.get() && event.getAction() == MotionEvent.ACTION_UP) {
                    mHasRequestProcess.set(false);
                } else if (mIsSendData && mSimpleHandwritingHelper != null) {
                    mSimpleHandwritingHelper.setRemoteData(mSimpleRemoteData);
                    mSimpleHandwritingHelper.setPaintState(mPaintType, mPaintColorIndex, mStrokeIndex, mEraserStrokeIndex,
                        mEraseType);
                    mSimpleHandwritingHelper.sendEvent(event, mHandWritingListener);
                }
                // The event is always consumed, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        }
    }

    /**
     * 判断坐标点是否在View范围内
     *
     * @param view View对象
     * @param x 屏幕坐标系横轴点
     * @param y 屏幕坐标系竖轴点
     *
     * @return true or false
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        // 判断view是否为空
        if (view == null) {
            return false;
        }
        // getLocationOnScreen includes the translation set in onMeasure, and right and bottom come
        // from the measured size, so the check covers the whole canvas; points on the edges count
        // as inside.
        int[] location = new int[2];
        // 获取view在整个屏幕内的绝对坐标
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // view的上下左右四个边的坐标确定一个矩形，在矩形内就认为在view内
        return (y >= top) && (y <= bottom) && (x >= left) && (x <= right);
    }

    private void setSimpleBoardAcceptListener() {
        // Remote changes are applied with isSend false, and remote motion events go through
        // onTouchEvent, so they take the same path as local input.
        mSimpleHandwritingHelper.setListener(new RemoteHandwritingSync.BoardListener() {
            @Override
            public void onPaintChanged(int type, int color, int strokeWidth) {
                Logger.debug(TAG, "paintType={0}, colorIndex={1}, strokeIndex={2}", type, color, strokeWidth);
                HwGraffitiView.this.onPaintTypeChanged(type);
                // 需要根据颜色索引获取颜色
                HwGraffitiView.this.onPaintColorChanged(color, false);
                HwGraffitiView.this.onPaintWidthChanged(strokeWidth, false);
            }

            @Override
            public void onEraseChanged(int type, int strokeWidth, int eraseType) {
                // Type and eraser mode are applied before the size because eraser mode 0 resets
                // the size to the default in onEraserTypeChanged; the remote size then overrides
                // it.
                HwGraffitiView.this.onPaintTypeChanged(type);
                HwGraffitiView.this.onEraserTypeChanged(eraseType, false);
                HwGraffitiView.this.setEraserStroke(strokeWidth, false);
            }

            @Override
            public void onMotionEvent(MotionEvent event) {
                HwGraffitiView.this.onTouchEvent(event);
            }
        });
    }

    /**
     * create one logic point, convert all x, y by scale ratio
     *
     * @param event origin motion event
     * @return new point
     */
    private MotionElement createMotionElement(MotionEvent event) {
        // The scale is refreshed from the current width before converting, so stored points do not
        // depend on the canvas size; drawLine scales them back with scaledX and scaledY.
        mCoordinateAdapter.updateScale(getWidth() > 0 ? getWidth() : mTrueWidth);
        return new MotionElement(mCoordinateAdapter.toUnscaled(event.getX()), mCoordinateAdapter.toUnscaled(event.getY()));
    }

    /**
     * 处理白板的触摸事件
     *
     * @param event event
     */
    private void dealGraffitiTouch(final MotionEvent event) {
        switch (event.getAction()) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                // 画笔模式下新建一条线
                if (mPaintType == 1) {
                    // Only pen mode starts a new stored line, using the paint's current color and
                    // width; eraser strokes create none.
                    mHandwritingDraw.createLine(mPaint.getColor(), mPaint.getStrokeWidth(), true);
                }
                mIsPathEnd = false;
                onDown(mMotionElement);
                // mIsMove is reset after onDown so onUp can tell a tap from a drag.
                mIsMove = false;
                break;
            // 手指在屏幕上移动
            case MotionEvent.ACTION_MOVE:
                // The flag is set before onMove, so onMove queues and draws the segment at once.
                mIsMove = true;
                onMove(mMotionElement);
                break;
            case MotionEvent.ACTION_UP:
                // 手写笔抬起，记录抬起的时间
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    // Gives the palm rejector the time of the last stylus lift.
                    mAccidentalTouchChecker.recordPenTime();
                }
                // 手指离开屏幕
                mIsPathEnd = true;
                onUp(mMotionElement);
                // A cancelWrite request is served once the stroke has finished: the flag is
                // cleared and the last stored line is erased from the bitmap.
                if (mToRestore) {
                    mToRestore = false;
                    mDrawBitmapCanvas.setBitmap(mBitmap);
                    mHandwritingDraw.eraseLastLine(mDrawBitmapCanvas);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 操作取消
     */
    private void onCancel() {
        // A cancelled stroke that already has more than 25 smoothed points is finished at the
        // previous event's point. A shorter one is only marked ended, with a redraw, when mIsDown
        // is set.
        if (!mIsPathEnd && mHwPointList.size() > 25) {
            this.onUp(this.mLastMotionElement);
            mIsPathEnd = true;
            mIsDown = false;
        } else {
            // 把当前操作换为抬起操作
            if (mIsDown) {
                mIsPathEnd = true;
                mIsDown = false;
                this.invalidate();
            }
        }
    }

    /**
     * 画线
     */
    private void drawLine() {
        // The bitmap is created lazily at the true size when nothing has made one yet.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mTrueWidth, mTrueHeight, Bitmap.Config.ARGB_4444);
        }
        if (mLineQueue == null) {
            return;
        }
        // The queue is drained in order; segments added to it during the loop are drawn in the
        // same pass.
        while (!mLineQueue.isEmpty()) {
            Logger.debug(TAG, "drawLine in while");
            drawLineFromLineQueue(mLineQueue.poll());
        }
    }

    /**
     * 从线队列里面画线，须传一定的参数
     *
     * @param strokeList strokeList 点的list
     */
    private void drawLineFromLineQueue(ArrayList<Vector3> strokeList) {
        // Empty lists return early; a one-point list sets mCurPoint but draws nothing.
        if (strokeList == null || strokeList.size() < 1) {
            return;
        }
        // 设置变化标志
        mIsChanged = true;
        // The paint type is read once, so every segment of the list draws in the same mode.
        int paintType = mPaintType;
        mCurPoint = strokeList.get(0);
        int size = strokeList.size();
        // Each segment runs from mCurPoint to the next point, which then starts the following
        // segment; lists seeded by onMove begin at the previous segment's end.
        for (int i = 1; i < size; i++) {
            Vector3 point = strokeList.get(i);
            drawToPoint(point, paintType != 0);
            mCurPoint = point;
        }
    }

    /**
     * 从当前点画到指定点
     *
     * @param point 点
     * @param isDrawPenPoint 是不是画笔画的点
     */
    private void drawToPoint(Vector3 point, boolean isDrawPenPoint) {
        // Eraser segments pass 3, which drawLine adds to the z of the dots; pen segments pass 0.
        mCoordinateAdapter.updateScale(getWidth() > 0 ? getWidth() : mTrueWidth);
        drawLine(point, isDrawPenPoint ? 0 : 3);
    }

    /**
     * 将当前画点填充到bitmap中
     *
     * @param bitmapHeight bitmap的高度
     * @param point 点坐标
     * @param canvas 画板
     */
    private void drawCanvasPoint(int bitmapHeight, Vector3 point, Canvas canvas) {
        // 当坐标数据异常，不进行绘制，以免bitmap画布绘制异常
        if ((bitmapHeight <= 0) || point.y > bitmapHeight) {
            // Points below the bitmap, or any point when the height is not positive, are skipped;
            // x is not checked here.
            Logger.warn(TAG, "drawCanvasPoint : bitmapHeight is illegal");
            return;
        }
        double x = point.x;
        double y = point.y;
        // The canvas is pointed at mBitmap again for each dot because clearAll and
        // zoomHandwritingContent replace the bitmap.
        canvas.setBitmap(mBitmap);
        // 画笔类型：1 画笔，0 橡皮；橡皮类型：0 擦点，1 擦线
        if (mPaintType == 1) {
            // Type 1 draws a dot with mPaint, and type 0 erases a dot or a whole line depending on
            // mEraseType; any other value draws nothing.
            mHandwritingDraw.drawPoint(canvas, mPaint, (float) x, (float) y);
        } else if (mPaintType == 0) {
            if (mEraseType == 0) {
                mHandwritingDraw.erasePoint(canvas, mEraserPaint, (float) x, (float) y);
            } else if (mEraseType == 1) {
                mHandwritingDraw.eraseLine(canvas, mEraserPaint, (float) x, (float) y);
            }
        }
    }

    /**
     * Both ends are scaled back from unscaled coordinates and mapped through the inverse matrix
     * into bitmap space. The segment is then split into yi equal steps with a dot at each,
     * starting at the start point; the end point is drawn as the start of the next segment. A pen
     * width of 10 and a 9-pixel gap give 1 + 9/2 = 5 dots, 1.8 pixels apart.
     */
    private void drawLine(Vector3 point, double iCache) {
        float[] startPoint = transferPointByMatrix(mCurPoint.scaledX(mCoordinateAdapter),
            mCurPoint.scaledY(mCoordinateAdapter), true);
        float[] endPoint = transferPointByMatrix(point.scaledX(mCoordinateAdapter),
            point.scaledY(mCoordinateAdapter), true);
        double sx = startPoint[0];
        double sy = startPoint[1];
        double sz = mCurPoint.scaledZ(mCoordinateAdapter);
        double ex = endPoint[0];
        double ey = endPoint[1];
        // 直线距离
        double distance = Math.hypot(sx - ex, sy - ey);
        // The default thresholds and all-1 gears are what the eraser uses, giving one dot per
        // whole pixel of distance plus one.
        double[] stageVal = {3.0, 4.5, 6.0, 9.0};

        double[] gearVal = {1.0, 1.0, 1.0, 1.0, 1.0};
        initGearAndStage(mPaintType, stageVal, gearVal);
        Paint usedPaint = mPaintType == 1 ? mPaint : mEraserPaint;
        // 根据两点间的距离计算 yi 个插值，至少两个点间插 1 个
        int yi = calculateSteps(distance,
            mPaintType == 1 ? usedPaint.getStrokeWidth() : sz, stageVal, gearVal);
        double tx = 0.0;
        double ty = 0.0;
        double tz = 0.0;
        Vector3 cPoint = new Vector3();
        cPoint.set((float) sx, (float) sy, (float) sz);
        // The offset shifts z for every dot of the segment, since the step tz is computed from the
        // unshifted start z.
        cPoint.z += iCache;
        double ez = point.scaledZ(mCoordinateAdapter);
        tx = (ex - sx) / yi;
        ty = (ey - sy) / yi;
        tz = (ez - sz) / yi;
        // 内插 yi 个点
        for (int j = 0; j < yi; j++) {
            // The height check uses the view height once laid out, otherwise the true height.
            int bitmapHeight = getHeight() > 0 ? getHeight() : mTrueHeight;
            drawCanvasPoint(bitmapHeight, cPoint, mDrawBitmapCanvas);
            cPoint.x += tx;
            cPoint.y += ty;
            cPoint.z += tz;
        }
    }

    /**
     * With inverse true the point goes from zoomed screen space to bitmap space, the reverse of
     * what onDraw applies; a matrix scaling by 2 maps (200, 100) to (100, 50).
     */
    private float[] transferPointByMatrix(float x, float y, boolean inverse) {
        float[] points = new float[2];
        points[0] = x;
        points[1] = y;
        // If mMatrix cannot be inverted, Matrix.invert leaves mapMatrix as identity, so the point
        // passes through unchanged.
        if (inverse) {
            Matrix mapMatrix = new Matrix();
            mMatrix.invert(mapMatrix);
            mapMatrix.mapPoints(points);
        } else {
            mMatrix.mapPoints(points);
        }
        return points;
    }

    /**
     * 计算出个点间值
     *
     * @param distance 两点间距离
     * @param strokeWidth 笔粗细
     * @param stageVal 阶段，一共4个，共5个档
     * @param gearVal 档位值，一共5个
     * @return yi 两点间插值 yi 个;
     */
    private int calculateSteps(double distance, double strokeWidth, double[] stageVal, double[] gearVal) {
        // Short arrays or any zero gear give a result of 1, which avoids dividing by zero and
        // still draws one dot.
        if (stageVal.length < 4 || gearVal.length < 5) {
            return 1;
        }
        for (double i : gearVal) {
            if (i == 0) {
                return 1;
            }
        }
        double gear;
        // The first threshold the width falls under picks the gear, and widths at or above the
        // last threshold use the fifth gear; with pen thresholds 6, 12, 18 and 24, width 5 uses
        // gear 1 and width 20 uses gear 2.
        if (strokeWidth < stageVal[0] && gearVal[0] != 0) {
            gear = gearVal[0];
        } else if (strokeWidth < stageVal[1] && gearVal[1] != 0) {
            gear = gearVal[1];
        } else if (strokeWidth < stageVal[2] && gearVal[2] != 0) {
            gear = gearVal[2];
        } else if (strokeWidth < stageVal[3] && gearVal[3] != 0) {
            gear = gearVal[3];
        } else if (gearVal[4] != 0) {
            gear = gearVal[4];
        } else {
            return 1;
        }
        // For a non-negative distance the result is at least 1; a distance of 7 with gear 2 gives
        // 1 + 3 = 4 steps.
        return 1 + (int) (distance / gear);
    }

    /**
     * Pen mode raises the thresholds to 6, 12, 18 and 24 and gears two to five to 2.0, so widths
     * of 6 or more get a dot about every two pixels; other types keep the caller's values.
     */
    private void initGearAndStage(int type, double[] stageVal, double[] gearVal) {
        if (stageVal.length < 4 || gearVal.length < 5) {
            return;
        }
        // 画笔使用的档位
        if (type == 1) {
            stageVal[0] = 6.0;
            stageVal[1] = 12.0;
            stageVal[2] = 18.0;
            stageVal[3] = 24.0;
            gearVal[1] = 2.0;
            gearVal[2] = 2.0;
            gearVal[3] = 2.0;
            gearVal[4] = 2.0;
        }
    }

    /**
     * onDown
     *
     * @param motionElement point
     */
    private void onDown(MotionElement motionElement) {
        if (mPaint == null) {
            Logger.error(TAG, "paint can't be null return");
            return;
        }

        Vector3 lastPoint;
        // Both Bezier ends start at the down point and the raw list holds only that point, so the
        // first move knows it is adding the second point.
        mPointList.clear();
        mHwPointList.clear();
        Vector3 p0 = new Vector3(motionElement.x, motionElement.y);
        mBezier.update(p0, p0);
        // 至关重要，重新设置lastVel
        mLastVel = 0.0;
        mPointList.add(p0);
        lastPoint = p0;
        mCurPoint = p0;
        mLastPoint = lastPoint;
        // 设置颜色和粗细
        if (mPaintColor != mColor || !FloatUtils.isNearlyEqual(mPaintStroke, mPaStroke)) {
            mColor = mPaintColor;
            mPaStroke = mPaintStroke;
        }
    }

    /**
     * Each raw move point gets a width from its speed and extends the Bezier; the new curve
     * section is sampled into mHwPointList at about one sample per four pixels of movement.
     */
    private void onMove(MotionElement motionElement) {
        double lastVelf = 0;
        double dis = 0;
        Vector3 localPoint;
        Vector3 p2 = new Vector3(motionElement.x, motionElement.y);

        // The speed factor is the distance times 0.02, so a 50-pixel jump gives 1.0.
        dis = Math.hypot(p2.x - mLastPoint.x, p2.y - mLastPoint.y);
        // 速度为距离 * 速度因子
        lastVelf = dis * 0.02F;
        // 如果端点数为 1 个
        if (mPointList.size() < 2) {
            // 设置第二个点的线宽
            p2.z = (float) calcNewWidth(lastVelf, mLastVel, 3.0);
            // 更新贝赛尔曲线的两端点
            mBezier.update(mLastPoint, p2);
        } else {
            // From the third point on, mLastVel is set to the new speed before it is used, so the
            // width exponent reduces to the current speed alone.
            mLastVel = lastVelf;
            p2.z = (float) calcNewWidth(lastVelf, mLastVel, 3.0);
            // 刷新控制点
            mBezier.setPoint(p2);
        }
        mPointList.add(p2);
        mLastPoint = p2;
        // 插值点数
        int yi = 1 + (int) dis / 4;

        // The cast in the step count binds to dis before dividing, so yi is 1 plus the whole-pixel
        // distance divided by 4 in integer math: a 10.7-pixel move gives 1 + 10/4 = 3, and t is
        // sampled from 0 in steps of 1/3 while below 1.
        double i = 0.0;
        double step = 1.0 / yi;
        while (i < 1.0) {
            localPoint = mBezier.pointAt(i);
            mHwPointList.add(localPoint);
            i += step;
        }
        Logger.debug(TAG, "onMove, mIsMove:{0}, steps:{1}, mIsPathEnd:{2}", mIsMove, yi, mIsPathEnd);
        // A segment is queued and drawn only during a real move before the stroke ends, and the
        // list is then replaced by one holding its last point so the next segment continues from
        // it. A tap that reaches here from onUp skips this, since mIsMove is false, and onUp
        // queues the points.
        if (!(!mIsMove || mIsPathEnd)) {
            mLineQueue.add(mHwPointList);
            Vector3 lastPoint = mHwPointList.get(mHwPointList.size() - 1);
            mHwPointList = new ArrayList<>();
            mHwPointList.add(lastPoint);
            drawLine();
        }
        invalidate();
    }

    /**
     * Width shrinks with speed: mPaintStroke times base to the power of -(0.6 distance + 0.4
     * lastVel), with a floor of 4. With stroke 12, base 3, speed 1 and last speed 0 this gives 12
     * × 3^-0.6 ≈ 6.2.
     */
    private double calcNewWidth(double distance, double lastVel, double base) {
        double exp = -(
                distance * 0.6F
                        + lastVel * 0.4F
        );
        double newWidth = mPaintStroke * Math.exp(exp * Math.log(base));
        if (newWidth < 4.0) {
            newWidth = 4.0;
        }
        return newWidth;
    }

    /**
     * A pending processPoint request discards the current stroke instead of queuing it and resets
     * the Bezier.
     */
    private void onUp(MotionElement motionElement) {
        if (mHasRequestProcess.get()) {
            mHwPointList.clear();
            mPointList.clear();
            mIsPathEnd = true;
            mBezier.reset();
            return;
        }
        if (!mIsMove) {
            //普通按压
            onMove(motionElement);
        }

        // The up point ends the raw list with width 0 and becomes mCurPoint for the final curve.
        mCurPoint = new Vector3(motionElement.x, motionElement.y);
        mCurPoint.z = 0;
        mPointList.add(mCurPoint);
        if (mLastPoint == null) {
            return;
        }
        // The final section and the last anchor's curve are appended, then queued and drawn at
        // once; a new empty list follows so the next stroke does not reuse this one.
        upDo(mCurPoint, motionElement);
        mLineQueue.add(mHwPointList);
        drawLine();
        mHwPointList = new ArrayList<>();
        invalidate();
    }

    /**
     * Samples the curve up to the lift point with the same one-per-four-pixels step as onMove,
     * then advances the Bezier and samples again with that step so the last anchor is reached.
     * With a null point the distance stays 0, and each pass adds a single sample at t 0.
     */
    private void upDo(Vector3 upPoint, MotionElement motionElement) {
        //处理 UP 事件
        double dis = 0.0;
        Vector3 localPoint;
        if (upPoint != null) {
            dis = mLastPoint.distanceTo(upPoint);
            mBezier.setPoint(upPoint);
        }
        int yi = 1 + (int) dis / 4;
        double i = 0.0;
        double step = 1.0 / yi;
        while (i < 1.0) {
            localPoint = mBezier.pointAt(i);
            mHwPointList.add(localPoint);
            i += step;
        }
        mBezier.advance();
        // 直接将最后一定 AnchorPoint 加上去
        i = 0.0;
        while (i < 1.0) {
            localPoint = mBezier.pointAt(i);
            mHwPointList.add(localPoint);
            i += step;
        }
    }

    /**
     * 加载手写内容.
     */
    public void load() {
        // With no path, the board is cleared and the next onDraw reports onLoaded without reading
        // a file.
        isDrawFromFile = true;
        mFilePath = null;
        clearAll();
    }

    /**
     * 加载手写内容
     *
     * @param fileName 文件名
     */
    public void load(String fileName) {
        // The file is not read here; clearAll invalidates, and the next onDraw draws the file into
        // the new bitmap.
        isDrawFromFile = true;
        mFilePath = fileName;
        clearAll();
    }

    private void drawLinesFromFile(String fileName) {
        if (mHandwritingDraw == null) {
            Logger.warn(TAG, "drawLinesFromFile error, HandwritingDraw is null.");
            return;
        }
        long start = SystemClock.elapsedRealtime();
        // A copy of the pen paint is handed over, so settings changed during loading stay off
        // mPaint.
        Paint paint = new Paint(mPaint);
        mDrawBitmapCanvas.setBitmap(mBitmap);
        mHandwritingDraw.load(mDrawBitmapCanvas, paint, fileName);
        long end = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "drawLinesFromFile end, cost:{0}ms", end - start);
    }

    /**
     * 将手写内容保存到文件中.
     *
     * @param fileName 文件名
     * @return 结果 true 成功 false 失败
     */
    public boolean save(String fileName) {
        // Returns false before initHandwritingDraw or after release.
        if (mHandwritingDraw == null) {
            Logger.warn(TAG, "save error, HandwritingDraw is null.");
            return false;
        }
        long start = SystemClock.elapsedRealtime();
        boolean result = mHandwritingDraw.save(fileName);
        long end = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "save graffiti info to file end, cost={0}ms.", end - start);
        return result;
    }

    /**
     * Copies the bitmap unscaled at the origin into the caller's bitmap; content beyond the
     * target's size is cut off.
     */
    public void getThumbnail(Bitmap bitmap) {
        if (bitmap == null || mBitmap == null) {
            Logger.error(TAG, "getThumbnail::bitmap is null || mBitmap is null.");
            return;
        }
        new Canvas(bitmap).drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * 清空画板
     */
    public void clearAll() {
        Logger.info(TAG, "clearAll: clear all.");
        if (mHandwritingDraw != null) {
            mHandwritingDraw.clear();
        }
        // Pending smoothed points and queued segments are dropped so nothing from before the clear
        // is drawn after it.
        if (mHwPointList.size() > 0) {
            mHwPointList.clear();
        }
        if (mLineQueue != null) {
            mLineQueue.clear();
        }
        mIsChanged = true;
        // 清空都会抬笔（抬笔就断了）
        mIsPathEnd = true;
        // Without a known view size only a redraw is requested and the old bitmap stays. Otherwise
        // a new empty bitmap at the true size replaces it, and the zoom matrix is reset both
        // through the media message and in ZoomEngine, which is then disabled.
        if (mViewWidth <= 0 || mViewHeight <= 0) {
            invalidate();
            return;
        } else {
            mBitmap = Bitmap.createBitmap(mTrueWidth, mTrueHeight, Bitmap.Config.ARGB_4444);
            Logger.info(TAG, "clearAll, new bitmap");
            mIsFirst = true;
            invalidate();
            // 重置缩放矩阵
            MediaCenter.dispatchMessage(MediaType.VIRTUAL, "ClearMatrix");
            ZoomEngine.getInstance().resetEffectMatrix();
            ZoomEngine.getInstance().setEnabled(false);
        }
    }

    /**
     * 取消写入
     */
    public void cancelWrite() {
        Logger.debug(TAG, "HwGraffitiView->cancelWrite");
        // Only sets a flag; the last line is erased on the next ACTION_UP in dealGraffitiTouch.
        mToRestore = true;
    }

    @Override
    public void onPaintTypeChanged(int type) {
        mPaintType = type;
    }

    @Override
    public void onPaintColorChanged(int colorIndex, boolean isSend) {
        // The index is kept for the remote paint state and resolved through getThemeColor, so an
        // invalid index draws black.
        mPaintColorIndex = colorIndex;
        // 根据颜色索引获取颜色
        mPaintColor = getThemeColor(mPaintColorIndex);
        Logger.debug(TAG, "onPaintColorChanged:colorIndex={0}", colorIndex);
        mPaint.setColor(mPaintColor);
    }

    @Override
    public void onPaintWidthChanged(int strokeIndex, boolean isSend) {
        // 传入的pWidth非法
        if (strokeIndex < 0 || strokeIndex >= SUB_PAINT_STROKE_LEVEL_VALUE.length) {
            return;
        }
        // Width is a fraction of the shorter canvas side: level 2 on 1080 pixels gives 1080 ×
        // 0.009 = 9.72, halved to 4.86 when the canvas is scalable with mWidthScale 2. Invalid
        // indexes keep the previous width.
        mStrokeIndex = strokeIndex;

        // 数字映射到具体的笔粗细
        mPaintStroke = Math.min(mTrueWidth, mTrueHeight) * SUB_PAINT_STROKE_LEVEL_VALUE[strokeIndex];
        mPaintStroke = mIsCanvasScalable ? mPaintStroke / mWidthScale : mPaintStroke;
        Logger.debug(TAG, "onPaintWidthChanged:strokeIndex={0}", strokeIndex);
        mPaint.setStrokeWidth(mPaintStroke);
    }

    @Override
    public void onEraserTypeChanged(int eraseType, boolean isSend) {
        // 2: 清空全部
        if (eraseType == 2) {
            // Mode 2 is a one-shot clear: it sends the clear command, wipes the local board and
            // the remote store, and leaves mEraseType unchanged.
            CommandFactory.getHandwritingManager().send(CommandConstant.Handwriting.Code.Clear);
            // 修改标志位
            mIsChanged = true;
            // 清空画布
            clearAll();
            // 清空远程数据
            CommandFactory.getHandwritingManager().clear();
            return;
        }
        // Switching to point erasing resets the eraser size to level 1.
        if (eraseType == 0) {
            setEraserStroke(DEFAULT_ERASE_STROKE_INDEX, false);
        }
        this.mEraseType = eraseType;
    }

    /**
     * 设置视图宽和高
     *
     * @param viewWidth 设置视图的宽
     * @param viewHeight 设置视图的高
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        Logger.debug(TAG, "setViewSize:viewWidth{0},viewHeight:{1}", viewWidth, viewHeight);
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        if (mSimpleHandwritingHelper != null) {
            mSimpleHandwritingHelper.setViewSize(mViewWidth, mViewHeight);
        }
        // Only a scalable canvas recomputes its true size from the new view size; otherwise the
        // true size stays as initialized and the layout uses it.
        if (mIsCanvasScalable) {
            mTrueWidth = (int) (mViewWidth * mWidthScale);
            mTrueHeight = (int) (mViewHeight * mHeightScale);
        }

        // The view must already have layout params here; the layout is sized to the canvas, not
        // the view.
        ViewGroup.LayoutParams layParams = getLayoutParams();
        layParams.width = mTrueWidth;
        layParams.height = mTrueHeight;
        Logger.debug(TAG, "setViewSize:mTrueWidth{0},mTrueHeight:{1}", mTrueWidth, mTrueHeight);
        setLayoutParams(layParams);
    }

    /**
     * 设置计算尺寸
     *
     * @param width 宽
     * @param height 高
     */
    public void setCalculateSize(int width, int height) {
        // Tells the helper the local drawing size, which is kept apart from the view size given in
        // setViewSize.
        if (mSimpleHandwritingHelper != null) {
            mSimpleHandwritingHelper.setLocalViewSize(width, height);
        }
    }

    /**
     * 设置数据发送开关
     *
     * @param dataSend 是否发送数据
     */
    public void setRemoteDataSend(boolean dataSend) {
        mIsSendData = dataSend;
    }

    /**
     * 接收数据
     *
     * @param recvData 接收到的byte数组
     */
    public void onAcceptData(byte[] recvData) {
        // Received bytes go to the helper, which calls back into the board listener to apply paint
        // changes and replay motion events.
        if ((recvData != null) && (mSimpleHandwritingHelper != null)) {
            mSimpleHandwritingHelper.receiveEvent(recvData);
        } else {
            Logger.error(TAG, "hwEduSimpleRemoteData == null or mDrawingUtils == null");
        }
    }

    public int getEraserStroke() {
        return mEraserStrokeIndex;
    }

    /**
     * 设置橡皮笔触大小
     *
     * @param pWidth 设置宽
     */
    public void setEraserStroke(int pWidth, boolean dataSend) {
        if (pWidth < 0 || pWidth >= SUB_ERASE_STROKE_LEVEL_VALUE.length) {
            return;
        }
        // Eraser width uses the shorter view side rather than the canvas side, so level 1 on 1080
        // pixels gives 1080 × 0.04 = 43.2. Out-of-range levels keep the current width, and
        // dataSend true also saves the level that initEraserPaint reads back.
        mEraserStrokeIndex = pWidth;
        // 数字映射到具体的笔大小
        float curStroke = Math.min(mViewWidth, mViewHeight) * SUB_ERASE_STROKE_LEVEL_VALUE[pWidth];
        mEraserPaint.setStrokeWidth(curStroke);
        if (dataSend) {
            DeviceUtils.putSharedInt(getContext(), "eraserStroke", pWidth);
        }
    }

    /**
     * 设置是否为初始状态
     */
    public void setIsFirst(boolean isFirst) {
        mIsFirst = isFirst;
    }

    /**
     * 是否为初始状态
     */
    public boolean isFirst() {
        return mIsFirst;
    }

    public void setIsAllowWriting(boolean isAllowWriting) {
        mIsAllowWriting = isAllowWriting;
    }

    /**
     * 获取笔迹有没有改变
     */
    public boolean isChanged() {
        Logger.debug(TAG, "isChanged:isChanged={0}", mIsChanged);
        return mIsChanged;
    }

    /**
     * 设置笔迹有没有改变
     */
    public void setIsChanged(boolean isChanged) {
        Logger.debug(TAG, "setIsChanged:changed={0}", isChanged);
        mIsChanged = isChanged;
    }

    /**
     * 画板是否允许操作
     */
    public boolean isAllowWriting() {
        return mIsAllowWriting;
    }

    /**
     * 设置手写监听器
     *
     * @param listener 监听器
     */
    public void setEduPaintListener(EngineListener listener) {
        // The listener is told onEngineInit right away, so it must not be null.
        mHandWritingListener = listener;
        mHandWritingListener.onEngineInit();
    }

    /**
     * 初始化绘画实例
     *
     * @param size 缩放大小
     * @param isScalable 是否可以缩放
     */
    public void initHandwritingDraw(Size size, boolean isScalable) {
        Logger.debug(TAG, "initHandwritingDraw");
        mIsCanvasScalable = isScalable;
        // A given size fixes the canvas; otherwise the view size times the scales is used. A new
        // empty bitmap is created either way, and a new draw instance replaces any earlier one.
        if (size != null) {
            mTrueWidth = size.getWidth();
            mTrueHeight = size.getHeight();
        } else {
            mTrueWidth = (int) (mViewWidth * mWidthScale);
            mTrueHeight = (int) (mViewHeight * mHeightScale);
        }
        mBitmap = Bitmap.createBitmap(mTrueWidth, mTrueHeight, Bitmap.Config.ARGB_4444);
        initHandwritingDraw(mTrueWidth, mTrueHeight);
    }

    /**
     * 初始化绘画实例
     *
     * @param width 画板宽
     * @param height 画板高
     */
    private void initHandwritingDraw(int width, int height) {
        mHandwritingDraw = new HandwritingDrawImpl();
        // Dimensions are narrowed to short for the draw instance, so they must stay within the
        // short range.
        mHandwritingDraw.init((short) width, (short) height);
        if (mEraseLineListener == null) {
            // The listener is created only once, so repeated initialization hands the same
            // callback to each new draw instance.
            mEraseLineListener = this::invalidate;
        }
        mHandwritingDraw.setEraseLineListener(mEraseLineListener);
    }

    /**
     * 发送事件
     *
     * @param event 触摸事件
     */
    public void sendEventDataManual(MotionEvent event) {
        if (mSimpleHandwritingHelper == null || event == null) {
            return;
        }
        // Only ACTION_UP events are sent, and they skip the drawing path of onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mSimpleHandwritingHelper.sendEvent(event, mHandWritingListener);
        }
    }

    /**
     * 释放绘画实例使用的内存
     */
    public void release() {
        Logger.debug(TAG, "release");
        // After release, zoomHandwritingContent, save and file loading find the cleared fields and
        // return early.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mDrawBitmapCanvas != null) {
            mDrawBitmapCanvas = null;
        }
        if (mHandwritingDraw != null) {
            mHandwritingDraw.release();
            mHandwritingDraw = null;
        }
    }

    /**
     * 设置View的缩放参数.
     *
     * @param wScale 宽缩放大小
     * @param hScale 高缩放大小
     */
    public void setViewSizeScale(float wScale, float hScale) {
        // Scales below 1 are raised to 1, so the canvas never becomes smaller than the view.
        mWidthScale = Math.max(wScale, 1.0F);
        mHeightScale = Math.max(hScale, 1.0F);
        zoomHandwritingContent();
    }

    /**
     * 按缩放比例重建画布并缩放手写内容.
     */
    public void zoomHandwritingContent() {
        // Rebuilds the bitmap at the view size times the scales and has the draw instance redraw
        // its strokes into it; a 1000x600 view at scale 2 gives a 2000x1200 canvas.
        if ((mHandwritingDraw == null) || (mDrawBitmapCanvas == null)) {
            Logger.warn(TAG, "zoomHandwritingContent::released, no care.");
            return;
        }
        mTrueWidth = (int) (mViewWidth * mWidthScale);
        mTrueHeight = (int) (mViewHeight * mHeightScale);
        mBitmap = Bitmap.createBitmap(mTrueWidth, mTrueHeight, Bitmap.Config.ARGB_4444);
        mDrawBitmapCanvas.setBitmap(mBitmap);
        mHandwritingDraw.zoomHandwritingContent((short) mTrueWidth, (short) mTrueHeight, mDrawBitmapCanvas);
    }

    /**
     * 判断是否为空
     *
     * @return 结果
     */
    public boolean isEmpty() {
        // Reports false before initHandwritingDraw, so a board that has not been set up does not
        // count as empty.
        return mHandwritingDraw != null && mHandwritingDraw.isEmpty();
    }

    /**
     * Zoom matrix applied in onDraw and inverted for touch mapping; created in the attribute
     * constructor.
     */
    private Matrix mMatrix;

    /**
     * Dashed frame paint, drawn around the full canvas in each onDraw.
     */
    private Paint mDashedPaint;

    /**
     * 将矩阵保存至当前View.
     *
     * @param matrix 矩阵
     */
    public void setMatrix(Matrix matrix) {
        if (matrix == null) {
            Logger.warn(TAG, "setMatrix: matrix is null.");
            return;
        }
        // The values are copied, so later changes to the caller's matrix take no effect until
        // setMatrix is called again.
        mMatrix.set(matrix);
        invalidate();
    }

    /**
     * 请求取消当前笔迹
     *
     * @param actionType 点击类型
     * @param px 点击横坐标
     * @param py 点击纵坐标
     */
    public void processPoint(int actionType, float px, float py) {
        Logger.info(TAG, "processPoint: has request cancel.");
        Logger.info(TAG, "processPoint: point ({0}, {1}})", px, py);
        // Only ACTION_CANCEL (1) is accepted; the flag and point are then consumed on the next
        // ACTION_UP in onTouchEvent and onUp.
        if (actionType != ACTION_CANCEL) {
            Logger.warn(TAG, "processPoint: can not process any other action except action cancel.");
            return;
        }
        mHasRequestProcess.set(true);
        mProcessPointF = new PointF(px, py);

    }
}
