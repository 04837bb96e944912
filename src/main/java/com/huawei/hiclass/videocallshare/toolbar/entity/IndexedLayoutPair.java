/*
 * Adds an integer position to a LayoutPair.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

public class IndexedLayoutPair extends LayoutPair {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Ignores its argument, and setIndex does not call it.
     */
    public void onIndexChanged(int index) {
        // Intentionally does nothing.
    }
}
