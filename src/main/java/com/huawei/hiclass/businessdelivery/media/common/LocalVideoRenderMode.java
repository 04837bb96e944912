package com.huawei.hiclass.businessdelivery.media.common;

/**
 * How the local video is fitted into its view.
 */
public enum LocalVideoRenderMode {
    /** fill the view, cutting what overflows */
    MODE_CROP,
    /** show the whole frame inside the view */
    MODE_FIT
}
