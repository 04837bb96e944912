package com.huawei.mediacapture.api;

/**
 * How the local video is fitted into the preview surface.
 */
public enum LocalVideoRenderMode {
    /** fill the surface, cutting what overflows */
    MODE_CROP,
    /** show the whole frame inside the surface */
    MODE_FIT
}
