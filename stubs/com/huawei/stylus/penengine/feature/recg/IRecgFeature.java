// Stand-in for the pen engine's IRecgFeature (recognition feature bundle).
package com.huawei.stylus.penengine.feature.recg;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.stylus.penengine.feature.IFeature;

import java.util.List;

public interface IRecgFeature extends IFeature {
    void destory();

    List<RectF> getPixelRects(List<RectF> shapeRects);

    String getRecognizeMode();

    List<String> getSupportLanguages();

    void init(Context context, String recogmode);

    String recognize(float[] xpts, float[] ypts, int[] ptsPerStrokes);

    int setEngineLanguage(String languages);
}
