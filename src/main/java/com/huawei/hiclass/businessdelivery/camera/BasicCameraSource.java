/*
 * Builds a camera media processor: a camera2 capture adapter for the param's camera id, and a
 * preview renderer as its render adapter.
 */
package com.huawei.hiclass.businessdelivery.camera;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.BaseMediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.media.render.PreviewRender;

/**
 * Basic Camera Source
 */
public class BasicCameraSource extends BaseMediaProcessor {
    /**
     * Same frame path as CorrectionCameraSource, but PreviewRender gets a CameraEglManager with
     * no effect manager attached.
     */
    public BasicCameraSource(Context context, MediaParam mediaParam) {
        setMediaParam(mediaParam);

        PreviewRender previewRender = new PreviewRender(context, new CameraEglManager());
        CameraCaptureAdapter cameraCaptureAdapter = new CameraCaptureAdapter(mediaParam);
        // Each frame the adapter's capture produces goes through this listener, which converts it
        // to NV21 and hands it to the preview renderer.
        cameraCaptureAdapter.setFrameListener(new CaptureImageListener(previewRender));

        setMediaAdapter(cameraCaptureAdapter);
        setRenderAdapter(previewRender);
    }
}
