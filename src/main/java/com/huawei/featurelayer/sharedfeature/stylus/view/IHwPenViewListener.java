/*
 * Callback for pen-view refreshes, scale changes, steps, loading, engine init, selection failure
 * and finished operations.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.RectF;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;

public interface IHwPenViewListener {

    /**
     * Operation codes passed to onOperationDone: touch-up, undo and redo take distinct values 0 to
     * 2.
     */
    int OPER_TOUCHUP = 0;
    int OPER_UNDO = 1;
    int OPER_REDO = 2;

    void onRefreshWindow();

    void onRefreshWindow(RectF rectF);

    void onScaleChange(IHwScaleInfo scaleInfo);

    void onStepChanged(int step);

    void onGlobalInvalidate();

    void onLoaded();

    void setLassoClick();

    void onEngineInit();

    void onOperationDone(int op);

    void onSelectedFail();
}
