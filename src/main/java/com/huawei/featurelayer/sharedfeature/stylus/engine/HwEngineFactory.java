/*
 * Probes which stylus capabilities the device offers and hands out recognition engines. Every
 * check reads one static context, which setPenEngineContext or any isSupport* method stores; until
 * one of them has run with a non-null context, the context-based checks return false. Depending on
 * Utils.isTenVersion, a capability counts as available either when FeatureLoader returns a feature
 * of the expected interface, or when the runtime package (or one of its splits) is installed. The
 * isSupport* methods instead load an implementation class by name and look up a marker method on
 * it by reflection. The feature-list methods first pass isSupportEducation and then delegate to
 * HwStylusInterfaceManager.
 */
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusView;
import com.huawei.penkit.impl.InnerKitManager;
import com.huawei.penkit.impl.adapter.HwStylusInterfaceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"UseOfReflection", "SdkConstant", "LongLogTag", "DalvikException"})
public class HwEngineFactory {
    private static final String TAG = "StylusSdk-" + HwEngineFactory.class.getSimpleName();
    // Package name used both as the FeatureLoader source and as the package looked up through
    // PackageManager.
    private static final String HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME =
            "com.huawei.featurelayer.sharedfeature.stylus";
    // Implementation class names below are each loaded with Class.forName by the matching
    // isSupport* method; a class that cannot be loaded means the capability is reported as
    // unsupported.
    private static final String HUAWEI_PENKIT_FOR_EDUCATION_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwStylusPaintImpl";
    private static final String HUAWEI_PENKIT_FOR_COMMON_VIEW_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwCommonWritingViewImpl";
    private static final String HUAWEI_PENKIT_FOR_EINK_CLASS_NAME =
            "com.huawei.penkit.impl.eink.HwEinkPaintImpl";
    private static final String HUAWEI_PENKIT_FOR_READER_VIEW_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwStylusToolImpl";
    // Version number passed to HwStylusInterfaceManager.getSupportFeatureList.
    private static final int SDK_VERSION_FOR_EDU = 1;
    // Split names searched in checkRecognizeEngineAvailable; either one alone is enough for
    // recognition to count as available.
    private static final String RECOGNIZE_FEATURE_NAME = "PenKitRecg";
    private static final String OCR_RECOGNIZE_FEATURE_NAME = "PenKitOcrRecg";
    // Shared by all static methods and static, so the last writer wins for every caller; read by
    // the check* methods and handed to each new HwRecognizeEngine.
    private static Context mContext;

    // Bit flags OR-ed together by checkEngineCapabilities; 0 means neither bit is set.
    private static final int NOTHING_SUPPORT = 0; // 二进制：0
    private static final int RECOGNIZE_SUPPORT = 1; // 二进制：1
    private static final int PAINT_SUPPORT = 16; // 二进制：10000

    // Class.forName on this name must succeed before the feature-list methods call into
    // HwStylusInterfaceManager.
    private static final String HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME = "com.huawei.penkit.impl.adapter.HwStylusInterfaceManager";

    // Only static members exist, so the class is never instantiated.
    private HwEngineFactory() {
    }

    // 检查SDK支持的功能列表，NO SUPPORT = 0, RECOGNIZE ENGINE SUPPPORT = 1,
    // PAINT SUPPORT = 16, RECOGNIZE ENGINE AND PAINT SUPPORT = 17
    public static int checkEngineCapabilities() {
        // Starts with no bits set, and each available engine ORs in its flag. Example: recognition
        // available but painting not gives 1; both available gives 1 | 16 = 17.
        int capability = 0;
        if (checkRecognizeEngineAvailable()) {
            capability |= RECOGNIZE_SUPPORT; // 0x00000001
        }
        if (checkPaintEngineAvailable()) {
            capability |= PAINT_SUPPORT; // 0x00000010
        }
        return capability;
    }

