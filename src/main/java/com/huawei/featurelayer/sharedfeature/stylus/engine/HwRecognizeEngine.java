/*
 * Exposes recognition through IHwRecognizeEngine by forwarding to one of two back ends. The
 * constructor picks one based on Utils.isTenVersion: on one path it keeps a feature loaded through
 * the featureframework FeatureLoader as IHwRecognizeEngine, on the other an IRecgFeature built by
 * the penkit FeatureLoader. Every method tries the IRecgFeature field first, then the
 * IHwRecognizeEngine field. When neither loaded, the method logs an error and returns a fallback:
 * an empty list, null, -1, or nothing.
 */
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;
import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.stylus.penengine.feature.recg.IRecgFeature;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"LongLogTag"})
public class HwRecognizeEngine implements IHwRecognizeEngine {
    private static final String TAG = "StylusSdk-" + HwRecognizeEngine.class.getSimpleName();
    private static final String HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME =
            "com.huawei.featurelayer.sharedfeature.stylus";
    // Set only on the Utils.isTenVersion path of the constructor.
    private IHwRecognizeEngine mHwRecognizeEngineOld;
    // Set only on the other path, and takes precedence in every forwarding method.
    private IRecgFeature mHwRecognizeEngine;
    // Returned by setEngineLanguage when no backend was loaded.
    private static final int SET_ERROR = -1;

    @Override
    public void destory() {
        // The backend is released through whichever field is set; with neither set, the call only
        // logs.
        if (mHwRecognizeEngine != null) {
            mHwRecognizeEngine.destory();
        } else if (mHwRecognizeEngineOld != null) {
            mHwRecognizeEngineOld.destory();
        } else {
            Log.e(TAG, "HwRecognizeEngine destory error, mHwRecognizeEngine is null ！");
        }
    }

    @Override
    public List<RectF> getPixelRects(List<RectF> shapeRects) {
        if (mHwRecognizeEngine != null) {
            return mHwRecognizeEngine.getPixelRects(shapeRects);
        }
        if (mHwRecognizeEngineOld != null) {
            return mHwRecognizeEngineOld.getPixelRects(shapeRects);
        }
        Log.e(TAG, "HwRecognizeEngine getPixelRects error, mHwRecognizeEngine is null ！");
        // The fallback list comes from Collections.emptyList and is immutable, so callers must not
        // add to it.
        return Collections.emptyList();
    }

    @Override
    public String getRecognizeMode() {
        if (mHwRecognizeEngine != null) {
            return mHwRecognizeEngine.getRecognizeMode();
        }
        if (mHwRecognizeEngineOld != null) {
            return mHwRecognizeEngineOld.getRecognizeMode();
        }
        Log.e(TAG, "mHwRecognizeEngine not init");
        // Null here means no backend was loaded, so callers need to handle null.
        return null;
    }

    /**
     * The recognition excutive engine
     *
     * @return the list of recognition languages, if error return an empty list.
     */
    @Override
    public List<String> getSupportLanguages() {
        if (mHwRecognizeEngine != null) {
            return mHwRecognizeEngine.getSupportLanguages();
        }
        if (mHwRecognizeEngineOld != null) {
            return mHwRecognizeEngineOld.getSupportLanguages();
        }
        Log.e(TAG, "HwRecognizeEngine getSupportLanguages error, mHwRecognizeEngine is null ！");
        return Collections.emptyList();
    }

    /**
     * Initialize the recognition executive engine When application starts, it
     * should call the function.
     *
     * @param context Accessing the Recognition capability requires
     */
    @Override
    public void init(Context context, String recogmode) {
        // Forwards the context and mode unchanged; with no backend loaded nothing is initialized
        // and only an error is logged.
        if (mHwRecognizeEngine != null) {
            mHwRecognizeEngine.init(context, recogmode);
            return;
        }
        if (mHwRecognizeEngineOld != null) {
            mHwRecognizeEngineOld.init(context, recogmode);
            return;
        }
        Log.e(TAG, "HwRecognizeEngine init error, mHwRecognizeEngine is null !");
    }

    @Override
    public String recognize(float[] xpts, float[] ypts, int[] ptsPerStrokes) {
        if (mHwRecognizeEngine != null) {
            // The coordinate arrays and per-stroke counts are passed through untouched; no
            // validation of their lengths happens here.
            return mHwRecognizeEngine.recognize(xpts, ypts, ptsPerStrokes);
        }
        if (mHwRecognizeEngineOld != null) {
            return mHwRecognizeEngineOld.recognize(xpts, ypts, ptsPerStrokes);
        }
        Log.e(TAG, "HwRecognizeEngine recognize error, mHwRecognizeEngine is null ！");
        // Null is the result when no backend exists, the same as getRecognizeMode.
        return null;
    }

    /**
     * Set the engine recognized languages
     *
     * @param languages the recognition language to set
     * @return the engine's result, or -1 if no engine is available.
     */
    @Override
    public int setEngineLanguage(String languages) {
        if (mHwRecognizeEngine != null) {
            // The backend's own return code is passed back unchanged; only a missing backend
            // produces SET_ERROR.
            return mHwRecognizeEngine.setEngineLanguage(languages);
        }
        if (mHwRecognizeEngineOld != null) {
            return mHwRecognizeEngineOld.setEngineLanguage(languages);
        }
        Log.e(TAG, "HwRecognizeEngine setEngineLanguage error, mHwRecognizeEngine is null ！");
        return SET_ERROR;
    }

    /**
     * Creates a new HwRecognizeEngine object.
     *
     * @param context Accessing the Recognition capability requires this.
     */
    public HwRecognizeEngine(Context context) {
        // The branch decides which field can be filled; the field for the other branch is cleared
        // so that at most one backend is set.
        if (Utils.isTenVersion(context)) {
            if (mHwRecognizeEngine != null) {
                mHwRecognizeEngine = null;
            }
            if (mHwRecognizeEngineOld == null) {
                // Loaded from the same runtime package that HwEngineFactory probes for recognition
                // support.
                IFeature feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwRecognizeEngine.class.getCanonicalName());
                // A null result or a feature of another type leaves the field null; the failure is
                // logged, and every method then falls back.
                if (feature instanceof IHwRecognizeEngine) {
                    mHwRecognizeEngineOld = (IHwRecognizeEngine) feature;
                }
                if (mHwRecognizeEngineOld == null) {
                    Log.e(TAG, "mHwRecognizeEngineOld created failed !");
                }
            }
        } else {
            if (mHwRecognizeEngineOld != null) {
                mHwRecognizeEngineOld = null;
            }
            if (mHwRecognizeEngine == null) {
                // getInstance is invoked before buildRecgBundleFeature, and its return value is
                // not kept.
                com.huawei.penkit.impl.feature.FeatureLoader.getInstance();
                com.huawei.stylus.penengine.feature.IFeature feature =
                        com.huawei.penkit.impl.feature.FeatureLoader.buildRecgBundleFeature(context);
                // The built feature must implement IRecgFeature, or the field stays null and the
                // failure is logged below.
                if (feature instanceof IRecgFeature) {
                    mHwRecognizeEngine = (IRecgFeature) feature;
                }
                if (mHwRecognizeEngine == null) {
                    Log.e(TAG, "HwKitRecognizeEngine created failed !");
                }
            }
        }
    }
}
