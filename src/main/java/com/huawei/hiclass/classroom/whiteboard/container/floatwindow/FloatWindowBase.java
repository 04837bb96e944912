/*
 * Abstract base giving subclasses a LayoutParamsData field, an abstract reset, and integer state
 * accessors.
 */
package com.huawei.hiclass.classroom.whiteboard.container.floatwindow;

abstract class FloatWindowBase {
    protected LayoutParamsData state = new LayoutParamsData();

    protected abstract void reset();

    protected abstract int getState();

    protected abstract void setState(int state);
}
