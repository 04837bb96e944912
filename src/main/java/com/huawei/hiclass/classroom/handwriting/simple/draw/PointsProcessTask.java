/*
 * Moves point storage onto a worker thread. addPoint queues a point and posts message 0, and the
 * worker then polls one point per message and hands it to HandwritingDrawImpl. redraw posts
 * message 1 carrying the canvas, so that redrawLines runs on the same worker.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.LooperThreads;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 点处理线程
 *
 */
public class PointsProcessTask {
    private static final String TAG = "PointsProcessTask";
    /**
     * 待处理点
     */
    private ConcurrentLinkedQueue<HandwritingPoint> pendingPoints = new ConcurrentLinkedQueue<>();
    /**
     * 手写实现类
     */
    private HandwritingDrawImpl handwritingDraw;
    /**
     * 处理工作线程
     */
    private LooperThreads.LooperWorker processTask = LooperThreads.newWorker("PointsProcessTask", message -> {
        switch (message.what) {
            case 0:
                // Each message 0 is posted alongside one queued point, so polling one point per
                // message drains the queue in FIFO order. A null poll is logged and skipped in
                // savePoint.
                savePoint(pendingPoints.poll());
                break;
            case 1:
                if (message.obj instanceof Canvas) {
                    Canvas canvas = (Canvas) message.obj;
                    handwritingDraw.redrawLines(canvas);
                } else {
                    Logger.warn(TAG, "Obj is not instance of canvas");
                }
                break;
            default:
                break;
        }
        return true;
    });

    /**
     * 点处理线程
     *
     */
    public PointsProcessTask(@NonNull HandwritingDrawImpl drawImpl) {
        handwritingDraw = drawImpl;
    }

    /**
     * 执行点线程的start
     *
     */
    public void execute() {
        Logger.debug(TAG, "execute PointsProcessTask");
        processTask.start();
    }

    /**
     * 执行点线程的stop
     *
     */
    public void stop() {
        Logger.debug(TAG, "stop PointsProcessTask");
        // Clearing the worker and draw references means the task can't be reused after stop.
        // Points still queued are dropped by clearPoints.
        processTask.stop();
        processTask = null;
        handwritingDraw = null;
        clearPoints();
    }

    private void savePoint(HandwritingPoint point) {
        if (point == null) {
            Logger.warn(TAG, "savePoint: point is null!");
            return;
        }
        // The point is first linked into its line, then wrapped and registered under its x,y
        // coordinates, so the erasers can find it by position through getCollinearPointInArea.
        handwritingDraw.addPointToLine(point);
        HandwritingCollinearPoint linkPoint = new HandwritingCollinearPoint(point);
        handwritingDraw.appendCollinearPoint(point.getX(), point.getY(), linkPoint);
    }

    /**
     * 点线程添加点
     *
     */
    public void addPoint(HandwritingPoint point) {
        pendingPoints.add(point);
        processTask.sendEmptyMessage(0);
    }

    /**
     * 根据画布重画所有笔迹
     *
     */
    public void redraw(Canvas canvas) {
        processTask.sendMessage(1, canvas);
    }

    /**
     * 清空点队列
     *
     */
    public void clearPoints() {
        pendingPoints.clear();
    }
}
