/*
 * Creates CameraCharacteristics keys for four vendor capability tags, once in the static
 * initializer, by reflectively invoking the (String, Class) constructor of the nested Key class. A
 * reflective failure is logged and yields a null key, so capability lookups must check the key
 * before querying characteristics.
 */
package com.huawei.mediacapture.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CharacteristicsKey {
    /**
     * Binary name of the nested class; the dollar sign separates the outer and inner class names
     * for Class.forName.
     */
    private static final String CHARACTERISTICS_KEY = "android.hardware.camera2.CameraCharacteristics$Key";

    public static final CameraCharacteristics.Key<Byte> HUAWEI_HIGHT_RESOLUTION_BEAUTY_SUPPORTED;

    public static final CameraCharacteristics.Key<Byte> HUAWEI_BEAUTY_STABILIZATION_SUPPORTED;

    public static final CameraCharacteristics.Key<int[]> HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY;

    public static final CameraCharacteristics.Key<Byte> HUAWEI_SMARTCAMERA_SUPPORTED;

    private static final String TAG;

    static {
        HUAWEI_HIGHT_RESOLUTION_BEAUTY_SUPPORTED = generateCharacteristicsKey("com.huawei.device.capabilities.videoHighResBeautySupported", byte.class);
        HUAWEI_BEAUTY_STABILIZATION_SUPPORTED = generateCharacteristicsKey("com.huawei.device.capabilities.hwBeautyStabilizationSupported", byte.class);
        // The zoom capability is carried as an int array, unlike the single-byte flags around it.
        HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY = generateCharacteristicsKey("com.huawei.device.capabilities.zoomCapability", int[].class);
        HUAWEI_SMARTCAMERA_SUPPORTED = generateCharacteristicsKey("com.huawei.device.capabilities.aiPersonTrackingSupported", byte.class);
        TAG = CharacteristicsKey.class.getSimpleName();
    }

    private CharacteristicsKey() {
    }

    /**
     * Public, so other code can build further characteristic keys the same way; returns null when
     * any of the caught reflective exceptions occurs.
     */
    public static CameraCharacteristics.Key generateCharacteristicsKey(String key, Class cls) {
        Class<?> clazz;
        Constructor<?> declaredConstructor;
        CameraCharacteristics.Key result = null;

        try {
            clazz = Class.forName(CHARACTERISTICS_KEY);
            declaredConstructor = clazz.getDeclaredConstructor(String.class, Class.class);
            declaredConstructor.setAccessible(true);
            result = (CameraCharacteristics.Key) declaredConstructor.newInstance(key, cls);
            Log.i(TAG, "newInstance success:" + key);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException
                | NoSuchMethodException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        }
        return result;
    }
}
