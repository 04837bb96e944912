/*
 * Runs one media source by sending capture control to a MediaAdapter and preview drawing to a
 * PreviewMediaRender built around that adapter. The adapter, media parameters and effect manager
 * come in through setters. setRenderAdapter reads the adapter's facing and rotation, so
 * setMediaAdapter and setMediaParam must be called before it. Most other methods use mediaAdapter,
 * mediaParam or previewRender without checking for null, so all three must be set before use. For
 * media of type SCREEN, the capture-size, rotation, encoder and surface-disable calls stop before
 * they reach the render.
 */
package com.huawei.hiclass.businessdelivery.mediaprocess.impl;

import android.view.Surface;

import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.render.PreviewMediaRender;
import com.huawei.hiclass.businessdelivery.media.render.PreviewRender;
import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.businessdelivery.mediaeffect.MediaEffectManager;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapter;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapterListener;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.capture.CaptureParamUtil;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * The base class for the media process
 */
public class BaseMediaProcessor implements MediaProcessor {
    protected MediaAdapter mediaAdapter;

    protected PreviewMediaRender previewRender;

    protected MediaParam mediaParam;

    protected MediaEffectManager effectManager;

    /**
     * Builds a new render wrapper from the given render, the current mediaParam, and the adapter's
     * front-camera flag and camera rotation. A null render is logged and leaves any earlier
     * previewRender in place.
     */
    public void setRenderAdapter(PreviewRender render) {
        try {
            if (render == null) {
                Logger.error("BaseMediaProcessor", "set preview render error, render is null.");
                return;
            }
            previewRender = new PreviewMediaRender(render, mediaParam,
                mediaAdapter.isFrontCamera(), mediaAdapter.getCameraRotation());
        } catch (MediaCaptureException e) {
            // If the rotation query fails, a render is still built, with front camera set to true
            // and rotation set to -1. Later render calls then have something to act on.
            previewRender = new PreviewMediaRender(render, mediaParam, true, -1);
            Logger.error("BaseMediaProcessor", "set preview render error, {0}", e.getMessage());
        }
    }

    @Override
    public boolean isCapturing() {
        return mediaAdapter.isCapturing();
    }

    public void setMediaAdapter(MediaAdapter mediaAdapter) {
        this.mediaAdapter = mediaAdapter;
    }

    public void setMediaParam(MediaParam mediaParam) {
        this.mediaParam = mediaParam;
    }

    @Override
    public void stop() throws MediaCaptureException {
        // Capture is stopped first. If stopCapture throws, the exception goes to the caller and
        // the surface stays enabled.
        mediaAdapter.stopCapture();
        // Screen media skips disabling the preview surface. Every other type has its surface
        // disabled after capture stops.
        if (mediaParam.getMediaType() != MediaType.SCREEN) {
            previewRender.surfaceDisable();
        }
    }

    @Override
    public MediaParam getMediaParam() {
        return mediaParam;
    }

    @Override
    public void setCameraId(String cameraId) {
        if (mediaAdapter == null) {
            Logger.warn("BaseMediaProcessor", "updateCameraId -> mMediaAdapter is null");
            return;
        }
        mediaAdapter.setCameraId(cameraId);
    }

    @Override
    public void setCaptureParam(CaptureParam param) {
        // For screen media the parameter is ignored completely, so neither the adapter nor the
        // render sees it.
        if (mediaParam.getMediaType() == MediaType.SCREEN) {
            return;
        }
        mediaAdapter.setCaptureParam(param);
        // The render gets the same width and height the adapter captures at, which keeps the
        // preview size matched to the capture size.
        previewRender.setCaptureSize(param.getWidth(), param.getHeight());
    }

    @Override
    public void setupLocalSurface(Surface surface) {
        // A null surface and an invalid surface are both logged and ignored. The render keeps
        // whatever surface it had before.
        if (surface == null) {
            Logger.warn("BaseMediaProcessor", "setupLocalSurface, the surface is null, set surface failed");
            return;
        }
        if (surface.isValid()) {
            previewRender.setSurface(surface);
        } else {
            Logger.warn("BaseMediaProcessor", "setupLocalSurface, invalid surface, set surface failed");
        }
    }

    @Override
    public void updateLocalSurface(Surface surface) {
        // The surface is passed through without the null or validity checks that setupLocalSurface
        // applies.
        previewRender.updateSurface(surface);
    }

    @Override
    public void setCaptureRotate(int rotate, int layout)
        throws MediaCaptureException {
        Logger.debug("BaseMediaProcessor", "start set capture rotate, rotate:{0}, layout:{1}",
                rotate, layout);

        // The debug line above is written before this check, so calls for screen media are still
        // logged.
        if (mediaParam.getMediaType() == MediaType.SCREEN) {
            return;
        }
        // isFullScreen is always passed as false. The camera rotation is read again on every call,
        // and a MediaCaptureException from that read goes to the caller.
        previewRender.updateRotation(rotate, layout, false, mediaAdapter.isFrontCamera(),
                mediaAdapter.getCameraRotation());
    }

    @Override
    public void setRenderMode(LocalVideoRenderMode mode) {
        previewRender.setRenderMode(mode);
    }

    @Override
    public void start() throws MediaCaptureException {
        mediaAdapter.startCapture();
    }

    @Override
    public void setRenderOrientation(RenderOrientation orientation) {
        // Of the render-using methods here, this is the one that returns early when
        // setRenderAdapter has not built a render.
        if (previewRender == null) {
            Logger.error("BaseMediaProcessor", "setRenderOrientation -> renderAdapter is null.");
            return;
        }
        previewRender.setRenderOrientation(orientation);
    }

    @Override
    public MediaEffectManager getEffectManager() {
        return effectManager;
    }

    @Override
    public void setEncoderEnable(boolean enable) {
        // Screen media has no preview capture to switch, so the flag is dropped.
        if (mediaParam.getMediaType() == MediaType.SCREEN) {
            return;
        }
        previewRender.setCaptureEnabled(enable);
    }

    @Override
    public void addListener(MediaAdapterListener listener) {
        // Without an adapter the listener is dropped and nothing is remembered for later.
        if (mediaAdapter != null) {
            mediaAdapter.addListener(listener);
        }
    }

    @Override
    public void removeListener(MediaAdapterListener listener) {
        if (mediaAdapter != null) {
            mediaAdapter.removeListener(listener);
        }
    }

    @Override
    public Optional<CaptureParam> findCaptureParam(int rotation) {
        // Candidate sizes come from the adapter each call, and the rotation and mediaParam decide
        // which one matches.
        return CaptureParamUtil.matchCaptureParam(rotation, mediaParam, mediaAdapter.getSupportedSizes());
    }

    public void setEffectManager(MediaEffectManager effectManager) {
        this.effectManager = effectManager;
    }
}
