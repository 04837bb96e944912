/*
 * Keeps a page of handwriting in memory and renders it: strokes are kept as lines keyed by a short
 * id, and every stored point is also indexed in a width-by-height matrix of collinear points so
 * erasers can find what lies under them. Input coordinates arrive at the current view size and are
 * multiplied by base/current scale factors into a fixed base coordinate space, which the matrix,
 * the lines and the saved file all use; redraw divides by the same factors. Drawing and erasing
 * are handed to three strategy objects that call back into the public helpers here, while new
 * points go through a lazily started PointsProcessTask. A size must be set through init before
 * strokes; then createLine precedes drawPoint, and save and load write and read a data file plus a
 * separate points file.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.SystemClock;

import com.huawei.hiclass.classroom.handwriting.simple.draw.strategy.HandwritingDrawPoint;
import com.huawei.hiclass.classroom.handwriting.simple.draw.strategy.HandwritingEraseLine;
import com.huawei.hiclass.classroom.handwriting.simple.draw.strategy.HandwritingErasePoint;
import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingData;
import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingDataLoader;
import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingDataLoaderImpl;
import com.huawei.hiclass.classroom.pen.DismissListener;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Host handwriting draw implement.
 *
 */
@NotObfuscationPointCut
public class HandwritingDrawImpl implements HandwritingDrawApi {
    /**
     * Number of columns per point in a points array: x and y
     */
    public static final int POINTS_ARR_COL_LEN = 2;

    /**
     * tag
     */
    private static final String TAG = "HandwritingDrawImpl";

    /**
     * Name parts for a new points file, which save places beside the data file with the current
     * time in milliseconds between them when the data has no points path yet.
     */
    private static final String POINTS_FILE_NAME_PREFIX = "pen_ctn_points_";
    private static final String POINTS_FILE_NAME_SUFFIX = ".dat";

    /**
     * Threshold value
     */
    private static final float EPSILON = 0.000001f;

    /**
     * Drawing default zoom factor
     */
    private static final float DEFAULT_SCALE = 1.0f;

    /**
     * Full alpha for the pen paint, set in initPenPaint, so strokes are drawn opaque.
     */
    private static final int ALPHA = 255;
    /**
     * Turns the eraser's full side length into the half extent around the centre point in
     * getCollinearPointInArea.
     */
    private static final float HALF = 0.5f;
    /**
     * Guards mLineId and mCurrentLine when an id is issued, when clear resets them, and when
     * eraseLastLine reads the last issued id.
     */
    private final Object mLock = new Object();

    /**
     * Collinear points of a page, indexed by [x][y] in base coordinates
     */
    private HandwritingCollinearPoint[][] mCollinearPointMatrix;

    // Foundation x,y
    private short mBaseWidth;
    /**
     * The base size fixes the matrix dimensions and the coordinate space of every stored point; it
     * changes only when resetCollinearPointMatrix rebuilds the matrix.
     */
    private short mBaseHeight;

    // Current x,y
    private short mCurWidth;
    /**
     * Last size given to resetCollinearPointMatrix; it may differ from the base once lines exist.
     */
    private short mCurHeight;
    /**
     * Base divided by current size, so multiplying a view coordinate gives a base coordinate and
     * dividing a stored one gives the view coordinate; base 1000 and current 500 give 2.0, so view
     * x 100 maps to base x 200.
     */
    private float mCurWidthScale = DEFAULT_SCALE;
    private float mCurHeightScale = DEFAULT_SCALE;

    /**
     * Next id to hand out, starting at 1; every createLine consumes one, even when the line is not
     * registered.
     */
    private short mLineId = 1;
    /**
     * Line that drawPoint attaches its points to; null until createLine runs and again after
     * clear.
     */
    private volatile HandwritingLine mCurrentLine = null;

    /**
     * Shared paint used by the UI-thread redraw; its color and stroke width are overwritten for
     * each line.
     */
    private Paint mPenPaint;

    /**
     * Handwriting lines by line id
     */
    private Map<Short, HandwritingLine> mLineMap;
    /**
     * Keys 1, 2 and 3 select the point-draw, point-erase and line-erase strategies; the methods
     * below look them up by the same literals.
     */
    private Map<Short, HandwritingDrawStrategy> mKey2DrawStrategyMap;

