package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import android.util.Size;

import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.common.call.media.api.CaptureParam;

import java.util.List;

/**
 * Adapter that connects the media processor with different media sources
 */
public interface MediaAdapter {
    /**
     * set_camera_id
     *
     * @param cameraId camera id
     */
    void setCameraId(String cameraId);

    /**
     * set capture param
     *
     * @param param CaptureParam
     */
    void setCaptureParam(CaptureParam param);

    /**
     * startCapture
     *
     * @throws MediaCaptureException exception
     */
    void startCapture() throws MediaCaptureException;

    /**
     * stopCapture
     *
     * @throws MediaCaptureException exception
     */
    void stopCapture() throws MediaCaptureException;

    /**
     * Is capture start
     *
     * @return started is true
     */
    boolean isCapturing();

    /**
     * Get the support sizes.
     *
     * @return supported sizes
     */
    List<Size> getSupportedSizes();

    /**
     * getCameraRotation
     *
     * @return cameraRotation
     * @throws MediaCaptureException exception
     */
    int getCameraRotation() throws MediaCaptureException;

    /**
     * Whether it is front camera.
     *
     * @return is true
     */
    boolean isFrontCamera();

    /**
     * addListener
     *
     * @param mediaListener mediaListener
     */
    void addListener(MediaAdapterListener mediaListener);

    /**
     * removeListener
     *
     * @param mediaListener mediaListener
     */
    void removeListener(MediaAdapterListener mediaListener);
}
