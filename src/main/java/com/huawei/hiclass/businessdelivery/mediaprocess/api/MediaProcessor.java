package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import android.view.Surface;

import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.businessdelivery.mediaeffect.MediaEffectManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;

import java.util.Optional;

/**
 * Abstract class for the media data processor.
 */
public interface MediaProcessor {
    /**
     * Is start capture
     *
     * @return start is true
     */
    boolean isCapturing();

    /**
     * getMediaParam
     *
     * @return MediaParam
     */
    MediaParam getMediaParam();

    /**
     * updateCameraId
     *
     * @param cameraId cameraId
     */
    void setCameraId(String cameraId);

    /**
     * updateSize
     *
     * @param param param
     */
    void setCaptureParam(CaptureParam param);

    /**
     * set surface
     *
     * @param surface surface
     */
    void setupLocalSurface(Surface surface);

    /**
     * Update render surface.
     *
     * @param surface render surface
     */
    void updateLocalSurface(Surface surface);

    /**
     * set capture rotation
     *
     * @param rotate  rotate
     * @param layout  layout
     * @throws MediaCaptureException exception
     */
    void setCaptureRotate(int rotate, int layout)
        throws MediaCaptureException;

    /**
     * setRenderMode
     *
     * @param mode mode
     */
    void setRenderMode(LocalVideoRenderMode mode);

    /**
     * start
     *
     * @throws MediaCaptureException exception
     */
    void start() throws MediaCaptureException;

    /**
     * Set whether to enable the encoding function.
     *
     * @param enable whether to enable the encoding function
     */
    void setEncoderEnable(boolean enable);

    /**
     * stop
     *
     * @throws MediaCaptureException exception
     */
    void stop() throws MediaCaptureException;

    /**
     * set render Orientation
     *
     * @param orientation orientation
     */
    void setRenderOrientation(RenderOrientation orientation);

    /**
     * get the effect manager
     *
     * @return MediaEffectManager
     */
    MediaEffectManager getEffectManager();

    /**
     * set the listener
     *
     * @param listener MediaAdapterListener
     */
    void addListener(MediaAdapterListener listener);

    /**
     * remove listener
     *
     * @param listener MediaAdapterListener
     */
    void removeListener(MediaAdapterListener listener);

    /**
     * Find a capture parameter that matches the given rotation.
     *
     * @param rotation rotation angle
     * @return an optional value for the capture parameter.
     */
    Optional<CaptureParam> findCaptureParam(int rotation);
}
