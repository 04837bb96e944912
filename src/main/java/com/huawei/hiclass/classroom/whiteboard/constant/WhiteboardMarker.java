package com.huawei.hiclass.classroom.whiteboard.constant;

/**
 * marker interface of whiteboard components.
 *
 */
public interface WhiteboardMarker {
}
