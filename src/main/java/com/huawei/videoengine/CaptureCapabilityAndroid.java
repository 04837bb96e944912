package com.huawei.videoengine;

/**
 * One capture mode of a camera: size, frame rate and raw format.
 */
public class CaptureCapabilityAndroid {
    public int width = 0;
    public int height = 0;
    public int maxFPS = 0;
    public int VRawType = 0;
}
