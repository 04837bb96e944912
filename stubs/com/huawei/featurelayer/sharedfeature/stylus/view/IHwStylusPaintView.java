// Stand-in for the stylus SDK's IHwStylusPaintView: the education paint engine behind HwStylusPaintView.
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public interface IHwStylusPaintView {
    View getView(AttributeSet attrs, int defStyleAttr);

    View getToolBox(AttributeSet attrs, int defStyleAttr);

    View getGridView(AttributeSet attrs, int defStyleAttr);

    void combineViewAndTool();

    boolean load(String path);

    void load();

    boolean save(String path);

    void onAcceptEvent(byte[] message);

    void clear();

    boolean isChanged();

    void resetChangedState();

    void clearStepChange();

    boolean isEmpty();

    void setMaxPages(int maxPages);

    void getThumbnail(Bitmap screenshot, RectF scope);

    void processPoint(int action, float x, float y);

    void setStylusPaintListener(IHwStylusPaintListener listener);

    void setShowBorderDashedLine(boolean showBorderDashedLine);

    void setRemoteDataSend(boolean isSend);

    void setToolViewVisible(int action, boolean visible);

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    void setViewSize(int width, int height);

    void setMaxPointList(int maxPointList);

    void setCalculateSize(int widthRatio, int heightRatio);

    void setMatrix(Matrix matrix);

    Rect getContentRange();

    Rect getVisibleRange();

    boolean getIsSmall();

    void setIsToolExpandedStatus(boolean isToolExpand);

    byte[] saveBlob();

    boolean loadBlob(byte[] blob);

    void setPenWidthScale(float scale);

    void setViewSizeScale(float oldSize, float newSize);

    void setToolType(int stylusToolType, int hoverToolType, int antishakeLevel);

    void setSupportFinger(boolean supportFinger);

    void setSupportFeatureList(Map<Integer, Integer[]> operationMap);

    View getToolLayoutView();
}
