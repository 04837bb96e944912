// Stand-in for the pen kit's education paint engine: a plain View that draws strokes from the touch events it receives.
package com.huawei.penkit.impl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HwStylusPaintImpl implements IHwStylusPaintView {
    private static final float PEN_WIDTH_DP = 3f;

    private final Context context;
    private final List<float[]> strokes = new ArrayList<>();
    private final List<float[]> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] current = new float[0];
    private int currentSize;
    private IHwStylusPaintListener listener;
    private Matrix remoteMatrix = new Matrix();
    private View paintView;
    private boolean changed;
    private boolean remoteDataSend;
    private boolean supportFinger = true;
    private int viewWidth;
    private int viewHeight;
    private float penWidthScale = 1f;

    public HwStylusPaintImpl(Context context) {
        this.context = context;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public View getView(AttributeSet attrs, int defStyleAttr) {
        if (paintView == null) {
            paintView = new View(context, attrs, defStyleAttr) {
                @Override
                protected void onDraw(Canvas canvas) {
                    drawStrokes(canvas);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (!isEnabled() || !supportFinger && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                        return false;
                    }
                    processPoint(event.getActionMasked(), event.getX(), event.getY());
                    return true;
                }
            };
        }
        return paintView;
    }

    @Override
    public View getToolBox(AttributeSet attrs, int defStyleAttr) {
        View toolBox = new View(context);
        toolBox.setVisibility(View.GONE);
        return toolBox;
    }

    @Override
    public View getGridView(AttributeSet attrs, int defStyleAttr) {
        return new View(context);
    }

    @Override
    public void combineViewAndTool() {
        if (listener != null) {
            listener.onEngineInit();
        }
    }

    @Override
    public void processPoint(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            currentSize = 0;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            addPoint(x, y);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && currentSize > 0) {
            float[] stroke = Arrays.copyOf(current, currentSize);
            currentSize = 0;
            strokes.add(stroke);
            undone.clear();
            stepChanged();
            if (remoteDataSend && listener != null) {
                List<float[]> one = new ArrayList<>();
                one.add(stroke);
                listener.onSendEvent(toBytes(one));
            }
        }
        invalidate();
    }

    private void addPoint(float x, float y) {
        if (currentSize + 2 > current.length) {
            current = Arrays.copyOf(current, Math.max(16, current.length * 2));
        }
        current[currentSize++] = x;
        current[currentSize++] = y;
    }

    private void drawStrokes(Canvas canvas) {
        paint.setStrokeWidth(PEN_WIDTH_DP * penWidthScale * context.getResources().getDisplayMetrics().density);
        for (float[] stroke : strokes) {
            canvas.drawPath(toPath(stroke, stroke.length), paint);
        }
        if (currentSize > 0) {
            canvas.drawPath(toPath(current, currentSize), paint);
        }
    }

    private static Path toPath(float[] points, int size) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[0], points[1] + 0.1f);
        for (int i = 2; i + 1 < size; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        return path;
    }

    private void stepChanged() {
        changed = true;
        if (listener != null) {
            listener.onStepChanged(strokes.size());
        }
    }

    private void invalidate() {
        if (paintView != null) {
            paintView.postInvalidate();
        }
    }

    private static byte[] toBytes(List<float[]> list) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(list.size());
            for (float[] stroke : list) {
                out.writeInt(stroke.length);
                for (float value : stroke) {
                    out.writeFloat(value);
                }
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    private static List<float[]> fromBytes(byte[] data) throws IOException {
        List<float[]> list = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                float[] stroke = new float[in.readInt()];
                for (int j = 0; j < stroke.length; j++) {
                    stroke[j] = in.readFloat();
                }
                list.add(stroke);
            }
        }
        return list;
    }

    @Override
    public void onAcceptEvent(byte[] message) {
        if (message == null) {
            return;
        }
        try {
            for (float[] stroke : fromBytes(message)) {
                remoteMatrix.mapPoints(stroke);
                strokes.add(stroke);
            }
            stepChanged();
            invalidate();
        } catch (IOException e) {
            Log.e("HwStylusPaintImpl", "bad remote stroke data");
        }
    }

    @Override
    public byte[] saveBlob() {
        return toBytes(strokes);
    }

    @Override
    public boolean loadBlob(byte[] blob) {
        try {
            List<float[]> loaded = fromBytes(blob);
            strokes.clear();
            strokes.addAll(loaded);
            undone.clear();
            invalidate();
            if (listener != null) {
                listener.onLoaded();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean save(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(saveBlob());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean load(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            return false;
        }
        return loadBlob(data);
    }

    @Override
    public void load() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public void clear() {
        strokes.clear();
        undone.clear();
        currentSize = 0;
        stepChanged();
        invalidate();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void resetChangedState() {
        changed = false;
    }

    @Override
    public void clearStepChange() {
        undone.clear();
    }

    @Override
    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !undone.isEmpty();
    }

    @Override
    public void undo() {
        if (canUndo()) {
            undone.add(strokes.remove(strokes.size() - 1));
            stepChanged();
            invalidate();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            stepChanged();
            invalidate();
        }
    }

    @Override
    public void getThumbnail(Bitmap screenshot, RectF scope) {
        if (screenshot == null || scope == null || scope.isEmpty()) {
            return;
        }
        Canvas canvas = new Canvas(screenshot);
        canvas.scale(screenshot.getWidth() / scope.width(), screenshot.getHeight() / scope.height());
        canvas.translate(-scope.left, -scope.top);
        drawStrokes(canvas);
    }

    @Override
    public Rect getContentRange() {
        if (strokes.isEmpty()) {
            return new Rect();
        }
        RectF bounds = new RectF();
        for (float[] stroke : strokes) {
            RectF one = new RectF();
            toPath(stroke, stroke.length).computeBounds(one, true);
            bounds.union(one);
        }
        Rect range = new Rect();
        bounds.roundOut(range);
        return range;
    }

    @Override
    public Rect getVisibleRange() {
        if (viewWidth == 0 && paintView != null) {
            return new Rect(0, 0, paintView.getWidth(), paintView.getHeight());
        }
        return new Rect(0, 0, viewWidth, viewHeight);
    }

    @Override
    public boolean getIsSmall() {
        return getVisibleRange().contains(getContentRange());
    }

    @Override
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void setViewSizeScale(float oldSize, float newSize) {
        if (oldSize <= 0) {
            return;
        }
        Matrix scale = new Matrix();
        scale.setScale(newSize / oldSize, newSize / oldSize);
        for (float[] stroke : strokes) {
            scale.mapPoints(stroke);
        }
        invalidate();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        remoteMatrix = matrix == null ? new Matrix() : matrix;
    }

    @Override
    public void setPenWidthScale(float scale) {
        penWidthScale = scale;
        invalidate();
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    @Override
    public void setStylusPaintListener(IHwStylusPaintListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRemoteDataSend(boolean isSend) {
        remoteDataSend = isSend;
    }

    @Override
    public View getToolLayoutView() {
        return new View(context);
    }

    /** The stand-in keeps one page, one pen and no tool box, so these settings change nothing. */
    @Override
    public void setMaxPages(int maxPages) {
    }

    @Override
    public void setShowBorderDashedLine(boolean showBorderDashedLine) {
    }

    @Override
    public void setToolViewVisible(int action, boolean visible) {
    }

    @Override
    public void setMaxPointList(int maxPointList) {
    }

    @Override
    public void setCalculateSize(int widthRatio, int heightRatio) {
    }

    @Override
    public void setIsToolExpandedStatus(boolean isToolExpand) {
    }

    @Override
    public void setToolType(int stylusToolType, int hoverToolType, int antishakeLevel) {
    }

    @Override
    public void setSupportFeatureList(Map<Integer, Integer[]> operationMap) {
    }
}
