/*
 * Point eraser: draw marks the canvas at x,y with the paint, finds the position-index entries
 * within the stroke width, and cuts each indexed point out of its line. Depending on where the
 * point sits in its chain, the line is removed, trimmed at one end, or split into two lines. The
 * HandwritingLine ends and counts are updated to match. The index entries themselves are not
 * changed here.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw.strategy;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingCollinearPoint;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawImpl;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawStrategy;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingLine;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingPoint;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * 画点线策略-更新橡皮擦除点
 *
 */
@NotObfuscationPointCut
public class HandwritingErasePoint extends HandwritingDrawStrategy {

    /**
     * KEY
     */
    public static final short STRATEGY_KEY = 2;
    private static final String TAG = "HandwritingErasePoint";

    /**
     * 画点线策略-橡皮擦除点
     *
     */
    public HandwritingErasePoint(@NonNull HandwritingDrawImpl handwritingDraw) {
        super(handwritingDraw);
    }

    private void erasePoint(HandwritingPoint point) {
        // Branches only on the point's links. The line itself is looked up by the point's stored
        // line id, which must name a stored line for the trim and split cases to update its ends
        // and count.
        if (point.getNext() == null) {
            if (point.getPrevious() == null) {
                removeLine(point);
            } else {
                updateLastPoint(point);
            }
        } else if (point.getPrevious() == null) {
            updateStartPoint(point);
        } else {
            splitTwoSubLines(point);
        }
    }

    private void removeLine(HandwritingPoint point) {
        mHandwritingDraw.removeLine(point.getLineId());
    }

    private void splitTwoSubLines(HandwritingPoint point) {
        Logger.debug(TAG, "splitTwoSubLines");
        HandwritingLine firstTmpLine = mHandwritingDraw.getLine(point.getLineId());
        if (firstTmpLine == null) {
            Logger.error(TAG, "splitTwoSubLines error, firstLine not exists.");
            return;
        }
        //set new first line
        firstTmpLine.setLast(point.getPrevious());
        //set last point of firstLine and point of erase point to null
        point.getPrevious().setNext(null);
        point.setPrevious(null);

        // The second half gets a new line with the same color and width and the original base id.
        // Its first point is the one after the erased point.
        HandwritingLine newTmpLine =
                mHandwritingDraw.createLine(firstTmpLine.getColor(), firstTmpLine.getWidth(), false);
        //set new second line
        newTmpLine.setFirst(point.getNext());
        newTmpLine.setBaseId(firstTmpLine.getBaseId());
        //set first point of secondLine and point of erase point to null
        point.getNext().setPrevious(null);
        point.setNext(null);
        //set line id of points which from second line
        updatePointLine(newTmpLine);
        firstTmpLine.setPointsNum(firstTmpLine.getPointsNum() - newTmpLine.getPointsNum() - 1);
    }

    private void updateLastPoint(HandwritingPoint point) {
        HandwritingLine tmpLine = mHandwritingDraw.getLine(point.getLineId());
        if (tmpLine != null) {
            tmpLine.setLast(point.getPrevious());
            tmpLine.decreasePointsNum();
        }
        // The neighbour links are cut even when no line is found, so the point is detached from
        // the chain either way.
        point.getPrevious().setNext(null);
        point.setPrevious(null);
    }

    private void updatePointLine(HandwritingLine tmpLine) {
        HandwritingPoint point = tmpLine.getFirst();
        int count = 0;
        while (point != null) {
            count++;
            point.setLineId(tmpLine.getId());
            point = point.getNext();
        }
        // The count is recomputed by walking the chain, since the new line was filled through
        // setFirst rather than add.
        tmpLine.setPointsNum(count);
    }

    private void updateStartPoint(HandwritingPoint point) {
        HandwritingLine tmpLine = mHandwritingDraw.getLine(point.getLineId());
        if (tmpLine != null) {
            tmpLine.setFirst(point.getNext());
            tmpLine.decreasePointsNum();
        }
        point.getNext().setPrevious(null);
        point.setNext(null);
    }

    /**
     * 更新画点的Draw方法
     *
     */
    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, float x, float y) {
        canvas.drawPoint(x, y, paint);
        List<HandwritingCollinearPoint> linkPointList = mHandwritingDraw.getCollinearPointInArea(
                (int) paint.getStrokeWidth(), (short) x, (short) y);
        if (linkPointList == null || linkPointList.isEmpty()) {
            Logger.debug(TAG, "draw: linkPointList is empty");
            return;
        }
        for (HandwritingCollinearPoint point : linkPointList) {
            while (point != null) {
                if (point.getPoint() != null) {
                    erasePoint(point.getPoint());
                }
                point = point.getNext();
            }
        }
    }
}