    private HandwritingDataLoader mHandwritingDataLoader;

    /**
     * Started on first need by addPoint or notifyRedrawLines, stopped and dropped by release.
     */
    private PointsProcessTask mPointsProcessTask;

    /**
     * Told through onDismiss after each complete redraw.
     */
    private DismissListener mEraseLineListener;

    /**
     * Each strategy receives this instance, so they work through the public matrix and line
     * helpers below; the strategy map is only filled here, while the line map is concurrent.
     */
    public HandwritingDrawImpl() {
        mPenPaint = new Paint();
        mLineMap = new ConcurrentHashMap<>();
        mHandwritingDataLoader = new HandwritingDataLoaderImpl();

        mKey2DrawStrategyMap = new HashMap<>();
        mKey2DrawStrategyMap.put((short) 1, new HandwritingDrawPoint(this));
        mKey2DrawStrategyMap.put((short) 2, new HandwritingErasePoint(this));
        mKey2DrawStrategyMap.put((short) 3, new HandwritingEraseLine(this));
    }

    /**
     * Sets the view size, which on the first call, or while there are no lines, also becomes the
     * base size, and prepares the pen paint.
     */
    @Override
    public void init(short majorWidth, short majorHeight) {
        Logger.debug(TAG, "init：width={0}, height={1}", majorWidth, majorHeight);
        resetCollinearPointMatrix(majorWidth, majorHeight);
        initPenPaint();
    }

    /**
     * No lines means nothing to save or redraw; a line registered by createLine counts even if no
     * point was added to it.
     */
    @Override
    public boolean isEmpty() {
        return mLineMap == null || mLineMap.isEmpty();
    }

    /**
     * The matrix is reset to the current size before the arguments are checked, so even a call
     * with bad arguments refreshes the base when no lines exist. Loaded lines are added alongside
     * the existing ones rather than replacing them.
     */
    @Override
    public void load(Canvas canvas, Paint paint, String filePath) {
        Logger.debug(TAG, "HandwritingDrawImpl load");
        resetCollinearPointMatrix(mCurWidth, mCurHeight);
        if (canvas == null || paint == null || StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "load from file with invalid params!");
            return;
        }

        HandwritingData data = mHandwritingDataLoader.load(filePath);
        if (data == null) {
            Logger.warn(TAG, "the handwritingData is null");
            return;
        }