    /**
     * 检查HwPaintEngine对象操作函数是否可用
     *
     * @param modName  engine class name for example "HwPenTool"
     * @param funcName function name in engine class for example
     *                 "setTouchCallback"
     * @return if support return true else return false
     */
    public static boolean checkFunctionValid(String modName, String funcName) {
        // Null names are rejected here and logged; otherwise the answer comes entirely from
        // Utils.checkFuntionValid.
        if (modName != null && funcName != null) {
            return Utils.checkFuntionValid(modName, funcName);
        } else {
            Log.e(TAG, "modName or funcName is null");
        }
        return false;
    }

    // Same null guard and same delegate as checkFunctionValid.
    public static boolean checkFuntionValidForNotePad(String modName, String funcName) {
        if (modName != null && funcName != null) {
            return Utils.checkFuntionValid(modName, funcName);
        } else {
            Log.e(TAG, "modName or funcName is null");
        }
        return false;
    }

    // 判断套索能力是否可用
    public static boolean checkLassoAvailable() {
        // A context must already have been stored by setPenEngineContext or an isSupport* method,
        // otherwise the check fails immediately.
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }

        // In this branch availability means FeatureLoader yields an IHwSelection; in the other
        // branch only installation of the runtime package is checked.
        if (Utils.isTenVersion(mContext)) {
            IHwSelection selection = null;
            try {
                IFeature feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwSelection.class.getCanonicalName());
                // A null result or a feature of another type leaves selection null, which is
                // reported as unavailable.
                if (feature instanceof IHwSelection) {
                    selection = (IHwSelection) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkLasso error" + e.getMessage());
            }
            if (selection == null) {
                Log.d(TAG, "HwEngineFactory checkLasso is not available, " +
                        "get the IHwSelection is null !");
                return false;
            }
            return true;
        } else {
            // Lasso and paint share this fallback, so on this path both report the same result.
            return isHwStylusFeatureExist();
        }
    }

    // 判断绘画能力是否可用
    public static boolean checkPaintEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }
        // Same pattern as checkLassoAvailable, but the loaded feature must be an IHwStylusView.
        if (Utils.isTenVersion(mContext)) {
            IHwStylusView paintEngine = null;
            try {
                IFeature feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwStylusView.class.getCanonicalName());
                if (feature instanceof IHwStylusView) {
                    paintEngine = (IHwStylusView) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkPaintEngine error" + e.getMessage());
            }
            if (paintEngine == null) {
                Log.d(TAG, "HwEngineFactory checkPaintEngine is not available, " +
                        "get the IHwStylusView is null !");
                return false;
            }
            return true;
        } else {
            return isHwStylusFeatureExist();
        }
    }

    // 检查识别能力是否可用
    public static boolean checkRecognizeEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }
        // Same FeatureLoader pattern as the other checks, here requiring an IHwRecognizeEngine.
        if (Utils.isTenVersion(mContext)) {
            IHwRecognizeEngine recognizeEngine = null;
            try {
                IFeature feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwRecognizeEngine.class.getCanonicalName());
                if (feature instanceof IHwRecognizeEngine) {
                    recognizeEngine = (IHwRecognizeEngine) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkRecognizeEngine error" + e.getMessage());
            }
            if (recognizeEngine == null) {
                Log.d(TAG, "HwEngineFactory checkRecognizeEngineAvailable is not available");
                return false;
            }
            return true;
        } else {
            // On this path recognition depends on which splits of the runtime package are
            // installed, not just on the package being present.
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo featurePackageInfo = null;
            try {
                featurePackageInfo = packageManager.getPackageInfo(
                        HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        0);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.e(TAG, "getPackageInfo Exception" + ex.getMessage());
                // A missing runtime package means no recognition at all.
                return false;
            }

            // A package with no splits installed has null splitNames and falls through to false.
            if (featurePackageInfo != null && featurePackageInfo.splitNames != null) {
                String[] splitNames = featurePackageInfo.splitNames;
                for (String splitName : splitNames) {
                    Log.d(TAG, "splitName:" + splitName);
                    // Returns on the first match. Example: splits {"PenKitOcrRecg"} give true,
                    // while splits containing neither name give false.
                    if (splitName.equals(RECOGNIZE_FEATURE_NAME)
                            || splitName.equals(OCR_RECOGNIZE_FEATURE_NAME)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static Map<Integer, Integer[]> compareSupportFeatureList(Map<Integer, Integer[]> map0,
            Map<Integer, Integer[]> map1) {
        // The empty map is the result on every failure path.
        HashMap<Integer, Integer[]> retMap = new HashMap<Integer, Integer[]>(0);
        // Null or empty inputs return early, before isSupportEducation can overwrite mContext or
        // register with InnerKitManager.
        if (map0 == null || map1 == null || map0.size() == 0 || map1.size() == 0) {
            return retMap;
        }
        // Passes the shared context back into isSupportEducation, which stores it again and, when
        // it succeeds, calls InnerKitManager.registerFunction. A null mContext therefore yields
        // the empty map.
        if (!isSupportEducation(mContext)) {
            return retMap;
        }
        // Guards the getInstance call used on the line that delegates below.
        if (HwStylusInterfaceManager.getInstance() == null) {
            Log.e(TAG, "HwStylusInterfaceManager getInstance() is null");
            return retMap;
        }
        Class<?> classImpl;
        try {
            // Class.forName must succeed; ClassNotFoundException is caught and yields the empty
            // map.
            classImpl = Class.forName(HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME);
            if (classImpl == null) {
                Log.e(TAG, "HwStylusInterfaceManager is null !");
                return retMap;
            }
            // The comparison itself is done entirely by the manager.
            return HwStylusInterfaceManager.getInstance().compareSupportFeatureList(map0, map1);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HwStylusInterfaceManager not FOUND");
        }
        return retMap;
    }

    // 获取识别引擎
    public static synchronized HwRecognizeEngine getHwRecognizeEngine() {
        // Builds a new engine on every call from whatever context is currently stored, and keeps
        // no reference to it; with a null context the engine may end up holding no backend.
        return new HwRecognizeEngine(mContext);
    }

    // 获取SDK Support List
    public static Map<Integer, Integer[]> getSupportFeatureList() {
        // Empty map returned when education support is missing or the manager cannot be reached.
        HashMap<Integer, Integer[]> map = new HashMap<Integer, Integer[]>(0);
        // Same gating as compareSupportFeatureList, including the registration side effect of
        // isSupportEducation.
        if (!isSupportEducation(mContext)) {
            return map;
        }
        if (HwStylusInterfaceManager.getInstance() == null) {
            Log.e(TAG, "HwStylusInterfaceManager getInstance() is null");
            return map;
        }
        Class<?> classImpl;
        try {
            classImpl = Class.forName(HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME);
            if (classImpl == null) {
                Log.e(TAG, "HwStylusInterfaceManager is null !");
                return map;
            }
            // Always asks for the list that matches SDK_VERSION_FOR_EDU.
            return HwStylusInterfaceManager.getInstance().getSupportFeatureList(SDK_VERSION_FOR_EDU);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HwStylusInterfaceManager not FOUND");
        }
        return map;
    }

    /**
     * 根据包名判断Feature是否安装
     *
     * @return true if the feature isExist,otherwise false
     */
    public static boolean isHwStylusFeatureExist() {
        // Relies on the shared context; callers must have stored one first.
        if (mContext == null) {
            Log.e(TAG, "isHwStylusFeatureExist fail, context is null");
            return false;
        }
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // Flags 0 request only basic package information; an absent package throws
            // NameNotFoundException and leads to false.
            PackageInfo featurePackageInfo = packageManager.getPackageInfo(
                    HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME, 0);
            if (featurePackageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "HwStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    /**
     * if support common writing
     */
    public static boolean isSupportCommonWriting(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportCommonWriting fail, context is null.");
            return false;
        }
        // The context is stored before any check, so later check* calls use it even when this
        // method returns false.
        mContext = context;
        if (isHwStylusFeatureExist()) {
            Class<?> classImpl;
            try {
                // The class must be loadable, and must also expose the marker method checked next.
                classImpl = Class.forName(HUAWEI_PENKIT_FOR_COMMON_VIEW_CLASS_NAME);
                if (classImpl == null) {
                    Log.e(TAG, "HwCommonWritingViewImpl is not available.");
                    return false;
                }
                // getMethod finds only public methods, including inherited ones; a missing method
                // throws NoSuchMethodException, which is logged and yields false.
                Method regMethod = classImpl.getMethod("setCommonPaintScrollable", boolean.class);
                if (regMethod != null) {
                    Log.i(TAG, "setCommonPaintScrollable is supported");
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwCommonWritingViewImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "setCommonPaintScrollable is empty not supported.");
            }
        } else {
            Log.i(TAG, "HwCommonWritingViewImpl is NOT installed on this device!");
        }
        return false;
    }

    /**
     * if support education
     *
     * @return true if supported
     */
    public static boolean isSupportEducation(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportEducation fail, context is null.");
            return false;
        }
        // Stores the context first, as the other isSupport* methods do; the feature-list methods
        // rely on this.
        mContext = context;
        if (isHwStylusFeatureExist()) {
            Class<?> classImpl;
            try {
                classImpl = Class.forName(HUAWEI_PENKIT_FOR_EDUCATION_CLASS_NAME);
                if (classImpl == null) {
                    Log.e(TAG, "HwStylusPaintImpl is not available.");
                    return false;
                }
                // setMaxPages(int) is the marker method for education support.
                Method regMethod = classImpl.getMethod("setMaxPages", int.class);
                if (regMethod != null) {
                    Log.i(TAG, "education supported");
                    if (InnerKitManager.getInstance() == null ) {
                        Log.e(TAG, "InnerKitManager is null");
                        return false;
                    }
                    // Registration happens on each successful call, not only the first one.
                    InnerKitManager.getInstance().registerFunction();
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwStylusPaintImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HwStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    /**
     * 是否支持墨水屏
     *
     * @return true if supported
     */
    public static boolean isSupportEink(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportEink fail, context is null.");
            return false;
        }
        // Context is stored before the checks, as in the other isSupport* methods.
        mContext = context;
        if (isHwStylusFeatureExist()) {
            Class<?> classImpl;
            try {
                classImpl = Class.forName(HUAWEI_PENKIT_FOR_EINK_CLASS_NAME);
                if (classImpl == null) {
                    Log.e(TAG, "HwEinkPaintImpl is not available.");
                    return false;
                }
                // enableWriting(boolean) is the marker method; the device must also pass the
                // product check below.
                Method regMethod = classImpl.getMethod("enableWriting", boolean.class);
                if (regMethod != null) {
                    Log.i(TAG, "eink supported");

                    if (InnerKitManager.getInstance() == null ) {
                        Log.e(TAG, "InnerKitManager is null");
                        return false;
                    }
                    // Even with the class and method present, a product that is not e-ink returns
                    // false before any registration.
                    if (!InnerKitManager.getInstance().isEinkProduct()) {
                        Log.i(TAG, "not eink product");
                        return false;
                    }
                    InnerKitManager.getInstance().registerFunction();

                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwEinkPaintImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HwStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    // 华为阅读使用的笔工具相关的FrameLayour
    public static boolean isSupportStylusTool(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }
        mContext = context;
        if (isHwStylusFeatureExist()) {
            Class<?> classImpl;
            try {
                // Same reflection probe as the other isSupport* methods, using the reader tool
                // implementation class.
                classImpl = Class.forName(HUAWEI_PENKIT_FOR_READER_VIEW_CLASS_NAME);
                if (classImpl == null) {
                    Log.e(TAG, "HwStylusToolImpl is not available.");
                    return false;
                }
                // setPenType(int) is the marker method for stylus-tool support.
                Method regMethod = classImpl.getMethod("setPenType", int.class);
                if (regMethod != null) {
                    Log.i(TAG, "is empty supported");
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwStylusToolImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HwStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    // 设置笔引擎的上下文
    public static void setPenEngineContext(Context context) {
        // A null context is logged but still stored, which clears the shared context so the check*
        // methods return false afterwards.
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        mContext = context;
    }
}
