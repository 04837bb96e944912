/*
 * Builds a WhiteBoardLayoutState from an orientation value and an aspect mode.
 */
package com.huawei.hiclass.classroom.wbds;

/**================================
 * 布局状态工厂接口
 *
 *=================================
 */
public interface LayoutStateFactory {
    WhiteBoardLayoutState createLayoutState(int orientation, int aspectMode);
}
