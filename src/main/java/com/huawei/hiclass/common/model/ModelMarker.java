package com.huawei.hiclass.common.model;

/**
 * tag interface
 *
 */
public interface ModelMarker {

}
