package com.huawei.hiclass.businessdelivery.mediaprocess.api;

/**
 * Marker interface for media-layer function.
 */
public interface MediaMarker {
}
