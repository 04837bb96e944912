package com.huawei.hiclass.classroom.handwriting.callback;

/**
 * 接口作用：用于监听 / 把控坐标位置。
 *
 */
public interface LocationListener {

    /**
     * On location changed.
     *
     * @param bottom the bottom
     * @param right  the right
     */
    void onLocationChanged(int bottom, int right);
}
