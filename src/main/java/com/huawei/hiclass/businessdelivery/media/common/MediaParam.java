/*
 * Holds an immutable pair of a media type and an optional camera id, with a toString for logging.
 * The one-argument constructor leaves the camera id null, for sources that need no camera.
 */
package com.huawei.hiclass.businessdelivery.media.common;

import com.huawei.hiclass.common.call.media.processor.MediaType;

/**
 * A media source of the call: its type and, for cameras, the camera id.
 */
public class MediaParam {
    private final MediaType mediaType;

    private final String cameraId;

    public MediaParam(MediaType mediaType) {
        this(mediaType, null);
    }

    public MediaParam(MediaType mediaType, String cameraId) {
        this.mediaType = mediaType;
        this.cameraId = cameraId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getCameraId() {
        return cameraId;
    }

    @Override
    public String toString() {
        return "MediaParam{" + mediaType + ", cameraId=" + cameraId + '}';
    }
}
