package com.huawei.hiclass.videocallshare.callback;

/**
 * toolbar marker
 */
public interface ToolbarMarker {
}
