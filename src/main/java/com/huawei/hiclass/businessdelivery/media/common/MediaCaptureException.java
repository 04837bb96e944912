package com.huawei.hiclass.businessdelivery.media.common;

/**
 * Error of the app's capture and render layer.
 */
public class MediaCaptureException extends Exception {
    private static final long serialVersionUID = 1L;

    public MediaCaptureException(String message) {
        super(message);
    }
}
