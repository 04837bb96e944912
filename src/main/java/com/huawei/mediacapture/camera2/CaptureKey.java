/*
 * Creates camera2 metadata keys for vendor capture request tags, one vendor capture result tag and
 * the standard zoom-ratio tag. All of them are built once in the static initializer. Each key
 * comes from a reflective call to the declared (String, Class) constructor of the nested Key
 * class, and the class argument fixes the value type the key carries. A reflective failure is
 * logged and leaves that field null, so code that sets these keys on a request or reads them from
 * a result must handle a null key.
 */
package com.huawei.mediacapture.camera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CaptureKey {
    // AI master SWITCH
    public static final CaptureRequest.Key MASTER_AI_ENABLE;

    // specific beauty face
    public static final CaptureRequest.Key BEAUTY_FACE;

    public static final CaptureRequest.Key BEAUTY_FACE_LEVEL;

    public static final CaptureRequest.Key AISHAPING_LEVEL;

    public static final CaptureRequest.Key BEAUTY_GETTING_SKIN_SMOOTH;

    public static final CaptureRequest.Key BEAUTY_GETTING_FACE_SLENDER;

    public static final CaptureRequest.Key BEAUTY_MULTI_SETTING_MODE;

    // specific beauty portrait
    public static final CaptureRequest.Key PORTRAIT_MODE;

    public static final CaptureRequest.Key DUAL_SENSOR_MODE;

    public static final CaptureRequest.Key HUAWEI_CAMERA_FLAG;

    /**
     * Declared with a generic Integer type and built with int.class; the generic parameter is only
     * a compile-time label, while the runtime value type is the class passed to the constructor.
     */
    public static final CaptureRequest.Key<Integer> HAUWEI_CAMERA_SCENE_MODE;

    // AI person tracking
    public static final CaptureRequest.Key HUAWEI_SMARTCAMERA_MODE;

    public static final CaptureRequest.Key HUAWEI_CAMERA_KIT_FLAG;

    // mean luma of the frame
    public static final CaptureResult.Key<Integer> HUAWEI_FRAMELUMA;

    /**
     * Uses a standard platform tag name rather than a vendor one, but is created through the same
     * reflective path, with float as its value type.
     */
    public static final CaptureRequest.Key<Float> ANDROID_CONTROL_ZOOM_RATIO;

    // meetime
    public static final CaptureRequest.Key<Byte> HUAWEI_MEE_TIME_FLAG;

    private static final String TAG = CaptureKey.class.getSimpleName();

    static {
        // Each assignment runs once when the class is first loaded; a failing key only logs and
        // stays null, so the keys after it are still built.
        MASTER_AI_ENABLE = generateCaptureRequestKey("com.huawei.capture.metadata.masterAIEnable", Byte.class);

        BEAUTY_FACE = generateCaptureRequestKey("com.huawei.capture.metadata.faceBeautyMode", Byte.class);
        // Registered with int.class while the neighbouring beauty keys use Byte.class, so values
        // set with this key must be of the matching boxed type.
        BEAUTY_FACE_LEVEL = generateCaptureRequestKey("com.huawei.capture.metadata.faceBeautyLevel", int.class);
        BEAUTY_GETTING_SKIN_SMOOTH = generateCaptureRequestKey("com.huawei.capture.metadata.specificBeautySkinSmoothLevel", Byte.class);
        AISHAPING_LEVEL = generateCaptureRequestKey("com.huawei.capture.metadata.AIShapingLevel", Byte.class);
        BEAUTY_GETTING_FACE_SLENDER = generateCaptureRequestKey("com.huawei.capture.metadata.specificBeautyFaceSlenderModes", Byte.class);
        BEAUTY_MULTI_SETTING_MODE = generateCaptureRequestKey("com.huawei.capture.metadata.specificBeautyMultiSettingMode", Byte.class);

        PORTRAIT_MODE = generateCaptureRequestKey("com.huawei.capture.metadata.portraitMode", Byte.class);
        DUAL_SENSOR_MODE = generateCaptureRequestKey("com.huawei.capture.metadata.dualSensorMode", Byte.class);

        HUAWEI_CAMERA_FLAG = generateCaptureRequestKey("com.huawei.capture.metadata.hwCamera2Flag", Byte.class);
        HAUWEI_CAMERA_SCENE_MODE = generateCaptureRequestKey("com.huawei.capture.metadata.cameraSceneMode", int.class);

        HUAWEI_SMARTCAMERA_MODE = generateCaptureRequestKey("com.huawei.capture.metadata.aiPersonTracking", Byte.class);

        HUAWEI_CAMERA_KIT_FLAG = generateCaptureRequestKey("com.huawei.capture.metadata.hwCameraKitFlag", Byte.class);

        // The only result key here: it is read from capture results instead of being set on
        // requests, so it is built through the CaptureResult helper.
        HUAWEI_FRAMELUMA = generateCaptureResultKey("com.huawei.capture.metadata.hw_algo_mean_y", int.class);

        ANDROID_CONTROL_ZOOM_RATIO = generateCaptureRequestKey("android.control.zoomRatio", float.class);

        HUAWEI_MEE_TIME_FLAG = generateCaptureRequestKey("com.huawei.capture.metadata.hwMeetimeFlag", Byte.class);
    }

    private CaptureKey() {
    }

    /**
     * Looks up the nested request Key class by its binary name, fetches its (String, Class)
     * constructor and invokes it with the tag name and value class. Any of the caught reflective
     * exceptions leaves the result null.
     */
    private static CaptureRequest.Key generateCaptureRequestKey(String key, Class cls) {
        CaptureRequest.Key result = null;
        try {
            Class<?> clazz = Class.forName("android.hardware.camera2.CaptureRequest$Key");
            if (clazz == null) {
                return null;
            }
            Constructor declaredConstructor = clazz.getDeclaredConstructor(new Class[]{String.class, Class.class});
            if (declaredConstructor == null) {
                return null;
            }
            // Turns off Java access checks so the invocation does not fail with
            // IllegalAccessException if the constructor is not public.
            declaredConstructor.setAccessible(true);
            result = (CaptureRequest.Key) declaredConstructor.newInstance(key, cls);
            Log.i(TAG, "newInstance success:" + key);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        }
        return result;
    }

    /**
     * Same steps as generateCaptureRequestKey, applied to the nested CaptureResult Key class.
     */
    private static CaptureResult.Key generateCaptureResultKey(String key, Class cls) {
        CaptureResult.Key result = null;
        try {
            Class<?> clazz = Class.forName("android.hardware.camera2.CaptureResult$Key");
            if (clazz == null) {
                return null;
            }
            Constructor declaredConstructor = clazz.getDeclaredConstructor(new Class[]{String.class, Class.class});
            if (declaredConstructor == null) {
                return null;
            }
            declaredConstructor.setAccessible(true);
            result = (CaptureResult.Key) declaredConstructor.newInstance(key, cls);
            Log.i(TAG, "newInstance success:" + key);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        }
        return result;
    }

}
