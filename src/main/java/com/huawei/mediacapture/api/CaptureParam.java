package com.huawei.mediacapture.api;

/**
 * Capture size and frame rate of the media capture layer: the app's capture parameter under the SDK's name.
 */
public class CaptureParam extends com.huawei.hiclass.common.call.media.api.CaptureParam {
    public CaptureParam() {
        super();
    }
}
