/*
 * Defines one static camera2 CaptureRequest key that carries a Byte value, built from its name and
 * value type through a private helper.
 */
package com.huawei.hiclass.businessdelivery.camera;

import android.hardware.camera2.CaptureRequest;

/**
 * CaptureKeys
 */
public class CaptureKeys {
    /**
     * Vendor capture request key for the hwCamera2Flag metadata.
     */
    public static final CaptureRequest.Key HW_CAMERA2_FLAG_KEY =
            createKey("com.huawei.capture.metadata.hwCamera2Flag", Byte.class);

    private static CaptureRequest.Key createKey(String name, Class type) {
        return new CaptureRequest.Key(name, type);
    }
}
