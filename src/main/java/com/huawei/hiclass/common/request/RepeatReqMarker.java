package com.huawei.hiclass.common.request;

/**
 * 重复请求管理的标记接口
 */
public interface RepeatReqMarker {
}
