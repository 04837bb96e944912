package com.huawei.hiclass.businessdelivery.camera;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.BaseMediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.media.render.PreviewRender2;

/**
 * Basic Camera Source
 */
public class BasicCameraSource extends BaseMediaProcessor {
    /**
     * Same frame path as CorrectionCameraSource, but PreviewRender2 gets a CameraEglManager with
     * no effect manager attached.
     */
    public BasicCameraSource(Context context, MediaParam mediaParam) {
        setMediaParam(mediaParam);

        PreviewRender2 previewRender = new PreviewRender2(context, new CameraEglManager());
        CameraCaptureAdapter cameraCaptureAdapter = new CameraCaptureAdapter(mediaParam);
        cameraCaptureAdapter.setFrameListener(new CaptureImageListener(previewRender));

        setMediaAdapter(cameraCaptureAdapter);
        setRenderAdapter(previewRender);
    }
}
