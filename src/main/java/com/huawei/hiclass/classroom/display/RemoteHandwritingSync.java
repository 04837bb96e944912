/*
 * Synchronises simple handwriting strokes between devices. When sending, sendEvent turns each
 * local touch into a point in the HwEduSimpleRemoteData buffer given to setRemoteData. Each time
 * it also stamps that buffer with the current view size and pen or eraser state. The buffer is
 * encoded and handed to an EngineListener on ACTION_UP or when 15 points have piled up;
 * cancelPoints trims or closes a pending stroke. When receiving, receiveEvent decodes a buffer and
 * reports its pen or eraser state to the BoardListener. It then rescales each point from the
 * sender's view size to the local one and replays it as a MotionEvent. Sending does nothing until
 * setRemoteData is called, and receiving does nothing until setListener is called.
 */
package com.huawei.hiclass.classroom.display;

import android.view.MotionEvent;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.simple.model.HwEduSimpleRemoteData;
import com.huawei.hiclass.classroom.handwriting.simple.model.HwEduSimpleRemotePoint;
import com.huawei.hiclass.common.utils.Logger;

import java.math.BigDecimal;
import java.util.List;
import java.util.ListIterator;

/**
 * 简单手写协同类
 *
 */
public class RemoteHandwritingSync {
    private static final String TAG = "com.huawei.hiclass.classroom.f.c.i.b";

    private BoardListener listener;

    private HwEduSimpleRemoteData hwEduSimpleRemoteData;

    /**
     * The sender's own view size, written into every outgoing buffer so the peer can rescale. The
     * default of 1 keeps it positive before setViewSize is called.
     */
    private int viewWidth = 1;

    private int viewHeight = 1;

    /**
     * Target size used when scaling received points; see safeRatio.
     */
    private int localViewWidth = 1;

    private int localViewHeight = 1;

    private int eraseType;

    private int paintType;

    private int penColorIndex;

    /**
     * Only one of eraserWidth and paintWidth is sent, chosen by paintType in sendEvent.
     */
    private int eraserWidth;

    private int paintWidth;

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setLocalViewSize(int localViewWidth, int localViewHeight) {
        this.localViewWidth = localViewWidth;
        this.localViewHeight = localViewHeight;
    }

    /**
     * 新设备分发画笔/橡皮状态
     *
     * @param hwEduSimpleRemoteData 远端数据
     */
    private void dispatchPaintState(HwEduSimpleRemoteData hwEduSimpleRemoteData) {
        // A paint type of 1 is treated as the pen and any other value as the eraser. In the eraser
        // case the paint width field carries the eraser width, because sendEvent stores
        // eraserWidth there whenever paintType is not 1.
        if (hwEduSimpleRemoteData.getPaintType() == 1) {
            listener.onPaintChanged(hwEduSimpleRemoteData.getPaintType(), hwEduSimpleRemoteData.getPenColorIndex(),
                    hwEduSimpleRemoteData.getPaintWidth());
        } else {
            listener.onEraseChanged(hwEduSimpleRemoteData.getPaintType(), hwEduSimpleRemoteData.getPaintWidth(),
                    hwEduSimpleRemoteData.getEraseType());
        }
    }

    /**
     * 设置当前画笔状态
     *
     * @param paintType 画笔或橡皮
     * @param colorIndex 颜色索引
     * @param width 画笔宽度
     * @param eraserWidth 橡皮宽度
     * @param eraseType 橡皮类型
     */
    public void setPaintState(int paintType, int colorIndex, int width, int eraserWidth, int eraseType) {
        // Only caches the state; it reaches the peer with the next point passed to sendEvent.
        this.paintType = paintType;
        this.penColorIndex = colorIndex;
        this.paintWidth = width;
        this.eraserWidth = eraserWidth;
        this.eraseType = eraseType;
    }

    public void setRemoteData(HwEduSimpleRemoteData remoteData) {
        this.hwEduSimpleRemoteData = remoteData;
    }

