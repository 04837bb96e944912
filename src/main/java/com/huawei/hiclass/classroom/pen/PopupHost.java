/*
 * Empty marker interface, implemented by SimpleToolsPopup.
 */
package com.huawei.hiclass.classroom.pen;

public interface PopupHost {
}
