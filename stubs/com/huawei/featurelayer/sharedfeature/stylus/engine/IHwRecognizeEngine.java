// Stand-in for the stylus SDK's IHwRecognizeEngine (handwriting recognition feature).
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.featurelayer.featureframework.IFeature;

import java.util.List;

public interface IHwRecognizeEngine extends IFeature {
    void destory();

    List<RectF> getPixelRects(List<RectF> shapeRects);

    String getRecognizeMode();

    List<String> getSupportLanguages();

    void init(Context context, String recogmode);

    String recognize(float[] xpts, float[] ypts, int[] ptsPerStrokes);

    int setEngineLanguage(String languages);
}
