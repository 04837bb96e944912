package com.huawei.hiclass.classroom.whiteboard.container;

/**
 * config of whiteboard container.
 *
 */
public class WhiteboardContainerConfig {
    /**
     * Tristate mode: 0 min, 1 max, 2 middle.
     */
    public int mode;

    public int containerKind;
}