    /**
     * 发送事件
     *
     * @param event 事件
     * @param engineListener EngineListener
     */
    public void sendEvent(MotionEvent event, EngineListener engineListener) {
        if (hwEduSimpleRemoteData == null || event == null) {
            return;
        }
        // Only the first pointer's position and tool type are captured, so a multi-touch gesture
        // is sent as a single pointer.
        HwEduSimpleRemotePoint hwEduSimpleRemotePoint = new HwEduSimpleRemotePoint();
        hwEduSimpleRemotePoint.setMotionEventDownTime(event.getDownTime());
        hwEduSimpleRemotePoint.setMotionEventTime(event.getEventTime());
        hwEduSimpleRemotePoint.setMotionEventAction(event.getAction());
        hwEduSimpleRemotePoint.setMotionEventX(event.getX(0));
        hwEduSimpleRemotePoint.setMotionEventY(event.getY(0));
        hwEduSimpleRemotePoint.setMotionEventToolType(event.getToolType(0));
        hwEduSimpleRemotePoint.setMotionEventPressure(event.getPressure());

        hwEduSimpleRemoteData.addSendPoint(hwEduSimpleRemotePoint);
        // The metadata is overwritten on every event, so a flushed buffer always carries the
        // latest view size and tool state.
        hwEduSimpleRemoteData.setViewWidth(viewWidth);
        hwEduSimpleRemoteData.setViewHeight(viewHeight);
        hwEduSimpleRemoteData.setPaintType(paintType);
        hwEduSimpleRemoteData.setPenColorIndex(penColorIndex);
        hwEduSimpleRemoteData.setPaintWidth(paintType == 1 ? paintWidth : eraserWidth);
        hwEduSimpleRemoteData.setEraseType(eraseType);

        // The end of a stroke is flushed at once. clearSavePoint still runs when no engineListener
        // is given, so those points are discarded unsent.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.debug(TAG, "enter onSendEvent ACTION_UP ");
            if (engineListener != null) {
                byte[] stringValue = CommandFactory.getHandwritingManager().encodeData(hwEduSimpleRemoteData);
                engineListener.onDataReceived(stringValue);
            }
            hwEduSimpleRemoteData.clearSavePoint();
        }
        // 缓存点数达到上限时立即发送
        if (hwEduSimpleRemoteData.getSendPointList().size() == 15) {
            Logger.debug(TAG, "enter onSendEvent MAX_POINT_LIST ");
            if (engineListener != null) {
                byte[] stringValue = CommandFactory.getHandwritingManager().encodeData(hwEduSimpleRemoteData);
                engineListener.onDataReceived(stringValue);
            }
            hwEduSimpleRemoteData.clearSavePoint();
        }
    }

    /**
     * Callers must check engineListener for null first; this helper does not.
     */
    private void flushAndSend(EngineListener engineListener) {
        byte[] stringValue = CommandFactory.getHandwritingManager().encodeData(hwEduSimpleRemoteData);
        engineListener.onDataReceived(stringValue);
        hwEduSimpleRemoteData.clearSavePoint();
    }

    /**
     * Counts how many points at the end of the buffer have exactly the given coordinates, stopping
     * at the first mismatch. It returns true once that run exceeds 2. For example, a tail of
     * (1,1),(5,5),(5,5),(5,5) with (5,5) counts to 3 and returns true, while (1,1),(5,5),(5,5)
     * stops at 2 and returns false.
     */
    private boolean isRepeatedTail(float x, float y) {
        List<HwEduSimpleRemotePoint> remotePoints = hwEduSimpleRemoteData.getSendPointList();
        int count = 0;
        for (int i = remotePoints.size() - 1; i >= 0; i--) {
            HwEduSimpleRemotePoint point = remotePoints.get(i);
            float cacheX = point.getMotionEventX();
            float cacheY = point.getMotionEventY();
            if (!BigDecimal.valueOf(cacheX).equals(BigDecimal.valueOf(x)) ||
                !BigDecimal.valueOf(cacheY).equals(BigDecimal.valueOf(y))) {
                break;
            }
            count++;
            if (count > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two cases follow. If three or more trailing points match (x, y), they are kept: the last is
     * marked ACTION_UP and the buffer is sent. Otherwise the trailing run of matching points is
     * removed and the stroke is closed on whatever remains. For example, DOWN(0,0), MOVE(1,1),
     * MOVE(2,2) cancelled at (2,2) sends DOWN(0,0) then UP(1,1). DOWN(0,0), MOVE(2,2) leaves a
     * lone DOWN, which is cleared unsent, and a lone DOWN(2,2) empties the buffer.
     */
    public void cancelPoints(float x, float y, EngineListener engineListener) {
        if (hwEduSimpleRemoteData == null || hwEduSimpleRemoteData.getSendPointList() == null ||
                hwEduSimpleRemoteData.getSendPointList().isEmpty()) {
            Logger.warn(TAG, "removePointAndSendData: data is null or empty, no need to cancel.");
            return;
        }
        List<HwEduSimpleRemotePoint> remotePoints = hwEduSimpleRemoteData.getSendPointList();
        if (isRepeatedTail(x, y)) {
            Logger.info(TAG, "removePointAndSendData: point to be canceled count is exceeded 2 which means this point should not be canceled because it has been drew locally.");
            remotePoints.get(remotePoints.size() - 1).setMotionEventAction(MotionEvent.ACTION_UP);
            if (engineListener != null) {
                flushAndSend(engineListener);
            }
            return;
        }
        ListIterator<HwEduSimpleRemotePoint> iterator = remotePoints.listIterator(remotePoints.size());
        Logger.info(TAG, "removePointAndSendData: sendPointList size before cancel: {0}", remotePoints.size());
        while (iterator.hasPrevious()) {
            HwEduSimpleRemotePoint point = iterator.previous();
            float cacheX = point.getMotionEventX();
            float cacheY = point.getMotionEventY();
            if (BigDecimal.valueOf(cacheX).equals(BigDecimal.valueOf(x)) &&
                    BigDecimal.valueOf(cacheY).equals(BigDecimal.valueOf(y))) {
                iterator.remove();
            } else {
                break;
            }
        }
        Logger.info(TAG, "removePointAndSendData: sendPointList size after cancel: {0}", remotePoints.size());
        if (!remotePoints.isEmpty()) {
            HwEduSimpleRemotePoint remotePoint = remotePoints.get(remotePoints.size() - 1);
            Logger.info(TAG, "removePointAndSendData: remained size {0}, last point of the sending data: {1}",
                    remotePoints.size(), remotePoint);
            // A stroke made of only its down point has nothing worth drawing remotely, so it is
            // dropped instead of being sent.
            if (remotePoints.size() == 1 && remotePoints.get(0).getMotionEventAction() == MotionEvent.ACTION_DOWN) {
                Logger.warn(TAG, "removePointAndSendData: only one point remains whose action is action down, no need to send.");
                hwEduSimpleRemoteData.clearSavePoint();
                return;
            }
            remotePoint.setMotionEventAction(MotionEvent.ACTION_UP);
            if (engineListener != null) {
                flushAndSend(engineListener);
            }
        } else {
            Logger.warn(TAG, "removePointAndSendData: sendPointList is empty after cancel.");
        }
    }

    /**
     * Divides the sizes as exact decimals, rounded half-up to 5 places. It falls back to 1 for
     * non-positive sizes or a ratio outside the open range 0.1 to 10. For example, 1080 over 720
     * gives 1.5, while 100 over 2000 gives 0.05 and so returns 1.
     */
    private float safeRatio(double local, double remote) {
        if (local <= 0 || remote <= 0) {
            return 1;
        }
        BigDecimal div = new BigDecimal(Double.toString(local))
                .divide(new BigDecimal(Double.toString(remote)), 5, BigDecimal.ROUND_HALF_UP);
        float ratio = div.floatValue();
        if (ratio <= 0.1 || ratio >= 10) {
            return 1;
        }
        return ratio;
    }

    /**
     * 接受事件
     *
     * @param bytes 信息
     */
    public void receiveEvent(byte[] bytes) {
        Logger.debug(TAG, "enter onAcceptEvent");
        // This decoded buffer is a local that shadows the field, so receiving never disturbs the
        // pending outgoing buffer.
        HwEduSimpleRemoteData hwEduSimpleRemoteData =
                CommandFactory.getHandwritingManager().decodeData(bytes, HwEduSimpleRemoteData.class);
        if (hwEduSimpleRemoteData == null || listener == null || hwEduSimpleRemoteData.getSendPointList() == null) {
            Logger.error(TAG, "onAcceptEvent hwEduSimpleRemoteData is null or mBoardAcceptListener is null");
            return;
        }
        dispatchPaintState(hwEduSimpleRemoteData);

        // Width and height are scaled independently, so the aspect ratio follows the local view
        // rather than the sender's.
        float widthRatio = safeRatio(localViewWidth, hwEduSimpleRemoteData.getViewWidth());
        float heightRatio = safeRatio(localViewHeight, hwEduSimpleRemoteData.getViewHeight());

        for (HwEduSimpleRemotePoint p : hwEduSimpleRemoteData.getSendPointList()) {
            MotionEvent motionEvent = buildMotionEvent(p, widthRatio, heightRatio);
            listener.onMotionEvent(motionEvent);
            // Each event is recycled right after the listener returns, so a listener that needs it
            // later must keep its own copy.
            motionEvent.recycle();
        }
    }

    /**
     * Builds a single-pointer event at the scaled position with the original times, action, tool
     * type and pressure. Meta state, button state, device, edge flags, source and flags are all 0,
     * and the x and y precision are 1.
     */
    private MotionEvent buildMotionEvent(HwEduSimpleRemotePoint p, float widthRatio, float heightRatio) {
        MotionEvent.PointerProperties[] pointerProperties = {new MotionEvent.PointerProperties()};
        pointerProperties[0].clear();
        pointerProperties[0].id = 0;
        pointerProperties[0].toolType = p.getMotionEventToolType();

        MotionEvent.PointerCoords[] pointerCoords = {new MotionEvent.PointerCoords()};
        pointerCoords[0].clear();
        pointerCoords[0].x = p.getMotionEventX() * widthRatio;
        pointerCoords[0].y = p.getMotionEventY() * heightRatio;
        pointerCoords[0].pressure = p.getMotionEventPressure();
        pointerCoords[0].size = 1;

        return MotionEvent.obtain(p.getMotionEventDownTime(), p.getMotionEventTime(), p.getMotionEventAction(), 1,
            pointerProperties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public interface BoardListener {
        void onMotionEvent(MotionEvent event);

        void onPaintChanged(int paintType, int colorIndex, int width);

        void onEraseChanged(int paintType, int width, int eraseType);
    }
}
