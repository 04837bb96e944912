package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import android.view.Surface;

import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;

/**
 * Marker interface for media-layer function: the preview render calls of a media source.
 */
public interface MediaMarker {
    void setSurface(Surface surface);

    void updateSurface(Surface surface);

    void surfaceDisable();

    void setRenderOrientation(RenderOrientation renderOrientation);

    void updateRotation(int orientation, int layout, boolean isFullScreen, boolean isFrontCamera, int rotationDegree);

    void setCaptureSize(int width, int height);

    void setCaptureEnabled(boolean captureEnabled);
}
