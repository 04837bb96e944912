package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;

/**
 * Frame listener for the media adapter layer.
 *
 */
public interface MediaAdapterListener {
    /**
     * Called with a preview frame.
     *
     * @param mediaParam the preview frame
     */
    void onPreviewFrame(MediaParam mediaParam);

    /**
     * Called with a preview frame and its rotation.
     *
     * @param mediaParam the preview frame
     * @param rotation cameraRotation
     */
    void onPreviewFrameWithRotation(MediaParam mediaParam, int rotation);
}
