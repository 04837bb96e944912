/*
 * Rounds the corners of a RelativeLayout by drawing the whole view, children included, into an
 * offscreen layer and then erasing the four corner slivers with a DST_OUT paint. Corner radii come
 * from styled attributes in the constructor or from the two setters, and each path goes through
 * applyRadii into the radii array that draw reads. The rounded region is rebuilt on every draw
 * from the view's size and visible width.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.student.R;

/**
 * 设置圆角的RelativeLayout
 * 圆角半径支持自定义
 *
 */
public class RoundRelativeLayout extends RelativeLayout {

    /*
     * 有关圆角相关：
     *
     * radiusTopLeft：左上角圆角半径大小
     * radiusTopRight: 右上角圆角半径大小
     * radiusBottomLeft：左下角圆角半径大小
     * radiusBottomRight：右下角半径大小
     *
     */
    private float radiusTopLeft;

    private float radiusTopRight;

    private float radiusBottomLeft;

    private float radiusBottomRight;

    /**
     * Eight values, an x and a y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects.
     */
    private float[] radii;

    /*
     * 有关绘制相关：
     *
     * bounds: 绘制的裁剪区域
     * paint：画笔对象
     * roundPath：正常显示区域Path
     * clipPath：矩形区域去掉圆角区域后的Path
     * xfermode：叠加代理
     * 当前示例实现选用DST_OUT
     */
    private RectF bounds;

    private Paint paint;

    private Path roundPath;

    private Path clipPath;

    private Xfermode xfermode;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.debug("RoundRelativeLayout", "on create");
        // Also clips the view to its outline, which by default comes from its background.
        setClipToOutline(true);
        radii = new float[8];
        paint = new Paint();
        roundPath = new Path();
        clipPath = new Path();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.hiclassroom_RoundRelativeLayout);
        // Returning here skips applyRadii and setWillNotDraw(false), leaving every radius at zero.
        if (array == null) {
            Logger.debug("RoundRelativeLayout", "array is null");
            return;
        }
        // The attribute at index 4 is the fallback for every radius and defaults to 0; the side
        // radii at indices 3, 5, 7 and 1 default to it.
        float tmpRadius = array.getDimension(4, 0);
        float radiusLeft = array.getDimension(3, tmpRadius);
        float radiusRight = array.getDimension(5, tmpRadius);
        float radiusTop = array.getDimension(7, tmpRadius);
        float radiusBottom = array.getDimension(1, tmpRadius);
        // Each corner defaults to its top or bottom side radius when that is positive, and
        // otherwise to its left or right side. Example: fallback 10 and top side 20 give top
        // corners 20 and bottom corners 10; fallback 0 and left side 8 give top-left and
        // bottom-left 8 and right corners 0.
        radiusTopLeft = array.getDimension(6, radiusTop > 0 ? radiusTop : radiusLeft);
        radiusTopRight = array.getDimension(8, radiusTop > 0 ? radiusTop : radiusRight);
        radiusBottomLeft = array.getDimension(0, radiusBottom > 0 ? radiusBottom : radiusLeft);
        radiusBottomRight = array.getDimension(2, radiusBottom > 0 ? radiusBottom : radiusRight);
        array.recycle();
        Logger.debug("RoundRelativeLayout",
                "mRadiusTopLeft is {0}\uff0cmRadiusTopRight is {1},mRadiusBottomLeft is {2},mRadiusBottomRight is {3}",
                radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight);
        applyRadii();
        // 设置是否调用onDraw
        // True: viewGroup不调用onDraw，False: 调用onDraw
        setWillNotDraw(false);
        Logger.debug("RoundRelativeLayout", "exit create");
    }

    /**
     * Must run after any radius change, since draw reads only the radii array and never the four
     * fields.
     */
    private void applyRadii() {
        /*
         * Path addRoundRect(@NonNull RectF rect, @Size(min = 8) @NonNull float[] radii);
         * rect: 添加的矩形区域
         * radii: 八个值的float数组用于设置圆角半径
         *
         */
        Logger.debug("RoundRelativeLayout", "setRadius");
        radii[0] = radiusTopLeft;
        radii[1] = radiusTopLeft;
        radii[2] = radiusTopRight;
        radii[3] = radiusTopRight;
        radii[4] = radiusBottomRight;
        radii[5] = radiusBottomRight;
        radii[6] = radiusBottomLeft;
        radii[7] = radiusBottomLeft;
        Logger.debug("RoundRelativeLayout",
                "mRadiusTopLeft is {0}\uff0cmRadiusTopRight is {1},mRadiusBottomLeft is {2},mRadiusBottomRight is {3}",
                radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight);
    }

    public void setRadius(int radius) {
        Logger.debug("RoundRelativeLayout", "setRadius radius is {0}", radius);
        radiusTopLeft = radius;
        radiusTopRight = radius;
        radiusBottomLeft = radius;
        radiusBottomRight = radius;
        applyRadii();
        invalidate();
    }

    /**
     * 底部圆角设置
     *
     * @param bottomRadius 底部圆角数值参数
     */
    public void setBottomRadius(int bottomRadius) {
        Logger.debug("RoundRelativeLayout", "setBottomRadius bottomRadius is {0}", bottomRadius);
        radiusTopLeft = 0;
        radiusTopRight = 0;
        radiusBottomLeft = bottomRadius;
        radiusBottomRight = bottomRadius;
        applyRadii();
        invalidate();
    }

    /**
     * Overrides draw rather than onDraw so the children, painted inside super.draw, land in the
     * layer before the corners are erased.
     */
    @Override
    public void draw(Canvas canvas) {

        Logger.debug("RoundRelativeLayout", "pre draw");
        // Bounds are worked out on every draw, so they follow size changes. They are centred on
        // the visible width: width 400 with 300 visible gives left 50, so [50, 0, 350, height].
        if (bounds == null) {
            bounds = new RectF();
        }
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int left = (getWidth() - (rect.right - rect.left)) / 2;
        bounds.set(left, 0, left + (rect.right - rect.left), getHeight());

        /*
         * int saveLayer(RectF bounds, Paint paint):
         * Canvas在离屏缓冲中进行绘图，即不直接显示到屏幕上，绘图结束后一次显示到屏幕上
         *
         * RectF bounds：离屏缓冲区范围
         * Paint paint： Paint对象，null则为默认
         *
         */
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        // Everything the view and its children paint goes into the layer opened just above.
        super.draw(canvas);
        // The paint and round path are reset because they are reused on every draw.
        paint.reset();
        roundPath.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // 根据圆角半径画指定区域的Path
        roundPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        clipPath.reset();
        clipPath.addRect(bounds, Path.Direction.CCW);
        // Subtracting the rounded rectangle from the full one leaves only the corner areas outside
        // the curves; a corner with radius 0 contributes nothing.
        clipPath.op(roundPath, Path.Op.DIFFERENCE);

        // 指定path的部分设置为透明以留出圆角
        canvas.drawPath(clipPath, paint);
        // Clearing the transfer mode keeps it from lingering; restore then composites the layer
        // with its corners cleared.
        paint.setXfermode(null);
        /*
         * 离屏绘图结束
         * 合并canvas当前层的图像
         */
        canvas.restore();
    }

}
