package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;

/**
 * Camera state listener of the media adapter layer.
 *
 */
public interface MediaAdapterListener {
    /**
     * Called when the camera is open.
     *
     * @param mediaParam the media source
     */
    void onOpened(MediaParam mediaParam);

    /**
     * Called when the camera fails or is disconnected.
     *
     * @param mediaParam the media source
     * @param errCode camera2 error code, or MediaCaptureErrorCode.CAMERADISCONNECT
     */
    void onError(MediaParam mediaParam, int errCode);
}
