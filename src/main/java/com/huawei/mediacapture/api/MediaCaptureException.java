package com.huawei.mediacapture.api;

/**
 * Error raised by the media capture layer (camera, preview render, encoder, screen capture).
 */
public class MediaCaptureException extends Exception {
    private static final long serialVersionUID = 1L;

    public MediaCaptureException(String message) {
        super(message);
    }
}