        List<HandwritingData.Line> lines = data.getLines();
        if (lines == null || lines.isEmpty()) {
            Logger.warn(TAG, "lines is empty");
            return;
        }
        drawLines(canvas, paint, data, lines);
    }

    /**
     * Reuses the header and points path of an existing file at that path, so saving again writes
     * to the same points path; only width, height and modify time are set in the header, and the
     * line list is rebuilt from memory each time.
     */
    @Override
    public boolean save(String filePath) {
        Logger.debug(TAG, "HandwritingDrawImpl save");
        if (StringUtils.isBlankString(filePath)) {
            Logger.warn(TAG, "save handwriting info error, filePath is empty!");
            return false;
        }

        File file = new File(filePath);
        HandwritingData data = null;
        if (file.exists()) {
            data = mHandwritingDataLoader.load(filePath);
        }
        if (data == null) {
            data = new HandwritingData();
        }
        HandwritingData.Header header = data.getHeader();
        if (header == null) {
            header = new HandwritingData.Header();
        }
        header.setWidth(mBaseWidth);
        header.setHeight(mBaseHeight);
        header.setModifyTime(new Date());
        data.setHeader(header);

        String pointsPath = data.getPointsPath();
        // For a data file in directory /d and time 1234 this yields /d/pen_ctn_points_1234.dat.
        if (StringUtils.isBlankString(pointsPath)) {
            File dataFile = new File(filePath);
            String fileName = POINTS_FILE_NAME_PREFIX + System.currentTimeMillis() + POINTS_FILE_NAME_SUFFIX;
            pointsPath = dataFile.getParent() + File.separator + fileName;
        }

        // savePointsToFile fills this list; with no lines or no points it stays empty and the data
        // is saved without lines.
        List<HandwritingData.Line> lines = new ArrayList<>();
        savePointsToFile(pointsPath, lines);

        data.setPointsPath(pointsPath);
        data.setLines(lines);

        return mHandwritingDataLoader.save(data, filePath);
    }

    /**
     * Precondition: createLine has run after sizing, otherwise the point is dropped. The base
     * coordinate is queued to the points task, while the strategy receives the raw view
     * coordinates.
     */
    @Override
    public void drawPoint(Canvas canvas, Paint paint, float x, float y) {
        // The cast truncates toward zero, so view x 99.7 at scale 1.0 becomes 99, and values
        // between -1 and 0 become 0 and pass the check.
        short validX = (short) (x * mCurWidthScale);
        short validY = (short) (y * mCurHeightScale);

        if (!isValidParams(canvas, paint, validX, validY)) {
            Logger.warn(TAG, "drawPoint: isValidPoint=false");
            return;
        }

        if (mCurrentLine == null) {
            Logger.warn(TAG, "drawPoint: currentLine is null!");
            return;
        }
        addPoint(mCurrentLine.getId(), validX, validY);

        HandwritingDrawStrategy drawStrategy = mKey2DrawStrategyMap.get((short) 1);
        if (drawStrategy != null) {
            drawStrategy.draw(canvas, paint, x, y);
        }
    }

    /**
     * Only the converted position is checked here; what gets erased is decided by strategy 2 from
     * the raw coordinates.
     */
    @Override
    public void erasePoint(Canvas canvas, Paint paint, float x, float y) {
        short validX = (short) (x * mCurWidthScale);
        short validY = (short) (y * mCurHeightScale);

        if (!isValidParams(canvas, paint, validX, validY)) {
            Logger.warn(TAG, "erasePoint: isValidPoint=false");
            return;
        }

        HandwritingDrawStrategy drawStrategy = mKey2DrawStrategyMap.get((short) 2);
        if (drawStrategy != null) {
            drawStrategy.draw(canvas, paint, x, y);
        }
    }

    /**
     * The id is taken before the size check, so a call before init returns a line with an id but
     * no color, width or map entry, and points aimed at it are later rejected by addPointToLine.
     */
    @Override
    public HandwritingLine createLine(int color, float strokeWidth, boolean isNeedReset) {
        mCurrentLine = new HandwritingLine(getLineId());
        if (mCurWidth <= 0 || mCurHeight <= 0 || mBaseWidth <= 0 || mBaseHeight <= 0) {
            Logger.warn(TAG, "createLine: invalid size!");
            return mCurrentLine;
        }
        mCurrentLine.setColor(color);

        float width = strokeWidth;
        if (isNeedReset) {
            // Converts a width in view pixels into base units by the ratio of the shorter sides:
            // stroke 10 with view 500x800 and base 1000x1600 gives 10 / 500 * 1000 = 20;
            // redrawLines applies the inverse.
            width = (strokeWidth / Math.min(mCurWidth, mCurHeight)) * Math.min(mBaseWidth, mBaseHeight);
        }
        mCurrentLine.setWidth(width);
        mLineMap.put(mCurrentLine.getId(), mCurrentLine);
        Logger.debug(TAG, "createLine, line index={0}", mCurrentLine.getId());
        return mCurrentLine;
    }

    /**
     * Like erasePoint but through strategy 3, which works on whole lines.
     */
    @Override
    public void eraseLine(Canvas canvas, Paint paint, float x, float y) {
        short validX = (short) (x * mCurWidthScale);
        short validY = (short) (y * mCurHeightScale);

        if (!isValidParams(canvas, paint, validX, validY)) {
            Logger.warn(TAG, "eraseLine: isValidParams=false");
            return;
        }

        HandwritingDrawStrategy drawStrategy = mKey2DrawStrategyMap.get((short) 3);
        if (drawStrategy != null) {
            drawStrategy.draw(canvas, paint, x, y);
        }
    }

    /**
     * After release the matrix is gone; the next resetCollinearPointMatrix with a valid size
     * creates a new one, and addPoint starts a new points task when needed.
     */
    @Override
    public void release() {
        Logger.debug(TAG, "release");
        if (mPointsProcessTask != null) {
            mPointsProcessTask.stop();
            mPointsProcessTask = null;
        }

        if (mCollinearPointMatrix != null) {
            // Nulls each row of the matrix before dropping it.
            Arrays.fill(mCollinearPointMatrix, null);
            mCollinearPointMatrix = null;
        }
    }

    /**
     * Restarts ids at 1 and empties lines, queued points and every matrix cell, but keeps the
     * matrix and base size; because the line map is now empty, the next size change rebuilds the
     * base.
     */
    @Override
    public void clear() {
        Logger.debug(TAG, "clear");
        synchronized (mLock) {
            this.mLineId = 1;
            this.mCurrentLine = null;
        }
        mLineMap.clear();
        if (mPointsProcessTask != null) {
            mPointsProcessTask.clearPoints();
        }

        if (mCollinearPointMatrix == null || mCollinearPointMatrix.length <= 0) {
            return;
        }
        for (HandwritingCollinearPoint[] points : mCollinearPointMatrix) {
            Arrays.fill(points, null);
        }
    }

    /**
     * Removes the line with the most recently issued id through the line-erase strategy; mLineId
     * is not changed here.
     */
    @Override
    public void eraseLastLine(Canvas canvas) {
        Logger.debug(TAG, "cancelLastWrite");
        if (canvas == null) {
            Logger.warn(TAG, "cancelLastWrite --> params are null!");
            return;
        }

        short lastLineId;
        synchronized (mLock) {
            lastLineId = (short) (mLineId - 1);
        }
        // Zero means no id has been issued since construction or clear.
        if (lastLineId <= 0) {
            Logger.warn(TAG, "cancelLastWrite --> invalid line!");
            return;
        }

        HandwritingDrawStrategy drawStrategy = mKey2DrawStrategyMap.get((short) 3);
        if (drawStrategy instanceof HandwritingEraseLine) {
            ((HandwritingEraseLine) drawStrategy).eraseLineWithId(canvas, lastLineId);
        }
    }

    /**
     * Posts the redraw to the UI thread with the shared pen paint and the canvas as given.
     */
    public void redrawLines(Canvas canvas) {
        UiThreadUtils.runOnUiThread(() -> redrawLines(canvas, mPenPaint));
    }

    /**
     * Unlike redrawLines, this hands the canvas to the points task, starting the task first if
     * needed.
     */
    public void notifyRedrawLines(Canvas canvas) {
        if (mPointsProcessTask == null) {
            executePointsProcessTask();
        }
        mPointsProcessTask.redraw(canvas);
    }

    /**
     * With lines present only the current size and scales change, so stored base points are
     * redrawn at the new size; with no lines the base itself moves to the new size.
     */
    @Override
    public void zoomHandwritingContent(
            short zoomedWidth, short zoomedHeight, Canvas outputCanvas) {
        Logger.debug(TAG, "zoomHandwritingContent：width={0}, height={1}", zoomedWidth, zoomedHeight);
        resetCollinearPointMatrix(zoomedWidth, zoomedHeight);
        redrawLines(outputCanvas);
    }

    /**
     * Non-positive sizes leave every field untouched.
     */
    private void resetCollinearPointMatrix(short majorWidth, short majorHeight) {
        if (majorWidth <= 0 || majorHeight <= 0) {
            Logger.warn(TAG, "resetCollinearPointMatrix：invalid params!");
            return;
        }
        this.mCurWidth = majorWidth;
        this.mCurHeight = majorHeight;

        // The base size, and with it the matrix, is replaced when there is no matrix, or when the
        // size changes and there is no line yet. Once lines exist, the base stays fixed, so stored points
        // remain valid and only the scale follows the view.
        boolean isInitCollinearPointMatrix = mCollinearPointMatrix == null
                || ((mBaseWidth != majorWidth || mBaseHeight != majorHeight) && CollectionUtils.isEmpty(mLineMap));
        if (isInitCollinearPointMatrix) {
            mBaseWidth = mCurWidth;
            mBaseHeight = mCurHeight;
            mCollinearPointMatrix = new HandwritingCollinearPoint[mBaseWidth][mBaseHeight];
        }

        // Recomputed on every valid call, so scales follow the view even when the base stays
        // fixed: base 1000x1600 with view 500x800 gives 2.0 and 2.0, while a freshly set base
        // gives 1.0. The float factor forces float division.
        mCurWidthScale = mBaseWidth * DEFAULT_SCALE / mCurWidth;
        mCurHeightScale = mBaseHeight * DEFAULT_SCALE / mCurHeight;
    }

    /**
     * Round caps make each entry passed to drawPoints a round dot of the stroke width, so a dense
     * run of points reads as a line.
     */
    private void initPenPaint() {
        mPenPaint.setAntiAlias(true);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setDither(true);
        mPenPaint.setAlpha(ALPHA);
        mPenPaint.setStrokeMiter(0.1f);
    }

    /**
     * The bounds equal the matrix dimensions, so any coordinate that passes can index
     * mCollinearPointMatrix.
     */
    private boolean isValidParams(short validCurX, short validCurY) {
        return validCurX >= 0 && validCurX < mBaseWidth
                && validCurY >= 0 && validCurY < mBaseHeight;
    }

    private boolean isValidParams(Canvas canvas, Paint paint, short validCurX, short validCurY) {
        return canvas != null && paint != null && isValidParams(validCurX, validCurY);
    }

    /**
     * A file saved at another size is mapped into the present base by setting the scales to
     * base/file while loading: file width 2000 and base 1000 give 0.5, so a stored x of 400
     * becomes 200. The earlier scales are restored on every exit after the backup.
     */
    private void drawLines(Canvas canvas, Paint paint, HandwritingData data, List<HandwritingData.Line> lines) {
        HandwritingData.Header header = data.getHeader();
        if (header == null) {
            Logger.warn(TAG, "the header is empty");
            return;
        }
        short width = header.getWidth();
        short height = header.getHeight();
        // A zero size is rejected here because it is the divisor below.
        if (width == 0 || height == 0) {
            Logger.warn(TAG, "invalid params! width or height is 0!");
            return;
        }

        float curWidthScaleBackup = mCurWidthScale;
        float curHeightScaleBackup = mCurHeightScale;
        if (mBaseWidth != width) {
            mCurWidthScale = mBaseWidth * 1.0f / width;
        }
        if (mBaseHeight != height) {
            mCurHeightScale = mBaseHeight * 1.0f / height;
        }

        // Total format {{x1, y1}, {x2, y2}, ....}
        short[][] points = mHandwritingDataLoader.loadPoints(data.getPointsPath());
        // Only the first row is checked for the x,y shape.
        if (points == null || points.length == 0 || points[0].length != 2) {
            Logger.warn(TAG, "drawTotalPoints error, the loaded points is empty.");
            mCurWidthScale = curWidthScaleBackup;
            mCurHeightScale = curHeightScaleBackup;
            return;
        }

        // Lines are drawn in ascending id order and each consumes the next getSize rows of the
        // shared array, e.g. sizes 3 and 2 read rows 0-2 then 3-4; the sizes must add up to no
        // more than the rows loaded.
        List<HandwritingData.Line> lineList = lines.stream().sorted(
                Comparator.comparing(HandwritingData.Line::getId)).collect(Collectors.toList());
        int index = 0;
        for (HandwritingData.Line line : lineList) {
            drawLine(line, points, index, canvas, paint);
            index += line.getSize();
        }

        mCurWidthScale = curWidthScaleBackup;
        mCurHeightScale = curHeightScaleBackup;
    }

    /**
     * Each loaded line becomes a new in-memory line with a fresh id, and every point is added both
     * to that line and to the matrix so later erasers can reach it.
     */
    private void drawLine(HandwritingData.Line line, short[][] points, int index, Canvas canvas, Paint paint) {
        // The stored width goes through the same view-to-base rescale as a new stroke.
        HandwritingLine handwritingLine = createLine(line.getColor(), line.getWidth(), true);

        int lineSize = line.getSize();
        float[] arrays = new float[lineSize * POINTS_ARR_COL_LEN];
        int arrayIndex = 0;
        for (int i = 0; i < lineSize; i++) {
            float curFloatX = points[index][0] * mCurWidthScale;
            float curFloatY = points[index][1] * mCurHeightScale;
            arrays[arrayIndex++] = curFloatX;
            arrays[arrayIndex++] = curFloatY;

            ++index;
            // The scaled values are truncated to shorts for storage while the float values are
            // drawn; points outside the base are still drawn but skipped by addPointToLine and
            // appendCollinearPoint.
            HandwritingPoint handwritingPoint = new HandwritingPoint(
                    handwritingLine.getId(), (short) curFloatX, (short) curFloatY);
            addPointToLine(handwritingPoint);

            appendCollinearPoint(handwritingPoint.getX(), handwritingPoint.getY(),
                    new HandwritingCollinearPoint(handwritingPoint));
        }

        paint.setColor(handwritingLine.getColor());
        paint.setStrokeWidth(handwritingLine.getWidth());
        canvas.drawPoints(arrays, paint);
    }

    /**
     * Points go through the points task rather than straight into the line; the task is started on
     * first use.
     */
    private void addPoint(short lineId, short curX, short curY) {
        HandwritingPoint handwritingPoint = new HandwritingPoint(lineId, curX, curY);
        if (mPointsProcessTask == null) {
            executePointsProcessTask();
        }
        mPointsProcessTask.addPoint(handwritingPoint);
    }

    /**
     * Each new line generates an ID
     *
     * @return id of the new line
     */
    private short getLineId() {
        // Returns the current value and then advances it, so the first line gets 1.
        synchronized (mLock) {
            return mLineId++;
        }
    }

    /**
     * 加入笔迹Map中对应的笔迹线
     *
     * @param handwritingPoint handwritingPoint
     */
    public void addPointToLine(HandwritingPoint handwritingPoint) {
        // 异常边界防护
        if (handwritingPoint == null || !isValidParams(handwritingPoint.getX(), handwritingPoint.getY())) {
            Logger.warn(TAG, "addPoint: isValidParams=false");
            return;
        }
        // Points are only attached to lines registered by createLine.
        if (mLineMap == null || mLineMap.isEmpty()) {
            Logger.warn(TAG, "addPoint: lineMap is empty!");
            return;
        }
        HandwritingLine line = mLineMap.get(handwritingPoint.getLineId());
        if (line == null) {
            Logger.warn(TAG, "addPoint: line is null!");
            return;
        }
        line.add(handwritingPoint);
    }

    /**
     * 加入共线点集合中
     *
     * @param validCurX         validCurX
     * @param validCurY         validCurY
     * @param collinearPoint 笔迹共线点
     */
    public void appendCollinearPoint(short validCurX, short validCurY, HandwritingCollinearPoint collinearPoint) {
        // 异常边界防护
        if (!isValidParams(validCurX, validCurY) || collinearPoint == null) {
            Logger.warn(TAG, "addCollinearPoint: isValidParams=false or linkPoint is null");
            return;
        }

        // The first point at a cell is stored as is; later points at the same cell are handed to
        // its append, so one cell can hold points from several lines.
        HandwritingCollinearPoint curCollinearPoint = mCollinearPointMatrix[validCurX][validCurY];
        if (curCollinearPoint == null) {
            mCollinearPointMatrix[validCurX][validCurY] = collinearPoint;
        } else {
            curCollinearPoint.append(collinearPoint);
        }
    }

    /**
     * Set共线点集合中的共线点
     *
     * @param validCurX         validCurX
     * @param validCurY         validCurY
     * @param collinearPoint 笔迹共线点
     */
    public void setCollinearPoint(short validCurX, short validCurY, HandwritingCollinearPoint collinearPoint) {
        if (!isValidParams(validCurX, validCurY)) {
            Logger.warn(TAG, "setCollinearPoint: isValidParams=false");
            return;
        }
        // Unlike appendCollinearPoint this overwrites the cell and accepts null, which empties it.
        mCollinearPointMatrix[validCurX][validCurY] = collinearPoint;
    }

    /**
     * 获取共线点集合中的共线点
     *
     * @param validCurX         validCurX
     * @param validCurY         validCurY
     * @return HandwritingCollinearPoint
     */
    public HandwritingCollinearPoint getCollinearPoint(short validCurX, short validCurY) {
        if (!isValidParams(validCurX, validCurY)) {
            Logger.warn(TAG, "getCollinearPoint: isValidParams=false");
            return null;
        }
        return mCollinearPointMatrix[validCurX][validCurY];
    }

    /**
     * removeAndGetCollinearPoint
     *
     * @param validX         validX
     * @param validY         validY
     * @return HandwritingCollinearPoint
     */
    public HandwritingCollinearPoint removeAndGetCollinearPoint(short validX, short validY) {
        if (!isValidParams(validX, validY)) {
            Logger.warn(TAG, "removeCollinearPoint: isValidParams=false");
            return null;
        }
        // Reads and empties the cell in one call, so a caller collecting an area gets each point
        // once.
        HandwritingCollinearPoint curCollinearPoint = mCollinearPointMatrix[validX][validY];
        mCollinearPointMatrix[validX][validY] = null;
        return curCollinearPoint;
    }

    /**
     * 获取共线点集合中的共线点
     *
     * @param allRadius 半径
     * @param x         x
     * @param y         y
     * @return list集合
     */
    public List<HandwritingCollinearPoint> getCollinearPointInArea(int allRadius, short x, short y) {
        List<HandwritingCollinearPoint> collinearPoints = new ArrayList<>();

        // x and y are view coordinates converted here, so callers pass raw input.
        short validX = (short) (x * mCurWidthScale);
        short validY = (short) (y * mCurHeightScale);
        if (!isValidParams(validX, validY) || allRadius <= 0) {
            Logger.warn(TAG, "getCollinearPointInArea failed, invalid params!");
            return collinearPoints;
        }

        // Scans an allRadius by allRadius square starting half a side above and left of the
        // centre: side 4 at base 100,100 gives start 98, and offsets 0 to 15 cover x 98-101 and y
        // 98-101 (x from offset % 4, y from offset / 4). Only the centre must be on the page;
        // off-page cells are skipped.
        float radius = allRadius * HALF;
        int allArea = allRadius * allRadius;
        short startX = (short) (validX - radius);
        short startY = (short) (validY - radius);
        for (int offset = 0; offset < allArea; offset++) {
            // Find the coordinate position of the first point at offset
            short markedX = (short) (offset % allRadius + startX);
            short markedY = (short) (offset / allRadius + startY);
            if (!isValidParams(markedX, markedY)) {
                continue;
            }

            // 删除对应位置上的共线点，并返回共线点，避免一个共线点被多次删除引起的异常，场景举例：
            // 一个笔迹连续写点时，产生相距很近的多个点，如果擦除笔迹的范围大，也会被擦除，一个点被多个点属于近点范围内而多次
            // 访问，出现空指针
            HandwritingCollinearPoint collinearPoint = removeAndGetCollinearPoint(markedX, markedY);
            if (collinearPoint != null) {
                collinearPoints.add(collinearPoint);
            }
        }
        return collinearPoints;
    }

    /**
     * 获取笔迹Map中的笔迹线
     *
     * @param lineId lineId
     * @return HandwritingLine
     */
    public HandwritingLine getLine(short lineId) {
        // Returns null for unknown or removed ids.
        return mLineMap.get(lineId);
    }

    /**
     * 移除保存笔迹信息的Map中的笔迹线
     *
     * @param lineId lineId
     * @return HandwritingLine
     */
    public HandwritingLine removeLine(short lineId) {
        // Removes only the map entry; this method leaves the matrix untouched.
        return mLineMap.remove(lineId);
    }

    /**
     * Set Eraser Callback
     *
     * @param eraseLineListener DismissListener
     */
    @Override
    public void setEraseLineListener(DismissListener eraseLineListener) {
        this.mEraseLineListener = eraseLineListener;
    }

    /**
     * Clears the whole canvas and redraws every line from its base points, so anything on the
     * canvas not held in the line map disappears. Unset scales or sizes skip both the redraw and
     * the listener call.
     */
    private void redrawLines(Canvas canvas, Paint paint) {
        if (canvas == null || paint == null) {
            Logger.warn(TAG, "redrawHandwritingLines: invalid params!");
            return;
        }

        if (mCurWidthScale <= EPSILON || mCurHeightScale <= EPSILON) {
            Logger.warn(TAG, "redrawHandwritingLines: invalid scale!");
            return;
        }
        if (mCurWidth <= 0 || mCurHeight <= 0 || mBaseWidth <= 0 || mBaseHeight <= 0) {
            Logger.warn(TAG, "redrawHandwritingLines: invalid size!");
            return;
        }
        long startCostTime = SystemClock.elapsedRealtime();

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<HandwritingLine> sortedLines = getSortedLines();

        short curMinXY = (short) Math.min(mCurWidth, mCurHeight);
        short baseMinXY = (short) Math.min(mBaseWidth, mBaseHeight);
        float strokeWidth, widthScale;
        HandwritingPoint curPoint;
        short validCurX, validCurY;

        for (HandwritingLine curLine : sortedLines) {
            paint.setColor(curLine.getColor());
            // Inverse of createLine's rescale: width 20 with base short side 1000 and view short
            // side 500 gives 20 / 1000 * 500 = 10 pixels.
            widthScale = curLine.getWidth() / baseMinXY;
            strokeWidth = curMinXY * widthScale;
            paint.setStrokeWidth(strokeWidth);

            // Sized from getPointsNum and filled by walking the linked points, so the count and
            // the chain must agree.
            float[] points = new float[curLine.getPointsNum() * POINTS_ARR_COL_LEN];
            curPoint = curLine.getFirst();
            int index = 0;
            while (null != curPoint) {
                // Dividing by base/current gives view coordinates: base x 200 at scale 2.0 becomes
                // 100, truncated to whole pixels.
                validCurX = (short) (curPoint.getX() / mCurWidthScale);
                validCurY = (short) (curPoint.getY() / mCurHeightScale);
                points[index++] = validCurX;
                points[index++] = validCurY;
                curPoint = curPoint.getNext();
            }
            canvas.drawPoints(points, paint);
        }
        if (mEraseLineListener != null) {
            mEraseLineListener.onDismiss();
        }
        long costTime = SystemClock.elapsedRealtime() - startCostTime;
        Logger.debug(TAG, "redrawHandwritingLines, cost={0}ms.", costTime);
    }

    /**
     * Orders by base id, then line id; redraw and save both rely on this order.
     */
    private List<HandwritingLine> getSortedLines() {
        return new ArrayList<>(mLineMap.values()).stream()
                .sorted(Comparator.comparing(HandwritingLine::getBaseId)
                        .thenComparing(HandwritingLine::getId)).collect(Collectors.toList());
    }

    private void savePointsToFile(String pointsFilePath, List<HandwritingData.Line> lines) {
        if (mLineMap.isEmpty()) {
            return;
        }

        List<HandwritingLine> sortedLines = getSortedLines();
        int allPointNum = sortedLines.stream().mapToInt(HandwritingLine::getPointsNum).sum();
        // With no points, no points file is written and its security level is not set.
        if (allPointNum <= 0) {
            Logger.warn(TAG, "savePointsToFile failed, total points num is less than 0!");
            return;
        }

        // Recording all points to one array
        short[][] allPoints = new short[allPointNum][POINTS_ARR_COL_LEN];
        int index = 0;
        short lineId = 1;

        HandwritingPoint curPoint;
        HandwritingData.Line dataLine;
        for (HandwritingLine line : sortedLines) {
            curPoint = line.getFirst();
            if (curPoint == null) {
                continue;
            }

            dataLine = new HandwritingData.Line();
            dataLine.setId(lineId);
            index = setPointsOfLineAndGetIndex(curPoint, allPoints, index, dataLine);
            dataLine.setColor(line.getColor());
            dataLine.setWidth(line.getWidth());
            lines.add(dataLine);
            lineId++;
        }

        // index is above zero whenever any line had points; the security level is then set on the
        // points path.
        if (index > 0) {
            mHandwritingDataLoader.savePoints(pointsFilePath, allPoints);
        }
        DataSafeUtils.setSecurityLevel(pointsFilePath);
    }

    /**
     * Copies the line's chain into rows starting at index and records the count as the line size;
     * it returns the next free row, so starting at 5 with 3 points yields 8.
     */
    private int setPointsOfLineAndGetIndex(HandwritingPoint curPoint,
            short[][] allPoints, int index, HandwritingData.Line dataLine) {
        HandwritingPoint tempCur = curPoint;
        int sum = 0;
        short x, y;
        while (null != tempCur) {
            sum++;
            x = tempCur.getX();
            y = tempCur.getY();
            allPoints[index][0] = x;
            allPoints[index][1] = y;
            index++;
            tempCur = tempCur.getNext();
        }
        dataLine.setSize(sum);
        return index;
    }

    /**
     * Creates the task with this instance and runs it; callers check for null first, so only one
     * is kept at a time.
     */
    private void executePointsProcessTask() {
        mPointsProcessTask = new PointsProcessTask(this);
        mPointsProcessTask.execute();
    }
}
