/*
 * Whole-stroke eraser: draw collects the position-index entries within the eraser's stroke width
 * of x,y and removes every line that owns one of them. It then asks HandwritingDrawImpl to redraw
 * the remaining lines. Removing a line means taking it out of the line store with removeLine, then
 * walking its points. For each point, its entry is unlinked from the chain of entries kept at that
 * point's coordinates. eraseLineWithId runs the same removal for one given id.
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 画点线策略-更新橡皮擦除线
 *
 */
@NotObfuscationPointCut
public class HandwritingEraseLine extends HandwritingDrawStrategy {

    /**
     * KEY
     */
    public static final short STRATEGY_KEY = 3;
    private static final String TAG = "HandwritingEraseLine";

    /**
     * 画点线策略-橡皮擦除线
     *
     */
    public HandwritingEraseLine(@NonNull HandwritingDrawImpl handwritingDraw) {
        super(handwritingDraw);
    }

    /**
     * Entries with no point carry no line id, so they are skipped rather than erased.
     */
    private void eraseLine(HandwritingCollinearPoint collinearPoint) {
        Logger.debug(TAG, "eraseLine: collinearPoint={0}", collinearPoint);
        if (collinearPoint.getPoint() == null) {
            Logger.warn(TAG, "eraseLine: collinearPoint.getPoint is null");
            return;
        }
        short id = collinearPoint.getPoint().getLineId();
        eraseLine(id);
    }

    private void handleSameLinePoint(HandwritingCollinearPoint collinearPoint, HandwritingPoint point) {
        // The entry's place in its coordinate chain picks how it is unlinked. If it is alone, the
        // slot at x,y is set to null; if it is last, the previous entry drops it. If it is first,
        // the slot is pointed at the next entry; if it is in the middle, its neighbours are
        // joined. For example, removing B from a chain A-B-C leaves A-C.
        if (collinearPoint.getNext() == null) {
            if (collinearPoint.getPrevious() == null) {
                setNullLinkPoint(point);
            } else {
                updateLastCollinearPoint(collinearPoint);
            }
        } else if (collinearPoint.getPrevious() == null) {
            updateFirstCollinearPoint(collinearPoint, point);
        } else {
            removeMiddleCollinearPoint(collinearPoint);
        }
    }

    private boolean isSameLine(HandwritingCollinearPoint collinearPoint, HandwritingPoint point) {
        if (collinearPoint.getPoint() == null) {
            return false;
        }
        return collinearPoint.getPoint().getLineId() == point.getLineId();
    }

    private void redraw(Canvas canvas) {
        mHandwritingDraw.notifyRedrawLines(canvas);
    }

    private void removeMiddleCollinearPoint(HandwritingCollinearPoint collinearPoint) {
        collinearPoint.getNext().setPrevious(collinearPoint.getPrevious());
        collinearPoint.getPrevious().setNext(collinearPoint.getNext());
    }

    private void setNullLinkPoint(HandwritingPoint point) {
        mHandwritingDraw.setCollinearPoint(point.getX(), point.getY(), null);
    }

    private void updateFirstCollinearPoint(HandwritingCollinearPoint collinearPoint, HandwritingPoint point) {
        // The slot must move to the next entry before the links are cut, or the rest of the chain
        // at this position would be lost.
        mHandwritingDraw.setCollinearPoint(point.getX(), point.getY(), collinearPoint.getNext());
        collinearPoint.getNext().setPrevious(null);
        collinearPoint.setNext(null);
    }

    private void updateLastCollinearPoint(HandwritingCollinearPoint collinearPoint) {
        collinearPoint.getPrevious().setNext(collinearPoint.getNext());
        collinearPoint.setPrevious(null);
    }

    private void updateLinkPoint(HandwritingPoint point) {
        HandwritingCollinearPoint collinearPoint = mHandwritingDraw.getCollinearPoint(point.getX(), point.getY());
        // Stops at the first entry with the point's line id, so only one entry is unlinked per
        // point even if several entries at the position share that line.
        while (collinearPoint != null) {
            if (isSameLine(collinearPoint, point)) {
                //handle same line start
                handleSameLinePoint(collinearPoint, point);
                return;
            }
            collinearPoint = collinearPoint.getNext();
        }
    }

    /**
     * 更新画点的Draw方法
     *
     */
    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, float x, float y) {
        List<HandwritingCollinearPoint> collinearPointList = mHandwritingDraw.getCollinearPointInArea(
                (int) paint.getStrokeWidth(), (short) x, (short) y);
        if (collinearPointList == null || collinearPointList.isEmpty()) {
            Logger.debug(TAG, "draw: collinearPointList is empty");
            return;
        }
        //用set过滤已经擦除的线
        Set<Short> lineIdSet = new HashSet<>();
        for (HandwritingCollinearPoint collinearPoint : collinearPointList) {
            while (collinearPoint != null) {
                if (collinearPoint.getPoint() == null) {
                    collinearPoint = collinearPoint.getNext();
                    continue;
                }
                short lineId = collinearPoint.getPoint().getLineId();
                // A line whose points fall several times inside the eraser area is erased once, on
                // its first hit.
                if (!lineIdSet.contains(lineId)) {
                    lineIdSet.add(lineId);
                    eraseLine(collinearPoint);
                }
                collinearPoint = collinearPoint.getNext();
            }
        }
        // One redraw is issued after all removals, rather than one per line.
        redraw(canvas);
    }

    /**
     * 根据线id，擦除 id 线上所有线点
     *
     */
    public void eraseLineWithId(@NonNull Canvas canvas, short id) {
        Logger.debug(TAG, "eraseLineWithId, lineId={0}", id);
        // Ids of zero or below are rejected before anything is removed.
        if (id <= 0) {
            Logger.warn(TAG, "eraseLineWithId: invalid line!");
            return;
        }
        eraseLine(id);
        redraw(canvas);
    }

    /**
     * 根据line移除直线
     *
     */
    private void eraseLine(short lineId) {
        final HandwritingLine tmpLine =
                mHandwritingDraw.removeLine(lineId);
        // If removeLine returns no line, or a line with no first point, there is nothing to
        // unlink.
        if (tmpLine == null || tmpLine.getFirst() == null) {
            Logger.warn(TAG, "eraseLine: tmpLine or getFirst is null");
            return;
        }
        eraseLine(tmpLine);
    }

    private void eraseLine(HandwritingLine tmpLine) {
        Logger.debug(TAG, "eraseLine: line={0}", tmpLine);
        HandwritingPoint tmpPoint = tmpLine.getFirst();
        // Follows next links from the first point, so every point of the removed line has its
        // position entry cleared.
        while (tmpPoint != null) {
            updateLinkPoint(tmpPoint);
            tmpPoint = tmpPoint.getNext();
        }
    }
}
