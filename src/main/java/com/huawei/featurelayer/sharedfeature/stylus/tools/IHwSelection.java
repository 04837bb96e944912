package com.huawei.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * <p>
 * The IHwSelection interface contains the interface used to manage the selection.
 * You can use IHwSelection to access the selection point sequence and the selected bitmap area,
 * and to perform various operations on the selection, such as rotation, copy, delete,
 * and move operations.
 */
public interface IHwSelection {
    /**
     * NULL.
     */
    int ACTION_NULL = 0;
    /**
     * select.
     */
    int ACTION_SELECT = 1;
    /**
     * copy.
     */
    int ACTION_COPY = 2;
    /**
     *  move.
     */
    int ACTION_MOVE = 3;
    /**
     *  delete.
     */
    int ACTION_DELETE = 4;
    /**
     *  zoom in && zoom out.
     */
    int ACTION_SCALE = 5;
    /**
     *  paste.
     */
    int ACTION_PASTE = 6;
    /**
     *  rotate.
     */
    int ACTION_ROTATE = 7;
    /**
     *  cut.
     */
    int ACTION_CUT = 8;
    /**
     *  duplicate.
     */
    int ACTION_DUPLICATE = 9;

    /**
     * <p>Obtains the selection point sequence.</p>
     *
     * @return list of selection areas, each a list of pointer coordinates
     */
    ArrayList<ArrayList<MotionEvent.PointerCoords>> getPathList();

    /**
     * <p>Obtains the selection bitmap.</p>
     *
     * @return array of file bytes
     */
    byte[] getSelectInfo();

    /**
     * <p>Obtains the selection area.</p>
     *
     * @return area of the selected bitmap
     */
    Path getSelectPath();

    /**
     * <p>Obtains the actual area of the selected bitmap.</p>
     *
     * @return actual area of the selected bitmap
     */
    RectF getOriginRect();

    /**
     * clear.
     */
    void clear();

    /**
     * <p>Conducts various operations on a selected area.</p>
     *
     * @param action action or function to be performed on the selected bitmap
     * @return function operation result
     */
    boolean doSelectAction(int action);

    /**
     * finish selection.
     */
    void finishSelect();

    /**
     * Get offset of selection to the canvas where the selected area is located,
     * which will be used to change selection area in drag and drop process.
     *
     * @return offset of point
     */
    PointF getOffset();

    /**
     * <p>Sets the location to paste a selection area.</p>
     *
     * @param x x-coordinate of the paste location
     * @param y y-coordinate of the paste location
     */
    void setPasteLocation(float x, float y);

    /**
     * <p>Obtains the scale ratio of scaled bitmap to original selection area.</p>
     * @return scale ratio of scaled bitmap to original selection area
     */
    float getScaleRatio();

    /**
     * <p>Obtains the rotation angle of a selection area.</p>
     *
     * @return rotation angle of a selection area
     */

    float getRotateAngle();
}
