package com.huawei.hiclass.businessdelivery.media.render;

import android.view.Surface;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaMarker;
import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;

/**
 * camera device preview render
 *
 */
public class PreviewMediaRender implements MediaMarker {

    private static final String TAG = "PreviewMediaRender";

    private PreviewRender previewRender;

    private MediaParam mediaSource;

    /**
     * constructor
     *
     * @param previewRender previewRender
     * @param mediaSource mediaSource
     * @param isFrontCamera isFrontCamera
     * @param rotationDgree mobile phone camera rotation
     */
    public PreviewMediaRender(
            PreviewRender previewRender, MediaParam mediaSource, boolean isFrontCamera, int rotationDgree) {
        this.previewRender = previewRender;
        this.mediaSource = mediaSource;
        Logger.debug(TAG, "reinitPreviewRender.");
        // setCameraConfig already runs updateRotation, so that first pass uses whatever camera
        // type previewRender had before. The type set below applies from the next rotation update.
        previewRender.setCameraConfig(isFrontCamera, rotationDgree);
        if (this.mediaSource.getMediaType() == MediaType.VIRTUAL) {
            Logger.debug(TAG, "virtualCamera camera.");
            // Virtual and pop-up cameras both use type 1, which makes PreviewRender encode with
            // rotation 0 and surface rotation 0. Only the virtual camera keeps its render mode
            // unforced.
            this.previewRender.setCameraType(1);
            previewRender.setVirtualCamera(true);
        } else if (this.mediaSource.getMediaType() == MediaType.POP_UP_CAMERA) {
            Logger.debug(TAG, "virtualCamera or pop-up camera.");
            this.previewRender.setCameraType(1);
            // Passing false forces MODE_CROP on the renderer.
            previewRender.setVirtualCamera(false);
        } else {
            Logger.debug(TAG, "no virtualCamera.");
            this.previewRender.setCameraType(0);
            previewRender.setVirtualCamera(false);
        }
    }

    /**
     * Set the surface to previewRender
     *
     * @param surface new surface
     */
    @Override
    public void setSurface(Surface surface) {
        previewRender.setSurface(surface);
    }

    /**
     * Update the surface of previewRender
     *
     * @param surface new surface
     */
    @Override
    public void updateSurface(Surface surface) {
        previewRender.updateSurface(surface);
    }

    /**
     * Release the surface of previewRender
     */
    @Override
    public void surfaceDisable() {
        previewRender.surfaceDisable();
    }

    /**
     * Re-render after the rotation change
     *
     * @param renderOrientation render orientation
     */
    @Override
    public void setRenderOrientation(RenderOrientation renderOrientation) {
        previewRender.setRenderOrientation(renderOrientation);
    }

    /**
     * Set LocalVideoRenderMode to preview render
     *
     * @param renderMode LocalVideoRenderMode
     */
    public void setRenderMode(LocalVideoRenderMode renderMode) {
        if (previewRender != null) {
            previewRender.setRenderMode(renderMode);
        }
    }

    /**
     * Update the rotation of the preview screen in portrait and landscape mode
     *
     * @param orientation       Current rotation state
     * @param layout            Current device landscape mode and local device landscape mode
     * @param isFullScreen      Whether the remote state is full screen
     * @param isFrontCamera     isFrontCamera
     * @param rotationDegree    rotation degree
     */
    @Override
    public void updateRotation(int orientation, int layout, boolean isFullScreen,
                               boolean isFrontCamera, int rotationDegree) {
        // A negative orientation or layout is only logged and leaves the previous rotation in
        // place.
        if (orientation >= 0 && layout >= 0) {
            int rotation;
            // The front camera subtracts the device orientation and the back camera adds it, both
            // kept in 0..359. Example: degree 270, orientation 90 gives 180 on the front camera
            // and 0 on the back camera.
            if (isFrontCamera) {
                rotation = (rotationDegree - orientation + 360) % 360;
            } else {
                rotation = (rotationDegree + orientation) % 360;
            }
            Logger.debug(TAG, "updateRotation is {0}", rotation);
            previewRender.updateRotation(rotation, layout,
                    isFullScreen);
        } else {
            Logger.error(TAG, "orientation or layout is invalid: {0}, {1}",
                    orientation,
                    layout);
        }
    }

    /**
     * Set the capture size
     *
     * @param width capture width
     * @param height capture height
     */
    @Override
    public void setCaptureSize(int width, int height) {
        previewRender.setCaptureSize(width, height);
    }

    /**
     * Set the capture enabled or not
     *
     * @param captureEnabled capture enabled or not
     */
    @Override
    public void setCaptureEnabled(boolean captureEnabled) {
        previewRender.setCaptureEnabled(captureEnabled);
    }
}
