/*
 * Returns the media processor for a media parameter, reusing the one MediaCenter already holds and
 * otherwise building one chosen by media type and registering it.
 */
package com.huawei.hiclass.videocallshare.processing.factory;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.BaseMediaProcessor;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.camera.BasicCameraSource;
import com.huawei.hiclass.businessdelivery.camera.CorrectionCameraSource;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenCaptureController;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.effects.MediaEffectLoader;
import com.huawei.hiclass.videocallshare.effect.impl.JobMediaEffectManager;

import java.util.List;

/**
 * Media processor factory.
 */
public class MediaProcessorFactory {
    /**
     * Throws IllegalArgumentException when either argument is null.
     */
    public static MediaProcessor createProcessor(Context context, MediaParam mediaParam) {
        if (context == null || mediaParam == null) {
            throw new IllegalArgumentException("Context and mediaParam can not be null.");
        }
        // Checking the registry first means a new processor is only built when MediaCenter has
        // none for this parameter.
        MediaProcessor mediaProcessor = MediaCenter.getProcessor(context, mediaParam);
        if (mediaProcessor != null) {
            return mediaProcessor;
        }
        Logger.debug("MediaProcessorFactory", "newMediaProcessor: mediaParam {0}", mediaParam);

        MediaType cameraType = mediaParam.getMediaType();
        BaseMediaProcessor cameraSource;
        // Camera and pop-up camera share the basic camera source, while screen sharing uses the
        // screen capture controller.
        switch (cameraType) {
            case CAMERA:
            case POP_UP_CAMERA:
                cameraSource = new BasicCameraSource(context, mediaParam);
                break;
            case SCREEN:
                cameraSource = new ScreenCaptureController(context, mediaParam);
                break;
            // Every other media type gets a correction camera source, whose effect manager is
            // built from the effects the loader reports as supported and as enabled for that type.
            default:
                List<String> supportedEffects = MediaEffectLoader.getSupportedEffects(mediaParam.getMediaType());
                List<String> enabledEffects = MediaEffectLoader.getEnabledEffects(mediaParam.getMediaType());
                JobMediaEffectManager mediaEffectManager = new JobMediaEffectManager(supportedEffects, enabledEffects);
                cameraSource = new CorrectionCameraSource(context, mediaParam, mediaEffectManager);
                break;
        }

        // Registering lets later calls with the same parameter take the early return above.
        MediaCenter.registerMediaProcessor(mediaParam, cameraSource);
        return cameraSource;
    }
}
