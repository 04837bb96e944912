/*
 * Builds a camera media processor whose frame chain matches the basic source, unless the product
 * config supports both the handwriting_follow and document_correction effects for
 * MediaType.VIRTUAL. In that case the given effect manager becomes the EGL manager's frame
 * listener, takes the EGL manager as its renderer, and is registered with the processor. When the
 * effects are not supported, the passed effect manager is neither stored nor used.
 */
package com.huawei.hiclass.businessdelivery.camera;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.BaseMediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.media.render.PreviewRender;
import com.huawei.hiclass.businessdelivery.mediaeffect.BaseMediaEffectManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;

/**
 * Correction Camera Source
 */
public class CorrectionCameraSource extends BaseMediaProcessor {
    /**
     * Stays null unless both effects are supported.
     */
    private BaseMediaEffectManager mEffectManager;

    /**
     * CorrectionCameraSource Construction
     *
     * @param context {@link Context}
     * @param mediaParam {@link MediaParam}
     * @param mediaEffectManager  {@link  BaseMediaEffectManager}
     */
    public CorrectionCameraSource(Context context, MediaParam mediaParam,
        BaseMediaEffectManager mediaEffectManager) {
        setMediaParam(mediaParam);

        CameraEglManager cameraEglManager = new CameraEglManager();
        // The effect manager is dereferenced only in this branch, so a null manager is acceptable
        // only when the feature is off.
        if (isFeatureEnabled()) {
            mEffectManager = mediaEffectManager;
            cameraEglManager.setFrameListener(mEffectManager);
            mEffectManager.setRenderer(cameraEglManager);
            setEffectManager(mEffectManager);
        }

        // The preview renderer receives the EGL manager after any effect wiring, so frames reach
        // the effect manager when the feature is on.
        PreviewRender previewRender = new PreviewRender(context, cameraEglManager);
        CameraCaptureAdapter cameraCaptureAdapter = new CameraCaptureAdapter(mediaParam);
        // Frames flow from the capture adapter through CaptureImageListener into PreviewRender
        // and then CameraEglManager.
        cameraCaptureAdapter.setFrameListener(new CaptureImageListener(previewRender));

        setMediaAdapter(cameraCaptureAdapter);
        setRenderAdapter(previewRender);
    }

    private boolean isFeatureEnabled() {
        boolean isHandwritingSupported =
                ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "handwriting_follow");
        boolean isDocumentCorrectionSupport =
                ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "document_correction");
        // Both effects are required; support for either one alone leaves the feature off.
        return isHandwritingSupported && isDocumentCorrectionSupport;
    }
}
