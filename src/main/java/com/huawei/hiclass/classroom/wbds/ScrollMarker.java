package com.huawei.hiclass.classroom.wbds;

/**
 * Marker interface for OnScrollListener
 */
public interface ScrollMarker {
}
